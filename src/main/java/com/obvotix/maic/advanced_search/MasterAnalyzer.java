/*
 * Rule-based first stage of advanced search. It reads the trimmed text of an ADVANCED_SEARCH
 * action, picks a target by fixed text prefix, and builds a JSON object holding TYPE, SEARCH_TERM
 * and, for YouTube targets, PLAY_VIDEO. That object goes back to the router inside an
 * AdvancedSearchResponseAction, where AdvancedSearchResponseHandler's analyzers match TYPE against
 * the constants declared here. NEW_TASK is answered with a NewTaskResponseAction. registerLogic
 * must be called first, since handleAction uses the stored router.
 */
package com.obvotix.maic.advanced_search;

import android.util.Log;

import com.obvotix.maic.actions.AdvancedSearchAction;
import com.obvotix.maic.actions.AdvancedSearchResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import org.json.JSONException;
import org.json.JSONObject;

//This class tries to create the appropriate JSON objects with some simple
//Hardcoded logic.

public class MasterAnalyzer implements MaicRouter.MaicActionHandler {

    private MaicRouter mMaicRouter;

    /**
     * Each analyzer's canParse refers to one of these constants, so the JSON TYPE and the matching
     * analyzer stay in step.
     */
    public static final String PEDIA_RESPONSE         = "com.obvotix.maic.bot.pedia";
    public static final String GOOGLE_SEARCH_RESPONSE = "com.obvotix.maic.bot.googlesearch";
    public static final String RESTAURANTS_RESPONSE   = "com.obvotix.maic.bot.restaurants";
    public static final String YOUTUBE_RESPONSE       = "com.obvotix.maic.bot.youtube";

    @Override
    public void registerLogic(MaicRouter router){
        mMaicRouter = router;
    }

    @Override
    public boolean canHandleAction(IMaicAction action) {

        if (action.getType().equalsIgnoreCase("NEW_TASK")){
            return true;
        }

        if (action.getType().equalsIgnoreCase("ADVANCED_SEARCH")){
            return true;
        }

        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        String type = action.getType();
        if (type.equalsIgnoreCase("ADVANCED_SEARCH")){

            // Trimming first lets prefixes match despite leading spaces; the prefix checks are
            // case-sensitive, so only the listed spellings match.
            String s = ((AdvancedSearchAction)action).getSearchText().trim();
            JSONObject obj = new JSONObject();

            // Branches are tried in order and the first matching prefix wins. Each substring
            // offset equals its prefix's character count (here 5), so the trimmed remainder
            // becomes the search term.
            if (s.startsWith("Παιξε") || s.startsWith("Παίξε") || s.startsWith("παίξε") || s.startsWith("ΠΑΙΞΕ")){
                try{
                    obj.put("TYPE", YOUTUBE_RESPONSE);
                    String searchTerm = s.substring(5).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                    obj.put("PLAY_VIDEO", true);

                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else if (s.startsWith("Θέλω να δω")){
                try{
                    obj.put("TYPE", YOUTUBE_RESPONSE);
                    String searchTerm = s.substring(10).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                    obj.put("PLAY_VIDEO", true);

                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else if (s.startsWith("YouTube")){
                // Example: "YouTube cats" gives substring(7) " cats", trimmed to "cats", with
                // PLAY_VIDEO false, so the video is searched but not played directly; "youtube
                // cats" fails this check and ends as a Google search.
                try{
                    obj.put("TYPE", YOUTUBE_RESPONSE);
                    String searchTerm = s.substring(7).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                    obj.put("PLAY_VIDEO", false);

                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else  if (s.startsWith("Εγκυκλοπαίδεια") || s.startsWith("εγκυκλοπαίδεια")){
                try{
                    obj.put("TYPE", PEDIA_RESPONSE);
                    String searchTerm = s.substring(14).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                } catch (JSONException e){
                    e.printStackTrace();
                }

            } else  if (s.startsWith("Θέλω να μάθω για") || s.startsWith("θέλω να μάθω για")){
                try{
                    obj.put("TYPE", PEDIA_RESPONSE);
                    String searchTerm = s.substring(16).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                } catch (JSONException e){
                    e.printStackTrace();
                }

            } else if (s.startsWith("Εστιατόριο")){
                try{
                    obj.put("TYPE", RESTAURANTS_RESPONSE);
                    String searchTerm = s.substring(10).trim();
                    obj.put("SEARCH_TERM", searchTerm);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            } else {

                // Fallback: any text that matches no prefix, including an empty string, is sent
                // whole as a Google search term.
                try{
                    obj.put("TYPE", GOOGLE_SEARCH_RESPONSE);
                    String searchTerm = s;
                    obj.put("SEARCH_TERM", searchTerm);
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Sent even if a put failed, so the payload may lack keys; the response handler then
            // drops it, or its analyzer returns an empty list.
            AdvancedSearchResponseAction response = new AdvancedSearchResponseAction(obj);
            mMaicRouter.receiveHandlerRequest(response, this);

        } else if(type.equalsIgnoreCase("NEW_TASK")){
            Log.i("MaicRouter","Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
    }

    @Override
    public void cancelAction() {
    }
}
