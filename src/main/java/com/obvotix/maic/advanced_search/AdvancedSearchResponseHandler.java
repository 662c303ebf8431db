/*
 * Router handler that turns ADVANCED_SEARCH_RESPONSE actions into executable actions. It hands
 * their JSON payload to the first registered analyzer whose canParse accepts the payload's TYPE
 * string, then passes the resulting list back to the router. It also answers NEW_TASK with a
 * NewTaskResponseAction. registerLogic must run before handleAction, since both branches call the
 * stored router.
 */
package com.obvotix.maic.advanced_search;

import android.util.Log;

import com.obvotix.maic.actions.AdvancedSearchResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedSearchResponseHandler implements MaicRouter.MaicActionHandler {

    /**
     * May be null when the constructor is given null; addParser creates the list on first use.
     */
    private ArrayList<IAdvancedResponseAnalyzer> mAnalyzers;
    private MaicRouter mMaicRouter;

    public AdvancedSearchResponseHandler(ArrayList<IAdvancedResponseAnalyzer> analyzers){
        mAnalyzers = analyzers;
    }

    public void addParser(IAdvancedResponseAnalyzer analyzer){
        if (mAnalyzers == null) mAnalyzers = new ArrayList<>();
        // contains relies on equals, so adding the same analyzer twice keeps one entry.
        if (!mAnalyzers.contains(analyzer)) mAnalyzers.add(analyzer);
    }

    public void removeParser(IAdvancedResponseAnalyzer analyzer){
        if (mAnalyzers == null) return;
        mAnalyzers.remove(analyzer);
    }

    @Override
    public void registerLogic(MaicRouter router){
        mMaicRouter = router;
    }

    @Override
    public boolean canHandleAction(IMaicAction action) {

        if (action.getType().equalsIgnoreCase("NEW_TASK")){
            return true;
        }

        if (action.getType().equalsIgnoreCase("ADVANCED_SEARCH_RESPONSE")){
            return true;
        }

        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        JSONObject obj;
        String s;
        String type = action.getType();
        if (type.equalsIgnoreCase("ADVANCED_SEARCH_RESPONSE")){

            obj = ((AdvancedSearchResponseAction)action).getData();
            try {
                // A payload without a TYPE key is dropped silently.
                s = obj.getString("TYPE");
            } catch (JSONException e) { return; }

            if (mAnalyzers != null){
                for (IAdvancedResponseAnalyzer analyzer: mAnalyzers){
                    // Registration order decides precedence: the loop stops at the first match
                    // even if its parse yields nothing, so later analyzers for the same TYPE are
                    // never consulted.
                    if (analyzer.canParse(s)){
                        ArrayList<IMaicAction> responseActions = analyzer.parse(obj);
                        if (responseActions!=null && responseActions.size()>0){
                            mMaicRouter.receiveHandlerArraylistRequest(responseActions, this);
                        }
                        break;
                    }
                }

            }

        } else if(type.equalsIgnoreCase("NEW_TASK")){
            Log.i("MaicRouter","Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
    }

    @Override
    public void cancelAction() {
    }
}
