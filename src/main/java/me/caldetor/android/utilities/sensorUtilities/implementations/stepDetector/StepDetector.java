/*
 * Adds one to steps for each step-detector event, from registration in the constructor until
 * cleanUp. getData returns the running total in a new Bundle under StepCountKey, and the total is
 * never reset.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.stepDetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;

/**
 * Counts the steps the step-detector sensor reports from creation until cleanUp.
 */
public class StepDetector extends aSensor implements SensorEventListener
{
    public static final String StepCountKey = "StepCountKey";

    private final SensorManager sensorManager;
    private int steps;

    public StepDetector(Context context)
    {
        super(context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a step-detector sensor the default sensor is null, no events arrive, and the
        // count stays 0.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Each event from this sensor stands for one step, so the event's values are not read.
        steps++;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public Bundle getData()
    {
        Bundle bundle = new Bundle();
        bundle.putInt(StepCountKey, steps);
        return bundle;
    }

    @Override
    public void cleanUp()
    {
        sensorManager.unregisterListener(this);
    }
}
