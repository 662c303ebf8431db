/*
 * Has no screen of its own. onCreate starts the Status resolution at once, and onActivityResult
 * closes the activity when that request returns, whatever the user chose. Every path where no
 * dialog can be shown finishes immediately.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.gps;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

import me.caldetor.android.utilities.loggerUtility.Logger;

/**
 * Shows the system dialog that turns location on, from the Status that GPS passes in
 * "StatusCodeKey", and closes when the user has answered.
 */
public class GPSSettingsActivity extends Activity
{
    /**
     * The request code that ties the result in onActivityResult to this dialog.
     */
    private static final int RequestCheckSettings = 0x1c5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Status status = getIntent().getParcelableExtra("StatusCodeKey");
        // A missing extra, or a Status without a resolution, leaves nothing to show.
        if (status == null || !status.hasResolution())
        {
            finish();
            return;
        }
        try
        {
            status.startResolutionForResult(this, RequestCheckSettings);
        }
        catch (IntentSender.SendIntentException e)
        {
            Logger.LogError("Location settings dialog failed: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not passed on; the activity only closes.
        if (requestCode == RequestCheckSettings)
            finish();
    }
}
