/*
 * Reacts to a language-change broadcast by choosing the locale to use. It searches the downloaded
 * packages from DataSource for one whose language code equals App.sDefSystemLanguage, ignoring
 * case, and builds a locale JSON from its language and country; without a match it uses English,
 * US. That locale is stored and applied, the companion apps are notified and a grammar rebuild is
 * requested. When the resulting language is in the offline list, a new NuanceTTSAdapter replaces
 * the current TTS engine.
 */
package com.obvotix.maic.localization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.downloadmanager.DataSource;
import com.obvotix.maic.downloadmanager.PackageInfo;
import com.obvotix.maic.tts.NuanceTTSAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Broadcast receiver to catch all language change broadcasts.
 */
public class LanguageChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		Iterable<PackageInfo> packages = DataSource.getInstance().getData();
		
		boolean exists = false;
		String saveLocale = null;
		for( PackageInfo packageInfo : packages ) {
			if( packageInfo.getLanguageCode().equalsIgnoreCase(App.sDefSystemLanguage)) {
				JSONObject jo;
				Log.e("debug87", "exists and is " + packageInfo.getLanguageCode());
				exists = true;
				try {
					jo = new JSONObject();
					jo.put("language", packageInfo.getLanguageCode());
					jo.put("country",packageInfo.getCountryCode());
					jo.put("script", "");
					saveLocale = jo.toString();
					
				}catch(JSONException ep) { ep.printStackTrace(); }				
				// The first matching package wins.
				break;
			}
		}
		if( !exists ) {
			saveLocale="{\"language\": \"en\",\"country\" : \"US\"}";
		}
		Log.e("debug87","exists = " + exists);
		Log.e("debug87", "save locale = " + saveLocale);

		LanguageManager.saveMlsLocale(exists?saveLocale:saveLocale);
		
		// If building the JSON failed, saveLocale was null and the stored value was cleared, so
		// getMlsLocale rebuilds a locale from the system configuration.
		String currentLang = LanguageManager.getMlsLocale();
		Log.e("debug87", "final locale to be changed now is " + currentLang);
		LocaleUtilities.changeLocale( context, currentLang );
		// changeLocale overwrites the stored locale with one rebuilt from the configuration, so
		// the chosen string is stored again afterwards.
		LanguageManager.saveMlsLocale(currentLang);
		LanguageManager.notifyMlsAppsForLocaleChange();
		Intent i = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
		i.putExtra("userInitiated",false);
		App.sendTargetedBroadcast(i, "com.obvotix.voice_center");
		if( LocaleUtilities.isCurrentLanguageOffline()) {
			Log.e("TTS","Reseting TTS Adapter");
			
			App.getInstance().getMaicFactory().setCurrentTTS( new NuanceTTSAdapter( App.getContext(),300));
		}
	}
}
