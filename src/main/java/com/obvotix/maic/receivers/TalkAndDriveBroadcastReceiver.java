/*
 * Relaunches an external package's launcher activity with a custom start action, but only while
 * TalkAndDriveExecutor's static flag shows this app launched it earlier. The flag is cleared after
 * a successful launch, so later broadcasts do nothing.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obvotix.maic.executor.TalkAndDriveExecutor;

public class TalkAndDriveBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Brings the Talk and Drive GUI back to front if it was launched from here
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		PackageManager packageManager = context.getPackageManager();
		try {
			if(TalkAndDriveExecutor.i_called_talkndrive == true){
				Intent launchIntent = packageManager.getLaunchIntentForPackage( "com.obvotix.sparrowgui" );
				
				// A package that isn't installed yields a null launch intent, which goes to the
				// empty catch. The broadcast is then ignored and the flag stays set.
				if( launchIntent == null )
					throw new    PackageManager.NameNotFoundException();
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
				launchIntent.setAction( "com.obvotix.sparrowgui.starttalkndrive" );
				context.startActivity( launchIntent );
				
				TalkAndDriveExecutor.i_called_talkndrive = false ;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
