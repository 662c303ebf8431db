/*
 * Analyzer for the YouTube TYPE: canParse needs an exact, case-sensitive match with
 * MasterAnalyzer.YOUTUBE_RESPONSE, and parse builds one YoutubeSearchAction from SEARCH_TERM and
 * PLAY_VIDEO.
 */
package com.obvotix.maic.advanced_search;

import com.obvotix.maic.actions.YoutubeSearchAction;
import com.obvotix.maic.core.IMaicAction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearchAnalyzer implements IAdvancedResponseAnalyzer {


    @Override
    public boolean canParse(String type) {
        if (type.equals(MasterAnalyzer.YOUTUBE_RESPONSE)){
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<IMaicAction> parse(JSONObject data) {

        ArrayList<IMaicAction> actions = new ArrayList<>();

        // Both keys are required: if SEARCH_TERM is missing, or PLAY_VIDEO is missing or cannot be
        // read as a boolean, nothing is added and the list stays empty.
        try {

            String searchTerm = data.getString("SEARCH_TERM");
            boolean playVideo = data.getBoolean("PLAY_VIDEO");
            actions.add(new YoutubeSearchAction(searchTerm, playVideo));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return actions;
    }
}
