/*
 * Supplies a fixed list of nine grammar entries, each built from a string array in resources plus
 * two strings that form its tag; MaicGrammar merges them into the maic grammar.
 */
package com.obvotix.maic.grammarbuilding;

import android.content.Context;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class TelephonyGrammarEntriesProvider implements IGrammarEntriesProvider {
	/**
	 * These public keys are the tag strings of the entries below, so code matching recognition
	 * results can compare against them.
	 */
	public static final String TALK_AND_CALL  	= "TelephonyGrammarEntriesProvider.TalkAndCall";
	public static final String TALK_AND_SMS_IN_CAR  	= "TelephonyGrammarEntriesProvider.TalkAndSmsInCar";
	public static final String VOICE_TELEPHONY_ALERTS_ON  	= "TelephonyGrammarEntriesProvider.VoiceTelephonyAlerts.On";
	public static final String VOICE_TELEPHONY_ALERTS_OFF  	= "TelephonyGrammarEntriesProvider.VoiceTelephonyAlerts.Off";
	public static final String TALK_AND_SMS  	= "TelephonyGrammarEntriesProvider.TalkAndSms";
	public static final String MESSAGES  	= "TelephonyGrammarEntriesProvider.MESSAGES";
	

	@Override
	public ArrayList<GrammarEntry> getGrammarEntries() {
		Context context  = App.getContext();
		// A new list with new entries is built on every call, so each caller gets its own list.
		ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_talk_and_call),
				TALK_AND_CALL,
				""));
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_talk_and_sms_in_car),
				TALK_AND_SMS_IN_CAR,
				""));
		// The two settings entries use a literal key rather than a constant of this class; they
		// share it and differ only in their data strings.
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_mobile_data_on),
				"BasicGrammarEntriesProvider.Setting",
				"3g_on"));
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_mobile_data_off),
				"BasicGrammarEntriesProvider.Setting",
				"3g_off"));
		
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_show_sms),
				MESSAGES,
				""));
		
		// A second phrase array reuses TALK_AND_SMS_IN_CAR with empty data, so its phrases produce
		// the same tag as the first in-car array.
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_talk_and_sms_in_car2),
				TALK_AND_SMS_IN_CAR,
				""));
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_voice_alerts_on),
				VOICE_TELEPHONY_ALERTS_ON,
				"Voice_telephony_alerts_on"));
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_voice_alerts_off),
				VOICE_TELEPHONY_ALERTS_OFF,
				"Voice_telephony_alerts_off"));
		grammarEntries.add( new GrammarEntry(context.getResources().getStringArray(R.array.asr_grammar_sms),
				TALK_AND_SMS,
				""));
		
		return grammarEntries;
	}

}
