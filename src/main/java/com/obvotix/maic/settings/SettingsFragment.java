/*
 * Builds the settings list from the XML for the device type and removes entries that do not apply
 * to that device or language. It sends the user to the permissions screen when permissions are
 * missing and attaches click handlers each time it resumes. Between onResume and onPause it
 * listens for preference changes and turns on the matching broadcast receiver, or updates media
 * button signals. Quick taps on the version entry are counted in clicktime and clicktimes. After
 * the right number of taps, a long press on any list row swaps the router's online speech
 * recognition adapter between its two implementations.
 */
package com.obvotix.maic.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obvotix.maic.asr.GoogleSearchOnlineAsrAdapter;
import com.obvotix.maic.asr.MlsOnlineAsrAdapter;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.core.PermissionsActivity;
import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.downloadmanager.LanguageActivityNew;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.receivers.IncomingCallReceiver;
import com.obvotix.maic.receivers.SmsReceiver;
import com.obvotix.maic.receivers.UserPresentBroadcastReceiver;
import com.obvotix.maic.talkandcall.ChooseAccountsActivity;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragment implements AdapterView.OnItemLongClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    private int mTimesPressed;
    private long mPressedTimestamp;
    private Handler mHandler;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().getActionBar().setTitle(getActivity().getString(R.string.maic_settings_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();

        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
            addPreferencesFromResource(R.xml.tv_preferences);
        } else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TELEPHONY) {
            addPreferencesFromResource(R.xml.telephony_preferences);

            // On telephony devices the hints checkbox stays only when the MLS language is "el"
            // (case ignored). Otherwise it is removed from the root screen. Both lookups are
            // null-checked because the XML may not contain them.
            if (!LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
                PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("root_pref_screen");
                CheckBoxPreference preference = (CheckBoxPreference) findPreference("hints_onoff");

                // Remove the hints option from the preferences so it doesn't appear or can be changed
                if (preference != null && preferenceScreen != null) {
                    preferenceScreen.removePreference(preference);
                }
            }
        } else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
            // Easy devices never show the language entry.
            addPreferencesFromResource(R.xml.easy_telephony_preferences);
            PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("root_pref_screen");
            Preference preference = (Preference) findPreference("pref_language");
            if (preferenceScreen != null && preference != null) {
              preferenceScreen.removePreference(preference);
            }
        } else {
            addPreferencesFromResource(R.xml.preferences);
        }

        // Check if we already have all necessary permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager permissionsManager = new PermissionsManager(getActivity());
            if (!permissionsManager.areAllPermissionsGranted()) {
                Intent intent = new Intent(getActivity(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        }

        //////////////////////////////////////////////////////////////////////////////////
        // Count quick taps on the version entry; they unlock the ASR switch on long click
        //////////////////////////////////////////////////////////////////////////////////
        Preference mVersionPreference = findPreference("app_version");

        // A tap within 1000 ms of the previous one adds one to clicktimes, and a slower tap resets
        // it to 0. Example: taps at 0, 500 and 1200 ms give 0 (the first is compared with
        // clicktime 0), then 1, then 2. So three quick taps reach the value of 2 that
        // onItemLongClick needs.
        mVersionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (System.currentTimeMillis() - clicktime <= 1000){
                    clicktimes++;
                } else {
                    clicktimes = 0;
                }
                clicktime = System.currentTimeMillis();
                // Returning false lets the preference keep its normal click handling.
                return false;
            }
        });
    }

    /**
     * Time in milliseconds of the last version tap. It is 0 until the first tap, so the first tap
     * always resets the count.
     */
    long clicktime = 0;

    long clicktimes = 0;

    /**
     * For the four receiver keys, the matching receiver component is enabled whatever the new
     * value is. DONT_KILL_APP keeps the app process alive while the component state changes.
     */
    @Override public void onSharedPreferenceChanged(SharedPreferences p, String key) {
        // Here we connect the menu preferences to our broadcast receivers
        PackageManager pm = getActivity().getPackageManager();
        if (key.equals("pref_onoff")) {
            ComponentName componentName = new ComponentName(getActivity(),
                UserPresentBroadcastReceiver.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        } else if (key.equals("hints_onoff")) {
            ComponentName componentName = new ComponentName(getActivity(),
                HintUserPresentReceiver.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        } else if (key.equals("readsmssender_onoff")) {
            ComponentName componentName = new ComponentName(getActivity(), SmsReceiver.class);
            pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        } else if (key.equals("readcalls_onoff") ){
            ComponentName componentName = new ComponentName(getActivity(), IncomingCallReceiver.class);
            pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else if( key.equals("handsfree_onoff") ) {
              // The value is read again from the default preferences, not from p. A missing key
              // counts as true here.
              if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                      .getBoolean("handsfree_onoff", true)) {
                  Utilities.setMediaButtonSignals(true, getActivity());
              } else {
                  Utilities.setMediaButtonSignals(false, getActivity());
              }

          } else if( key.equals("pref_language") ){

        }
    }

    /**
     * Listeners are attached on every resume because findPreference returns the live entries of
     * the current screen. Each entry is null-checked since not every device XML contains it.
     */
    @Override public void onResume() {
        super.onResume();

        Preference resetGrammarPreference = findPreference("reset_grammar");
        if (resetGrammarPreference != null) {
            resetGrammarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {


                    // The user sees the nogrammar message. The broadcast then carries
                    // userInitiated=true, unlike the automatic request that SettingsActivity sends
                    // on first run.
                    MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.nogrammar),3000,false,false,null);
                    MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "SettingsFragment sends intent for creating grammar", Flog.Priority.DEBUG);
                    Intent intent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                    intent.putExtra("userInitiated", true);
                    App.sendTargetedBroadcast(getActivity(), intent, "com.obvotix.voice_center");

                    return true;
                }
            });
        }

        Preference talkAndCallPreference = findPreference("talk_and_call_accounts");
        if (talkAndCallPreference != null) {
            talkAndCallPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), ChooseAccountsActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes the activities already in the
                    // target task before the account chooser opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    return true;
                }
            });
        }

        // Disable incoming calls option if mlsdialer is installed and disable it
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // When the dialer package is present, the incoming calls option is greyed out and its
        // stored value is forced to false. commit writes synchronously before the rest of onResume
        // runs.
        Preference incomingCallsPref = findPreference("readcalls_onoff");
          if ( incomingCallsPref != null ){
              if( isMlsDialerInstalled( getActivity()) ){
                  incomingCallsPref.setEnabled(false);
                  final SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(App.getContext());
                  SharedPreferences.Editor editor = shared.edit();
                  editor.putBoolean("readcalls_onoff", false);
                  editor.commit();
              }
          }

        Preference smsPref = findPreference("readsmssender_onoff");

        // Get app version
        Preference appVersionPref = findPreference("app_version");
        // The version name is shown as the summary. If the app's own package cannot be found, the
        // trace is printed and the summary stays unchanged.
        if (appVersionPref != null) {
            try {
                appVersionPref.setSummary(getAppVersion(getActivity()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Preference languagePref = findPreference("pref_language");
        if (languagePref != null) {
            // Opening the language screen also finishes the hosting activity, so going back does
            // not return to settings with an old language.
            languagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference preference) {

                    Intent mIntent = new Intent(getActivity(), LanguageActivityNew.class);
                    startActivity(mIntent);

                    getActivity().finish();

                    return false;
                }
            });
        }

    }

    /**
     * A change to false is always accepted. A change to true is accepted only when notification
     * permission is granted; otherwise the system screen opens and the change is rejected. The
     * value is cast to boolean, so this suits only checkbox-style preferences.
     */
    Preference.OnPreferenceChangeListener onChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override public boolean onPreferenceChange(Preference preference, Object value) {
            // value is the output of for example a checkbox or list selection
            if( (boolean) value ) {
                return checkNotificationPermission();
            }
            else return true;
        }
    };

    /**
     * Returns true at once when permission is granted. Otherwise it opens the notification policy
     * access settings and returns false, so the caller rejects the change.
     */
    private boolean checkNotificationPermission() {
            if( Utilities.isNotificationPermissionGranted()  )
                return true;

            startActivity( new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS ));
            return false;
    }

    @Override public void onPause() {
        super.onPause();
        // This matches the registration in onResume, so no preference changes are handled while
        // the fragment is not in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    /**
     * Scans every installed application and compares package names to "com.obvotix.dialer" without
     * case.
     */
    public static boolean isMlsDialerInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // Returns on the first match. An empty list gives false.
        for (ApplicationInfo packageInfo : packages) {
            if ( packageInfo.packageName.equalsIgnoreCase("com.obvotix.dialer") )
                return true;
        }
        return false;
    }

    /**
     * Looks up this app's own package with no extra flags. The exception goes to the caller, and
     * onResume catches it.
     */
    public String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        String version = packageInfo.versionName;
        return version;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Acts only when clicktimes is exactly 2. A long press at any other count does nothing,
        // and the count is not reset afterwards.
        if (clicktimes == 2){
            if(!SpeechRecognizer.isRecognitionAvailable(App.getContext())){
                Toast.makeText(App.getContext(), "ASR No 2 is not available on this device", Toast.LENGTH_LONG).show();
                return false;
            }

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            int mls = -1;
            int google = -1;
            ArrayList<MaicRouter.MaicActionHandler> maicActionHandlers = maicRouter.getHandlerList();
            if (maicActionHandlers!=null) {
                // Records the positions of the first and second handlers of either adapter type.
                // The names mls and google give the order found, not the type, so mls may point to
                // a Google adapter.
                for (int i1 = 0; i1 < maicActionHandlers.size(); i1++) {
                    MaicRouter.MaicActionHandler maicActionHandler = maicActionHandlers.get(i1);

                    if (maicActionHandler instanceof MlsOnlineAsrAdapter ||  maicActionHandler instanceof GoogleSearchOnlineAsrAdapter) {
                        if(mls == -1) {
                            mls = i1;
                        } else if(google == -1) {
                            google = i1;
                        }
                    }
                }
            }

            // The type of the first adapter found decides secondASR. Example: only an Mls adapter
            // at index 3 gives mls=3, so secondASR becomes false, the Mls adapter is removed, a
            // Google adapter is registered and the flag becomes true.
            if (mls >= 0) {
                MaicRouter.MaicActionHandler maicActionHandler = maicActionHandlers.get(mls);
                secondASR = maicActionHandler instanceof GoogleSearchOnlineAsrAdapter;
                maicRouter.unregisterMaicActionHandler(maicActionHandler);
            }

            // A second matching handler is also removed, so that only the one registered below
            // remains.
            if (google >= 0) {
                MaicRouter.MaicActionHandler googleHandler = maicActionHandlers.get(google);
                maicRouter.unregisterMaicActionHandler(googleHandler);
            }
            // If no adapter was found, the previous value of the flag decides which adapter is
            // registered.
            if(!secondASR) {
                Toast.makeText(App.getContext(), "ASR No 2", Toast.LENGTH_LONG).show();
                maicRouter.registerMaicActionHandler(new GoogleSearchOnlineAsrAdapter());
            } else {
                Toast.makeText(App.getContext(), "ASR No 1 (Original)", Toast.LENGTH_LONG).show();
                maicRouter.registerMaicActionHandler(new MlsOnlineAsrAdapter());
            }
            // This flag lives only in this fragment instance. It is taken from the registered
            // adapter when one is found, so a new fragment switches from the current adapter.
            secondASR = !secondASR;
        }
        // Returning false leaves the long press unconsumed, so the list's normal handling still
        // runs.
        return false;
    }

    boolean secondASR = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // PreferenceFragment's view holds its ListView at android.R.id.list. Without this hook
        // onItemLongClick would never be called.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null){
            View lView = view.findViewById(android.R.id.list);
            if (lView instanceof ListView){
                ((ListView) lView).setOnItemLongClickListener(this);
            }
        }
        return view;
    }
}
