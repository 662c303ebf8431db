package com.obvotix.maic.xmlfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.testing.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Servers;

/** The update check against the update server's stand-in, and the TV channel post. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {
    private static final File APPS = new File(Servers.UPDATES, "callables_ell.xml");

    @Before
    public void setUp() throws Exception {
        Servers.start();
        Device.installApp("com.example.notes", "Notes");
        Device.buildGrammars();
        Device.startedActivities();
    }

    private static void connect(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A TV looks the Wi-Fi entry up by its type.
        shadowOf(connectivity).setNetworkInfo(type, network);
    }

    /** The connectivity broadcast and the update job it schedules; returns whether the grammar was rebuilt. */
    private static boolean checkForUpdates() throws Exception {
        shadowOf(Device.app()).clearBroadcastIntents();
        Device.app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(Device.app().getPackageName()));
        Device.settle();
        for (JobService job : Device.JOBS) {
            if (job instanceof DownloadXmlJobService) waitForTheEndOf(job);
        }
        Device.settle();
        return Device.rebuildRequested();
    }

    /** The job checks on its own thread and then ends. */
    private static void waitForTheEndOf(JobService job) throws Exception {
        for (int i = 0; i < 300 && !shadowOf(job).getIsJobFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    /** The last check lies more than the five days back after which the job asks the server again. */
    private static void checkIsDue() {
        Device.app().getSharedPreferences(Device.app().getString(com.obvotix.voice_center.R.string.sharedPreferencesFilename), 0).edit()
                .putLong("last_server_check_millis", System.currentTimeMillis() - Duration.ofDays(6).toMillis()).commit();
    }

    @Test
    public void theChangedAppsFileIsDownloadedAndItsNamesAreHeard() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(checkForUpdates());
        assertArrayEquals(Files.readAllBytes(APPS.toPath()), Files.readAllBytes(Device.file("callables_ell.xml").toPath()));
        Device.say("notepad");
        assertEquals("com.example.notes", Device.startedActivities().get(0).getComponent().getPackageName());
    }

    @Test
    public void theUpdateJobLeavesTheMainThreadFreeWhileItChecks() throws Exception {
        connect(ConnectivityManager.TYPE_WIFI);
        // On a device, background work runs on threads of its own.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Thread(work).start());
        DownloadXmlJobService job = Robolectric.setupService(DownloadXmlJobService.class);
        long start = System.nanoTime();
        job.onStartJob(null);
        // The check waits six seconds before it asks the server; the main thread does not.
        assertTrue(System.nanoTime() - start < Duration.ofSeconds(1).toNanos());
        waitForTheEndOf(job);
        assertTrue(Device.rebuildRequested());
    }

    @Test
    public void onlyWifiChecksAndOnlyAChangedOrDamagedFileIsFetched() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        assertFalse(checkForUpdates());
        assertFalse(Device.file("callables_ell.xml").exists());
        connect(ConnectivityManager.TYPE_WIFI);
        assertTrue(checkForUpdates());
        // The next check, days later, finds the index unchanged.
        checkIsDue();
        assertFalse(checkForUpdates());
        // A local copy whose MD5 differs from the index is fetched again.
        Files.write(Device.file("callables_ell.xml").toPath(), "damaged".getBytes());
        checkIsDue();
        assertTrue(checkForUpdates());
        assertArrayEquals(Files.readAllBytes(APPS.toPath()), Files.readAllBytes(Device.file("callables_ell.xml").toPath()));
    }

    @Test
    @Config(application = AppStartTest.TvApp.class)
    public void anEnglishTvFetchesTheEnglishCommandListAndHearsItsChannels() throws Exception {
        // The TV app's channel list is kept; the XML list is read only once there is one.
        Device.app().sendBroadcast(new Intent("com.obvotix.mlstvassistant.buildgrammar").setPackage(Device.app().getPackageName())
                .putExtra("CHANNEL_LIST", new String[] {"BBC One"}));
        Device.settle();
        connect(ConnectivityManager.TYPE_WIFI);
        checkIsDue();
        checkForUpdates();
        // A TV checks in the update service's own thread, after six seconds.
        for (int i = 0; i < 300 && !Device.rebuildRequested(); i++) Thread.sleep(50);
        Device.settle();
        assertArrayEquals(Files.readAllBytes(new File(Servers.UPDATES, "tv_eng.xml").toPath()), Files.readAllBytes(Device.file("tv_eng.xml").toPath()));
        Device.say("channel BBC One");
        Intent command = Device.tvCommand();
        assertEquals("CHName_BBC One", command.getStringExtra("command"));
    }

    @Test
    public void channelsMissingFromTheTvGrammarArePosted() throws Exception {
        Files.write(Device.file("tv_eng.xml").toPath(), "<tv><command name=\"MEGA\" type=\"channel\"><literal>mega</literal></command></tv>".getBytes());
        Device.app().sendBroadcast(new Intent("com.obvotix.voice_center.channellist").setPackage(Device.app().getPackageName())
                .putStringArrayListExtra("channels", new ArrayList<>(Arrays.asList("MEGA", "Channel Nine"))));
        Device.settle();
        for (int i = 0; i < 100 && Servers.channelPosts().isEmpty(); i++) Thread.sleep(50);
        assertEquals("[\"Channel Nine\"]", Servers.channelPosts().get(0));
    }
}
