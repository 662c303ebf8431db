/*
 * Routes message show and hide requests to one of two back ends, chosen by Android version. Below
 * N it starts MobileMessageService with intent extras. From N on it schedules a job running
 * MobileMessageJobService, with the same keys in a PersistableBundle. Hiding mirrors that choice:
 * it either stops the service, or removes the job's static overlay, cancels its timer and cancels
 * scheduled jobs.
 */
package com.obvotix.maic.gui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.obvotix.maic.core.App;

import java.util.Timer;

public class MoblileGuiUtilities
{

    public static void showMaicMessage(String message, int timeout, boolean useSoundAmplitude, boolean cancelable, String suggestionTitle)
    {
        // The previous overlay and timer are cleared before the new request is issued.
        destoyMaicMessage();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            Intent service_int = new Intent(App.getContext(), MobileMessageService.class);
            service_int.putExtra("message", message);
            service_int.putExtra("duration", timeout);
            service_int.putExtra("audio_feedback", useSoundAmplitude);
            service_int.putExtra("cancelable", cancelable);
            service_int.putExtra("tip", suggestionTitle);
            App.getContext().startService(service_int);
        }
        else
        {
            ComponentName jobService = new ComponentName(App.getContext(), MobileMessageJobService.class);
            PersistableBundle extras = new PersistableBundle();
            extras.putString("message", message);
            Log.e("MGI",""+timeout);
            extras.putInt("duration", timeout);
            extras.putBoolean("audio_feedback", useSoundAmplitude);
            extras.putBoolean("cancelable", cancelable);
            extras.putString("tip", suggestionTitle);
            // A fixed job ID, so scheduling again replaces a pending job that has not yet run.
            JobInfo.Builder builder = new JobInfo.Builder(1099, jobService).
                    setExtras(extras);
            // The job may start after 10 ms and must run within 200 ms, whatever its other
            // constraints.
            builder.setMinimumLatency(10);
            builder.setOverrideDeadline(200);
            builder.setRequiresDeviceIdle(false);
            JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    public static void destoyMaicMessage()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            Intent intent = new Intent(App.getContext(), MobileMessageService.class);
            App.getContext().stopService(intent);
        }
        else
        {
            View myMessageView = MobileMessageJobService.getMyMessageView();
            // The job has already reported itself finished, so its overlay is removed here through
            // the static accessor; any exception from the removal calls is swallowed.
            if (myMessageView != null && myMessageView.getParent()!=null) {
                WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
                try {
                    windowManager.removeView(myMessageView);
                    windowManager.removeViewImmediate(myMessageView);
                } catch (Exception e) {
                }
            }
            Timer mTimer= MobileMessageJobService.getMyTimer();
            if (mTimer != null) mTimer.cancel();
            JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Cancels every job this app has scheduled, including a message job still pending, not
            // only ID 1099.
            jobScheduler.cancelAll();
        }
    }

}
