/*
 * Implements the GUI contract for the easy layout. Message show and hide requests go to
 * EasyGuiUtilities, which drives EasyMessageService. The discreet listening indicator is a
 * status-bar notification posted and cleared directly here.
 */
package com.obvotix.maic.gui;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

public class EasyGui implements IGui
{

    @Override
    public void showMaicMessage(String message, int timeout, boolean useSoundAmplitude, boolean cancelable, String suggestionTitle) {
        EasyGuiUtilities.showMaicMessage(message,timeout,useSoundAmplitude,cancelable,suggestionTitle);
    }

    @Override
    public void hideMaicMessage() {
        EasyGuiUtilities.destoyMaicMessage();
    }

    @Override
    public void showDiscreteMaicListening() {
        // The notification carries only an icon, a fixed title and a fixed text, so every call
        // shows the same content.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("MAIC")
                .setContentText("Σας ακούω...");
        NotificationManager mNotificationManager = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID, so repeated calls replace the shown notification instead of stacking new
        // ones.
        final int NOTIF_ID = 1;
        mNotificationManager.notify(NOTIF_ID, mBuilder.build());
    }

    @Override
    public void hideDiscreteMaicListening() {
        NotificationManager mNotificationManager = (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, not only the one with ID 1.
        mNotificationManager.cancelAll();
    }

}
