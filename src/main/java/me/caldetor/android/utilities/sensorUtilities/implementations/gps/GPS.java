/*
 * Supplies the device location through Google Play Services' fused location provider. The
 * constructor builds the API client, a high-accuracy LocationRequest and a broadcast
 * PendingIntent, then connects; onConnected checks location settings, and onResult starts updates
 * on SUCCESS or opens a settings activity when a resolution is needed. Updates land in one static
 * LocationUpdateReceiver shared by all instances, which getData reads, falling back to the last
 * known location. While updates are off, getData re-runs the settings check, and a static
 * timestamp spaces out the settings prompt across instances.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.gps;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.Calendar;

import me.caldetor.android.utilities.LibrarySettings;
import me.caldetor.android.utilities.generalUtilities.CheckStatus;
import me.caldetor.android.utilities.loggerUtility.Logger;
import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;
import me.caldetor.android.utilities.sensorUtilities.implementations.gps.receivers.LocationUpdateReceiver;

/**
 * Acts as its own connection and settings-result callback, so the connect and settings-check
 * replies both come back to this instance.
 */
public class GPS extends aSensor implements
        GoogleApiClient.ConnectionCallbacks,
        ResultCallback<LocationSettingsResult> {

    //region Fields

    private GoogleApiClient googleApiClient;
    /**
     * Built once in the constructor and reused both for the settings check and for requesting
     * updates.
     */
    private LocationRequest locationRequest;
    /**
     * Target of location updates; the same intent is passed to removeLocationUpdates in cleanUp so
     * the right registration is removed.
     */
    private PendingIntent pendingIntent;

    /**
     * UPDATE_INTERVAL Update interval (in seconds)
     */
    private static final int UPDATE_INTERVAL =
            LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.UPDATE_INTERVAL") == Integer.MIN_VALUE ?
                    10 :
                    LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.UPDATE_INTERVAL");

    /**
     * FASTEST_UPDATE_INTERVAL Fastest update interval (in seconds)
     */
    private static final int FASTEST_UPDATE_INTERVAL =
            LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.FASTEST_UPDATE_INTERVAL") == Integer.MIN_VALUE ?
                    5 :
                    LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.FASTEST_UPDATE_INTERVAL");

    /**
     * GPS_MODAL_INTERVAL Show modal every n milliseconds in order the user to enable GPS
     */
    private static final int GPS_MODAL_INTERVAL =
            LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.GPS_MODAL_INTERVAL") == Integer.MIN_VALUE ?
                    60000 * 30 :
                    LibrarySettings.getInt("me.caldetor.android.utilities.SettingsKeys.GPS.GPS_MODAL_INTERVAL");

    /** LastGPSModalShown Last time a modal displayed to the user in order
     * to enable GPS receiver.
     */
    private static long LastGPSModalShown = 0;

    /**
     * locationUpdateReceiver Receiver for location updates
     */
    private final static LocationUpdateReceiver locationUpdateReceiver = new LocationUpdateReceiver();

    /**
     * Keys of the Bundle built by getData.
     */
    public static final String LatitudeKey = "Latitude";
    public static final String LongitudeKey = "Longitude";
    public static final String AccuracyKey = "Accuracy";

    /**
     * Set true only on a SUCCESS settings result and cleared on suspension or unavailable
     * settings; it gates whether getData reads a location.
     */
    private boolean IsEnabled = false;

    //endregion

    //region Constructor

    public GPS(Context context) {
        // The helpers run before connect because the connect callback uses locationRequest, and
        // the later settings result uses pendingIntent.
        super(context);

        CreateGoogleAPiClient();
        CreateLocationRequest();
        CreateLocationReceiver();

        //Connect GPS module to Google Play Services
        googleApiClient.connect();
    }

    //endregion

    //region Helper Methods

    private void CreateGoogleAPiClient(){

        // Only connection callbacks are registered; a failed connection has no listener here, so
        // IsEnabled simply stays false.
        googleApiClient = new GoogleApiClient.Builder(baseContext)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }

    private void CreateLocationRequest(){

        locationRequest = new LocationRequest();
        // Settings are in seconds and the API expects milliseconds: the default of 10 becomes
        // 10000 ms, and the fastest default of 5 becomes 5000 ms.
        locationRequest.setInterval(UPDATE_INTERVAL * 1000);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void CreateLocationReceiver(){

        // The intent targets the receiver's class, so the broadcast is delivered to a new receiver
        // object built by the system, not the static field itself.
        Intent intent = new Intent(baseContext, locationUpdateReceiver.getClass());
        intent.setAction("SensorLibrary.GPS.LocationUpdateReceiver");
        // FLAG_CANCEL_CURRENT with the fixed request code 200 cancels any earlier matching
        // PendingIntent, so a newer GPS instance replaces the one an older instance registered.
        pendingIntent = PendingIntent.getBroadcast(baseContext,200,intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static boolean CheckGooglePlayAvailability(Context context){

        // Returns a ConnectionResult code; only SUCCESS counts as available.
        int WhereIsGoogleAPI = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        //Check if google play services apk is available
        if (WhereIsGoogleAPI == ConnectionResult.SUCCESS)
            return true;

        // Either branch returns false; the distinction only changes the log message.
        if (GoogleApiAvailability.getInstance().isUserResolvableError(WhereIsGoogleAPI))
            Logger.LogWarning("Google Play Services: User recoverable error detected! ErrorCode:" + WhereIsGoogleAPI);
        else
            Logger.LogWarning("Google Play Services: Non user recoverable error detected! ErrorCode:" + WhereIsGoogleAPI);

        return false;
    }

    //endregion

    //region aSensor

    @Override
    public Bundle getData() {

        // Zeros are written first, so callers get 0, 0 and accuracy 0 when no location is known or
        // updates are off.
        Bundle latestLocation = new Bundle();
        latestLocation.putDouble(LatitudeKey, 0);
        latestLocation.putDouble(LongitudeKey, 0);
        latestLocation.putFloat(AccuracyKey, 0);

        // When updates are off, getData returns the zeros and also starts an asynchronous settings
        // check whose result arrives later in onResult.
        if (IsEnabled)
        {
            // The receiver is static, so this location may have been delivered by updates
            // registered from another GPS instance.
            Location location = locationUpdateReceiver.getCurrentLocation();

            if (location != null)
            {
                latestLocation.putDouble(LatitudeKey, location.getLatitude());
                latestLocation.putDouble(LongitudeKey, location.getLongitude());
                latestLocation.putFloat(AccuracyKey, location.getAccuracy());
            }
            else
            {
                //Take last known location
                Location lastKnownLocation = LocationServices.FusedLocationApi.
                        getLastLocation(googleApiClient);

                // The last known location can be null, for example before any fix, leaving the
                // zero defaults in place.
                if (lastKnownLocation != null)
                {
                    latestLocation.putDouble(LatitudeKey, lastKnownLocation.getLatitude());
                    latestLocation.putDouble(LongitudeKey, lastKnownLocation.getLongitude());
                    latestLocation.putFloat(AccuracyKey, lastKnownLocation.getAccuracy());
                }
            }
        }
        else
            CheckLocationSettings();

        return latestLocation;
    }

    @Override
    public void cleanUp() {

        // Only a connected client can remove updates; a client still connecting is just
        // disconnected.
        if (googleApiClient != null && googleApiClient.isConnected()){

            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, pendingIntent);
        }
        // Disconnect runs even when the client never connected, ending a connection still in
        // progress.
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }

    //endregion

    //region Implemented Methods
    private void CheckLocationSettings(){

        //Set location interval rate
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        //Check if location settings are enable
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                        builder.build());

        //Set callBack for pendingResult
        result.setResultCallback(this);

    }

    //Implements ConnectionCallbacks
    @Override
    public void onConnected(Bundle bundle) {

        Logger.LogDebug("Google Play Services: Connected!");
        // Each connection, including a reconnect after suspension, re-checks settings and so
        // re-requests updates on success.
        CheckLocationSettings();
    }

    //Implements ConnectionCallbacks
    @Override
    public void onConnectionSuspended(int i) {

        Logger.LogDebug("Google Play Services: Disconnected!");
        // Clearing the flag makes the next getData call check the settings again instead of
        // reading a stale location.
        IsEnabled = false;
    }

    //Implements ResultCallback<LocationSettingsResult>
    @Override
    @RequiresPermission("android.permission.ACCESS_FINE_LOCATION")
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        // Status codes other than the three cases handled below change nothing.
        int StatusCode = locationSettingsResult.getStatus().getStatusCode();

        switch (StatusCode) {

            // The settings cannot be fixed from here, so the user gets a toast and updates stay
            // off.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                //Location settings cannot be changed
                android.widget.Toast.makeText(baseContext, "Location is currently unavailable.", Toast.LENGTH_LONG).show();
                Logger.LogWarning("Location settings unavailable.");
                IsEnabled = false;
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                //Calculate time passed since last time modal was shown in order to avoid
                //show modals every time the getData() method is called.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // With the default interval of 60000 * 30 = 1800000 ms, a prompt shown at time T
                // blocks further prompts until after T + 1800000; the static start of 0 lets the
                // first prompt through.
                if (currentTime > (LastGPSModalShown + GPS_MODAL_INTERVAL))
                {
                    //Open modal only if GPS is available but not enabled
                    if (CheckStatus.isGPSAvailable(baseContext) && !CheckStatus.isGPSEnabled(baseContext)) {

                        Logger.LogWarning("Location settings change required!");

                        // The timestamp is recorded only when the prompt is actually opened, so
                        // skipped checks do not delay the next prompt.
                        LastGPSModalShown = Calendar.getInstance().getTimeInMillis();

                        //Open modal to change location settings
                        Intent openGPSSettings = new Intent(baseContext, GPSSettingsActivity.class);
                        // Required because the activity is started from a Context that may not be
                        // an Activity.
                        openGPSSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The Status is passed along so the opened activity can act on the
                        // resolution it carries.
                        openGPSSettings.putExtra("StatusCodeKey", locationSettingsResult.getStatus());
                        baseContext.startActivity(openGPSSettings);
                    }
                }
                break;

            case LocationSettingsStatusCodes.SUCCESS:
                //Location Settings has been satisfied
                Logger.LogDebug("Location updates enabled!");
                // The flag is set before updates are requested, so getData starts reading the
                // receiver even before the first update arrives.
                IsEnabled = true;
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,
                        pendingIntent);
        }
    }

    //endregion
}
