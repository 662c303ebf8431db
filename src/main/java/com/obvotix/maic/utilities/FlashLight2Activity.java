/*
 * Screen that drives the back camera's torch with a single toggle button: the torch goes on when
 * the screen resumes, off when it pauses, and the button flips it. isFlashOn is the one state flag
 * that turnOnFlash and turnOffFlash check, so a repeated call in the same state does nothing. On a
 * device without a flash, a message dialog appears and the camera service is not fetched. The
 * torch is switched only on API 23 and later; below that, only the flag and the button image
 * change.
 */
package com.obvotix.maic.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

@SuppressWarnings("deprecation")
public class FlashLight2Activity extends Activity {

	private static final String TAG = FlashLight2Activity.class.getSimpleName();


    private boolean isFlashOn;
    private boolean hasFlash;

    private CameraManager mCameraManager;
    private String mCameraId;

    private ImageButton btnSwitch;
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashlight);
		btnSwitch = (ImageButton) findViewById(R.id.btnSwitch);

		// Flash not available
		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		// Returning early leaves mCameraManager null; onPause still does nothing because isFlashOn
		// is false, and onResume checks hasFlash first.
		if (!hasFlash) {
			DialogFragment noFlashMessage = new NoFlashDialogFragment();
			noFlashMessage.show(getFragmentManager(), "NoFlash");
			return;
		}

		// Don't turn off the screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
	}

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void turnOnFlash() {
        if (!isFlashOn) {
            try {
                // The id is looked up again on each toggle. Any failure, including a null camera
                // service, is logged and leaves the id null, which setFlashlight treats as nothing
                // to do.
                mCameraId = getCameraId();
            } catch (Throwable e) {
                Log.e(TAG, "Couldn't initialize.", e);
                mCameraId = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setFlashlight(true);
            }
            // The flag flips even when no torch call was made, so the button image follows the
            // request rather than the hardware.
            isFlashOn = true;
            toggleButtonImage();
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void turnOffFlash() {
        if (isFlashOn) {
            try {
                mCameraId = getCameraId();
            } catch (Throwable e) {
                Log.e(TAG, "Couldn't initialize.", e);
                mCameraId = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setFlashlight(false);
            }
            isFlashOn = false;
            toggleButtonImage();
        }
    }

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public void onSwitchPressed(final View view) {
        if (isFlashOn) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    private void toggleButtonImage(){
        if(isFlashOn){
            btnSwitch.setImageResource(R.drawable.btn_switch_on);
        }else{
            btnSwitch.setImageResource(R.drawable.btn_switch_off);
        }
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onPause() {
		super.onPause();
        // Turning off on pause releases the torch when the screen leaves the foreground; with
        // onResume turning it on again, the torch is lit whenever the screen is visible on a
        // device with a flash.
        turnOffFlash();
	}

    @Override
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onResume() {
		super.onResume();
        if (hasFlash) {
            turnOnFlash();
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @RequiresApi(Build.VERSION_CODES.M)
    private void setFlashlight(boolean enabled) {
        // A null id means no back camera with a flash was found, or the lookup failed.
        if (mCameraId == null) {
            return;
        }
        try {
            mCameraManager.setTorchMode(mCameraId, enabled);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Couldn't set torch mode", e);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private String getCameraId() throws CameraAccessException {
        // Returns the first camera that reports a flash and faces backwards, or null when none
        // matches; a missing characteristic counts as a mismatch.
        String[] ids = mCameraManager.getCameraIdList();
        for (String id : ids) {
            CameraCharacteristics c = mCameraManager.getCameraCharacteristics(id);
            Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensDirection = c.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable && lensDirection != null &&
                    lensDirection == CameraCharacteristics.LENS_FACING_BACK) return id;
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's chosen language so that the layout and strings load
        // in it.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
    }


	/**
	 * Shown from onCreate on devices without a camera flash; its OK button only dismisses the
	 * dialog.
	 */
	public static class NoFlashDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Σφάλμα")
					.setMessage("Συγγνώμη, η συσκευή σας δεν υποστηρίζει φακό!")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			return builder.create();
		}
	}

}
