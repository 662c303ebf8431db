/*
 * Analyzer for the encyclopedia TYPE: canParse needs an exact, case-sensitive match with
 * MasterAnalyzer.PEDIA_RESPONSE, and parse wraps the SEARCH_TERM value in a single MlsPediaAction.
 */
package com.obvotix.maic.advanced_search;

import com.obvotix.maic.actions.MlsPediaAction;
import com.obvotix.maic.core.IMaicAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PediaAnalyzer implements IAdvancedResponseAnalyzer {


    @Override
    public boolean canParse(String type) {
        if (type.equals(MasterAnalyzer.PEDIA_RESPONSE)){
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<IMaicAction> parse(JSONObject data) {

        ArrayList<IMaicAction> actions = new ArrayList<>();

        // A missing SEARCH_TERM leaves the list empty, so the response handler sends nothing.
        try {

            String searchTerm = data.getString("SEARCH_TERM");
            actions.add(new MlsPediaAction(searchTerm));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return actions;
    }
}
