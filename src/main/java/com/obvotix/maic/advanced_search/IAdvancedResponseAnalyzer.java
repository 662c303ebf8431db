package com.obvotix.maic.advanced_search;

import com.obvotix.maic.core.IMaicAction;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An empty or null list from parse means no actions are dispatched.
 */
public interface IAdvancedResponseAnalyzer {


    //Determines if this responseaction should be parsed and executed using this analyser
    boolean canParse(String type);

    //Convert the data to a list of executable Mls Action objects
    ArrayList<IMaicAction> parse(JSONObject data);

}
