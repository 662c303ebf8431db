/*
 * Starts contact observation on each broadcast. Below API 24 it starts TalkAndCallContactsService
 * unless that service's static running flag is already set. From API 24 it schedules
 * TalkAndContactsJobService as job 1002, which may run on any network.
 */
package com.obvotix.maic.receivers;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obvotix.maic.core.App;
import com.obvotix.maic.talkandcall.TalkAndCallContactsService;
import com.obvotix.maic.talkandcall.TalkAndContactsJobService;

public class ContactsObserveReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT < 24) {
            // The static flag stops a second copy of the service from starting while one is
            // already running.
            if(!TalkAndCallContactsService.mIsRunning) {
                Intent observeServiceIntent = new Intent(context, TalkAndCallContactsService.class);
                context.startService(observeServiceIntent);
            }
        }else{
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
            ComponentName componentName = new ComponentName(App.getContext(), TalkAndContactsJobService.class);

            // Scheduling with the same job ID 1002 replaces any pending job that has that ID
            // instead of adding another one.
            JobInfo.Builder builder = new JobInfo.Builder( 1002, componentName );
            // only add if network access is required
            builder.setRequiredNetworkType( JobInfo.NETWORK_TYPE_ANY );
            // finally, build and schedule the job
            JobScheduler jobScheduler1 = (JobScheduler) App.getContext().getSystemService( Context.JOB_SCHEDULER_SERVICE );
            jobScheduler1.schedule( builder.build() );

        }
    }
}
