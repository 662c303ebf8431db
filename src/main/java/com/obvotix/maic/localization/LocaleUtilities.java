/*
 * Applies a stored locale JSON to the process and resources, and maps language codes to online
 * speech codes and TTS voice names. It also tells which languages can be downloaded or used
 * offline, and guesses the user's country from telephony. changeLocale is the main path: it parses
 * the JSON, builds a Locale, sets the default and the resources configuration, stores the locale
 * again as rebuilt from the configuration, and then creates or reinitialises the MaicFactory
 * singleton. Each method keeps its own language list, and the lists differ.
 */
package com.obvotix.maic.localization;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obvotix.maic.core.MaicFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleUtilities {
	static boolean setLatin = false;
    /**
     * "language" and "country" are required; if either is missing, the JSONException is logged and
     * nothing changes. "script" and "variant" are optional. For example,
     * {"language":"sr","script":"Latn","country":"RS"} becomes sr-Latn-RS on API 21 and later, but
     * only sr on older versions.
     */
    public static void changeLocale( Context activity, String sLocale ) {
        try {
        	JSONObject jsonObject = new JSONObject( sLocale );
        	String language = jsonObject.getString("language");
        	String script = jsonObject.has("script")?jsonObject.getString("script"):"";
        	String country = jsonObject.getString("country");
        	String variant = jsonObject.has("variant")?jsonObject.getString("variant"):"";
        	
        	Locale locale = null;
        	
        	if( Build.VERSION.SDK_INT >= 21 ) {
            	// Locale.Builder rejects ill-formed parts with IllformedLocaleException, which is
            	// not a JSONException and so propagates out of this method.
            	Locale.Builder builder = new Locale.Builder();
            	if( language != null && !language.isEmpty()) {
            		builder.setLanguage(language);
            	}
            	if( script != null && !script.isEmpty()) {
            		builder.setScript(script);
            	}
            	if( country != null && !country.isEmpty()) {
            		builder.setRegion(country);
            	}
            	if( variant != null && !variant.isEmpty()) {
            		builder.setVariant(variant);
            	}
            	locale = builder.build();
        	}
        	else {
        		locale = new Locale(language);
        	}
        	Locale.setDefault( locale );
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());

            // Clearing first makes getMlsLocale rebuild the value from the updated configuration.
            // This replaces the caller's string with the system form, which includes variant and
            // extentions keys, so callers wanting their exact string must save it again
            // afterwards.
            LanguageManager.saveMlsLocale(null);
            LanguageManager.saveMlsLocale(LanguageManager.getMlsLocale());
            // The first call creates the factory; later calls re-run init on the existing one,
            // after the locale is set.
            if( MaicFactory.isInstanceNull()) {
            	MaicFactory.instance();
            }
            else {
            	MaicFactory.instance().init();
            }
        }catch( JSONException ep) {
        	ep.printStackTrace();
        }
    }
    
    
    
    /**
     * The map is rebuilt on every call; unknown codes give null. sr and hr share one value.
     */
    public static String getCurrentOnlineAsrSpeechLanguage( String language ) {
    	HashMap<String, String> languageMap = new HashMap<String, String>();
    	languageMap.put("el","ell-GRC");
    	languageMap.put("en","eng-USA");
    	languageMap.put("ar","ara-XWW");
    	languageMap.put("sr","hrv-HRV");
    	languageMap.put("id","ind-IDN");
    	languageMap.put("zh","yue-CHN");
    	languageMap.put("ca","cat-ESP");
    	languageMap.put("hr","hrv-HRV");
    	languageMap.put("cs","ces-CZE");
    	languageMap.put("da","dan-DNK");
    	languageMap.put("nl","nld-NLD");
    	languageMap.put("fi","fin-FIN");
    	languageMap.put("fr","fra-FRA");
    	languageMap.put("de","deu-DEU");
    	languageMap.put("he","heb-ISR");
    	languageMap.put("hi","hin-IND");
    	languageMap.put("hu","hun-HUN");
    	languageMap.put("it","ita-ITA");
    	languageMap.put("ja","jpn-JPN");
    	languageMap.put("ko","kor-KOR");
    	languageMap.put("ms","zlm-MYS");
    	// This second "zh" entry replaces "yue-CHN", so zh yields "cmn-CHN".
    	languageMap.put("zh","cmn-CHN");
    	languageMap.put("no","nor-NOR");
    	languageMap.put("pl","pol-POL");
    	languageMap.put("pt","por-PRT");
    	languageMap.put("ro","ron-ROU");
    	languageMap.put("ru","rus-RUS");
    	languageMap.put("sk","slk-SVK");
    	languageMap.put("es","spa-ESP");
    	languageMap.put("sv","swe-SWE");
    	languageMap.put("th","tha-THA");
    	languageMap.put("tr","tur-TUR");
    	languageMap.put("uk","ukr-UKR");
    	languageMap.put("vi","vie-VNM");
    	languageMap.put("bg","bgb-BUL");

    	
    	
    	if(languageMap.containsKey(language))
    		return languageMap.get(language);
    	else
    		return null;
    }

    /**
     * Unlike the ASR map, this one also accepts "sr_latn" and has no hr, ms, uk or vi entries; its
     * later "zh" entry ("cmn-CHN") also wins.
     */
    public static String getCurrentOnlineTtsSpeechLanguage( String language ) {
    	HashMap<String, String> languageMap = new HashMap<String, String>();
    	languageMap.put("sr","hrv-HRV");
    	languageMap.put("sr_latn","hrv-HRV");
    	languageMap.put("el","ell-GRC");
    	languageMap.put("en","eng-USA");
    	languageMap.put("ar","ara-XWW");
    	languageMap.put("id","ind-IDN");
    	languageMap.put("zh","yue-CHN");
    	languageMap.put("ca","cat-ESP");
    	languageMap.put("cs","ces-CZE");
    	languageMap.put("da","dan-DNK");
    	languageMap.put("nl","nld-NLD");
    	languageMap.put("fi","fin-FIN");
    	languageMap.put("fr","fra-FRA");
    	languageMap.put("de","deu-DEU");
    	languageMap.put("he","heb-ISR");
    	languageMap.put("hi","hin-IND");
    	languageMap.put("hu","hun-HUN");
    	languageMap.put("it","ita-ITA");
    	languageMap.put("ja","jpn-JPN");
    	languageMap.put("ko","kor-KOR");
    	languageMap.put("zh","cmn-CHN");
    	languageMap.put("no","nor-NOR");
    	languageMap.put("pl","pol-POL");
    	languageMap.put("pt","por-PRT");
    	languageMap.put("ro","ron-ROU");
    	languageMap.put("ru","rus-RUS");
    	languageMap.put("sk","slk-SVK");
    	languageMap.put("es","spa-ESP");
    	languageMap.put("sv","swe-SWE");
    	languageMap.put("th","tha-THA");
    	languageMap.put("tr","tur-TUR");
    	languageMap.put("ar","ara-XWW");    	
    	languageMap.put("bg","bgb-BUL");
    	
    	if(languageMap.containsKey(language))
    		return languageMap.get(language);
    	else
    		return null;
    }
    
    
    
	/**
	 * Any unlisted language gets the default "melina"; language must not be null.
	 */
	public static String getCurrentTtsVoice( String language ) {
		String voice = "melina";
		if( language.equals("el") ) {
			voice = "melina";
		}
		else if( language.equals("en")) {
			voice = "ava";
		}
		else if( language.equals("ar")) {
			voice = "tarik";
		}
		else if( language.equals("es")) {
			voice = "marisol";
		}
		else if( language.equals("pt")) {
			voice = "joana";
		}
		else if( language.equals("bg")) {
			voice = "daria";
		}
		else if( language.equals("ro")) {
			voice = "ioana";
		}
		else if( language.equals("it")) {
			voice = "paola";
		}
		else if( language.equals("de")) {
			voice = "anna";
		}		
		else if( language.equals("tr")) {
			voice = "yelda";
		}
			
		return voice;
	}

    
    /**
     * True only when the stored locale's language is one of these five codes, compared
     * case-sensitively; false if the locale cannot be parsed.
     */
    public static boolean canDownloadCurrentLang() {
    	String [] languages = new String[] { "el","ar","es","en","pt" };
        String mlsLocale = LanguageManager.getMlsLocale();
        try {
            JSONObject jsonObject = new JSONObject( mlsLocale );
            String language = jsonObject.getString( "language" );
            
            if( Arrays.asList( languages ).contains(language)) {
            	return true;
            }
        }
        catch( JSONException ep ) {
            ep.printStackTrace();
        }
    	return false;
    }
    
    /**
     * This overload checks nine codes, ignoring case. The no-argument version checks eleven,
     * including ro and pl, and compares the stored language case-sensitively.
     */
    public static boolean isCurrentLanguageOffline( String language ) {
    	String[] languages = new String[] { "el","ar","bg","en","es","pt","it","de","tr" };
    	for(int i=0;i<languages.length;i++){
    		if(languages[i].equalsIgnoreCase(language))
    			return true;
    	}
    	return false;
    }
    
    public static boolean isCurrentLanguageOffline() {
    	String [] languages = new String[] { "el","ar","bg","en","es","pt","it","ro","de","tr","pl" };
        String mlsLocale = LanguageManager.getMlsLocale();
        try {
            JSONObject jsonObject = new JSONObject( mlsLocale );
            String language = jsonObject.getString( "language" );
            
            if( Arrays.asList( languages ).contains(language)) {
            	return true;
            }
        }
        catch( JSONException ep ) {
            ep.printStackTrace();
        }
    	return false;
    }

    
    /**
     * Uses reflection on the hidden ActivityManagerNative to read the global configuration, set
     * its locale and userSetLocale, and push it back. Any reflection or permission failure is
     * printed and ignored.
     */
    public static void changeDeviceLanguage( String language ) {
    	try {
    		Locale locale = new Locale( language );
    		Class<?> activityManagerNativeClass = Class.forName( "android.app.ActivityManagerNative");
    		Object obj = activityManagerNativeClass.getMethod( "getDefault" ).invoke( activityManagerNativeClass );
    		Object config = obj.getClass().getMethod( "getConfiguration" ).invoke( obj);
    		config.getClass().getDeclaredField( "locale" ).set( config, locale);
    		config.getClass().getDeclaredField( "userSetLocale" ).setBoolean( config, true);
    		obj.getClass().getMethod( "updateConfiguration", android.content.res.Configuration.class ).invoke( obj, config );    		
    	}catch( Exception ep ) {
    		ep.printStackTrace();
    	}
    }
    
    /**
     * Returns the SIM country if it has two letters, in lowercase. Otherwise, on a non-CDMA phone,
     * it returns the network country if that has two letters. Every other case, including
     * exceptions, gives uppercase "GR". For example, SIM "GR" returns "gr".
     */
    public static String getUserCountry( Context context ) {
    	try {
    		final TelephonyManager cm = ( TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
    		final String simCountry = cm.getSimCountryIso();
    		if( simCountry != null && simCountry.length() == 2 ) {
    			return simCountry.toLowerCase( Locale.US );
    		}
    		else if( cm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA ) {
    			final String networkCountry = cm.getNetworkCountryIso();
    			if( networkCountry != null && networkCountry.length() == 2 ) { // network country code is available
    				return networkCountry.toLowerCase( Locale.US );
    			} else
    				return "GR";
    		}else
				return "GR";
    	}catch( Exception ep ) {
    		return "GR";
    	}
    }
}
