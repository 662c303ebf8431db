/*
 * Declares five confidence threshold getters and a grammar file name lookup keyed by
 * IAsr.AsrGrammar, for ASR implementations.
 */
package com.obvotix.maic.asr;

/**
 * Provides constants needed for asr work
 */
public interface IAsrConstants {

	public abstract long getMaicThresshold();

	public abstract long getContactsThresshold();
	
	public abstract long getPhoneTypesThresshold();
	
	public abstract long getCalculatorThresshold();
	
	public abstract long getAlarmThresshold();

	public abstract String getGrammarFileName(IAsr.AsrGrammar grammar);

}
