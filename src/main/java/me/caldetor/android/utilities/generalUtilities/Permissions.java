package me.caldetor.android.utilities.generalUtilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

import me.caldetor.android.utilities.customLayouts.ActivityPermissionRequest;

/**
 * Asks for runtime permissions through ActivityPermissionRequest, which reads the pending request
 * from lastHashMap and reports to lastCallback.
 */
public class Permissions
{
    public interface PermissionsCallback
    {
        void PermissionsRequestComplete(HashMap<String, Boolean> permissionsResults);
    }

    /** Each requested permission with whether it is granted. */
    public static HashMap<String, Boolean> lastHashMap;
    public static PermissionsCallback lastCallback;

    /**
     * Answers at once when every permission is granted; otherwise the request screen asks for
     * the missing ones and the callback gets the results.
     */
    public static void requestPermissions(Context context, String[] permissions, PermissionsCallback callback)
    {
        lastHashMap = new HashMap<>();
        lastCallback = callback;
        boolean allGranted = true;
        for (String permission : permissions)
        {
            boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            lastHashMap.put(permission, granted);
            allGranted &= granted;
        }
        if (allGranted)
        {
            callback.PermissionsRequestComplete(lastHashMap);
            return;
        }
        Intent intent = new Intent(context, ActivityPermissionRequest.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
