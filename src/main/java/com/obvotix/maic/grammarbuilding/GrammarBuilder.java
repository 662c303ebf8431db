/*
 * Keeps an ordered list of grammars and hands each one to GrammarCreationService for building. A
 * grammar's position in the list is the index that the creation services and jobs later use to
 * find it again.
 */
package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.core.App;

import java.util.ArrayList;

public class GrammarBuilder implements INuanceGrammarBuilder {

    private ArrayList<INuanceGrammar> mGrammars = new ArrayList<>();
    private IGrammarBuilderListener mListener;

    @Override
    public void addGrammar(INuanceGrammar grammar) {
        mGrammars.add(grammar);
    }

    @Override
    public INuanceGrammar getGrammar(int index) {
        // An index outside the list makes ArrayList.get throw rather than return null.
        return mGrammars.get(index);
    }

    @Override
    public boolean buildGrammars(IGrammarBuilderListener listener) {
        boolean result = false;

        mListener = listener;

        // Schedules one build per grammar and does not wait for any of them.
        for (int i = 0; i < mGrammars.size(); ++i)
            GrammarCreationService.startBuildingGrammar(App.getContext(), i, mGrammars.get(i));
        return result;
    }
}
