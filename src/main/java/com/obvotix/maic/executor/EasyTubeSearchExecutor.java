/*
 * Answers a search action by opening a video-site search page for the trimmed text and then
 * reporting success to the router; NEW_TASK gets a new-task response. On a TV it gives up audio
 * focus and sends a plain VIEW intent. Elsewhere it targets one browser component explicitly with
 * a mobile-site address. Both paths pass the text through Uri.encode, and registerLogic must
 * supply the router before any action arrives.
 */
package com.obvotix.maic.executor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.YoutubeSearchAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;

public class EasyTubeSearchExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    public final String EASY_TUBE_PACKAGE = "com.obvotix.youtubelite";

    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action) {
        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        } else if (action.getType().equalsIgnoreCase("YOUTUBE_SEARCH")) {
            return true;
        }
        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {
        String action_type = action.getType();
        if (action_type.equalsIgnoreCase("YOUTUBE_SEARCH")) {
            Log.i("MaicRouter", "YoutubeSearchExecutor received the youtubeSearch action");

            // The cast expects a YoutubeSearchAction with non-null text. trim keeps leading and
            // trailing spaces out of the query.
            String searchText = ((YoutubeSearchAction) action).getSearchText();
            searchText = searchText.trim();

            if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
                AudioManager am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.encode turns spaces and symbols into percent escapes. Example: "cats and
                // dogs" becomes search_query=cats%20and%20dogs.
                intent.setData(Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(searchText)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            } else {
                Intent yt = new Intent("android.intent.action.MAIN", null);
                yt.addCategory("android.intent.category.LAUNCHER");
                yt.setComponent(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App"));
                // The component is explicit and the action is swapped from MAIN to a custom load
                // action. setFlags replaces all earlier flags and leaves only NEW_TASK.
                yt.setAction("org.mozilla.gecko.LOAD");
                yt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                yt.setData(Uri.parse("http://m.youtube.com/results?q=" + Uri.encode(searchText)));
                App.getContext().startActivity(yt);

            }

            // Success is reported whichever branch ran, as soon as startActivity returns without
            // throwing.
            ExecutorResponseAction response = new ExecutorResponseAction(true);
            mMaicRouter.receiveHandlerRequest(response, this);

        } else if (action_type.equalsIgnoreCase("NEW_TASK")) {
            Log.i("MaicRouter", "Executor received NEW_TASK command");
            NewTaskResponseAction newTaskAction = new NewTaskResponseAction();
            mMaicRouter.receiveHandlerRequest(newTaskAction, this);
        }
    }

    @Override
    public void registerLogic(MaicRouter maicRouter) {
        mMaicRouter = maicRouter;
    }

    /**
     * Nothing is kept between calls, so there is nothing to cancel.
     */
    @Override
    public void cancelAction() {

    }
}
