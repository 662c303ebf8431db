/*
 * Speaks the text of a broadcast's "message" extra by sending the MaicRouter a new task followed
 * by a TTS request. This happens only when the "readdigits_onoff" preference, which defaults to
 * false, is on.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import java.util.ArrayList;

public class TTSReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("TTSReceiver", "Request received");
		if (intent != null && intent.hasExtra("message")) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			boolean readSMSSender = sharedPreferences.getBoolean("readdigits_onoff", false);
			
			if (readSMSSender) {
				ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
				// The router gets the actions in list order: the new task first, then the speech
				// request for the message text.
				actions.add(new NewTaskAction());
				actions.add(new TTSRequestAction(intent.getStringExtra("message"), true));

				MaicRouter mrh = App.getInstance().getMaicFactory().getMaicRouter();
				// If the factory has no router yet, the request is dropped without any log.
				if (mrh != null)
					mrh.receiveHandlerArraylistRequest(actions, null);
			}
		}
	}
}
