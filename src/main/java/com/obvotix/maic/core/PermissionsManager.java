/*
 * Checks and requests a fixed set of seven runtime permissions. Both constructors fill the same
 * list, but only the Activity constructor stores the activity. When built from a plain Context the
 * request methods return false and do nothing, while the check methods work with either. A request
 * goes either straight to ActivityCompat.requestPermissions or, when the platform says a rationale
 * should be shown, first to PermissionRationaleFragment, whose OK button issues the same request.
 * The outcome reaches the hosting activity's onRequestPermissionsResult under the caller's request
 * code.
 */
package com.obvotix.maic.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    /**
     * Used for permission checks; set by both constructors, unlike mActivity.
     */
    private Context mContext;
    /**
     * Null when built from a Context; both request methods test it before doing anything.
     */
    private Activity mActivity;
    /**
     * The order of this list is the order of the permissions array sent to the platform.
     */
    private List<String> mPermissionsNeeded;


    public PermissionsManager(Activity activity) {
        mActivity = activity;
        mContext = activity;

        mPermissionsNeeded = new ArrayList<String>();

        //CAREFUL: should match the permissions in the manifest
        mPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        mPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        mPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        mPermissionsNeeded.add(Manifest.permission.CAMERA);
        mPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        mPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

    }

    public PermissionsManager(Context context) {
        mContext = context;

        mPermissionsNeeded = new ArrayList<String>();

        //CAREFUL: should match the permissions in the manifest
        mPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        mPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        mPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        mPermissionsNeeded.add(Manifest.permission.CAMERA);
        mPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        mPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

    }

    /**
     * Returns true only if every listed permission is granted, stopping at and logging the first
     * that is not; an empty list would give true.
     */
    public boolean areAllPermissionsGranted() {
        if (mPermissionsNeeded == null) {
            return false;
        }

        for (String permission : mPermissionsNeeded) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.i("PermissionsManager", "permission not granted: " + permission);

                return false;
            }
        }

        return true;
    }

    /**
     * Ignores the stored list and context and checks only the passed ones; a null context or name
     * yields false instead of a call into ContextCompat.
     */
    public boolean isPermissionGranted(Context context, String permissionName) {
        if (context == null || permissionName == null) return false;

        if (ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when a request or a rationale dialog was started, and false when there is no
     * activity or nothing is missing. Example: if only CAMERA and READ_CONTACTS are denied, the
     * array sent is {CAMERA, READ_CONTACTS}, in list order. An empty list skips everything and
     * still returns true.
     */
    public boolean requestAllPermissionsNeeded(int requestCode, String rationaleText) {
        if (mPermissionsNeeded == null || mActivity == null) return false;

        List<String> permissionsRequested = new ArrayList<String>();

        if (mPermissionsNeeded.size() > 0) {
            // Set by any permission in the list; it is not limited to the ones being requested.
            boolean shouldShowRationale = false;
            for (String permission : mPermissionsNeeded) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionsRequested.add(permission);
                }

                // if any permission needs a rationale, the missing ones are requested with rationale
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    shouldShowRationale = true;
                }
            }

            if (permissionsRequested.size() > 0) {
                // Without rationale text the dialog is skipped even when the platform asks for
                // one, so a null argument always gives a direct request.
                if (shouldShowRationale && rationaleText != null) {
                    // show an explanation to the user in a dialog and once user responds to it, request permission from platform

                    PermissionRationaleFragment permissionRationale = PermissionRationaleFragment.newInstance(requestCode, permissionsRequested.toArray(new String[permissionsRequested.size()]), rationaleText);
                    permissionRationale.show(mActivity.getFragmentManager(), "PermissionRationale");

                } else {
                    // No explanation needed, we can request the permissions.
                    ActivityCompat.requestPermissions(mActivity, permissionsRequested.toArray(new String[permissionsRequested.size()]), requestCode);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when the permission was missing and a request or dialog was started, and false
     * when it is already granted, or the permission or activity is null.
     */
    public boolean requestPermission(int requestCode, String permission, String rationaleText) {
        if (permission == null || mActivity == null) return false;

        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Unlike the whole-set method, the dialog is shown here whenever the platform asks for
            // a rationale, even if rationaleText is null.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    PermissionRationaleFragment permissionRationale = PermissionRationaleFragment.newInstance(requestCode, new String[] {permission}, rationaleText);
                    permissionRationale.show(mActivity.getFragmentManager(), "PermissionRationale");

            } else {
                // The permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
            }

            return true;
        }

        return false;
    }


    /**
     * Dialog showing the rationale text before requesting the permissions again
     */
    public static class PermissionRationaleFragment extends DialogFragment {
        /**
         * These three fields are copied from the arguments bundle in onCreate, so they are filled
         * again when the fragment is recreated.
         */
        String mRationaleText;
        int mRequestCode;
        String[] mPermissionsToRequest;

        /**
         * Request data goes into arguments rather than constructor parameters, because the
         * framework recreates fragments through their no-argument constructor.
         */
        static PermissionRationaleFragment newInstance(int requestCode, String[] permissionsToRequest, String rationaleText) {
            PermissionRationaleFragment permissionRationaleFragment = new PermissionRationaleFragment();

            // Supply the request data as arguments.
            Bundle args = new Bundle();
            args.putInt("requestCode", requestCode);
            args.putStringArray("permissionsToRequest", permissionsToRequest);
            args.putString("rationaleText", rationaleText);
            permissionRationaleFragment.setArguments(args);

            return permissionRationaleFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mRequestCode = getArguments().getInt("requestCode");
            mRationaleText = getArguments().getString("rationaleText");
            mPermissionsToRequest = getArguments().getStringArray("permissionsToRequest");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(mRationaleText)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // Uses getActivity(), so the result goes to whichever activity hosts the
                        // dialog, under the original request code.
                        public void onClick(DialogInterface dialog, int id) {
                            // OK button was pressed, ask for permission again
                            ActivityCompat.requestPermissions(getActivity(), mPermissionsToRequest, mRequestCode);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel only dismisses the dialog; no request is made, so no permission
                        // result callback follows.
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

    }

}
