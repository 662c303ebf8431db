/*
 * Gives the thresholds and grammar file names for one language as constants behind IAsrConstants.
 * Getters just return static fields, so nothing changes after class loading.
 */
package com.obvotix.maic.asr;

import com.obvotix.maic.asr.IAsr.AsrGrammar;

public class AsrConstants_de implements IAsrConstants {
	/**
	 * All values match the 4500/4200 split used elsewhere; only phone types differs.
	 */
	private static final long MAIC_THRESSHOLD = 4500;
	private static final long CONTACTS_THRESSHOLD = 4500; 
	private static final long PHONETYPES_THRESSHOLD = 4200;
	private static final long CALCULATOR_THRESSHOLD = 4500;
	private static final long ALARM_THRESSHOLD = 4500;
	
	@Override
	public String getGrammarFileName(AsrGrammar grammar) {
		String result = "";

		// Only the first three grammars get a name here. The calculator and alarm branches assign
		// the same empty string as the default, yet their threshold getters still return 4500.
		if (grammar==AsrGrammar.MAIC) result = "maicGrammar";
		else if (grammar==AsrGrammar.TALK_AND_CALL) result = "talkandcallGrammar";
		else if (grammar==AsrGrammar.PHONE_TYPES) result = "phonetypesGrammar";
		else if (grammar==AsrGrammar.PHONETIC_CALCULATOR) result = "";
		else if (grammar==AsrGrammar.ALARM) result = "";

		return result;
	}
	
	@Override
	public long getAlarmThresshold() {
		return ALARM_THRESSHOLD;
	}

	@Override
	public long getCalculatorThresshold() {
		return CALCULATOR_THRESSHOLD;
	}

	@Override
	public long getContactsThresshold() {
		return CONTACTS_THRESSHOLD;
	}

	@Override
	public long getMaicThresshold() {
		return MAIC_THRESSHOLD;
	}

	@Override
	public long getPhoneTypesThresshold() {
		return PHONETYPES_THRESSHOLD;
	}

}
