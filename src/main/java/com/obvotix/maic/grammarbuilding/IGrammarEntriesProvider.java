package com.obvotix.maic.grammarbuilding;

import java.util.ArrayList;

/**
 * This interface is implemented by classes who create grammar entries.
 */
public interface IGrammarEntriesProvider {
	/**
	 * May return null; MaicGrammar skips providers that do.
	 */
	ArrayList<GrammarEntry> getGrammarEntries();
}
