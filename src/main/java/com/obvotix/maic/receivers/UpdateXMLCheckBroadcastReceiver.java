/*
 * Runs the periodic XML download and, on non-TV devices, also sets up the contacts service and
 * media-button handling. Each handled broadcast re-arms a one-shot daily alarm whose action this
 * receiver checks for, then starts DownloadXmlService. On TV devices a connectivity change or
 * short alarm with neither Wi-Fi nor Ethernet available instead arms a one-minute retry alarm and
 * stops. setAlarm, setAlarmShort and unsetAlarm build their PendingIntents from request code 100
 * and an action string.
 */
package com.obvotix.maic.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.talkandcall.TalkAndCallContactsService;
import com.obvotix.maic.talkandcall.TalkAndContactsJobService;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.maic.xmlfiles.DownloadXmlJobService;
import com.obvotix.maic.xmlfiles.DownloadXmlService;
import com.obvotix.voice_center.R;

public class UpdateXMLCheckBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String LOGTAG = "UpdateXMLCheckBroadcastReceiver";
        Log.i(LOGTAG, "UXR start with action " + intent.getAction().toString());
        
        // mContext belongs to this instance and is set on every call; it is used only later in the
        // same call to build and start the download service.
        mContext = context;
        
        
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {

        	// Boot on a TV also starts MaicInitService, then skips the connectivity block and goes
        	// straight to the alarm and download.
        	if (intent.getAction().equalsIgnoreCase( Intent.ACTION_BOOT_COMPLETED )) {
				context.startService(new Intent(context, MaicInitService.class));
			}
			
        	if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")||intent.getAction().equalsIgnoreCase(ALARM_ACTION_SHORT)) {

                ConnectivityManager conMan = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = conMan
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo ethernet = conMan
                        .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

                if (wifi.isAvailable() || ethernet.isAvailable()) {
                    Log.e("CCR", "connectivity wifi or ethernet is available");
                } else {
                    Log.e("CCR", "connectivity wifi is NOT available");
                }

    			// With neither link available, a connectivity change arms a 60 000 ms retry alarm
    			// and returns. A short alarm that still finds no link returns without re-arming,
    			// so retries stop until the next connectivity change.
    			if ( (!wifi.isAvailable() && !ethernet.isAvailable()) ){
    				// Wait for connectivity
                    if(!intent.getAction().equalsIgnoreCase(ALARM_ACTION_SHORT)){
    				    setAlarmShort(context, 60 * 1000);
                    }
    				return;
    			}
                
            }
            
			// The TV path re-arms the daily check and starts the download service directly at
			// every API level, then returns before the non-TV code below.
			setAlarm(context, TIME_INTERVAL_BETWEEN_SUCCESFULL_CHECKS);

			Intent startXmlDownload = new Intent(mContext,
					DownloadXmlService.class);
			mContext.startService(startXmlDownload);
			return;
	    	
		} else {
			
			//do not do for auto alarm
			if (!intent.getAction().equalsIgnoreCase(ALARM_ACTION)) {
				// Below API 24 the contacts service is started directly unless its static running
				// flag is set. From 24 on, job 1002 requiring any network is scheduled instead,
				// and scheduling the same id again replaces a pending job.
				if(Build.VERSION.SDK_INT < 24) {
					if (!TalkAndCallContactsService.mIsRunning) {
						Intent talkAndCallIntent = new Intent(context, TalkAndCallContactsService.class);
						context.startService(talkAndCallIntent);
					}
				}else{
					JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
					ComponentName thisComponent = new ComponentName(App.getContext(), TalkAndContactsJobService.class);
					JobInfo.Builder builder1 = new JobInfo.Builder(1002, thisComponent);
					builder1.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
					JobScheduler jobScheduler1 = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
					jobScheduler1.schedule(builder1.build());
				}
				//handsfree injection
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Media-button handling follows the hands-free preference on every non-alarm
				// broadcast, so turning the preference off is applied here too.
				Boolean handsFree = sharedPreferences.getBoolean("handsfree_onoff", App.getContext().getResources().getBoolean(R.bool.maic_handsfree_default));
				if (handsFree) {
					Utilities.setMediaButtonSignals(true, context);
				}else {
					Utilities.setMediaButtonSignals(false, context);
				}
			}
		}
        
        Log.i("UpdateXMLCheckBroadcastReceiver", "onReceivex: "
                + intent.getAction());
        
        // Every non-TV broadcast, the daily alarm included, re-arms the alarm 86 400 000 ms ahead
        // and replaces any pending one.
        setAlarm(context, TIME_INTERVAL_BETWEEN_SUCCESFULL_CHECKS);
        
        final Intent startXmlDownload = new Intent(mContext, DownloadXmlService.class);
    	
        if(Build.VERSION.SDK_INT < 24) {
            mContext.startService(startXmlDownload);
        }else{
            ComponentName serviceName = new ComponentName(App.getContext(), DownloadXmlJobService.class);
            // Job 1001 may run after 100 ms and is forced by 300 ms, so the download still starts
            // almost at once. Rescheduling replaces a pending job with the same id.
            JobInfo.Builder builder = new JobInfo.Builder(1001, serviceName);
            builder.setMinimumLatency(100);
            builder.setOverrideDeadline(300L);
            JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }
    
	private Context mContext = null;

	/**
	 * Arms a one-shot retry alarm with ALARM_ACTION_SHORT. The interval in seconds only feeds the
	 * log, e.g. 60 000 ms logs "setAlarm at: 60.0s".
	 */
	public static void setAlarmShort(Context context, long timeIntervalInMS) {
		String LOGTAG = "UpdateXMLCheckBroadcastReceiver" ;
		double interval_in_seobnds = timeIntervalInMS;
		interval_in_seobnds/=1000;
		
		final String log = String.format("setAlarm at: %3.1fs", interval_in_seobnds);
		Log.i(LOGTAG, log);

		Intent i = new Intent();
		i.setAction(ALARM_ACTION_SHORT);
		i.setPackage("com.obvotix.voice_center");

		// Request code 100 is shared with setAlarm, but the different actions make distinct
		// PendingIntents, so this cancel never removes the daily alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 100, i, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi); // cancel any pending alarm
		// ELAPSED_REALTIME counts time since boot and does not wake the device; the alarm is
		// delivered once the device is awake.
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ timeIntervalInMS, pi);
		return;
	}

	/**
	 * Arms the one-shot daily alarm, e.g. 86 400 000 ms logs "setAlarm at: 86400.0s". Cancelling
	 * first means repeated calls leave a single pending alarm.
	 */
	public static void setAlarm(Context context, long timeIntervalInMS) {
		String LOGTAG = "UpdateXMLCheckBroadcastReceiver" ;
		double interval_in_seobnds = timeIntervalInMS;
		interval_in_seobnds/=1000;
		
		final String log = String.format("setAlarm at: %3.1fs", interval_in_seobnds);
		Log.i(LOGTAG, log);

		Intent i = new Intent();
		i.setAction(ALARM_ACTION);
		i.setPackage("com.obvotix.voice_center");

		PendingIntent pi = PendingIntent.getBroadcast(context, 100, i, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi); // cancel any pending alarm
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime()
				+ timeIntervalInMS, pi);
		return;
	}

	/**
	 * Uses the same action, package and request code as setAlarm so the cancel matches its
	 * PendingIntent; the short retry alarm is left in place.
	 */
	public static void unsetAlarm(Context context) {
		Intent i = new Intent();
		i.setAction(ALARM_ACTION);
		i.setPackage("com.obvotix.voice_center");
		PendingIntent pi = PendingIntent.getBroadcast(context, 100, i, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	private static final String 	LOGTAG					= "UpdateXMLCheckBroadcastReceiver" ;
	private static final String 	ALARM_ACTION 			= "UpdateXMLCheckBroadcastReceiver.ALARM";
	private static final String 	ALARM_ACTION_SHORT 	= "UpdateXMLCheckBroadcastReceiver.ALARM_SHORT";
	/**
	 * 86 400 000 ms, which fits an int and widens to long when passed to setAlarm.
	 */
	public static final int 		TIME_INTERVAL_BETWEEN_SUCCESFULL_CHECKS = 	1000 * 60 * 60 * 24 ;		//Daily check
}
