package com.obvotix.maic.asr;

/**
 * @interface IAsr
 * 
 *            Contains feedback information from speech recognition engines
 */
public interface IAsr {
	
	/***
	 * Supported recognition grammars by MAIC
	 */
	public static enum AsrGrammar {
		/**
		 * Grammars the recognition engines are set up for.
		 */
		MAIC, TALK_AND_CALL, PHONE_TYPES, PHONETIC_CALCULATOR, ALARM
	}
	
	abstract long getSignalLevel();

	/**
	 * Minimum confidence for accepting a result; this adapter returns 0.
	 */
	abstract long getConfidenceThreshold();
	
}
