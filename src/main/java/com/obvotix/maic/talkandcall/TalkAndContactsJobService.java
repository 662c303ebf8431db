/*
 * Keeps the speech grammars in step with the device contacts while running as a scheduled job.
 * When a job starts, it registers a ContentObserver on the contacts URI and posts a runnable to
 * its Handler. That runnable asks the sync-state fingerprint whether contacts changed and, if so,
 * broadcasts a grammar-build request. A job started with a "userInitiated" extra sends the request
 * without checking. Each contact change restarts a 4-second wait before the check runs again, and
 * onDestroy schedules the job again under id 1002.
 */
package com.obvotix.maic.talkandcall;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voicerecognition.RecognitionWrapper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class TalkAndContactsJobService extends JobService {

    private static final String LOGTAG = "GrammarJobService";
    /**
     * Registered in onStartJob and unregistered in onStopJob and onDestroy; it stays null when
     * contacts permission is missing, hence the null checks there.
     */
    private ContactsObserver mContactsObserver;
    /**
     * Created on the thread that runs onCreate/onStartJob, the service's main thread, so every
     * posted runnable runs there, including checks triggered from the observer.
     */
    private Handler mHandler;
    private Runnable mRunGrammarBuilding;
    private Runnable mForceGrammarBuilding;

    private boolean mUserInitiated;
    /**
     * Built in onCreate only when contacts permission is granted, or on API levels below M; the
     * runnables that use it are posted only after onStartJob passes the same permission check.
     */
    private TalknAndCallGrammarSyncState mGrammarSyncState;
    /**
     * Static, so other code can see whether an instance is between onStartJob and
     * onStopJob/onDestroy.
     */
    public static boolean mIsRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOGTAG, "onCreate");

        mHandler = new Handler();

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            PermissionsManager manager = new PermissionsManager(this);
            if(!manager.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
                // We do not have permission so we simply return.
                return;
            }
        }
        mGrammarSyncState = new TalknAndCallGrammarSyncState(this);

    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(LOGTAG, "onStartJob");
        mHandler = new Handler();
        mIsRunning = true;
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            PermissionsManager manager = new PermissionsManager(this);
            if(!manager.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
                // We do not have permission so we simply return.
                return true;
            }
        }
        mContactsObserver = new ContactsObserver();
        // Passing true for notifyForDescendants makes changes under any contact URI below
        // CONTENT_URI fire onChange as well.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);


        mRunGrammarBuilding = new Runnable() {
            @Override
            public void run() {
                // While the recognizer reports grammars being built, the check is pushed back 4000
                // ms and retried; removing first keeps at most one copy queued.
                if (RecognitionWrapper.getInstance().isCreatingGrammars()) {
                    mHandler.removeCallbacks(mRunGrammarBuilding);
                    mHandler.postDelayed(mRunGrammarBuilding, 4000);
                    return;
                }
                // isSynced has a side effect: on a change it saves the new fingerprint, so it
                // returns false once per change and a later run returns true.
                if (!mGrammarSyncState.isSynced()) {
                    Log.i(LOGTAG, "mRunGrammarBuilding::run");
                    if (!RecognitionWrapper.getInstance().isCreatingGrammars()) {
                        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCallContactsService mRunGrammarBuilding grammars not synced",Flog.Priority.DEBUG);
                        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCall sends intent for creating grammar",Flog.Priority.DEBUG);
                        App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
                    }
                }
                else {
                    MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCallContactsService mRunGrammarBuilding grammars synced",Flog.Priority.DEBUG);
                }
            }
        };

        // Skips both the in-progress check and the fingerprint comparison; it is posted only for
        // user-initiated starts.
        mForceGrammarBuilding = new Runnable() {
            @Override
            public void run() {
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCall 2 sends intent for creating grammar",Flog.Priority.DEBUG);
                App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
            }
        };

        // Only the presence of the "userInitiated" key matters, not its value; jobs without extras
        // take the normal fingerprint path.
        if ((params == null || params.getExtras() == null)) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 1",Flog.Priority.DEBUG);
            mHandler.post(mRunGrammarBuilding);
        }
        else {
            if (params.getExtras().containsKey("userInitiated")) {
                mUserInitiated = true;
                mHandler.post(mForceGrammarBuilding);
            }
            else {
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 2",Flog.Priority.DEBUG);
                mHandler.post(mRunGrammarBuilding);
            }
        }
        // Return true if you use a separate thread to do the work (asynchronously).
        //
        // Return false if you complete the work on the caller thread (synchronously).
        // In this case, the system releases the wake lock for you.
        Log.i(LOGTAG, "returning true");
        // Returning true tells the scheduler the work goes on after this method returns, which
        // keeps the job alive for the observer and handler callbacks.
        return true;
    }

    // When you need to stop the job, for example when network requirements are not met.
    @Override
    public boolean onStopJob(JobParameters params) {
        mIsRunning = false;
        if (mContactsObserver != null)
            getContentResolver().unregisterContentObserver(mContactsObserver);
        mUserInitiated = false;

        // Returning false asks the scheduler not to retry this stopped job; rescheduling happens
        // in onDestroy instead.
        return false;
    }

    @Override
    public void onDestroy() {
        Log.e(LOGTAG, "onDestroy");
        mIsRunning = false;
        super.onDestroy();
        if (mContactsObserver != null)
            getContentResolver().unregisterContentObserver(mContactsObserver);
        mUserInitiated = false;

        // Reschedule the job so contact changes keep being watched
        ComponentName serviceComponent = new ComponentName(App.getContext(),
                TalkAndContactsJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1002, serviceComponent);
        // With NETWORK_TYPE_ANY, the rescheduled job starts only once some network connection is
        // available.
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        JobScheduler scheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    private class ContactsObserver extends ContentObserver {
        public ContactsObserver() {
            // A null Handler makes onChange run on whichever thread delivers the notification;
            // onContactsChanged then moves the work onto mHandler.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onContactsChanged();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    }

    private void onContactsChanged() {
        Log.i(LOGTAG, "onContactsChanged");
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,"grammarBuilding", "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 3",Flog.Priority.DEBUG);

        // Cancelling the pending check and restarting the 4000 ms wait merges bursts: changes at 0
        // s, 1 s and 2 s yield a single check at 6 s.
        mHandler.removeCallbacks(mRunGrammarBuilding);
        mHandler.postDelayed(mRunGrammarBuilding, 4000);
    }
}
