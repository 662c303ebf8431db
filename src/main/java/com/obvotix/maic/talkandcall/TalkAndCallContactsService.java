/*
 * Keeps voice-command grammars in step with the device contacts by broadcasting a build request to
 * the app's own package. onCreate sets up a main-thread Handler, a sync-state object, a contacts
 * observer and two Runnables. Start commands post either a checked build, which broadcasts only
 * when the sync state reports a mismatch, or a forced build when the intent carries the
 * userInitiated extra. Contact changes reschedule the checked build four seconds out. The static
 * mIsRunning flag is true from the first start command until onDestroy.
 */
package com.obvotix.maic.talkandcall;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog.Classification;
import com.obvotix.maic.utilities.Flog.Priority;

public class TalkAndCallContactsService extends Service {

    private static final String LOGTAG = "GrammarService";
    private Handler mHandler;

    private ContactsObserver mContactsObserver;
    private Runnable mRunGrammarBuilding;
    private Runnable mForceGrammarBuilding;
    private boolean mUserInitiated;
    private TalknAndCallGrammarSyncState mGrammarSyncState;

    /**
     * Static, so other code can read whether a start command has run; onDestroy resets it to
     * false.
     */
    public static boolean mIsRunning = false;

    /**
     * The super call passes a null handler, so onChange does not arrive through a Handler; it only
     * reschedules work through mHandler.
     */
    private class ContactsObserver extends ContentObserver {
        public ContactsObserver() {
            super(null);
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            onContactsChanged();
        }

        public boolean deliverSelfNotifications() {
            return true;
        }
    }


    @Override
    public void onCreate(){
        super.onCreate();
        // Created in onCreate, so it posts to the main thread's looper, and every entry point
        // schedules its build through it.
        mHandler = new Handler();
        mGrammarSyncState = new TalknAndCallGrammarSyncState(this);
        mContactsObserver = new ContactsObserver();
        // The true flag also reports changes under descendant URIs of the contacts table, not only
        // the table URI itself.
        getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, mContactsObserver);

        mRunGrammarBuilding = new Runnable() {
            @Override
            public void run() {
                Log.i(LOGTAG, "mRunGrammarBuilding::run");

                // Broadcasts only when the sync state reports contacts and grammars out of step;
                // when already synced it just logs.
                if ( ! mGrammarSyncState.isSynced() ) {
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
                    "TalkAndCallContactsService mRunGrammarBuilding grammars not synced",
                    Priority.DEBUG);                       
                    
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
                    "TalkAndCall sends intent for creating grammar",
                    Priority.DEBUG);  
                                   
                    App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
                } else {                
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
                    "TalkAndCallContactsService mRunGrammarBuilding grammars synced",
                    Priority.DEBUG);                                                
                }
            }
        };

        // Unlike the checked run above, this one broadcasts whatever the sync state says.
        mForceGrammarBuilding = new Runnable() {
            @Override
            public void run() {
                
                MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
                "TalkAndCall 2 sends intent for creating grammar",
                Priority.DEBUG);                  
                // Forcing grammar build
                App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
            }
        };
    }

    @Override
    public void onDestroy() {
        mIsRunning = false;
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mContactsObserver);
        mUserInitiated = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mIsRunning = true;
        if ( intent == null ) {
            // onStartCommand is called with a null intent if the service gets killed and restarted
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
            "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 1",
            Priority.DEBUG);  
            
            
            mHandler.post(mRunGrammarBuilding);
        } else {
            // Only the presence of the extra matters; its value is never read.
            if ( intent.hasExtra("userInitiated")) {
                mUserInitiated = true;
                mHandler.post(mForceGrammarBuilding);
            } else {
                MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
                "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 2",
                Priority.DEBUG);  
                
        
                mHandler.post(mRunGrammarBuilding);
            }
        }

        // The system recreates the service after it is killed, which is the source of the null
        // intent handled above.
        return START_STICKY;
    }

    private void onContactsChanged() {
        Log.i(LOGTAG, "onContactsChanged");
        MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding",
        "TalkAndCallContactsService onStartCommand  mHandler.post(mRunGrammarBuilding) 3",
        Priority.DEBUG);  
        // Debounces bursts: each change drops the pending check and reposts it, so three edits one
        // second apart give a single check four seconds after the last edit.
        mHandler.removeCallbacks(mRunGrammarBuilding);
        mHandler.postDelayed(mRunGrammarBuilding, 4*1000);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
