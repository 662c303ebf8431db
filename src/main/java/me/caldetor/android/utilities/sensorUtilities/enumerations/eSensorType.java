package me.caldetor.android.utilities.sensorUtilities.enumerations;

/**
 * All available sensor types.
 */
public enum eSensorType
{
    /**
     * GPS location of the device.
     */
    GPS,

    /**
     * Number of steps taken by the user.
     */
    StepDetector,

    /**
     * User's heart rate.
     */
    HeartRate,

    /**
     * Shaking of the device.
     */
    ShakeDetector,

    /**
     * Battery levels of the device.
     */
    Battery
}
