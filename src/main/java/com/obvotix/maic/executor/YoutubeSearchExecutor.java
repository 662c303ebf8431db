/*
 * Router handler for two action types, compared without regard to case. A YouTube search opens the
 * YouTube app's search activity on the action's trimmed text and then reports success to the
 * router. A new-task action is acknowledged with a NewTaskResponseAction. registerLogic must run
 * before handleAction, because both paths report through the stored router; cancelAction does
 * nothing.
 */
package com.obvotix.maic.executor;

import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.YoutubeSearchAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

/**
 * Handles YOUTUBE_SEARCH in the YouTube app, which MaicFactory registers only when it is
 * installed: the app opens on the results of the action's text. NEW_TASK gets the same
 * acknowledgement as in the other executors.
 */
public class YoutubeSearchExecutor implements MaicRouter.MaicActionHandler, IExecutor {
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";
    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action) {
        return action.getType().equalsIgnoreCase("NEW_TASK") || action.getType().equalsIgnoreCase("YOUTUBE_SEARCH");
    }

    @Override
    public void handleAction(IMaicAction action) {
        String actionType = action.getType();
        if (actionType.equalsIgnoreCase("YOUTUBE_SEARCH")) {
            Log.i("MaicRouter", "YoutubeSearchExecutor received the youtubeSearch action");
            // The cast requires every YOUTUBE_SEARCH action to be a YoutubeSearchAction, and
            // trim() requires a non-null search text.
            String searchText = ((YoutubeSearchAction) action).getSearchText().trim();
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage(YOUTUBE_PACKAGE);
            intent.putExtra("query", searchText);
            // The new-task flag lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
            // Success is reported as soon as startActivity returns; it does not wait for the
            // search results to appear.
            mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
    }

    @Override
    public void registerLogic(MaicRouter maicRouter) {
        mMaicRouter = maicRouter;
    }

    @Override
    public void cancelAction() {
    }
}
