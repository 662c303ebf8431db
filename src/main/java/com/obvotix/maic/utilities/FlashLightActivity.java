/*
 * Holds one Camera only while the flash is on. turnOnFlash opens it, sets torch mode and starts a
 * preview, and releaseCamera stops and frees it. isFlashOn guards both paths, so repeated calls
 * from onResume, onPause and the button change nothing. The button image is refreshed from
 * isFlashOn after every change.
 */
package com.obvotix.maic.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

/**
 * The torch of models without the camera2 torch: the rear camera's flash is lit in torch mode
 * while the screen is in front and turned off when it is paused.
 */
@SuppressWarnings("deprecation")
public class FlashLightActivity extends Activity {
	private static final String TAG = FlashLightActivity.class.getSimpleName();
	private Camera mCamera;
	private boolean isFlashOn;
	private boolean hasFlash;
	private ImageButton btnSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashlight);
		btnSwitch = (ImageButton) findViewById(R.id.btnSwitch);
		// hasFlash is read once. Without a flash, turnOnFlash returns at once and the screen is
		// not kept awake.
		hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (hasFlash) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * A tap flips the state: when on, it turns off; when off, it turns on.
	 */
	public void onSwitchPressed(final View view) {
		if (isFlashOn) {
			turnOffFlash();
		} else {
			turnOnFlash();
		}
	}

	private void turnOnFlash() {
		if (isFlashOn || !hasFlash) {
			return;
		}
		try {
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mCamera.setParameters(parameters);
			// isFlashOn is set only after every camera step has succeeded.
			mCamera.startPreview();
			isFlashOn = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera could not be opened.", e);
			releaseCamera();
		}
		toggleButtonImage();
	}

	private void turnOffFlash() {
		if (!isFlashOn) {
			return;
		}
		releaseCamera();
		isFlashOn = false;
		toggleButtonImage();
	}

	private void releaseCamera() {
		// Does nothing when no camera is held, so it can run after an open that failed midway.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void toggleButtonImage() {
		btnSwitch.setImageResource(isFlashOn ? R.drawable.btn_switch_on : R.drawable.btn_switch_off);
	}

	@Override
	protected void onResume() {
		super.onResume();
		turnOnFlash();
	}

	@Override
	protected void onPause() {
		super.onPause();
		turnOffFlash();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context in the MLS language so that this screen's resources use that
		// locale.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
	}
}
