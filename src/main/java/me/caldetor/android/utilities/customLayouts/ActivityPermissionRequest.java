/*
 * Performs the runtime-permission request staged in the static Permissions.lastHashMap and reports
 * back through Permissions.lastCallback. The caller must fill that map, with false for each
 * permission still needed, before starting this activity. onCreate requests those entries,
 * onRequestPermissionsResult writes the answers into the same map, and operationComplete hands it
 * to the callback and finishes.
 */
package me.caldetor.android.utilities.customLayouts;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.caldetor.android.utilities.generalUtilities.Permissions;

public class ActivityPermissionRequest extends Activity
{
    /**
     * Compared in onRequestPermissionsResult so that results for any other request code are
     * ignored.
     */
    private static final int PermissionRequestCode = 0xf1bd;

    /***************************************************************************************************************************************************
     * Method: onCreate
     **************************************************************************************************************************************************/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When started with no staged request, the activity closes at once and no callback runs.
        if (Permissions.lastHashMap == null)
        {
            finish();
            return;
        }

        if (Permissions.lastHashMap != null)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                ArrayList<String> PermissionsToRequest = new ArrayList<>();
                // Only entries marked false are requested; for example, {CAMERA=true,
                // LOCATION=false} asks for LOCATION alone.
                for (Map.Entry<String, Boolean> Permission : Permissions.lastHashMap.entrySet())
                    if (!Permission.getValue())
                        PermissionsToRequest.add(Permission.getKey());

                requestPermissions(PermissionsToRequest.toArray(new String[PermissionsToRequest.size()]), PermissionRequestCode);
            }
            else
                operationComplete(Permissions.lastHashMap);
    }

    /***************************************************************************************************************************************************
     * Method: operationComplete
     * @param PermissionsResults: The current state of the last overall request.
     **************************************************************************************************************************************************/
    private void operationComplete(HashMap<String, Boolean> PermissionsResults)
    {
        // The callback receives the shared map object itself, the same one held in
        // Permissions.lastHashMap. With a null callback the activity still finishes.
        if (Permissions.lastCallback != null)
            Permissions.lastCallback.PermissionsRequestComplete(PermissionsResults);

        finish();
    }

    /***************************************************************************************************************************************************
     * Method: onRequestPermissionsResult
     * @param requestCode: The request code passed in requestPermissions(android.app.Activity, String[], int).
     * @param permissions: The requested permissions. Never null.
     * @param grantResults: The grant results for the corresponding permissions which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     **************************************************************************************************************************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // With another request code, or after the map was cleared, nothing is reported and the
        // activity is left open.
        if ((PermissionRequestCode == requestCode) && (Permissions.lastHashMap != null))
        {
            // The two arrays are parallel. A cancelled request delivers empty arrays, which leaves
            // every entry as it was.
            for (int i = 0; i < permissions.length; i++)
                Permissions.lastHashMap.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);

            operationComplete(Permissions.lastHashMap);
        }
    }
}
