/*
 * Callback told, with a boolean status, when grammar creation has finished.
 */
package com.obvotix.maic.grammarbuilding;

public interface IGrammarBuilderListener {
	void onCreateGrammarFinished(boolean status);
}
