package com.obvotix.maic.asr;

/**
 * 
 *  It will define interface for the process specific language behavior
 */
public interface ISpecificLanguageProcessBehavior {
	
	/**
	 * Returns the input rewritten for one language's processing rules.
	 */
	String processInput(String input);
}
