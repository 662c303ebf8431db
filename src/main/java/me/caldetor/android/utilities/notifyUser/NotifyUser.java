package me.caldetor.android.utilities.notifyUser;

import android.content.Context;

import me.caldetor.android.utilities.notifyUser.methods.SoundNotification;
import me.caldetor.android.utilities.notifyUser.methods.Vibration;

/**
 * Agregator of all notification methods.
 */
public class NotifyUser
{
    /**
     * Notifys user using every available method.
     */
    public static void NotifyWithAllMethods(Context applicationBaseContext)
    {
        // Vibration runs first. Neither call waits for its effect to finish, so vibration and
        // sound overlap. An exception from vibration stops the sound from playing.
        NotifyWithVibration(applicationBaseContext);
        NotifyWithSound(applicationBaseContext);
    }

    /**
     * Notifys user using vibration.
     */
    public static void NotifyWithVibration(Context applicationBaseContext)
    {
        Vibration.VibrateDevice(applicationBaseContext);
    }

    /**
     * Notifys user using sound.
     */
    public static void NotifyWithSound(Context applicationBaseContext)
    {
        SoundNotification.PlayDefaultNotificationSound(applicationBaseContext);
    }
}
