/*
 * Normalizes text on a worker thread and hands it to speech output. startTextNormalization wraps
 * the text in an intent for this service. onHandleIntent, which IntentService runs one intent at a
 * time, passes the text through TtsTextNormalizer. It then sends the router a new-task action
 * followed by a speech request. Intents with another action, with no text, or with no normalized
 * result are dropped.
 */
package com.obvotix.maic.talkandmessage;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import java.util.ArrayList;

/**
 *
 * An {@link IntentService} subclass that normalizes text and sends it to speech synthesis.
 *
 */

@SuppressWarnings("unused")
public class GreeklishToGreekService extends IntentService {
    private static final String ACTION_NORMALIZE_GREEKLISH = "com.obvotix.maic.talkandmessage.NORMALIZE_GREEKLISH";


    private static final String EXTRA_TEXT = "com.obvotix.maic.talkandmessage.TEXT";

    public GreeklishToGreekService() {
        super("GreeklishToGreekService");
    }

    public GreeklishToGreekService(String name) {
        super(name);
    }

    /**
     * Starts this service to normalize the given text. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */

    public static void startTextNormalization(Context context, String text) {
        Intent intent = new Intent(context, GreeklishToGreekService.class);
        intent.setAction(ACTION_NORMALIZE_GREEKLISH);
        // The text travels as an extra and is read back under the same key. A null text is
        // accepted here but ignored when the intent is handled.
        intent.putExtra(EXTRA_TEXT, text);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_NORMALIZE_GREEKLISH.equals(action)) {
                final String text = intent.getStringExtra(EXTRA_TEXT);
                if(text!=null){
                     final String normalizedText = new TtsTextNormalizer(this).getNormalizedText(text);

                    if(normalizedText!=null){
                        // Mark the upcoming speech as an SMS or call announcement
                        App.getInstance().mSMSorCallAnnounce = true;
                        ArrayList<IMaicAction> actionList = new ArrayList<>();
                        // NewTaskAction goes into the list ahead of the speech request, and the
                        // whole list is passed to the router as one request.
                        actionList.add(new NewTaskAction());
                        actionList.add(new TTSRequestAction(normalizedText,true));
                        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
                        // The flag above is set before this check, so it is set even when no
                        // router is available.
                        if (null != maicRouter) {
                            maicRouter.receiveHandlerArraylistRequest(actionList, null);
                        }
                    }
                }
            }
        }
    }


}
