package me.caldetor.android.utilities.sensorUtilities.implementations.gps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives the fused-location updates that GPS requests through its PendingIntent and keeps the
 * latest one.
 */
public class LocationUpdateReceiver extends BroadcastReceiver
{
    private static Location currentLocation;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (LocationResult.hasResult(intent))
            currentLocation = LocationResult.extractResult(intent).getLastLocation();
    }

    /** The latest location received, or null before the first update. */
    public Location getCurrentLocation()
    {
        return currentLocation;
    }
}
