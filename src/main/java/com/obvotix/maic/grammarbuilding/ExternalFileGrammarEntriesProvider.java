/*
 * Turns an external phonetics JSON document into grammar entries, one for each element of its
 * "data" array. Each element yields an entry whose alternative calls are the strings in its
 * "phonetics" array, whose action is EXTERNAL_PHONETIC and whose data is its "id". With no
 * document the list is empty.
 */
package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.core.App;
import com.obvotix.maic.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalFileGrammarEntriesProvider implements IGrammarEntriesProvider {

    /**
     * Action ID given to every entry built here, so consumers can tell these entries apart from
     * those of other providers.
     */
    public static final String EXTERNAL_PHONETIC = "ExternalFileGrammarEntriesProvider.ExternalPhonetic";

    @Override
    public ArrayList<GrammarEntry> getGrammarEntries() {
        ArrayList<GrammarEntry> grammarEntries = new ArrayList<>();

        JSONObject phoneticsJsonObject = Utilities.getExternalPhoneticsJsonObject(App.getContext());
        if (phoneticsJsonObject == null)
            return grammarEntries;

        // A JSONException from a missing key or wrong type ends parsing at that element, but
        // entries added before it are still returned.
        try {
            JSONArray jsonArrayData = phoneticsJsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArrayData.length(); ++i) {
                JSONObject jsonObjectEntry = jsonArrayData.getJSONObject(i);
                String id = jsonObjectEntry.getString("id");
                JSONArray jsonArrayPhonetics = jsonObjectEntry.getJSONArray("phonetics");
                ArrayList<String> phoneticsToAdd = new ArrayList<>();
                for (int j = 0; j < jsonArrayPhonetics.length(); ++j)
                    phoneticsToAdd.add(jsonArrayPhonetics.getString(j));
                Object[] objectStringArray = phoneticsToAdd.toArray();
                // Copies the Object[] from toArray() into a String[], which the GrammarEntry
                // constructor needs.
                String[] stringArray = Arrays.copyOf(objectStringArray, objectStringArray.length, String[].class);
                grammarEntries.add(new GrammarEntry(stringArray, EXTERNAL_PHONETIC, id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return grammarEntries;
    }
}
