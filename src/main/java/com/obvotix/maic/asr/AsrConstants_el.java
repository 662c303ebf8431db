/*
 * Holds one language's per-grammar thresholds and grammar file names as constants returned through
 * IAsrConstants. No state is kept, so the values are fixed for the life of the program.
 */
package com.obvotix.maic.asr;

import com.obvotix.maic.asr.IAsr.AsrGrammar;

public class AsrConstants_el implements IAsrConstants {

	/**
	 * These values run higher than the 4500 used by most other languages: 5100 for the first two
	 * and 5000 for calculator and alarm. Phone types stays at 4200.
	 */
	private static final long MAIC_THRESSHOLD = 5100;
	private static final long CONTACTS_THRESSHOLD = 5100; 
	private static final long PHONETYPES_THRESSHOLD = 4200;
	private static final long CALCULATOR_THRESSHOLD = 5000;
	private static final long ALARM_THRESSHOLD = 5000;
	
	@Override
	public long getMaicThresshold(){
		return MAIC_THRESSHOLD;
	}


	@Override
	public long getContactsThresshold(){
		return CONTACTS_THRESSHOLD; 
	}


	@Override
	public long getPhoneTypesThresshold(){
		return PHONETYPES_THRESSHOLD;
	}


	@Override
	public long getAlarmThresshold(){
		return ALARM_THRESSHOLD;
	}


	@Override
	public long getCalculatorThresshold(){
		return CALCULATOR_THRESSHOLD;
	}
	
	@Override
	public String getGrammarFileName(AsrGrammar grammar) {
		// An unmatched or null grammar falls through to this empty string. All five enum values
		// checked below map to a non-empty name.
		String result = "";

		if (grammar==AsrGrammar.MAIC) result = "maicGrammar";
		else if (grammar==AsrGrammar.TALK_AND_CALL) result = "talkandcallGrammar";
		else if (grammar==AsrGrammar.PHONE_TYPES) result = "phonetypesGrammar";
		else if (grammar==AsrGrammar.PHONETIC_CALCULATOR) result = "calculatorGrammar";		
		else if (grammar==AsrGrammar.ALARM) result = "alarmGrammar";

		return result;
	}

}
