/*
 * Collects grammars, returns one by id, and builds them, reporting to a listener.
 */
package com.obvotix.maic.grammarbuilding;

public interface INuanceGrammarBuilder {

	void addGrammar(INuanceGrammar grammar);

	INuanceGrammar getGrammar(int id);	
	
	boolean buildGrammars(IGrammarBuilderListener listener);
}
