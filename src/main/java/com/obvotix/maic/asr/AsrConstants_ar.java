/*
 * Supplies fixed threshold numbers and grammar file base names for one language through the
 * IAsrConstants interface. Each getter only returns a private static constant, so instances hold
 * no state and any number of them behave alike.
 */
package com.obvotix.maic.asr;

import com.obvotix.maic.asr.IAsr.AsrGrammar;

public class AsrConstants_ar  implements IAsrConstants  {

	private static final long MAIC_THRESSHOLD = 4500;
	private static final long CONTACTS_THRESSHOLD = 4500; 
	/**
	 * The phone-types value is the only one set lower: 4200 against 4500 for the other four.
	 */
	private static final long PHONETYPES_THRESSHOLD = 4200;
	private static final long CALCULATOR_THRESSHOLD = 4500;
	private static final long ALARM_THRESSHOLD = 4500;
	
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
		// Starts empty, so a null grammar or any enum value not matched below comes back as an
		// empty string. Comparing with == works because each enum constant is a single instance.
		String result = "";

		if (grammar==AsrGrammar.MAIC) result = "maicGrammar";
		else if (grammar==AsrGrammar.TALK_AND_CALL) result = "talkandcallGrammar";
		else if (grammar==AsrGrammar.PHONE_TYPES) result = "phonetypesGrammar";
		else if (grammar==AsrGrammar.PHONETIC_CALCULATOR) result = "calculatorGrammar";		
		else if (grammar==AsrGrammar.ALARM) result = "alarmGrammar";

		return result;
	}

}
