/*
 * Turns a LAUNCH_APP action into an Android activity start and reports the outcome to the router
 * stored by registerLogic. The package name from the action normally yields the system launch
 * intent, but two fixed names replace it with hand-built intents. When no intent results, a spoken
 * notice, a cancel-task request and a failure response are sent, in that order. A NEW_TASK action
 * is answered with a NewTaskResponseAction.
 */
package com.obvotix.maic.executor;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.LaunchAppAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class AppLauncherExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    /**
     * Set by registerLogic. Every reply goes through it, so registerLogic must run before
     * handleAction.
     */
    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action){
        if(action.getType().equalsIgnoreCase("NEW_TASK")){
            return true;
        }
        if(action.getType().equalsIgnoreCase("LAUNCH_APP")){
            return true;
        }
        return false;
    }


    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if(actionType.equalsIgnoreCase("LAUNCH_APP")){
            android.util.Log.i("MaicRouter", "Executor received the launchApp action");
            String packName = ((LaunchAppAction) action).getPackageName();
            android.util.Log.i("MaicRouter", "Executor launches the app with package name :" + packName);
            // getLaunchIntentForPackage returns null when the package has no launcher activity or
            // is not installed. That null leads to the else branch below, unless one of the
            // special names replaces the intent.
            Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage(packName);

            // This name is matched exactly and case-sensitively. The looked-up intent is discarded
            // and replaced by a generic MAIN intent with the TV_HOME category.
            if (packName.equals("MLSTV2018")) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory("android.intent.category.TV_HOME");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }


            // Also matched exactly. The replacement targets a fixed browser component with a load
            // action and a fixed URL, whatever the package lookup returned.
            if (packName.equals("EASYTUBE")) {
                intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App"));
                intent.setAction("org.mozilla.gecko.LOAD");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("http://m.youtube.com"));
            }

            // κάνε έλεγχο αν μπορεί να το χειριστεί το σύστημα
             if (intent!=null) {
                App.getContext().startActivity(intent);
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
            } else {
                 // The notice is queued first, so the router receives the spoken message, then the
                 // cancel-task request, then the failure response.
                 ArrayList<IMaicAction> actions = new ArrayList<>();

                 actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.no_app_installed), true));

                 if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                    // ZHTA STON ROUTER ΝΑ ΤΕΡΜΑΤΙΣΕΙ ΤΟ TASK
                    mMaicRouter.receiveHandlerRequest(new CancelTaskAction(), this);
                 }
                 // Στο τέλος στείλε αποτυχία στον Router
                 if (mMaicRouter != null)
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
             }

        }
        else if(actionType.equalsIgnoreCase("NEW_TASK")){
            android.util.Log.i("MaicRouter", "Executor received NEW_TASK command");
            // Each NEW_TASK is answered only with a NewTaskResponseAction; nothing else is done.
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }

    }

    @Override
    public void registerLogic(MaicRouter router) {
        mMaicRouter = router;
    }

    @Override
    public void cancelAction() {

    }
}
