package com.obvotix.maic.receivers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.help.MaicHintJobService;
import com.obvotix.maic.help.MaicHintService;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.voice_center.R;

/**
 * On a broadcast, shows hints after a 1200 ms delay, but only when hints are enabled, the language
 * is el, and the device is not in easy mode. Below API 24 the delayed task starts MaicHintService.
 * From API 24 it cancels job 1201 and schedules MaicHintJobService under the same ID, with no
 * minimum latency and a 100 ms override deadline. The delay is posted on a Handler created along
 * with this receiver object.
 */
public class HintUserPresentReceiver extends BroadcastReceiver {
    /**
     * The Handler is created when the receiver is constructed, so it posts to the looper of the
     * thread that constructed it.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hints_option = sharedPreferences.getBoolean("hints_onoff", context.getResources().getBoolean(R.bool.maic_hints_default));
        // Any one of these conditions returns early: easy mode, a language other than el, or hints
        // turned off.
        if (MaicFactory.isDeviceEasy() || !LanguageManager.getMlsLanguage().equalsIgnoreCase("el") || !hints_option)
            return;
        if (Build.VERSION.SDK_INT < 24) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent service = new Intent(context, MaicHintService.class);
                    context.startService(service);
                }
            }, 1200L);
        }else{ // android 7+ uses a job
            // Both API paths wait the same 1200 ms before doing anything.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ComponentName componentName = new ComponentName(App.getContext(), MaicHintJobService.class);

                    JobInfo.Builder builder = new JobInfo.Builder( 1201, componentName );
                    builder.setMinimumLatency( 0 );
                    // An override deadline of 100 ms makes the job run within about 100 ms even if
                    // its other constraints are not met.
                    builder.setOverrideDeadline( 100 );
                    // true, if the device has to be idle, in any other case it is set to false not to be necessary
                    builder.setRequiresDeviceIdle( false );
                    // finally, build and schedule the job
                    JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService( Context.JOB_SCHEDULER_SERVICE );
                    // Cancelling first removes any job 1201 that is still pending, so repeated
                    // broadcasts leave at most one hint job queued.
                    jobScheduler.cancel(1201);
                    jobScheduler.schedule( builder.build() );
                }
            }, 1200L);

        }

    }
}
