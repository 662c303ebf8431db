/*
 * Handles a GDPR_VALUES broadcast, matching the action while ignoring case. It may first switch
 * the app locale to a language given in the extras, and then it stores the location and voice
 * personal-data flags in the default shared preferences. The locale switch happens in a fixed
 * order: save the matching language entry, apply it to the context, then notify the other apps.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GdprValuesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("testLocale", "Locale.getDefault(Gdpr): " + Locale.getDefault().getLanguage());


        // A null intent or action returns early, which also keeps the equalsIgnoreCase call below
        // from throwing.
        if(intent == null || intent.getAction() == null){
            return;
        }
        else if(intent.getAction().equalsIgnoreCase("GDPR_VALUES")){

                if (intent.hasExtra("language")) {
                    // Each entry is a JSON string whose language field is compared, ignoring case,
                    // with the extra. The first match ends the loop. An entry that fails to parse
                    // is logged and skipped as a match.
                    for (String mlsLang : MaicFactory.getLanguagesArray()) {
                        String lang = "";
                        try {
                            JSONObject jsonObject = new JSONObject(mlsLang);
                            lang = jsonObject.getString("language");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (lang != null && lang.equalsIgnoreCase(intent.getStringExtra("language"))) {
                            Log.e("testLocale", "Gdpr receiver changes locale language: " + lang);
                            LanguageManager.saveMlsLocale(mlsLang);
                            LocaleUtilities.changeLocale(context, mlsLang);
                            LanguageManager.notifyMlsAppsForLocaleChange();
                            break;
                        }
                    }
                }

            String className = getClass().getSimpleName();
            Log.d(className, "GDPR values receiver ()");

            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Missing keys default to false, so a broadcast that has extras but lacks these
                // keys turns both flags off.
                boolean isLocationEnabled = bundle.getBoolean("personal_data_location", false);
                boolean isVoiceEnabled = bundle.getBoolean("personal_data_voice", false);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("personal_data_location", isLocationEnabled);
                editor.putBoolean("personal_data_voice", isVoiceEnabled);
                // commit writes synchronously, so both values are stored before onReceive returns.
                editor.commit();
            }
        }


    }
}
