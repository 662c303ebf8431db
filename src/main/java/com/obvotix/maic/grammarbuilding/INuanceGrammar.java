package com.obvotix.maic.grammarbuilding;

/**
 * This interface must be implemented by nuance asr grammar classes that should
 * be managed by the INuanceGrammarBuilder objects.
 */
public interface INuanceGrammar {
	/**
	 * Generates the bnf file for this grammar.
	 * @return the full path of the newly created bnf file 
	 * or null if any error occurs
	 */
	String generateBnfFile();
}
