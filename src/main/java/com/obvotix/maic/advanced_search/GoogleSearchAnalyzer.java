/*
 * Analyzer for the Google search TYPE: canParse needs an exact, case-sensitive match with
 * MasterAnalyzer.GOOGLE_SEARCH_RESPONSE, and parse wraps the SEARCH_TERM value in a single
 * GoogleSearchAction.
 */
package com.obvotix.maic.advanced_search;

import com.obvotix.maic.actions.GoogleSearchAction;
import com.obvotix.maic.core.IMaicAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSearchAnalyzer implements IAdvancedResponseAnalyzer {


    @Override
    public boolean canParse(String type) {
        if (type.equals(MasterAnalyzer.GOOGLE_SEARCH_RESPONSE)){
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<IMaicAction> parse(JSONObject data) {

        ArrayList<IMaicAction> actions = new ArrayList<>();

        // If SEARCH_TERM is missing, the list comes back empty, which the response handler treats
        // as nothing to send.
        try {

            String searchTerm = data.getString("SEARCH_TERM");
            actions.add(new GoogleSearchAction(searchTerm));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return actions;
    }
}
