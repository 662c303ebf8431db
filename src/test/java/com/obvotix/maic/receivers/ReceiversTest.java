/*
 * Sends the broadcasts the app's manifest receivers handle and checks each one's effect: services
 * started, listening begun, speech, stored preferences, reply broadcasts and scheduled jobs.
 * broadcast() addresses the app's own package and settles the device. Grammars are built before
 * every test, so a receiver that starts listening finds a grammar. Several tests reset
 * WidgetUtilities' static last-press time, so that an earlier press does not make the next one
 * count as a repeat.
 */
package com.obvotix.maic.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.testing.Device;
import com.obvotix.voice_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.Microphone;
import standin.Speaker;

/** The broadcasts the manifest routes to the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    public void setUp() throws Exception {
        // Without grammars a receiver that starts listening would show the nogrammar message
        // instead of the talk prompt.
        Device.buildGrammars();
    }

    private static void broadcast(Intent intent) throws Exception {
        // setPackage makes the broadcast explicit, so it reaches receivers in the app's own
        // package.
        Device.app().sendBroadcast(intent.setPackage(Device.app().getPackageName()));
        Device.settle();
    }

    private static String talkPrompt() {
        return Device.app().getString(R.string.talk_prompt);
    }

    @Test
    @Config(application = AppStartTest.TvApp.class)
    public void bootStartsTheWarmUpServiceOnTv() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Boot on a TV starts MaicInitService as the first recorded service.
        assertEquals(MaicInitService.class.getName(), Device.SERVICES.get(0).getComponent().getClassName());
    }

    @Test
    public void unlockingStartsListeningOnlyWithTheAutoStartSetting() throws Exception {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The system's unlock broadcast names no package.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.settle();
        // Without pref_onoff, unlocking shows no talk prompt.
        assertTrue(!Device.MESSAGES.contains(talkPrompt()));
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("pref_onoff", true).commit();
        Microphone.hear("turn off wifi");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.settle();
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains(talkPrompt()));
        // Wi-Fi being off proves the queued command was heard and carried out after the unlock.
        assertTrue(!wifi.isWifiEnabled());
    }

    @Test
    public void talkAndDriveAsksForTheDestinationAndTheNavigatorIsBroughtBack() throws Exception {
        // Maps answers the navigation intent, and Sparrow is the app brought back at the end.
        Device.installApp("com.google.android.apps.maps", "Maps", Intent.ACTION_VIEW);
        Device.installApp("com.obvotix.sparrowgui", "Sparrow");
        Microphone.hear("airport");
        broadcast(new Intent("com.obvotix.maic.executeTalkAndDrive"));
        assertTrue(Speaker.spoken().contains(Device.app().getString(R.string.say_destination_prompt).toLowerCase()));
        // The spoken destination ends the navigation URI as daddr=airport.
        assertTrue(Device.startedActivities().get(0).getDataString().endsWith("daddr=airport"));
        // The finished broadcast is sent with this static flag set, and Sparrow's starttalkndrive
        // action is then expected as the first started activity.
        com.obvotix.maic.executor.TalkAndDriveExecutor.i_called_talkndrive = true;
        broadcast(new Intent("com.obvotix.maic.talkAndDriveFinished"));
        assertEquals("com.obvotix.sparrowgui.starttalkndrive", Device.startedActivities().get(0).getAction());
    }

    @Test
    public void aTtsBroadcastIsSpokenWithItsSetting() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("readdigits_onoff", true).commit();
        broadcast(new Intent("com.obvotix.maic.speak").putExtra("message", "Twelve"));
        // Speaker's record holds the message in lower case, so "Twelve" is found as "twelve".
        assertTrue(Speaker.spoken().toString(), Speaker.spoken().contains("twelve"));
    }

    @Test
    public void aTvChannelListIsKeptAndRebuildsTheTvGrammar() throws Exception {
        broadcast(new Intent("com.obvotix.mlstvassistant.buildgrammar").putExtra("CHANNEL_LIST", new String[] {"MEGA", "ANT1"}));
        // Both channel names sent in CHANNEL_LIST are kept.
        assertEquals(2, com.obvotix.maic.grammarbuilding.TVGrammarEntriesProvider.getChannelList(Device.app()).length);
    }

    @Test
    public void theCallerNameSettingIsSetAndReported() throws Exception {
        broadcast(new Intent("com.obvotix.maic.read_caller_name_ON"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Device.app()).getBoolean("readcalls_onoff", false));
        broadcast(new Intent("com.obvotix.maic.read_caller_name_CHECK"));
        List<Intent> sent = shadowOf(Device.app()).getBroadcastIntents();
        // Finds the reply among all sent broadcasts; get() throws if there is none.
        Intent reply = sent.stream().filter(i -> "com.obvotix.seniorlauncher.READ_CALLER_NAME_STATE".equals(i.getAction())).findFirst().get();
        assertTrue(reply.getBooleanExtra("READ_CALLER_NAME_STATE", false));
    }

    @Test
    public void theSeniorLauncherAndWidgetButtonsStartListening() throws Exception {
        broadcast(new Intent("com.obvotix.seniorlauncher.maic_button_pressed"));
        assertTrue(Device.MESSAGES.contains(talkPrompt()));
        Device.MESSAGES.clear();
        // Reset so the widget press is not ignored as following the senior launcher's press within
        // a second.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        broadcast(new Intent("com.obvotix.maic.executeMaic"));
        assertTrue(Device.MESSAGES.contains(talkPrompt()));
    }

    @Test
    public void aSecondPressWithinASecondIsIgnored() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        broadcast(new Intent("com.obvotix.maic.executeMaic"));
        // Counts the talk prompts after the first press; a second press within the same second
        // must add none.
        int shown = java.util.Collections.frequency(Device.MESSAGES, talkPrompt());
        broadcast(new Intent("com.obvotix.maic.executeMaic"));
        assertEquals(shown, java.util.Collections.frequency(Device.MESSAGES, talkPrompt()));
    }

    @Test
    @Config(application = AppStartTest.TvApp.class)
    public void onTvASecondPressWithinASecondIsNotIgnored() throws Exception {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        for (int press = 0; press < 2; press++) {
            Device.app().sendBroadcast(new Intent("com.obvotix.maic.executeTalkAndCall").setPackage(Device.app().getPackageName()));
            // Only the main looper is idled, so both presses fall within one second of each other.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Each press reached the router and showed its message.
        int shown = 0;
        // Each press shows its message by starting the overlay service with a message extra, so
        // services carrying that extra are counted.
        for (Intent started; (started = shadowOf(Device.app()).getNextStartedService()) != null; ) {
            if (started.getStringExtra("message") != null) shown++;
        }
        assertEquals(2, shown);
    }

    @Test
    @Config(application = AppStartTest.EasyApp.class)
    public void onTheSeniorPhoneTheCallButtonSpeaksItsPrompt() throws Exception {
        // Reset so that this call button press counts as a first press.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        broadcast(new Intent("com.obvotix.maic.executeTalkAndCall"));
        assertTrue(Speaker.spoken().toString(), Speaker.spoken().contains(Device.app().getString(R.string.tell_name_prompt).toLowerCase()));
    }

    @Test
    public void gdprValuesSetTheLanguageAndTheConsents() throws Exception {
        broadcast(new Intent("GDPR_VALUES").putExtra("language", "de").putExtra("personal_data_voice", true));
        assertEquals("de", LanguageManager.getMlsLanguage());
        // The personal_data_voice consent is stored as a preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(Device.app()).getBoolean("personal_data_voice", false));
    }

    @Test
    public void aContactsChangeSchedulesTheContactSync() throws Exception {
        // Calls the receiver directly with a boot intent instead of sending a broadcast.
        new ContactsObserveReceiver().onReceive(Device.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = (JobScheduler) Device.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The contact sync is scheduled as job 1002.
        assertNotNull(jobs.getPendingJob(1002));
    }
}
