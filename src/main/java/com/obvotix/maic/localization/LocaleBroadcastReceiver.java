/*
 * On any broadcast, stores a locale built from the system configuration if none is stored, then
 * notifies the companion apps with the info flag.
 */
package com.obvotix.maic.localization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to catch all language change broadcasts.
 */
public class LocaleBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		
        String locale = LanguageManager.getLocaleFromSharedPrefs( context );
        if( locale == null ) {
        	LanguageManager.saveMlsLocale(null);
        	// Nothing is stored at this point, so getMlsLocale builds the value from the
        	// configuration.
        	LanguageManager.saveMlsLocale( LanguageManager.getMlsLocale());
        }
        
        LanguageManager.notifyMlsAppsForLocaleChange( true );		
	}
}
