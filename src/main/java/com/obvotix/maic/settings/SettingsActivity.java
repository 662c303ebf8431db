/*
 * Shows the settings screen and does the app's setup work when it opens. onCreate first writes
 * default preference values from the XML that matches the device type. It then asks for a grammar
 * build on first run or after an update, enables the settings receivers and places
 * SettingsFragment over the whole content area. It applies the stored handsfree choice to media
 * button signals. For telephony and easy devices it also starts contact syncing, either as a
 * service or as a scheduled job depending on the Android version.
 */
package com.obvotix.maic.settings;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.talkandcall.TalkAndCallContactsService;
import com.obvotix.maic.talkandcall.TalkAndContactsJobService;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

// Hosts the settings fragment
public class SettingsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults are written before the fragment inflates the same XML, so the reads below find a
    // value. With readAgain set to false, Android skips this once defaults have been applied, so
    // user changes are never overwritten.
    if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
      PreferenceManager.setDefaultValues(this, R.xml.tv_preferences, false);
    } else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TELEPHONY) {
      PreferenceManager.setDefaultValues(this, R.xml.telephony_preferences, false);
    } else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY){
      PreferenceManager.setDefaultValues(this, R.xml.easy_telephony_preferences, false);
    }else {
      PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    // If first run or update send a broadcast so that the grammar gets built
    if (Utilities.isFirstRunOrUpdate(this)) {
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "BotSettingsActivity sends intent for creating grammar", Flog.Priority.DEBUG);
        // The grammar build request is sent only on first run or after an update, and only to the
        // "com.obvotix.voice_center" package.
        App.sendTargetedBroadcast(this, new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
    }


    // Enable user present signals etc
    Utilities.enableSettingsReceivers(this);
    getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    // If the user has never set the key, the fallback comes from a bool resource, so the build
    // decides whether media button signals start on or off.
    if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("handsfree_onoff", App.getContext().getResources().getBoolean(R.bool.maic_handsfree_default))){
      Utilities.setMediaButtonSignals(true, this);
    }else{
      Utilities.setMediaButtonSignals(false, this);
    }


    // Only telephony and easy devices sync contacts. TV and the default type skip this block.
    if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TELEPHONY || MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
      // Below Android N the service is started directly, and only when its static running flag is
      // false, so an activity that is already running does not start it twice.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          if (!TalkAndCallContactsService.mIsRunning) {
              Intent service = new Intent(this, TalkAndCallContactsService.class);
              startService(service);
          }
      } else {
          // From N onward a job with the fixed id 1002 is scheduled and may run on any network.
          // Scheduling again with the same id replaces the pending job, so reopening settings does
          // not stack up jobs.
          JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
          ComponentName componentName = new ComponentName(App.getContext(), TalkAndContactsJobService.class);
          JobInfo.Builder builder = new JobInfo.Builder(1002, componentName);
          builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
          JobScheduler jobScheduler1 = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
          jobScheduler1.schedule(builder.build());
      }
  }
  }


  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * This runs before onCreate, so every string and layout that this activity and its fragment load
   * uses the app's default UI language instead of the system locale.
   */
  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LocaleContextWrapper.wrap(newBase, App.getDefaultUILanguage()));
  }
}
