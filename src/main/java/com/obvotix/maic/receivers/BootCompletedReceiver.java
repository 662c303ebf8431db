/*
 * Receives a broadcast and only logs its action at info level; it starts no other work.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        Log.i("debug88", "onReceive bc: " + intent.getAction());
    }
}
