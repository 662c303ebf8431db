/*
 * Forwards each TV_COMMAND string as a targeted broadcast to the TV assistant package and reports
 * success to the router set by registerLogic. It accepts TV_COMMAND and NEW_TASK, and answers
 * NEW_TASK with a NewTaskResponseAction.
 */
package com.obvotix.maic.executor;

import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TvCommandAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

public class TvExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    private MaicRouter mMaicRouter;

    @Override
    public void cancelAction() {

    }

    @Override
    public boolean canHandleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("NEW_TASK")) {
            return true;
        }

        if (actionType.equalsIgnoreCase("TV_COMMAND")) {
            return true;
        }

        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("TV_COMMAND")) {

            String command = ((TvCommandAction)(action)).getmCommand();

            Intent commandIntent = new Intent("com.obvotix.voice_center.tvcommand");
            commandIntent.putExtra("tv", true);
            commandIntent.putExtra("command", command);
            App.sendTargetedBroadcast(commandIntent, "com.obvotix.mlstvassistant");
            // For a channel command such as "CHName_News ", every "CHName_" is removed and the
            // rest trimmed, so "News" is shown; contains() also matches the prefix mid-string.
            if (command.contains("CHName_")) {
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(command.replace("CHName_","").trim(), 2000, false, false, null);
            }

            // Success is sent right after the broadcast goes out; no reply from the receiver is
            // awaited.
            mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);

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
