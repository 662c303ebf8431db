/*
 * Lets the user pick an app language and a country from two spinners, and preselects the entries
 * that match the stored locale JSON and country code. onCreate fills both spinners from resource
 * arrays and positions them. onResume positions the language spinner again, so a locale stored
 * while the screen was away is shown. onApply saves both choices, applies the locale, asks for a
 * grammar rebuild, notifies the companion apps and closes the screen.
 */
package com.obvotix.maic.localization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends Activity {

	private Handler                 mHandler;
    private Activity                mSelf;
    private LinearLayout            mApplyArea;
    private Spinner                 mLanguageSpinner;
    private Spinner                 mCountrySpinner;
    
    
    @Override
    protected void onResume() {
    	super.onResume();
        String mlsLocale = LanguageManager.getMlsLocale();
    	// Only the language spinner is refreshed here; the country spinner keeps whatever onCreate
    	// or the user selected.
    	initializeSpinnerValue( mLanguageSpinner, MaicFactory.getLanguagesArray(), mlsLocale);
    }
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.activity_language);

        mSelf = this;
        mHandler = new Handler();
        
        
        
        { // Initialize Language Spinner
        	
        	mApplyArea = (LinearLayout)findViewById(R.id.applyArea);
        	
        	mLanguageSpinner = (Spinner) findViewById(R.id.language_spinner);

        	// The spinner shows labels from settings_languages, but the saved value is taken by
        	// position from MaicFactory.getLanguagesArray(), so the two arrays must list languages
        	// in the same order.
        	ArrayAdapter<CharSequence> adapter = ArrayAdapter.
                createFromResource( this, R.array.settings_languages, android.R.layout.simple_spinner_item );
        	adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        	mLanguageSpinner.setAdapter( adapter );
        	
        	String mlsLocale = LanguageManager.getMlsLocale();
        	initializeSpinnerValue( mLanguageSpinner, MaicFactory.getLanguagesArray(),mlsLocale);

        	mCountrySpinner = (Spinner) findViewById(R.id.country_spinner);
        	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.
                createFromResource( this, R.array.settings_country, android.R.layout.simple_spinner_item );
        	
        	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	mCountrySpinner.setAdapter( adapter2 );
        	String country = LanguageManager.getCountry();
        	// settings_country_codes must be in the same order as the settings_country labels,
        	// because the selected position indexes both.
        	String [] countryCodes = getResources().getStringArray(R.array.settings_country_codes);
        	initializeSpinnerValue(mCountrySpinner, countryCodes, country);
        }
        
    }
    
	/**
	 * Selects the first entry that equals value once all spaces are removed, so {"language": "en"}
	 * matches {"language":"en"}. If nothing matches, value and each entry are parsed as JSON and
	 * the first entry with the same language and script, ignoring case, is chosen; country is
	 * ignored. A country code such as "GR" is not JSON, so that fallback throws, logs and leaves
	 * the current selection. value must not be null.
	 */
	private void initializeSpinnerValue( Spinner spinner, String[] values, String value) {
		boolean found = false;
		for( int i = 0; i < values.length; i++) {
			if( values[i].replace(" ", "").equals( value.replace(" ", ""))){
				spinner.setSelection( i );
				found = true;
				break;
			}
		}
		if(!found){
			// No exact match: fall back to comparing language and script of the JSON locales
			try{
				JSONObject jo = new JSONObject(value);
				for( int i = 0; i < values.length; i++) {
					JSONObject q = new JSONObject(values[i]);
					if( jo.getString("language").equalsIgnoreCase(q.getString("language")) && jo.getString("script").equalsIgnoreCase(q.getString("script"))){
						spinner.setSelection( i );
						found = true;
						break;
					}
				}
			}catch( JSONException ep ) { 
				ep.printStackTrace();
			}
		}
	} 
    
    
    public void onApply( View view ) {
    	saveLocaleAndNotify();
        finish();
        
    }
    
    private void saveLocaleAndNotify() {
    	// Any exception abandons the remaining steps silently, and onApply still closes the
    	// activity.
    	try {
        	String[] values = MaicFactory.getLanguagesArray();
        	int spinnerPosition = mLanguageSpinner.getSelectedItemPosition();
        	// values must be in the same order as the spinner's labels, or the wrong locale is
        	// saved.
        	String language = values[spinnerPosition];

        	LanguageManager.saveMlsLocale(language);
        
            // Set before changeLocale, so the flag is already raised when the configuration switch
            // happens.
            App.mIgnoreSystemLocaleChange = true;
            LocaleUtilities.changeLocale( getApplicationContext(), language );

            String [] countryCodes = getResources().getStringArray(R.array.settings_country_codes);
            // getSelectedItemPosition returns -1 when nothing is selected; the inner try keeps
            // that index error from skipping the broadcast and the notification below.
            try{
            	LanguageManager.saveCountry(countryCodes[mCountrySpinner.getSelectedItemPosition()]);
            }catch(Exception ep){}
        
            // Targeted at the voice_center package, with userInitiated false.
            Intent i = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
        	i.putExtra("userInitiated",false);
        	App.sendTargetedBroadcast(i, "com.obvotix.voice_center");

        	
        	// Runs after both saves because the intents read the locale and country at send time.
        	LanguageManager.notifyMlsAppsForLocaleChange();
    	}catch(Exception ep) {}
    }    
}
