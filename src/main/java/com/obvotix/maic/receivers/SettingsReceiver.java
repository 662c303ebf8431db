/*
 * Lets an outside package set and read the readcalls_onoff preference, which IncomingCallReceiver
 * checks before speaking a caller's name. The ON and OFF actions write true or false to the
 * default preferences. The CHECK action replies with a targeted broadcast that carries the current
 * value under READ_CALLER_NAME_STATE.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvotix.maic.core.App;

public class SettingsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // A null action would throw on equals. Other actions are ignored.
        String intentName = intent.getAction();

        if(intentName.equals("com.obvotix.maic.read_caller_name_ON")){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("readcalls_onoff", true);
            // commit writes synchronously, so a CHECK that arrives afterwards reads the new value.
            editor.commit();
        }
        else if(intentName.equals("com.obvotix.maic.read_caller_name_OFF")){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("readcalls_onoff", false);
            editor.commit();
        }
        else if(intentName.equals("com.obvotix.maic.read_caller_name_CHECK")){
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // An unset preference is reported as false.
            boolean read_caller_name = sharedPreferences.getBoolean("readcalls_onoff", false);
            Intent checkIntent = new Intent("com.obvotix.seniorlauncher.READ_CALLER_NAME_STATE");
            checkIntent.putExtra("READ_CALLER_NAME_STATE",read_caller_name);
            // The reply goes only to the launcher package named here, using the same name for the
            // action and the extra.
            App.sendTargetedBroadcast(checkIntent, "com.obvotix.seniorlauncher");

        }

    }
}
