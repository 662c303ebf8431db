/*
 * Turns SETTING actions into device changes (Bluetooth, Wi-Fi, ringer mode, location mode, the
 * data usage screen, and stored voice-alert and hands-free preferences) and reports each outcome
 * back to the router. The router asks canHandleAction first, which accepts SETTING and NEW_TASK,
 * then calls handleAction, which picks a branch by comparing the setting string without regard to
 * case. A successful branch sends one list through receiveHandlerArraylistRequest and then shows a
 * message on screen. In that list a spoken confirmation comes before the success response, except
 * in the mobile data branches, which send the response alone. A failed branch sends a single
 * failure response, and a setting string that matches no branch sends nothing back.
 */
package com.obvotix.maic.executor;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.SettingAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SettingsExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    /**
     * Set only by registerLogic and used without a null check, so registerLogic has to run before
     * handleAction or every branch fails with a NullPointerException.
     */
    private MaicRouter mMaicRouter;

    @Override
    public void cancelAction() {

    }

    @Override
    public boolean canHandleAction(IMaicAction action) {

        // Types are matched with equalsIgnoreCase, so "setting" and "SETTING" are both accepted; a
        // null type would throw here.
        String actionType = action.getType();

        // NEW_TASK is accepted so that handleAction can answer it with a NewTaskResponseAction.
        if (actionType.equalsIgnoreCase("NEW_TASK")) {
            return true;
        }

        if (actionType.equalsIgnoreCase("SETTING")) {
            return true;
        }

        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("SETTING")) {
            // The cast holds only while every SETTING action is a SettingAction; any other class
            // with that type throws ClassCastException before a response is sent.
            String settingValue = ((SettingAction)action).getmSetting();
            if (settingValue.equalsIgnoreCase("bluetooth_on")) {

                // Goes through hasPermission with BLUETOOTH_ADMIN; without that permission the
                // adapter is never touched and only a failure response is sent.
                if (hasBluetoothPermission(App.getContext())) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A false result from enable() means the request was not started; the early
                    // return keeps the spoken confirmation and the on-screen message from going
                    // out.
                    if (!mBluetoothAdapter.enable()) {
                        mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                        return;
                    }

                    // Confirmation and success response travel in one list, speech first, so the
                    // router gets both from a single call in that order.
                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.bluetooth_on);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    // The router receives the list before the on-screen message is shown, so the
                    // message appears only after speech and response have been handed over.
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.bluetooth_activated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else if (settingValue.equalsIgnoreCase("bluetooth_off")) {

                if (hasBluetoothPermission(App.getContext())) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The result of disable() is not read, so when the permission is held this
                    // branch reports success whatever the adapter does.
                    mBluetoothAdapter.disable();

                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.bluetooth_off);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.bluetooth_deactivated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else if (settingValue.equalsIgnoreCase("wifi_on")) {

                // The Wi-Fi branches have no permission check. wifi_on reports failure when
                // setWifiEnabled returns false; wifi_off does not read it and always reports success.
                WifiManager wifi = (WifiManager)App.getContext().getSystemService(Context.WIFI_SERVICE);
                if (!wifi.setWifiEnabled(true)) {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                    return;
                }

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.wifi_on);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                String msg = App.getContext().getResources().getString(R.string.wifi_activated);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            } else if (settingValue.equalsIgnoreCase("wifi_off")) {

                WifiManager wifi = (WifiManager)App.getContext().getSystemService(Context.WIFI_SERVICE);
                wifi.setWifiEnabled(false);

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.wifi_off);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                String msg = App.getContext().getResources().getString(R.string.wifi_deactivated);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            } else if (settingValue.equalsIgnoreCase("3g_on")) {

                // setMobileDataEnabled returns true once it opens the data usage screen, so this
                // branch then reports success. Nothing is spoken.
                boolean success = setMobileDataEnabled(App.getContext(), true);

                // No spoken text is queued here, unlike the other branches, and no on-screen
                // message follows.
                if (success) {
                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }

            } else if (settingValue.equalsIgnoreCase("3g_off")) {

                // As with 3g_on, success means only that the data usage screen was started; the
                // user changes the data state there.
                boolean success = setMobileDataEnabled(App.getContext(), false);

                if (success) {
                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }

            } else if (settingValue.equalsIgnoreCase("silent_on")) {

                // On a TV device the mute command is broadcast to the TV assistant package first,
                // so it is sent even when the ringer change below then fails for lack of policy
                // access.
                if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
                    Intent commandIntent = new Intent("com.obvotix.voice_center.tvcommand");
                    commandIntent.putExtra("tv", true);
                    commandIntent.putExtra("command", "soundOFF");
                    App.sendTargetedBroadcast(commandIntent, "com.obvotix.mlstvassistant");
                }

                NotificationManager notificationManager =
                        (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				/* without notification policy access the ringer mode can't be changed, so ask the user for it */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {

                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The user is taken to the access screen and the request is reported failed at
                    // once; nothing in this class retries it after access is granted.
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                    return;

                } else {
                    final AudioManager audio = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Below Android N the access check is skipped and the ringer is set directly.
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.silent_on);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.silent_activated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                }
            } else if (settingValue.equalsIgnoreCase("silent_off")) {

                // Mirrors silent_on with the "soundON" command, sent before any policy check.
                if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
                    Intent commandIntent = new Intent("com.obvotix.voice_center.tvcommand");
                    commandIntent.putExtra("tv", true);
                    commandIntent.putExtra("command", "soundON");
                    App.sendTargetedBroadcast(commandIntent, "com.obvotix.mlstvassistant");
                }

                NotificationManager notificationManager =
                        (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				/* without notification policy access the ringer mode can't be changed, so ask the user for it */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {

                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);

                    return;
                } else {

                    final AudioManager audio = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                    // RINGER_MODE_NORMAL is set whatever mode held before silent_on, so a phone
                    // that was on vibrate comes back ringing.
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.silent_off);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.silent_deactivated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                }

            } else if (settingValue.equalsIgnoreCase("gps_on")) {

                // turnGpsON returns false when it lacks WRITE_SECURE_SETTINGS and has opened
                // location settings instead, so that case is reported as a failure.
                boolean success = turnGpsON(App.getContext());

                if (success) {
                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.gps_on);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.gps_activated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else if (settingValue.equalsIgnoreCase("gps_off")) {

                // Same contract as gps_on: true only when LOCATION_MODE or the providers were
                // written directly.
                boolean success = turnGpsOff(App.getContext());

                if (success) {
                    ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                    String ttsMsg = App.getContext().getResources().getString(R.string.gps_off);
                    TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                    actions.add(action1);
                    ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                    actions.add(action2);
                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                    String msg = App.getContext().getResources().getString(R.string.gps_deactivated);
                    App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else if (settingValue.equalsIgnoreCase("Voice_telephony_alerts_on")) {
                // All four voice-alert flags are switched together; commit() writes synchronously,
                // and its result is not read before success is reported.
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                prefsEditor.putBoolean("readcalls_onoff", true);
                prefsEditor.putBoolean("readsmssender_onoff", true);
                prefsEditor.putBoolean("readsms_onoff", true);
                prefsEditor.putBoolean("readdigits_onoff", true);
                prefsEditor.commit();

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.voice_telephony_alerts_on);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                // The same string resource serves both speech and the on-screen message here,
                // unlike handsfree, which has separate _tts strings.
                String msg = App.getContext().getResources().getString(R.string.voice_telephony_alerts_on);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            } else if (settingValue.equalsIgnoreCase("Voice_telephony_alerts_off")) {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                prefsEditor.putBoolean("readcalls_onoff", false);
                prefsEditor.putBoolean("readsmssender_onoff", false);
                prefsEditor.putBoolean("readsms_onoff", false);
                prefsEditor.putBoolean("readsms_onoff", false);
                prefsEditor.putBoolean("readdigits_onoff", false);
                prefsEditor.commit();

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.voice_telephony_alerts_off);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                String msg = App.getContext().getResources().getString(R.string.voice_telephony_alerts_off);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            } else if (settingValue.equalsIgnoreCase("handsfree_on")) {
                // The preference is committed before Utilities.setMediaButtonSignals is called
                // with the same on/off value.
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                prefsEditor.putBoolean("handsfree_onoff", true);
                prefsEditor.commit();

                Utilities.setMediaButtonSignals(true, App.getContext());

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.handsfree_on_tts);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                String msg = App.getContext().getResources().getString(R.string.handsfree_on);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            } else if (settingValue.equalsIgnoreCase("handsfree_off")) {
                // The off path mirrors handsfree_on: store false, then pass false to
                // setMediaButtonSignals.
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();
                prefsEditor.putBoolean("handsfree_onoff", false);
                prefsEditor.commit();

                Utilities.setMediaButtonSignals(false, App.getContext());

                ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();

                String ttsMsg = App.getContext().getResources().getString(R.string.handsfree_off_tts);
                TTSRequestAction action1 = new TTSRequestAction(ttsMsg, true);
                actions.add(action1);
                ExecutorResponseAction action2 = new ExecutorResponseAction(true);
                actions.add(action2);
                mMaicRouter.receiveHandlerArraylistRequest(actions, this);

                String msg = App.getContext().getResources().getString(R.string.handsfree_off);
                App.getInstance().getMaicFactory().getMaicGui().showMaicMessage(msg, 2000, false, false, null);
            }
        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            // NEW_TASK gets a NewTaskResponseAction naming this executor as sender, whatever the
            // executor is doing.
            Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
    }

    @Override
    public void registerLogic(MaicRouter router) {
        // Stores the router that every response from handleAction is sent to; it replaces any
        // router registered before.
        this.mMaicRouter = router;
    }

    /**
     * True only when BLUETOOTH_ADMIN is granted; both Bluetooth branches depend on it.
     */
    private static boolean hasBluetoothPermission(Context app) {
        if (hasPermission(app, "android.permission.BLUETOOTH_ADMIN"))
            return true;

        return false;
    }

    /**
     * WRITE_SECURE_SETTINGS is normally held only by system apps or granted over adb; without it
     * both GPS methods fall back to opening location settings.
     */
    private static boolean hasSecureSettingsPermission(Context app) {
        if (hasPermission(app, "android.permission.WRITE_SECURE_SETTINGS"))
            return true;

        return false;
    }

    /**
     * checkCallingOrSelfPermission tests the calling process during an IPC call and otherwise this
     * app; only PERMISSION_GRANTED yields true.
     */
    private static boolean hasPermission (Context app, String permission) {
        boolean hasSettingsPermission = false;
        int packagePermission = app.checkCallingOrSelfPermission(permission);
        if (packagePermission == PackageManager.PERMISSION_GRANTED)
            hasSettingsPermission = true;

        return hasSettingsPermission;
    }

    // Mobile data can't be switched directly; opens the data usage settings screen instead
    private boolean setMobileDataEnabled(Context context, boolean enabled) {
        Intent intent = new Intent();
        // The activity is named by explicit class inside the system Settings app. Where that class
        // does not exist, this method returns false.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity"));
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context that is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Only ActivityNotFoundException becomes false; any other exception from
            // startActivity, such as a SecurityException, propagates to handleAction.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only after writing the setting directly; the settings-screen path returns false
     * even if the user then switches location off by hand.
     */
    private boolean turnGpsOff(Context app) {
        if (hasSecureSettingsPermission(app)) {
            ContentResolver cr = app.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // From KitKat on, location is set through LOCATION_MODE, where 0 is
                // LOCATION_MODE_OFF.
                Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE, 0);
            } else {
                // Before KitKat each provider is switched on its own, so both gps and network are
                // changed to match the newer single mode.
                Settings.Secure.setLocationProviderEnabled(cr, "gps", false);
                Settings.Secure.setLocationProviderEnabled(cr, "network", false);
            }
            return true;
        } else {
            // Don't have permissions (start activity to ask)
            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent needs FLAG_ACTIVITY_NEW_TASK for the same reason as the data usage
            // screen.
            app.startActivity(gpsOptionsIntent);

            return false;
        }
    }

    private boolean turnGpsON(Context app) {
        if (hasSecureSettingsPermission(app)) {
            ContentResolver cr = app.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 3 is LOCATION_MODE_HIGH_ACCURACY, which uses both GPS and network, matching the
                // two providers enabled on older versions.
                Settings.Secure.putInt(cr, Settings.Secure.LOCATION_MODE, 3);
            } else {
                Settings.Secure.setLocationProviderEnabled(cr, "gps", true);
                Settings.Secure.setLocationProviderEnabled(cr, "network", true);
            }
            return true;
        } else {
            // Don't have permissions (start activity to ask)
            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            gpsOptionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(gpsOptionsIntent);

            return false;
        }

    }

    private void setMobileDataState(boolean mobileDataEnabled, Context context) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method setMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("setDataEnabled", Boolean.TYPE);
            if (null != setMobileDataEnabledMethod) {
                setMobileDataEnabledMethod.invoke(telephonyService, mobileDataEnabled);
            }
        } catch (Exception ex) {
            Log.e("setMobileDataState", "Error setting mobile data state", ex);
        }
    }

}
