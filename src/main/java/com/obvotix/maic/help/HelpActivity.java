/*
 * Hosts the help list. onCreate places a HelpListListFragment into the list container and, on
 * Android 6.0 and later, asks PermissionsManager for all needed permissions under request code 0.
 * The answer comes back through onRequestPermissionsResult, which shows a long toast if any
 * permission was denied. The options menu opens SettingsActivity. attachBaseContext applies the
 * app language before any resources are loaded.
 */
package com.obvotix.maic.help;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.settings.SettingsActivity;
import com.obvotix.voice_center.R;

public class HelpActivity extends Activity {

	private FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		mFragmentManager = getFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		HelpListListFragment fragment = new HelpListListFragment();

		transaction.replace(R.id.list_container, fragment);
		transaction.commit();



		// Runtime permission requests exist only from API 23; earlier versions grant at install
		// time, so the call is skipped there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionsManager permissionsManager = new PermissionsManager(this);

			permissionsManager.requestAllPermissionsNeeded(0, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Intent startSettingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(startSettingsIntent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

			// Code 0 matches the request made in onCreate; other codes go to the superclass.
			switch (requestCode) {
				case 0: {
					boolean permissionsDenied = false;
				// If request is cancelled, the result arrays are empty.
					for (int grantResult : grantResults) {
						if (grantResult == PackageManager.PERMISSION_DENIED) {
							permissionsDenied = true;
							break;
						}
					}

					if(permissionsDenied) {
						Toast.makeText(HelpActivity.this, getString(R.string.permissions_denied), Toast.LENGTH_LONG).show();
					}
					break;
				}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

			}



	}


	@Override
	protected void attachBaseContext(Context newBase) {
		// The wrapping must come before super.attachBaseContext, so that getString and layouts in
		// this activity resolve in the language LanguageManager reports.
		newBase = LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage());
		super.attachBaseContext(newBase);
	}


}
