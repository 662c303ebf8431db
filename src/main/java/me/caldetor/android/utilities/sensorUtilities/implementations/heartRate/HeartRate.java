/*
 * Registers for heart-rate readings in the constructor and keeps only the newest value. getData
 * copies that value into a new Bundle under HeartRateKey, and cleanUp must be called to stop the
 * updates.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.heartRate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;

/**
 * Listens to the heart-rate sensor from creation until cleanUp; getData gives the latest beats
 * per minute, 0 before the first reading.
 */
public class HeartRate extends aSensor implements SensorEventListener
{
    public static final String HeartRateKey = "HeartRateKey";

    private final SensorManager sensorManager;
    private float beatsPerMinute;

    public HeartRate(Context context)
    {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // On a device without a heart-rate sensor the default sensor is null, no readings arrive,
        // and the value stays 0.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Each reading replaces the previous one; values are not averaged.
        beatsPerMinute = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public Bundle getData()
    {
        Bundle bundle = new Bundle();
        bundle.putFloat(HeartRateKey, beatsPerMinute);
        return bundle;
    }

    @Override
    public void cleanUp()
    {
        // Without this call the sensor manager keeps delivering readings to this listener.
        sensorManager.unregisterListener(this);
    }
}
