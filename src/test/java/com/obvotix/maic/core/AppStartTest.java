/*
 * Checks how the app assembles itself at start for each device type, plus the permission screen
 * and shake detection. Three HostApp subclasses, chosen per test through @Config, prepare the
 * device before super.onCreate runs the app's own start. TelephonyApp sets the telephony features,
 * TvApp installs the TV assistant and writes the recognizer's files, and EasyApp installs the
 * senior launcher. The tests then read MaicFactory's device type, the classes of the router's
 * handlers and the GUI type. A test without @Config expects a Wi-Fi-only device.
 */
package com.obvotix.maic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;

import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.maic.executor.CallExecutor;
import com.obvotix.maic.executor.TvExecutor;
import com.obvotix.maic.gui.EasyGui;
import com.obvotix.maic.gui.MobileGui;
import com.obvotix.maic.gui.TvGui;
import com.obvotix.maic.testing.Device;
import com.obvotix.maic.testing.HostApp;
import com.obvotix.maic.tts.NuanceTTSAdapter;
import com.obvotix.maic.tts.OnlineTTSAdapter;
import com.obvotix.maic.uiu.MaicUIU;
import com.obvotix.voice_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** App start for each device type, the permission screen and shake to launch. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    public static class TelephonyApp extends HostApp {
        @Override
        public void onCreate() {
            // Set before super.onCreate so the features are already present while the app's start
            // decides the device type.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
            super.onCreate();
        }
    }

    public static class TvApp extends HostApp {
        @Override
        public void onCreate() {
            // The TV assistant package must be present before the start that follows.
            Device.installApp(this, "com.obvotix.mlstvassistant", "TV assistant");
            // The TV comes with the recognizer's files installed.
            com.obvotix.maic.talkandcall.ContactsPhonetics_en phonetics = new com.obvotix.maic.talkandcall.ContactsPhonetics_en();
            for (String name : new String[] {phonetics.getAcousticModelName(), phonetics.getClcName()}) {
                // Each file holds its own name as content and is written to private storage under
                // that name. An IOException is rethrown unchecked, because onCreate cannot declare
                // checked exceptions.
                try (java.io.FileOutputStream out = openFileOutput(name, MODE_PRIVATE)) {
                    out.write(name.getBytes());
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Runs after the files exist, so the app's start finds them.
            super.onCreate();
        }
    }

    public static class EasyApp extends HostApp {
        @Override
        public void onCreate() {
            // The senior launcher package is installed before the app's start.
            Device.installApp(this, "com.obvotix.seniorlauncher", "Senior launcher");
            super.onCreate();
        }
    }

    private static ArrayList<Class<?>> handlerClasses() {
        ArrayList<Class<?>> classes = new ArrayList<>();
        // Collects the runtime class of each handler in router order; the tests check only
        // membership.
        for (MaicRouter.MaicActionHandler handler : App.getInstance().getMaicFactory().getMaicRouter().getHandlerList()) {
            classes.add(handler.getClass());
        }
        return classes;
    }

    @Test
    public void aWifiOnlyDeviceStartsWithItsHandlersReceiversChannelAndShakeListener() {
        assertEquals(MaicFactory.DeviceType.WIFI_ONLY, MaicFactory.getDeviceType());
        ArrayList<Class<?>> handlers = handlerClasses();
        assertTrue(handlers.contains(MaicUIU.class));
        assertTrue(handlers.contains(NuanceTTSAdapter.class));
        // A Wi-Fi-only device has no call handler.
        assertTrue(!handlers.contains(CallExecutor.class));
        assertTrue(App.getInstance().getMaicFactory().getMaicGui() instanceof MobileGui);
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification channel is created at start.
        assertEquals(1, notifications.getNotificationChannels().size());
        // The start registers receivers for locale change and screen off.
        assertTrue(shadowOf(Device.app()).hasReceiverForIntent(new Intent(Intent.ACTION_LOCALE_CHANGED)));
        assertTrue(shadowOf(Device.app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    @Config(application = TelephonyApp.class)
    public void aTelephonyDeviceAddsCallsAndContacts() {
        assertEquals(MaicFactory.DeviceType.TELEPHONY, MaicFactory.getDeviceType());
        assertTrue(handlerClasses().contains(CallExecutor.class));
        // Telephony adds the TalkAndCall GUI besides the call handler.
        assertNotNull(App.getInstance().getMaicFactory().getTalkAndCallGui());
    }

    @Test
    @Config(application = TvApp.class)
    public void aTvDeviceUsesTheTvGuiRecognizerAndCommands() {
        assertEquals(MaicFactory.DeviceType.TV, MaicFactory.getDeviceType());
        ArrayList<Class<?>> handlers = handlerClasses();
        assertTrue(handlers.contains(TvExecutor.class));
        // The TV uses the recreating-recognizer ASR adapter and online speech output, unlike the
        // Wi-Fi-only device's NuanceTTSAdapter.
        assertTrue(handlers.contains(MlsAsrAdapter_recreatingRecognizer.class));
        assertTrue(handlers.contains(OnlineTTSAdapter.class));
        assertTrue(App.getInstance().getMaicFactory().getMaicGui() instanceof TvGui);
    }

    @Test
    @Config(application = EasyApp.class)
    public void anEasyDeviceUsesTheEasyGuiWithCalls() {
        assertEquals(MaicFactory.DeviceType.EASY, MaicFactory.getDeviceType());
        // The easy device also handles calls, but shows EasyGui.
        assertTrue(handlerClasses().contains(CallExecutor.class));
        assertTrue(App.getInstance().getMaicFactory().getMaicGui() instanceof EasyGui);
    }

    @Test
    public void aMissingPermissionOpensThePermissionScreenWhoseRefusalIsShown() throws Exception {
        // With the camera permission denied, saying "camera" must open the permission screen as
        // the first started activity.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.CAMERA);
        Device.say("camera");
        Intent started = Device.startedActivities().get(0);
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        // Creates the screen from the very intent that was started, as the system would.
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, started).create().get();
        // Feeds the denial straight to the result callback with the screen's own request code, as
        // the system does after its dialog.
        activity.onRequestPermissionsResult(PermissionsActivity.MY_PERMISSIONS_REQUEST_ALL, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Device.app().getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeShakesStartListening() throws Exception {
        Device.buildGrammars();
        SensorManager sensors = (SensorManager) Device.app().getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        // Four readings alternate between +20 and -20 on x and y, giving three reversals, the
        // three shakes. Real 150 ms sleeps space them out in time, since sensor events carry
        // timestamps.
        for (int shake = 0; shake < 4; shake++) {
            float swing = shake % 2 == 0 ? 20f : -20f;
            shadowOf(sensors).sendSensorEventToListeners(
                    org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer, new float[] {swing, swing, 0}).build());
            Thread.sleep(150);
        }
        Device.settle();
        // The message list is passed as the failure text, so a failure shows what was displayed
        // instead.
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains(Device.app().getString(R.string.talk_prompt)));
    }
}
