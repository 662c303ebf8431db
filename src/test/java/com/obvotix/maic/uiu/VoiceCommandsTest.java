/*
 * Robolectric tests of single voice commands. setUp installs a Notes app, builds the grammars and
 * drains the activities started so far. Each test then says one or more sentences through
 * Device.say and uses onlyStarted to check that exactly one activity was started, or checks spoken
 * text and overlay messages.
 */
package com.obvotix.maic.uiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.app.Activity;
import android.view.View;

import com.obvotix.maic.executor.SearchBusinessActivityExecutor;
import org.robolectric.Robolectric;

import com.obvotix.maic.testing.Device;
import com.obvotix.voice_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Microphone;
import standin.Speaker;

/** Voice commands heard after the launcher starts listening. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandsTest {
    @Before
    public void setUp() throws Exception {
        // Spoken text is cleared so each test's assertions see only its own speech.
        Speaker.spoken().clear();
        Device.installApp("com.example.notes", "Notes");
        Device.buildGrammars();
        // Drains the activities started during setup, so onlyStarted counts only those the command
        // starts.
        Device.startedActivities();
    }

    private static Intent onlyStarted() {
        List<Intent> started = Device.startedActivities();
        // Exactly one start is required, and the list is the failure message.
        assertEquals(started.toString(), 1, started.size());
        return started.get(0);
    }

    @Test
    public void anInstalledAppIsLaunchedByItsName() throws Exception {
        Device.say("notes");
        assertEquals("com.example.notes", onlyStarted().getComponent().getPackageName());
    }

    @Test
    public void anAppRemovedSinceTheGrammarWasBuiltIsReportedMissing() throws Exception {
        // Notes is removed after the grammar was built, so "notes" is still recognised but its app
        // is gone. Spoken text is compared in lower case.
        shadowOf(Device.app().getPackageManager()).removeActivity(new ComponentName("com.example.notes", "com.example.notes.Main"));
        shadowOf(Device.app().getPackageManager()).removePackage("com.example.notes");
        Device.say("notes");
        assertTrue(Speaker.spoken().toString(), Speaker.spoken().contains(Device.app().getString(R.string.no_app_installed).toLowerCase()));
    }

    @Test
    public void navigationAsksForTheDestinationAndOpensMaps() throws Exception {
        Device.installApp("com.google.android.apps.maps", "Maps", Intent.ACTION_VIEW);
        Microphone.hear("navigate");
        // The destination is the second queued sentence, and its space is percent-encoded in the
        // maps URI.
        Microphone.hear("syntagma square");
        Device.say(null);
        Intent maps = onlyStarted();
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertTrue(maps.getDataString(), maps.getDataString().endsWith("daddr=syntagma%20square"));
    }

    @Test
    public void wifiAndBluetoothAreSwitchedAndTheChangeIsSpoken() throws Exception {
        WifiManager wifi = (WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on so that turning it off is a visible change.
        wifi.setWifiEnabled(true);
        Device.say("turn off wifi");
        assertFalse(wifi.isWifiEnabled());
        assertTrue(Speaker.spoken().toString(), Speaker.spoken().contains(Device.app().getString(R.string.wifi_off).toLowerCase()));
        // Messages are the ones Device.settle recorded from the pending overlay job's extras.
        assertTrue(Device.MESSAGES.contains(Device.app().getString(R.string.wifi_deactivated)));
        // BLUETOOTH_ADMIN is granted at install, as a normal permission.
        Device.say("turn on bluetooth");
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(Device.MESSAGES.contains(Device.app().getString(R.string.bluetooth_activated)));
    }

    @Test
    public void aPhotoWithoutTheCameraAppsAsksAnyAppForAnImage() throws Exception {
        // No camera app is installed here, so the started intent is checked by its capture action
        // alone.
        Device.say("take a photo");
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, onlyStarted().getAction());
    }

    @Test
    public void anUnknownSentenceIsNotUnderstood() throws Exception {
        Device.say("purple elephants dance");
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains(Device.app().getString(R.string.not_understand)));
        // Nothing is started for an unrecognised sentence.
        assertTrue(Device.startedActivities().isEmpty());
    }

    @Test
    public void aWebSearchIsHandedToTheSearchApp() throws Exception {
        Device.installApp("com.example.browser", "Browser", Intent.ACTION_WEB_SEARCH);
        Microphone.hear("search");
        // The query reaches the search app as the SearchManager.QUERY extra.
        Microphone.hear("weather in athens");
        Device.say(null);
        Intent search = onlyStarted();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("weather in athens", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void aYoutubeSearchGoesToTheBrowserWithoutTheYoutubeApp() throws Exception {
        // No YouTube app is installed, so the search opens results in the browser, with the query
        // percent-encoded.
        Microphone.hear("youtube");
        Microphone.hear("greek music");
        Device.say(null);
        Intent browser = onlyStarted();
        assertEquals("org.mozilla.firefox", browser.getComponent().getPackageName());
        assertEquals("http://m.youtube.com/results?q=greek%20music", browser.getDataString());
    }

    @Test
    public void encyclopediaTranslationAndWeatherOpenTheLiveServices() throws Exception {
        Device.installApp("com.obvotix.liveservices", "Live services");
        Microphone.hear("encyclopedia");
        Microphone.hear("acropolis");
        // onlyStarted checks and drains before the next command, so each assertion sees only its
        // own start.
        Device.say(null);
        assertEquals("com.obvotix.liveservices.PediaActivity", onlyStarted().getComponent().getClassName());
        Microphone.hear("translate");
        Microphone.hear("good morning");
        Device.say(null);
        assertEquals("com.obvotix.liveservices.TranslateActivity", onlyStarted().getComponent().getClassName());
        // Weather needs no second sentence.
        Device.say("weather");
        assertEquals("com.obvotix.liveservices.WeatherDetailActivity", onlyStarted().getComponent().getClassName());
    }

    @Test
    public void anAdvancedSearchIsRoutedByItsPrefix() throws Exception {
        Microphone.hear("find");
        // The sentence's opening word routes this find to YouTube results in the browser.
        Microphone.hear("Παίξε ζορμπάς");
        Device.say(null);
        assertEquals("http://m.youtube.com/results?q=%CE%B6%CE%BF%CF%81%CE%BC%CF%80%CE%AC%CF%82", onlyStarted().getDataString());
    }

    @Test
    public void aBusinessSearchShowsTheBusinessAndCallsItWhenAsked() throws Exception {
        standin.Servers.start();
        ((android.media.AudioManager) Device.app().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        Microphone.hear("find");
        Microphone.hear("Εστιατόριο σύνταγμα");
        Device.say(null);
        // The started intent is run through the business activity's lifecycle to show the result.
        Activity shown = Robolectric.buildActivity(SearchBusinessActivityExecutor.class, onlyStarted()).setup().get();
        // Queued before the business is shown. It is the follow-up that leads to the call.
        Microphone.hear("call them");
        // Settles until the location area is visible, for at most 100 rounds, then once more so
        // the call runs.
        for (int i = 0; i < 100 && shown.findViewById(R.id.location_found_area).getVisibility() != View.VISIBLE; i++) Device.settle();
        Device.settle();
        assertTrue(Speaker.spoken().toString(), Speaker.spoken().toString().contains("i found a εστιατόριο"));
        Intent call = onlyStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call must dial the business's number.
        assertEquals("tel:2101234567", call.getDataString());
    }

    @Test
    public void talkAndDriveOpensTheNavigationApp() throws Exception {
        Device.installApp("com.obvotix.sparrowgui", "Sparrow");
        // Drive opens the navigation app installed as Sparrow.
        Device.say("drive");
        assertEquals("com.obvotix.sparrowgui", onlyStarted().getComponent().getPackageName());
    }
}
