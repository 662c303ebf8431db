package me.caldetor.android.utilities.sensorUtilities.abstracts;

import android.content.Context;
import android.os.Bundle;

/**
 * Abstract class all sensors must implement.
 */
public abstract class aSensor
{
    /**
     * Application base context.
     */
    protected final Context baseContext;

    /**
     * Creates an instance from application base context.
     * @param baseContext application base context.
     */
    protected aSensor(Context baseContext)
    {
        // Final, so every subclass uses this same context for services and listeners for the
        // instance's whole life. cleanUp must undo all registrations made through it.
        this.baseContext = baseContext;
    }

    /**
     * Unregisters all receivers and listeners and stops all services this class has started.
     */
    public abstract void cleanUp();

    /**
     * Returns current data, if available.
     * @return Bundle containing the sensor data.
     */
    public abstract Bundle getData();
}
