package com.obvotix.maic.gui;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvotix.voice_center.R;

import java.util.ArrayList;

/**
 * Provides some strings with usage examples for the user.
 *
 */
public class SearchTips {

    /**
     * Static helper only; the tip position lives in shared preferences, not in this class.
     */
    private SearchTips(){}

    /**
     * We have an ordered collection of strings. Every time it is called
     * this method returns the next in order. After it exhausts all elements
     * it resets to display the initial elements.
     * @param context The context in which this method is called. Preferably use the
     * activity context.
     * @return The tip message
     */
    public static String getSearchTip(Context context){

        // The tips carry HTML font markup, so they must be rendered as HTML rather than as plain
        // text.
        final ArrayList<String> tips = new ArrayList<String>();
        tips.add("<font  color=\"#F2975A\">Εστιατόριο </font>  7 θαλάσσες");
        tips.add("<font  color=\"#F2975A\">Παίξε </font>  Μητροπάνος Ρόζα");
        tips.add("<font  color=\"#F2975A\">Youtube </font>  Αντώνης Ρέμος");
        tips.add("<font  color=\"#F2975A\">Εγκυκλοπαίδεια </font>  Ελέφαντας");

        final int listItemCount = tips.size();
        int index = getLastTipIndex(context);
        // The stored value is the index last shown. With 4 tips, stored 2 returns tips[3] and
        // stores 3, and the next call stores 0 and returns tips[0]. When nothing is stored, the
        // default 0 makes the first call return tips[1].
        if(index >= listItemCount - 1 || index < 0){
            // If we exhausted the list, or the value is invalid,
            // go back to the beginning.
            saveLastTipIndex(0, context);
            return tips.get(0);
        }else{
            saveLastTipIndex(++index, context);
            return tips.get(index);
        }
    }

    /**
     * Saves the index of the last displayed tip
     * @param index The index to save
     * @param context The context into which this method is called
     */
    private static void saveLastTipIndex(int index, Context context){

        // With a null context nothing is stored and the read returns 0, so every call returns
        // tips[1].
        if(context == null){
            return;
        }

        final SharedPreferences prefs =
                context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tipIndex", index);
        // commit() writes synchronously, so the next call reads the index just saved.
        editor.commit();
    }

    /**
     * Retrieves the index of the last displayed tip from shared preferences
     * @param context The context into which this method is called
     * @return The saved index or 0 if none was found
     */
    private static int getLastTipIndex(Context context) {

        if(context == null){
            return 0;
        }


        final SharedPreferences prefs =
                context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        return prefs.getInt("tipIndex", 0);
    }
}
