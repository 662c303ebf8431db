/*
 * Launches the app whose package a TALK_AND_DRIVE action names and tells the router whether a
 * launch was possible. canHandleAction accepts TALK_AND_DRIVE and NEW_TASK, and handleAction
 * replies through the router stored by registerLogic, which has to be set first.
 */
package com.obvotix.maic.executor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TalkAndDriveAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

public class TalkAndDriveExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    private MaicRouter mMaicRouter;

    //Set to true when this executor launches the TalkAndDrive app
    public static boolean i_called_talkndrive = false;

    @Override
    public void cancelAction() {

    }

    @Override
    public boolean canHandleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("NEW_TASK")) {
            return true;
        }

        if (actionType.equalsIgnoreCase("TALK_AND_DRIVE")) {
            return true;
        }

        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("TALK_AND_DRIVE")) {

            Log.i("MaicRouter", "TalkAndDriveExecutor received the TALK_AND_DRIVE action");

            String appPackageName = ((TalkAndDriveAction)action).getPackageName();


            // The static flag is set before the launch intent is looked up, so it stays true even
            // when the package cannot be launched; this class never resets it.
            i_called_talkndrive = true;
            PackageManager packageManager = App.getContext().getPackageManager();
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, which leads to the failure response.
            Intent i = packageManager.getLaunchIntentForPackage(appPackageName);
            if (i == null) {
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(i);
                // Success is reported once startActivity returns; the router is not told whether
                // the app finishes starting.
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
            }

        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
    }

    @Override
    public void registerLogic(MaicRouter router) {
        this.mMaicRouter = router;
    }

}
