/*
 * Starts and stops EasyMessageService, passing the message settings as intent extras whose keys
 * must match those the service reads in onStartCommand.
 */
package com.obvotix.maic.gui;

import android.content.Intent;

import com.obvotix.maic.core.App;

public class EasyGuiUtilities
{

    public static void showMaicMessage(String message, int timeout, boolean useSoundAmplitude, boolean cancelable, String suggestionTitle)
    {
        // Any running message service is stopped first, so its onDestroy cancels the old timer and
        // detaches the old overlay.
        destoyMaicMessage();
        Intent service_int = new Intent(App.getContext(), EasyMessageService.class);
        service_int.putExtra("message", message);
        service_int.putExtra("duration", timeout);
        service_int.putExtra("audio_feedback", useSoundAmplitude);
        // the easy message is always cancelable
        service_int.putExtra("cancelable", true);
        service_int.putExtra("tip", suggestionTitle);
        App.getContext().startService(service_int);
    }

    public static void destoyMaicMessage()
    {
        Intent intent = new Intent(App.getContext(), EasyMessageService.class);
        App.getContext().stopService(intent);
    }

}
