package me.caldetor.android.utilities.generalUtilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

public class CheckStatus
{
    /** True when the device has a GPS receiver. */
    public static boolean isGPSAvailable(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /** True when the GPS location provider is switched on. */
    public static boolean isGPSEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
