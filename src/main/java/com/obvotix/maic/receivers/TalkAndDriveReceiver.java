/*
 * Handles the "executeTalkAndDrive" broadcast by sending the router a three-step action list. The
 * steps are: open a new task named for phonetic navigation, speak the destination prompt, then
 * listen for speech in the online ASR language mapped from the current app language. Broadcasts
 * with any other action, or none, are ignored.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class TalkAndDriveReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction() != null && intent.getAction().equals( "com.obvotix.maic.executeTalkAndDrive") ) {
			ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
			String tts = App.getContext().getResources().getString(R.string.say_destination_prompt);
			String tip = App.getContext().getResources().getString(R.string.say_destination_tip);
			Boolean exit = true;
			
			actions.add(new NewTaskAction("BasicGrammarEntriesProvider.PHONETIC_NAVIGATION"));
			actions.add(new TTSRequestAction(tts, true));
			actions.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), tts, exit, tip));
			
			// Unlike the other receivers here, this one passes the factory's UI handle along with
			// the actions. Nothing is sent if the router has not been created yet.
			if (MaicFactory.instance().getMaicRouter() != null)
				MaicFactory.instance().getMaicRouter().receiveHandlerArraylistRequest(actions, MaicFactory.instance().getMaicUIU());
			
			return;
		}
		
	}
}
