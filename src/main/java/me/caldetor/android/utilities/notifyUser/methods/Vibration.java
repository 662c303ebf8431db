/*
 * Vibrates the device once for a configured duration, and skips devices that have no vibrator.
 */
package me.caldetor.android.utilities.notifyUser.methods;

import android.content.Context;
import android.os.Vibrator;

import me.caldetor.android.utilities.LibrarySettings;

/**
 * Notifies user by vibrating device.
 */
public class Vibration
{
    /**
     * Duration in milliseconds, read at class load. A lookup result of Integer.MIN_VALUE falls
     * back to 500 ms.
     */
    private static final int VIBRATION_DURATION = LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Vibration.VIBRATION_DURATION") == Integer.MIN_VALUE ? 500 : LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.Vibration.VIBRATION_DURATION");

    /**
     * Notifies user by vibrating device.
     */
    public static void VibrateDevice(Context applicationBaseContext)
    {
        Vibrator v = (Vibrator) applicationBaseContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without vibration hardware return false here and do not vibrate.
        if (v.hasVibrator())
        {
            v.vibrate(VIBRATION_DURATION);
        }
    }
}
