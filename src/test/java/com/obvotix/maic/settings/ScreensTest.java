/*
 * Robolectric tests start the settings activity, the help list, the hands-free service, a locale
 * broadcast, the crash handler and the user-present hint, each through the host app and the Device
 * helper. Each test then checks what came out: preferences, component states, broadcasts, started
 * activities, recorded messages, the stored language or windows added to the window manager. A
 * test builds its own activity or sends its own broadcast, and idles the main looper or calls
 * Device.settle before asserting, because the app posts its work there. The @Config application
 * class picks the telephony host or the Greek host.
 */
package com.obvotix.maic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.testing.Device;
import com.obvotix.maic.utilities.ExceptionHandler;
import com.obvotix.maic.utilities.HandsFreeService;
import com.obvotix.voice_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings, help, hands-free, locale changes and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The settings activity puts its PreferenceFragment in the window content container, so it is
     * found by android.R.id.content. The cast throws ClassCastException if another kind of
     * fragment sits there.
     */
    private static PreferenceFragment settings(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Runs under the telephony host. The version summary and the call-reading toggle must be
     * present and the hints toggle absent. SmsReceiver must end up enabled after its checkbox
     * changes. Tapping the reset row must broadcast a grammar build marked as user-initiated.
     */
    @Test
    @Config(application = AppStartTest.TelephonyApp.class)
    public void theSettingsScreenShowsItsPreferencesEnablesReceiversAndRebuildsTheGrammar() throws Exception {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs the work posted during setup, so the fragment and its preference screen
        // exist before findPreference is called.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = settings(activity);
        assertEquals("13.32", fragment.findPreference("app_version").getSummary());
        assertNotNull(fragment.findPreference("readcalls_onoff"));
        // The hints toggle is offered in Greek only.
        assertNull(fragment.findPreference("hints_onoff"));
        ComponentName sms = new ComponentName(Device.app(), com.obvotix.maic.receivers.SmsReceiver.class);
        // The receiver is disabled first, so the next assertion can only pass if changing the
        // checkbox switches the component back on.
        Device.app().getPackageManager().setComponentEnabledSetting(sms, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ((CheckBoxPreference) fragment.findPreference("readsmssender_onoff")).setChecked(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Device.app().getPackageManager().getComponentEnabledSetting(sms));
        // Clearing the recorded broadcasts makes get(0) the one sent by the reset tap, not one
        // sent during start-up or setup.
        shadowOf(Device.app()).clearBroadcastIntents();
        // The tap goes through the screen's onItemClick with the adapter position of the key. The
        // parent and view are null and the id is 0.
        fragment.getPreferenceScreen().onItemClick(null, null, indexOf(fragment, "reset_grammar"), 0);
        Intent rebuild = shadowOf(Device.app()).getBroadcastIntents().get(0);
        assertEquals("com.obvotix.maic.grammarbuilding.buildGrammar", rebuild.getAction());
        assertTrue(rebuild.getBooleanExtra("userInitiated", false));
    }

    /**
     * Scans the root adapter, which holds the preferences and their categories in display order,
     * and returns the first position whose key matches. Rows without a key never match, because
     * key.equals(null) is false. If no row matches it throws AssertionError with the key, so a
     * missing preference fails the test instead of clicking a bad position.
     */
    private static int indexOf(PreferenceFragment fragment, String key) {
        for (int i = 0; i < fragment.getPreferenceScreen().getRootAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) fragment.getPreferenceScreen().getRootAdapter().getItem(i)).getKey())) return i;
        }
        throw new AssertionError(key);
    }

    @Test
    public void theHelpScreenListsTheEntriesAndATapOpensTheVideo() throws Exception {
        // A viewer app is registered for ACTION_VIEW first, so the video intent started by the tap
        // has an app to resolve to.
        Device.installApp("com.google.android.youtube", "YouTube", Intent.ACTION_VIEW);
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = help.findViewById(android.R.id.list);
        assertTrue(list.getAdapter().getCount() > 10);
        Device.startedActivities();
        // The row view comes from the adapter for position 0 and is clicked with position 0 and id
        // 0. The first started activity must then be a VIEW intent for a watch URL.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent video = Device.startedActivities().get(0);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString(), video.getDataString().startsWith("https://www.youtube.com/watch"));
    }

    @Test
    @Config(application = AppStartTest.TelephonyApp.class)
    public void withHandsFreeOnTheHeadsetButtonStartsListening() throws Exception {
        Device.buildGrammars();
        // Both flags are written with commit, so they are stored before the settings activity
        // starts and starts the hands-free service.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app()).edit()
                .putBoolean("handsfree_onoff", true).putBoolean("locked_screen_onoff", true).commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        Device.settle();
        // Takes the first recorded service intent aimed at HandsFreeService. get() throws
        // NoSuchElementException if no such service was started, which fails the test at this
        // point.
        Intent started = Device.SERVICES.stream().filter(s -> s.getComponent().getClassName().equals(HandsFreeService.class.getName())).findFirst().get();
        assertEquals(HandsFreeService.class.getName(), started.getComponent().getClassName());
        // Creates the service from that intent and sends one start command with flags 0 and start
        // id 1. The media session read next is taken from the service after this.
        HandsFreeService service = Robolectric.buildService(HandsFreeService.class, started).create().startCommand(0, 1).get();
        // The service's session and the framework's two callback wrappers are reached by private
        // field names through reflection. Renaming those fields breaks this test.
        android.media.session.MediaSession session = org.robolectric.util.ReflectionHelpers.getField(service, "m_objMediaSession");
        // Only the ACTION_DOWN of the headset hook key is delivered; no ACTION_UP follows.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        Object handler = org.robolectric.util.ReflectionHelpers.getField(session, "mCallback");
        android.media.session.MediaSession.Callback callback = org.robolectric.util.ReflectionHelpers.getField(handler, "mCallback");
        try {
            callback.onMediaButtonEvent(press);
        } catch (IllegalStateException hostHasNoMediaController) {
            // The app's handling is done; only the framework's own default step needs a controller.
        }
        Device.settle();
        // After settling, the app's talk prompt must be among the recorded messages, which shows
        // that listening started.
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains(Device.app().getString(R.string.talk_prompt)));
    }

    @Test
    public void aSystemLocaleChangeStoresThePackLanguage() throws Exception {
        // The saved pack locale is German and the default system language is set to "en". After
        // the locale-changed broadcast, the stored pack language must read "en".
        LanguageManager.saveMlsLocale("{\"language\":\"de\",\"country\":\"DE\"}");
        App.sDefSystemLanguage = "en";
        // setPackage limits delivery to this app's own receivers.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED).setPackage(Device.app().getPackageName()));
        Device.settle();
        assertEquals("en", LanguageManager.getMlsLanguage());
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOn() {
        // A one-element array lets the lambda store the throwable, since a captured local variable
        // must be effectively final.
        final Throwable[] handedOn = {null};
        ExceptionHandler handler = new ExceptionHandler(Device.app(), (thread, error) -> handedOn[0] = error);
        IllegalStateException crash = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        // Throwable does not override equals, so this checks that the very same instance reached
        // the next handler.
        assertEquals(crash, handedOn[0]);
    }

    @Test
    @Config(application = com.obvotix.maic.testing.HostApp.Greek.class)
    public void aHintShowsOnTheHomeScreenAfterUnlockingWithHintsOn() throws Exception {
        // The user is on the home screen of the launcher.
        Device.installApp("com.example.home", "Home");
        // A filter for MAIN with the HOME and DEFAULT categories makes the installed activity a
        // home launcher. The task list set below puts it on top, so the device shows the home
        // screen.
        android.content.IntentFilter home = new android.content.IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.Main");
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(launcher, home);
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        top.topActivity = launcher;
        shadowOf((android.app.ActivityManager) Device.app().getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(top));
        android.view.WindowManager windows = (android.view.WindowManager) Device.app().getSystemService(android.content.Context.WINDOW_SERVICE);
        // The shadow of the window manager records every view added to it, and that is how a hint
        // overlay is seen.
        org.robolectric.shadows.ShadowWindowManagerImpl shown = org.robolectric.shadow.api.Shadow.extract(windows);
        // With hints off, a user-present broadcast must add no window.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("hints_onoff", false).commit();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.settle();
        assertTrue(shown.getViews().isEmpty());
        // With hints on, the same broadcast must add a view whose hint text starts with the Greek
        // prompt prefix and an opening quote.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("hints_onoff", true).commit();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Device.settle();
        String hint = ((android.widget.TextView) shown.getViews().get(0).findViewById(R.id.maic_hinttext)).getText().toString();
        assertTrue(hint, hint.startsWith("Πατήστε στη MAIC και πείτε \""));
    }
}
