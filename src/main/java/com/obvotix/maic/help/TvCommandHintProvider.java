package com.obvotix.maic.help;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

import java.util.Locale;

/**
 * Gives one TV command per call, cycling through a language-specific list. The position is stored
 * in shared preferences, so the cycle continues across restarts.
 */
public class TvCommandHintProvider{
    private static final String[] tvCommands={
    "κανάλι ΕΡΤ1"	,
    "ΕΡΤ1"	,
    "ΕΡΤ HD"	,
    "Tηλεόραση",
    "Αναζήτηση",
    "Πάγωσε",
    "ALPHA",
    "Πιο δυνατά",
    "ALPHA HD",
    "Έξοδος",
    "Κανάλι ANT1", 
    "Ράδιο KOSMOS",
    "Πρώτο πρόγραμμα",
    "Σίγαση",
    "κανάλι ALPHA",
    "Ζάπινγκ",
    "Παύση ζάπινγκ",
    "Σκάι",
    "Επόμενο κανάλι",
    "STAR",
    "Βοήθεια",
    "Ρυθμίσεις"
        };

    private static final String[] tvCommandsEnglish={
    "Next channel"	,
    "Lower volume"	,
    "Zapping"	,
    "Louder",
    "Shut down in an hour"};

    private static final String[] tvCommandsSerbian={
    "Prethodni kanal"	,
    "Utišaj zvuk"	,
    "Glasnije"	,
    "Pojačaj"	,
    "Pojačaj zvuk"	,
    "Sledeći kanal"	,
    "Zamrzni ekran"	,
    "Odmrzni ekran"	,
    "Zamrzni sliku"	,
    "Odmrzni sliku"	,
    "Pomoć"	,
    "Vreme"	,
    "Isključi se za sat vremena"	,
    "Enciklopedija"	,
    "Zaustavi menjanje kanala"	,
    "Google"	,
    "Google na engleskom"	,
    "Početni ekran",
    "Vrati se na početni ekran"		,
    };
    private static int getTvCommandsIndex(Context context)
    {
        // get shared preferences file
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
                0);
        // retrieve from the preferences file
        return myPrefs.getInt("tvCommandsIndex",0);
    }

    private static void saveTvCommandsIndex(int index, Context context)
    {
        // get shared preferences file
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
                0);
        // save in the preferences file
        SharedPreferences.Editor ed;
        ed = myPrefs.edit();
        ed.putInt("tvCommandsIndex", index);
        ed.commit();
    }

    /**
     * English and Serbian get their own lists, and every other language gets the first list. All
     * three share one stored index. For example, a stored index of 10 with English (5 entries)
     * returns the first entry and stores 1.
     */
    public static String getTvCommandSuggestion(){

        String[] command = tvCommands;
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
            command = tvCommandsEnglish;
        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr"))
            command = tvCommandsSerbian;

        int pos = getTvCommandsIndex(App.getContext());
        if (pos >= command.length){
            pos = 0;
            saveTvCommandsIndex(pos+1,App.getContext());
            return command[pos];
        }else {
            // The next position is saved before returning, so the following call moves on one
            // entry.
            saveTvCommandsIndex(pos+1, App.getContext());
            return command[pos];
        }

    }
}
