/*
 * Registers for accelerometer readings at UI rate in the constructor. Each reading becomes a
 * magnitude in g, which may update shakeCount and lastShakeTime. getData reports the count under
 * ShakeCountKey, and cleanUp stops the readings. Both fields are written only in onSensorChanged.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.shakeDetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import me.caldetor.android.utilities.LibrarySettings;
import me.caldetor.android.utilities.SettingsKeys;
import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;

/**
 * Counts shakes of the accelerometer: a reading past the threshold (in g) is a shake, readings
 * closer than the slop time count once, and a pause longer than the reset time restarts the count.
 * The three limits come from LibrarySettings, with defaults when unset.
 */
public class ShakeDetector extends aSensor implements SensorEventListener
{
    public static final String ShakeCountKey = "ShakeCountKey";

    private final SensorManager sensorManager;
    private final float thresholdGravity;
    private final int slopTimeMs;
    private final int countResetTimeMs;
    private long lastShakeTime;
    private int shakeCount;

    public ShakeDetector(Context context)
    {
        super(context);
        // Called with the context before the static getters below read the three limits.
        LibrarySettings.getInstance(context);
        float threshold = LibrarySettings.getFloat(SettingsKeys.ShakeDetectorListener.SHAKE_THRESHOLD_GRAVITY);
        int slop = LibrarySettings.getInt(SettingsKeys.ShakeDetectorListener.SHAKE_SLOP_TIME_MS);
        int reset = LibrarySettings.getInt(SettingsKeys.ShakeDetectorListener.SHAKE_COUNT_RESET_TIME_MS);
        // A missing, zero or negative setting falls back to 2.7 g, 500 ms slop and 3000 ms reset.
        thresholdGravity = threshold > 0 ? threshold : 2.7f;
        slopTimeMs = slop > 0 ? slop : 500;
        countResetTimeMs = reset > 0 ? reset : 3000;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Dividing by standard gravity gives each axis in g. At rest the magnitude is about 1, so
        // with the defaults only a jolt above 2.7 g continues.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) <= thresholdGravity)
            return;
        long now = System.currentTimeMillis();
        // Readings within the slop window after a counted shake are dropped without moving
        // lastShakeTime, so a long shake counts again every 500 ms by default.
        if (now - lastShakeTime < slopTimeMs)
            return;
        // For example, with the defaults, shakes at t, t+800 and t+1500 ms give counts 1, 2 and 3.
        // The next shake at t+5000 comes 3500 ms after the last, so the count restarts at 1. The
        // first shake always resets, since lastShakeTime starts at 0.
        if (now - lastShakeTime > countResetTimeMs)
            shakeCount = 0;
        lastShakeTime = now;
        shakeCount++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public Bundle getData()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(ShakeCountKey, shakeCount);
        return bundle;
    }

    @Override
    public void cleanUp()
    {
        sensorManager.unregisterListener(this);
    }
}
