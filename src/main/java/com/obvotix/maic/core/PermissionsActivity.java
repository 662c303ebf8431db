/*
 * Activity that asks for the permissions listed in PermissionsManager and then closes. On Android
 * 6.0 and later onCreate requests every missing one under request code 0. When the result for that
 * code arrives, any denied entry shows a long toast, and the activity finishes either way. Before
 * 6.0, or when every permission is already granted, no request is made, so no result arrives and
 * nothing here finishes the activity. The base context is wrapped with the language from
 * LanguageManager so the toast text is localized.
 */
package com.obvotix.maic.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

//Attention: the sole purpose of this class is to show the permission dialogs
public class PermissionsActivity extends Activity{
    public static final int MY_PERMISSIONS_REQUEST_ALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager permissionsManager = new PermissionsManager(this);
            // A null rationale makes PermissionsManager go straight to the platform dialog even
            // when a rationale would apply.
            permissionsManager.requestAllPermissionsNeeded(MY_PERMISSIONS_REQUEST_ALL,null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ALL: {
                boolean allPermissionsGranted = true;
                // If request is cancelled, the result arrays are empty.
                for(int result : grantResults) {
                    // With an empty array the loop never runs and the flag stays true, so a
                    // cancelled request shows no toast.
                    if (result == PackageManager.PERMISSION_DENIED) {
                        allPermissionsGranted = false;
                        break;
                    }
                }

                if (!allPermissionsGranted) {
                    // permission denied
                    String deniedText = this.getString(R.string.permissions_denied);
                    Toast.makeText(this, deniedText, (Toast.LENGTH_LONG)).show();
                }

                this.finish();
                return;
            }

            default:
                // Other request codes fall back to the platform's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
    }

}
