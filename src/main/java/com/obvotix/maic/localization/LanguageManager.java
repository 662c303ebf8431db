/*
 * Keeps the app's locale as a JSON string, with keys such as language, script, country and
 * variant, and a country code in private shared preferences under mlsLocale and mlsCountry. When
 * nothing is stored it falls back to the system configuration, or to the SIM or network country.
 * Changes are spread by sending the LOCALE_CHANGED action separately to each listed package, with
 * the values read at send time. It also starts the setup wizard's restore screen when a new enough
 * version is installed.
 */
package com.obvotix.maic.localization;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager
{
	private LanguageManager() {
	}
	
	private static final String MLS_LANG_CHANGED_ACTION = "com.obvotix.maic.LOCALE_CHANGED";

	/**
	 * Each package gets its own intent scoped with setPackage.
	 */
	private static String [] mlsAppsPackages = { 
		"com.obvotix.liveservices",
		"com.obvotix.seniorlauncher",
		"com.obvotix.numkeyboard",
		"com.menny.android.anysoftkeyboard",
		"com.obvotix.mlscontact"
	};
	
	/**
	 * With includeInfo, an empty "info" extra is added, so receivers can tell such notices apart
	 * by the key being present.
	 */
	public static void notifyMlsAppsForLocaleChange( boolean includeInfo ) {
    	for( int i = 0; i < mlsAppsPackages.length; i++ ) {
        	Intent mlsIntent = new Intent( MLS_LANG_CHANGED_ACTION );
        	mlsIntent.setPackage( mlsAppsPackages[i] );
        	mlsIntent.putExtra( "mlsLocale", getMlsLocale() );
        	mlsIntent.putExtra( "mlsCountry", getCountry());
        	if( includeInfo ) {
        		mlsIntent.putExtra( "info" , "" );
        	}
        	App.getContext().sendBroadcast( mlsIntent );
    	}		
	}
	
	public static void notifyMlsAppsForLocaleChange() {
		notifyMlsAppsForLocaleChange( false );
	}
	
	/**
	 * A stored string is returned as is. Otherwise a JSON is built from the first system locale
	 * and is not stored. For example, en_US on API 21 or later gives language "en", country "US"
	 * and empty script, variant and extentions; below API 21 the script and extentions keys are
	 * left out. The result is null if JSON building fails.
	 */
	public static String getMlsLocale() {
    	String locale = getLocaleFromSharedPrefs( App.getContext() );
    	if( locale == null ) {
        	Configuration config = App.getContext().getResources().getConfiguration();
        	Locale currentLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        			? LocaleContextWrapper.getSystemLocaleNew(config)
					: LocaleContextWrapper.getSystemLocaleLegacy(config);
        	JSONObject jsonObject = null;
        	try {
        		jsonObject = new JSONObject();
        		jsonObject.put( "language", currentLocale.getLanguage());
                if (Build.VERSION.SDK_INT >= 21) {
                    jsonObject.put( "script", currentLocale.getScript());
                }
        		jsonObject.put( "country", currentLocale.getCountry());
        		jsonObject.put( "variant", currentLocale.getVariant());
                if (Build.VERSION.SDK_INT >= 21) {
                    jsonObject.put( "extentions", "");
                }
        	} catch( JSONException ep ) {
        		ep.printStackTrace();
        		return null;
        	}
        	return jsonObject.toString();    		
    	}
    	else
    	{
    		return locale;
    	}
	}

	/**
	 * Calls the setup wizard if it exists in a recent enough version. Otherwise does nothing.
	 * @return true if setup wizard exists, false if it is missing or its activity could not be started.
	 */
	public static boolean callSetupWizard( Context context ) {
		PackageInfo info;
		// Stays -1 when the package is missing, so the launch below is skipped.
		int version = -1;
		boolean exists = true;
		PackageManager pm = context.getPackageManager();
		try {
			info = pm.getPackageInfo( "com.obvotix.setupwizard", PackageManager.GET_META_DATA );
			version = info.versionCode;
		}
		catch( final PackageManager.NameNotFoundException e ) {
			Log.e( "LanguageManager", "setupWizard does not exists" );
			exists = false;
		}

		// An installed version of 11800 or lower is not launched, yet the method still returns
		// true.
		if( version > 11800 ) {
			try {
				Intent restoreIntent = new Intent();
				restoreIntent.putExtra("maic",true);
				restoreIntent.setComponent(new ComponentName("com.obvotix.setupwizard", "com.obvotix.setupwizard.FolderRestoreActivity"));
			    context.startActivity(restoreIntent);
			}
			catch( Exception ep ) {
				Log.e( "LanguageManager", "setupWizard activity not found - disabled?" );
				exists = false;
			}
		}
		return exists;
	}

    /**
     * Returns only the "language" value of the current locale, or null if it cannot be parsed.
     */
    public static String getMlsLanguage() {
        String mlsLocale = LanguageManager.getMlsLocale();
        try {
            JSONObject jsonObject = new JSONObject( mlsLocale );
            return jsonObject.getString( "language" );
        }
        catch( JSONException ep ) {
            ep.printStackTrace();
            return null;
        }
    }
    
    public static String getCountry() {
    	String country = getCountryFromSharedPrefs( App.getContext() );
    	// A stored code comes from settings_country_codes, while the fallback is a lowercase ISO
    	// code or "GR", so the format can differ.
    	return (country == null) ? LocaleUtilities.getUserCountry(App.getContext()):country;
    }
    
    
	public static void saveMlsLocale( String locale ) {
		saveLocaleInSharedPrefs( locale, App.getContext() );
	}

	public static void saveCountry( String country ) {
		saveCountryInSharedPrefs( country, App.getContext() );
	}
	
	/**
	 * A null context gives null, the same as having nothing stored.
	 */
	public static String getLocaleFromSharedPrefs( Context context ) {
		if( context == null )
			return null;
        SharedPreferences preferences = context.getApplicationContext().
        		getSharedPreferences( context.getString( R.string.sharedPreferencesFilename ), Context.MODE_PRIVATE );
		String sharedLocale = preferences.getString( "mlsLocale", null);
		return sharedLocale;
	}

	private static void saveLocaleInSharedPrefs( String locale, Context context ) {
		if( context == null ) {
			return;
		}
		SharedPreferences sp = context.getApplicationContext().
				getSharedPreferences( context.getString( R.string.sharedPreferencesFilename ), Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sp.edit();
		// Saving null removes the key, which makes getMlsLocale fall back to the system
		// configuration.
		editor.putString( "mlsLocale", locale );
		// commit writes synchronously before returning.
		editor.commit();
		
	}


	private static String getCountryFromSharedPrefs( Context context) {
		
		if( context == null )
			return null;
        SharedPreferences preferences = context.getApplicationContext().
        		getSharedPreferences( context.getString( R.string.sharedPreferencesFilename ), Context.MODE_PRIVATE );
		String sharedCountry = preferences.getString( "mlsCountry", null);
		return sharedCountry;
	}
	
	private static void saveCountryInSharedPrefs( String countryCode, Context context ) {
		if( context == null ) {
			return;
		}
		SharedPreferences sp = context.getApplicationContext().
				getSharedPreferences( context.getString( R.string.sharedPreferencesFilename ), Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sp.edit();
		editor.putString( "mlsCountry", countryCode );
		editor.commit();
	}
	
}
