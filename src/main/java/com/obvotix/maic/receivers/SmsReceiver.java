/*
 * Turns an incoming SMS broadcast into a spoken announcement. It joins the bodies of all PDUs,
 * resolves the sender to a contact name or a speakable number, builds localized announcement text
 * and hands it to GreeklishToGreekService. It does nothing unless the sender-announcement
 * preference is on and the ringer is in normal mode.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.talkandmessage.GreeklishToGreekService;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

public class SmsReceiver extends BroadcastReceiver {
	/*** Handle incoming SMS messages */
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean readSMSSender = sharedPreferences.getBoolean("readsmssender_onoff", context.getResources().getBoolean(R.bool.maic_speak_smssender_name_default));

		if ( readSMSSender && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") ) {
			String sender = "";
			String sms_tts = "";
			Bundle bundle = intent.getExtras();
			// get sms objects
			if (bundle != null) {
				try {
					
					String fullMessage = "";
					// A multipart SMS arrives as several PDUs. A missing "pdus" extra throws on
					// the length access and ends in the catch below.
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < messages.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						
						String msg_from = messages[i].getOriginatingAddress();
						// Each part overwrites sender, so the address of the last PDU is the one
						// announced.
						sender = msg_from;
						
						Log.i("stavros sms receiver", "stavros sms receiver msg_from = " + msg_from);
						
						String msgBody = messages[i].getMessageBody();					
						Log.i("stavros sms receiver", "stavros sms receiver msgBody = " + msgBody);
						
						// Each part gets a leading space, so parts "Hi" and "there" give " Hi
						// there".
						fullMessage += " " + msgBody;
					}
					
					Log.i("stavros sms receiver", "stavros sms receiver fullMessage = " + fullMessage);
					
					String displayName = Utilities.getContactName(context, sender);
					
					// A null lookup means an unknown number, which is spoken in reformatted form.
					// A known name is replaced by the transformNameForTts output only when
					// wordHasTono is false and that output is non-null and non-empty.
					if( displayName == null  ){
						displayName = Utilities.phoneNumber_format_forTTS(sender);
					}else {
						if(Utilities.wordHasTono(displayName) == false ){
							String result = Utilities.transformNameForTts(displayName);
							if( result != null && !result.equalsIgnoreCase("") )
								displayName = result;
						}
					}
					
					// Turkish puts the name before the "from" phrase with no space between them;
					// other languages put the phrase first.
					if ( LanguageManager.getMlsLanguage().equalsIgnoreCase("tr")) 
						sms_tts = displayName + App.getContext().getResources().getString( R.string.announce_sms_from );
					else
						sms_tts = App.getContext().getResources().getString( R.string.announce_sms_from )  + " " + displayName;
					
					String sms_text = App.getContext().getResources().getString( R.string.announce_sms_is );
					sms_text+= ", " + fullMessage;
					
					AudioManager manager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
					if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						boolean 	readSMS 		= sharedPreferences.getBoolean("readsms_onoff", context.getResources().getBoolean(R.bool.maic_speak_sms_text_default));
						// The body is appended only when the message-text preference is on;
						// otherwise only the sender is spoken.
						if(readSMS)
							sms_tts += " . " + sms_text;
						
						GreeklishToGreekService.startTextNormalization(context, sms_tts);
					}
				}
				catch (Exception e) {
					Log.e("stavros sms receiver", "stavros sms receiver failed to announce SMS", e);
				}
			}// end if

		}// end if
	}
}
