/*
 * Starts a voice command session when the user becomes present and the auto-run preference is on,
 * and applies the hands-free media-button preference. On the easy device type other actions are
 * ignored; with auto-run on, the session starts 300 ms later and the hands-free step is skipped.
 * triggerMAIC and executeMaic both send the router a new task followed by a MAIC-grammar command
 * request. Only triggerMAIC checks that the phone is idle, and only executeMaic checks permissions
 * and filters the actions by language.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.core.PermissionsActivity;
import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class UserPresentBroadcastReceiver extends BroadcastReceiver {

    protected Handler taskHandler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean auto_mic_widget = sharedPreferences.getBoolean("pref_onoff", context.getResources().getBoolean(R.bool.maic_autorun_default));
        if (MaicFactory.isDeviceEasy()) {
            if (!intent.getAction().toString().equalsIgnoreCase("com.obvotix.seniorlauncher.USER_PRESENT")) {
                return;
            }
            if (auto_mic_widget) {
                // The handler uses the looper of the thread running onReceive, so the delayed
                // start runs on that thread after the receiver has returned.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerMAIC(context);
                    }
                }, 300);
                return;
            }
        }

        if (auto_mic_widget) {
            Log.i("stavros", "stavros action: " + intent.getAction());
            triggerMAIC(context);
        }

        // The hands-free default here is true, unlike the resource default used in
        // UpdateXMLCheckBroadcastReceiver. Media-button signals are enabled only while no call is
        // active, but they are disabled whatever the call state.
        boolean handsFree = sharedPreferences.getBoolean("handsfree_onoff", true);
        if (handsFree) {
            TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                Utilities.setMediaButtonSignals(true, App.getContext());
            }
        } else {
            Utilities.setMediaButtonSignals(false, App.getContext());
        }
    }

    private static void triggerMAIC(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i("callstate", "callstate: " + tm.getCallState());
        // A ringing or off-hook state skips the request entirely, so nothing reaches the router.
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
            actions.add(new NewTaskAction());
            actions.add(new AsrCommandRequestAction(IAsr.AsrGrammar.MAIC, context.getResources().getString(R.string.talk_prompt), MaicFactory.instance().getAsrConstants().getMaicThresshold()));
            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null)
                maicRouter.receiveHandlerArraylistRequest(actions, null);
        }
    }

    public static void executeMaic() {

        // From API 23 on, missing runtime permissions open PermissionsActivity and the session
        // does not start. The new-task flag is required because the activity is started from the
        // application context.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionsManager pManager = new PermissionsManager(App.getContext());
            if (!pManager.areAllPermissionsGranted()) {
                Intent i = new Intent(App.getContext(), PermissionsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(i);
                return;
            }
        }

        Log.i("stavros", "executeMaic() entered");
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "executeMaic() entered", Flog.Priority.DEBUG);

        long currentTS = System.currentTimeMillis();
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "executeMaic() executed", Flog.Priority.DEBUG);

        Log.i("stavros", "executeMaic() executed");

        ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
        actions.add(new NewTaskAction());
        actions.add(new AsrCommandRequestAction(IAsr.AsrGrammar.MAIC, App.getContext().getResources().getString(R.string.talk_prompt), MaicFactory.instance().getAsrConstants().getMaicThresshold()));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null)
            maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(actions), null);

        App.getInstance().logFirebaseEvent("Maic_executed_from_widget");
    }

    private void disableGPS() {
    }

    private void enableGPS() {
    }
}
