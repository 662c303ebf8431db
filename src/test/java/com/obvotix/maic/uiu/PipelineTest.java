package com.obvotix.maic.uiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.core.LaunchMaicActivity;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import standin.Microphone;

/** YouTube search with the YouTube app, calculator, alarm, external phrases and the router's cancel rule. */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    /**
     * Installs the YouTube package before the host's own start-up, so it is present before any of
     * the app's start-up code runs.
     */
    public static class YoutubeApp extends com.obvotix.maic.testing.HostApp {
        @Override
        public void onCreate() {
            Device.installApp(this, "com.google.android.youtube", "YouTube", Intent.ACTION_SEARCH);
            super.onCreate();
        }
    }

    @Test
    @Config(application = YoutubeApp.class)
    public void aYoutubeSearchOpensTheYoutubeAppWhenInstalled() throws Exception {
        Device.buildGrammars();
        // Two sentences are queued: the first picks the command and the second is its search term.
        // say(null) adds nothing more.
        Microphone.hear("videos");
        Microphone.hear("sirtaki");
        Device.say(null);
        List<Intent> started = Device.startedActivities();
        // The last started activity is taken, since start-up may have started others first.
        Intent search = started.get(started.size() - 1);
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("sirtaki", search.getStringExtra("query"));
    }

    @Test
    public void anExternalPhraseStartsItsIntent() throws Exception {
        // The file lies under the external storage directory that the device setup provides.
        File phonetics = new File(Environment.getExternalStorageDirectory(), "mls/maic_external_phonetics.json");
        phonetics.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(phonetics)) {
            // One external phrase, "lights on", whose intent is a broadcast with action LIGHTS and
            // extra state=on. The test then finds that broadcast among those sent.
            out.write("{\"data\":[{\"id\":\"lights\",\"phonetics\":[\"lights on\"],"
                    + "\"intentData\":{\"type\":\"broadcast\",\"action\":\"com.example.home.LIGHTS\",\"extras\":{\"state\":\"on\"}}}]}");
        }
        Device.buildGrammars();
        Device.say("lights on");
        Intent lights = shadowOf(Device.app()).getBroadcastIntents().stream()
                .filter(i -> "com.example.home.LIGHTS".equals(i.getAction())).findFirst().get();
        assertEquals("on", lights.getStringExtra("state"));
    }

    /** With the camera app installed, the launcher starts listening and hears "camera". */
    private static void launchHearingCamera() throws Exception {
        Device.installApp("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
        Device.buildGrammars();
        Microphone.hear("camera");
        // The activity is created but not settled, so the router is left mid-task with "camera"
        // still to handle.
        Robolectric.buildActivity(LaunchMaicActivity.class).create();
    }

    @Test
    public void aCancelWhileListeningEndsTheTaskWithoutRunningTheCommand() throws Exception {
        launchHearingCamera();
        MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
        assertEquals(MaicRouter.RouterState.PROCESSING_TASK, router.getState());
        // The cancel broadcast arrives while the task is processing. After settling, the camera
        // app must not have been started.
        Device.app().sendBroadcast(new Intent("com.obvotix.seniorlauncher.cancel_pressed").setPackage(Device.app().getPackageName()));
        Device.settle();
        assertTrue(Device.startedActivities().isEmpty());
    }

    @Test
    public void aNewTaskWhileBusyCancelsTheCurrentOneAndTheNextStartsAfresh() throws Exception {
        launchHearingCamera();
        // Cleared so the second launch is not ignored as a press within a second of the first.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        Robolectric.buildActivity(LaunchMaicActivity.class).create();
        MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
        // Launching again while busy cancels the running task at once, before any settling.
        assertEquals(MaicRouter.RouterState.TASK_CANCELLED, router.getState());
        Device.settle();
        assertTrue(Device.startedActivities().isEmpty());
        // The next command is handled afresh and starts the camera app.
        Device.say("camera");
        assertEquals("com.example.camera", Device.startedActivities().get(0).getComponent().getPackageName());
    }

    @Test
    @Config(application = com.obvotix.maic.testing.HostApp.Greek.class)
    public void theGreekCalculatorSpeaksTheResult() throws Exception {
        Device.buildGrammars();
        Microphone.hear("calculator");
        // Greek for "twenty-five plus three". The overlay shows 25+3 = 28, and the spoken text
        // must include the result.
        Microphone.hear("είκοσι πέντε συν τρία");
        Device.say(null);
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains("25+3 = 28"));
        assertTrue(standin.Speaker.spoken().toString(), String.join(" ", standin.Speaker.spoken()).contains("28"));
    }

    @Test
    @Config(application = com.obvotix.maic.testing.HostApp.Greek.class)
    public void theGreekAlarmIsSetWithItsHourAndMinutes() throws Exception {
        Device.installApp("com.example.clock", "Clock", android.provider.AlarmClock.ACTION_SET_ALARM);
        Device.buildGrammars();
        Microphone.hear("alarm");
        // Greek for "half past seven in the evening", which the test expects as hour 19 and minute
        // 30.
        Microphone.hear("επτά και μισή το απόγευμα");
        Device.say(null);
        List<Intent> started = Device.startedActivities();
        Intent alarm = started.get(started.size() - 1);
        assertEquals(android.provider.AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        // With -1 as the default, a missing extra fails rather than matches.
        assertEquals(19, alarm.getIntExtra(android.provider.AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(android.provider.AlarmClock.EXTRA_MINUTES, -1));
    }
}
