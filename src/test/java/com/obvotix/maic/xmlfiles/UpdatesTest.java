package com.obvotix.maic.xmlfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvotix.maic.testing.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Servers;

/** U6: the update check against the update server's stand-in, and the TV channel post. */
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
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The connectivity broadcast and the update job it schedules; returns whether the grammar was rebuilt. */
    private static boolean checkForUpdates() throws Exception {
        shadowOf(Device.app()).clearBroadcastIntents();
        Device.app().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(Device.app().getPackageName()));
        Device.settle();
        return Device.rebuildRequested();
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
    public void channelsMissingFromTheTvGrammarArePosted() throws Exception {
        Files.write(Device.file("tv_eng.xml").toPath(), "<tv><command name=\"MEGA\" type=\"channel\"><literal>mega</literal></command></tv>".getBytes());
        Device.app().sendBroadcast(new Intent("com.obvotix.voice_center.channellist").setPackage(Device.app().getPackageName())
                .putStringArrayListExtra("channels", new ArrayList<>(Arrays.asList("MEGA", "Channel Nine"))));
        Device.settle();
        for (int i = 0; i < 100 && Servers.channelPosts().isEmpty(); i++) Thread.sleep(50);
        assertEquals("[\"Channel Nine\"]", Servers.channelPosts().get(0));
    }
}
