/*
 * Implements the GUI contract for the mobile layout. Message requests go to MoblileGuiUtilities,
 * which picks a started service or a scheduled job depending on the Android version. The listening
 * indicator is a status-bar notification posted and cleared directly here.
 */
package com.obvotix.maic.gui;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

public class MobileGui implements IGui
{

    @Override
    public void showMaicMessage(String message, int timeout, boolean useSoundAmplitude, boolean cancelable, String suggestionTitle) {
        MoblileGuiUtilities.showMaicMessage(message,timeout,useSoundAmplitude,cancelable,suggestionTitle);
    }

    @Override
    public void hideMaicMessage() {
        MoblileGuiUtilities.destoyMaicMessage();
    }

    @Override
    public void showDiscreteMaicListening()
    {
        // The notification carries an icon, a fixed title and a fixed text, so repeated calls show
        // identical content.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(App.getContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("MAIC")
                        .setContentText("Σας ακούω...");
        NotificationManager mNotificationManager =
                (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same fixed ID on every call, so a repeat replaces the shown notification.
        final int NOTIF_ID = 1;
        mNotificationManager.notify(NOTIF_ID, mBuilder.build());
    }

    @Override
    public void hideDiscreteMaicListening()
    {
        NotificationManager mNotificationManager =
                (NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all of this app's notifications, including any not posted by this class.
        mNotificationManager.cancelAll();
    }

}
