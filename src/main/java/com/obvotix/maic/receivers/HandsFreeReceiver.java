/*
 * Reacts to a media button broadcast by starting a voice interaction through MaicRouter, but only
 * when the hands-free preference is on. Outside of ringing, only key-down events continue. Each
 * builds a new task with a spoken prompt and, in most cases, a MAIC-grammar speech recognition
 * request that uses the factory's threshold. The exception is when speaking while locked is off
 * and the screen is securely locked: then the user only hears the locked-device prompt. While the
 * phone is ringing, nothing is sent.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class HandsFreeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	// When the user has never set this preference, the value falls back to a boolean resource.
	boolean hands_free_option = sharedPreferences.getBoolean("handsfree_onoff", context.getResources().getBoolean(R.bool.maic_handsfree_default));
        if (!hands_free_option)
            return;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = tm.getCallState();
		// the key event is only inspected while the phone is not ringing
		if (callState != TelephonyManager.CALL_STATE_RINGING
				&& ((KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getAction() != KeyEvent.ACTION_DOWN)
			return;
        // A ringing state passes the check above without reading the key event and then does
        // nothing here. Every other non-key-down event has already returned, so only key-down
        // events reach this point.
        if(callState != TelephonyManager.CALL_STATE_RINGING){

            SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(context);
            boolean lock_screen_option = sharedPreferences1.getBoolean("locked_screen_onoff", App.getContext().getResources().getBoolean(R.bool.locked_screen_default));
            if(lock_screen_option) { // speaking while locked is enabled
                // Actions run in list order: NewTaskAction first, then the talk prompt is spoken,
                // and then recognition starts with its own prompt text.
                ArrayList<IMaicAction> actionArrayList = new ArrayList<>();
                actionArrayList.add(new NewTaskAction());
                actionArrayList.add(new TTSRequestAction(context.getResources().getString(R.string.talk_prompt2),true));
                actionArrayList.add(new AsrCommandRequestAction(
                        IAsr.AsrGrammar.MAIC,
                        context.getResources().getString(R.string.talk_prompt),
                        MaicFactory.instance().getAsrConstants().getMaicThresshold()));
                MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();

                // If the router is null, the request is dropped without any feedback to the user.
                if(maicRouter != null){
                    maicRouter.receiveHandlerArraylistRequest(actionArrayList, null);
                }
            }else {// speaking while locked is disabled
                // With speaking while locked turned off, a secure lock gets only the locked-device
                // prompt and no recognition request.
                if (Utilities.isScreenSecureLocked(context)) {
                    ArrayList<IMaicAction> actionArrayList = new ArrayList<>();
                    actionArrayList.add(new NewTaskAction());
                    actionArrayList.add(new TTSRequestAction(context.getResources().getString(R.string.device_locked_prompt), true));
                    MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
                    if (maicRouter != null) {
                        maicRouter.receiveHandlerArraylistRequest(actionArrayList, null);
                    }
                } else {
                    // The screen is unlocked or not securely locked, so this builds the same three
                    // actions as the branch where speaking while locked is enabled.
                    ArrayList<IMaicAction> actionArrayList = new ArrayList<>();
                    actionArrayList.add(new NewTaskAction());
                    actionArrayList.add(new TTSRequestAction(context.getResources().getString(R.string.talk_prompt2), true));
                    actionArrayList.add(new AsrCommandRequestAction(
                            IAsr.AsrGrammar.MAIC,
                            context.getResources().getString(R.string.talk_prompt),
                            MaicFactory.instance().getAsrConstants().getMaicThresshold()));
                    MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
                    if (maicRouter != null) {
                        maicRouter.receiveHandlerArraylistRequest(actionArrayList, null);
                    }
                }
            }
        }
    }
}
