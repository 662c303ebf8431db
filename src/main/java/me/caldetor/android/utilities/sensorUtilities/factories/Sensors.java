/*
 * Builds the sensor wrapper for a requested eSensorType, returning it only when the device can
 * supply that data and returning null otherwise. Each case checks a platform feature, an API level
 * or Google Play Services before construction, and logs a warning or error before giving up, so
 * callers must null-check the result.
 */
package me.caldetor.android.utilities.sensorUtilities.factories;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;

import me.caldetor.android.utilities.loggerUtility.Logger;
import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;
import me.caldetor.android.utilities.sensorUtilities.enumerations.eSensorType;
import me.caldetor.android.utilities.sensorUtilities.implementations.battery.Battery;
import me.caldetor.android.utilities.sensorUtilities.implementations.gps.GPS;
import me.caldetor.android.utilities.sensorUtilities.implementations.heartRate.HeartRate;
import me.caldetor.android.utilities.sensorUtilities.implementations.shakeDetector.ShakeDetector;
import me.caldetor.android.utilities.sensorUtilities.implementations.stepDetector.StepDetector;

public class Sensors {

    //region getSensor method

    @Nullable
    public static aSensor getSensor(Context context, eSensorType type) {

        // The switch is exhaustive only for the listed types; a type without a case falls through
        // to default and yields null.
        switch (type) {
            case GPS:

                // The availability check also logs whether the Play Services error is
                // user-resolvable, so this warning adds to an earlier log line.
                if (GPS.CheckGooglePlayAvailability(context))
                    return new GPS(context);

                Logger.LogWarning("Google Play Services not found!");
                return null;

            case StepDetector:

                // The hardware feature is tested before the API level, so a device lacking the
                // sensor logs a warning, while a device with the sensor but an old platform logs
                // an error.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR))
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        return new StepDetector(context);

                    Logger.LogError("Build version is too low. Current Version: " + android.os.Build.VERSION.SDK_INT);
                    return null;
                }
                Logger.LogWarning("Step Detector sensor not found!");
                return null;

            case HeartRate:

                // Both conditions are folded into one test here, so a missing sensor and a too-old
                // platform produce the same warning.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE) &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                    return new HeartRate(context);

                Logger.LogWarning("Heart Rate sensor not found!");
                return null;

            case ShakeDetector:

                // Shake detection is built on the accelerometer feature, not on a dedicated
                // sensor.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
                    return new ShakeDetector(context);
                }
                Logger.LogWarning("Shake Detection sensor not found!");
                return null;

            case Battery:
                // Battery needs no feature check and is the one case that never returns null.
                return new Battery(context);

            default:
                return null;
        }
    }

    //endregion
}
