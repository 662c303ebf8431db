/*
 * Exercises utility libraries through their public calls, against local HTTP servers and
 * Robolectric shadows. The areas covered are JSON download and post, file write, move and delete,
 * DownloadManager callbacks, HTTPS with a pinned certificate, sensors, vibration, permission
 * requests and a CPU load. startServer() keeps the server it starts in a field so that tearDown
 * stops it after each test. Its /echo handler answers with the request method and body as JSON,
 * which the HTTP tests read back. The HTTPS test creates its keys at run time with the JDK's
 * keytool through run(), so it needs bin/keytool under java.home.
 */
package me.caldetor.android.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.alex.utilities.general.Files;
import com.alex.utilities.general.JSON;
import com.obvotix.maic.testing.Device;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import me.caldetor.android.utilities.benchmarks.CPU;
import me.caldetor.android.utilities.customLayouts.ActivityPermissionRequest;
import me.caldetor.android.utilities.generalUtilities.FileUtils;
import me.caldetor.android.utilities.generalUtilities.Permissions;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.DownloadsManager;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.Download;
import me.caldetor.android.utilities.networkingUtilities.https.dataTransferMethods.HttpsConnection;
import me.caldetor.android.utilities.notifyUser.NotifyUser;
import me.caldetor.android.utilities.sensorUtilities.enumerations.eSensorType;
import me.caldetor.android.utilities.sensorUtilities.factories.Sensors;
import me.caldetor.android.utilities.sensorUtilities.implementations.battery.Battery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** The bundled libraries through their public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /**
     * Adds /echo to a plain or HTTPS server, starts it and returns host:port. Callers bind port 0
     * so the system picks a free port, which is read back here from getAddress().
     */
    private String startServer(HttpServer httpServer) throws Exception {
        server = httpServer;
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            // Double quotes in the body become single quotes, so the body fits inside a JSON
            // string without escaping. For example, posting {"q":"x"} comes back as body
            // {'q':'x'}.
            byte[] answer = ("{\"method\":\"" + method + "\",\"body\":\"" + new String(body, StandardCharsets.UTF_8).replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
            // The exact byte count is given, so the response goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void jsonIsDownloadedPostedAndStoredInFiles() throws Exception {
        String host = startServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // The one-argument overload is expected to GET and the JSONObject overload to POST; the
        // test tells them apart by the echoed method.
        assertEquals("GET", JSON.downloadJSON("http://" + host + "/echo").getString("method"));
        JSONObject posted = JSON.downloadJSON("http://" + host + "/echo", new JSONObject().put("q", "x"));
        assertEquals("POST", posted.getString("method"));
        assertEquals("{'q':'x'}", posted.getString("body"));

        File folder = new File(Device.app().getFilesDir(), "json");
        File saved = new File(folder, "answer.json");
        folder.mkdirs();
        assertTrue(Files.writeStringToFile(posted.toString(), saved, "UTF-8"));
        // trim() makes the comparison ignore any trailing whitespace in what is read back.
        assertEquals(posted.toString(), Files.readStringFromFile(saved, "UTF-8").trim());
        File moved = new File(Device.app().getFilesDir(), "moved/answer.json");
        assertTrue(FileUtils.move(saved.getPath(), moved.getPath()));
        assertFalse(saved.exists());
        // folder.getParentFile() is the files directory, so this deletes the whole moved folder;
        // the next line checks that the file inside it is gone as well.
        assertTrue(FileUtils.delete(folder.getParentFile().getPath() + "/moved"));
        assertFalse(moved.exists());
    }

    @Test
    public void aFailedDownloadGivesNull() throws Exception {
        String host = startServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        // No context matches /missing, so the JDK server answers 404 and the call is expected to
        // give null.
        assertNull(JSON.downloadJSON("http://" + host + "/missing"));
        // The .invalid top-level domain never resolves, so the lookup itself fails.
        assertNull(JSON.downloadString("http://unknown-host.invalid/echo"));
        assertFalse(FileUtils.move("/no/such/file", new File(Device.app().getFilesDir(), "x").getPath()));
    }

    @Test
    public void aDownloadManagerDownloadCompletesAndItsNotificationIsClickedOnTheHostsBroadcasts() throws Exception {
        // A final array lets the anonymous subclass set the flags: [0] for completion and [1] for
        // the notification click.
        final boolean[] completed = {false, false};
        Download download = new Download(Device.app(), "http://example.com/pack.zip", "Pack", "Language pack", true, false) {
            public void onDownloadComplete() { completed[0] = true; }
            public void onDownloadFailure() {}
            public void onNotificationClick() { completed[1] = true; }
        };
        long id = DownloadsManager.createRequest(Device.app(), download);
        DownloadManager manager = (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertNotNull(shadowOf(manager).getRequest(id));
        // Marked successful before the completion broadcast; with this status, the test expects
        // onDownloadComplete rather than onDownloadFailure.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Device.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
                .setPackage(Device.app().getPackageName()));
        Device.settle();
        assertTrue(completed[0]);
        // The id is sent inside a long array, the form the platform uses for this extra.
        Device.app().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}).setPackage(Device.app().getPackageName()));
        Device.settle();
        assertTrue(completed[1]);
    }

    @Test
    public void httpsWithAPinnedCertificateIsAcceptedAndAnotherIsRefused() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("tls").toFile();
        File keystore = new File(dir, "server.p12");
        File cert = new File(dir, "server.crt");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", "secret", "-keypass", "secret");
        // -rfc writes the certificate as PEM text; this file is what the client pins.
        run(keytool, "-exportcert", "-rfc", "-alias", "server", "-keystore", keystore.getPath(), "-storepass", "secret", "-file", cert.getPath());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keystore), "secret".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source mean the defaults; only the server's own
        // key matters here.
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        String host = startServer(https);

        ArrayList<java.io.InputStream> pinned = new ArrayList<>(Collections.singletonList(new FileInputStream(cert)));
        HttpsConnection connection = new HttpsConnection(pinned, new ArrayList<>(Collections.singletonList("127.0.0.1")));
        assertTrue(connection.GET("https://" + host + "/echo").contains("\"method\":\"GET\""));

        // A second, unrelated self-signed key, whose certificate is then exported and pinned
        // instead of the server's.
        run(keytool, "-genkeypair", "-alias", "other", "-keyalg", "RSA", "-dname", "CN=other", "-storetype", "PKCS12",
                "-keystore", new File(dir, "other.p12").getPath(), "-storepass", "secret", "-keypass", "secret");
        run(keytool, "-exportcert", "-rfc", "-alias", "other", "-keystore", new File(dir, "other.p12").getPath(), "-storepass", "secret",
                "-file", new File(dir, "other.crt").getPath());
        ArrayList<java.io.InputStream> wrong = new ArrayList<>(Collections.singletonList(new FileInputStream(new File(dir, "other.crt"))));
        try {
            // The server presents a certificate that matches nothing pinned, so an SSLException is
            // expected. If the GET returns normally, fail() ends the test.
            new HttpsConnection(wrong, new ArrayList<>()).GET("https://" + host + "/echo");
            fail("a server whose certificate is not pinned was trusted");
        } catch (javax.net.ssl.SSLException expected) {
        }
    }

    private static void run(String... command) throws Exception {
        // Error output is merged into standard output, and all output is read before waitFor, so
        // keytool cannot stall on a full pipe. A non-zero exit code fails the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
    }

    @Test
    public void theSensorFactoryMakesTheSensorsTheDeviceHas() {
        // A sticky broadcast stays available after it is sent, so a later read gets these extras.
        // Level 150 of scale 200 is 75 percent, the value checked below.
        Device.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        android.os.Bundle battery = Sensors.getSensor(Device.app(), eSensorType.Battery).getData();
        assertEquals(75, battery.getInt(Battery.BatteryLevelKey));
        assertEquals("USB", battery.getString(Battery.BatteryChargingTypeKey));
        // Sensors the device lacks are expected to come back as null rather than throwing.
        assertNull(Sensors.getSensor(Device.app(), eSensorType.HeartRate));
        assertNull(Sensors.getSensor(Device.app(), eSensorType.GPS));
        // The accelerometer feature is turned on only here, after which the shake detector must be
        // produced.
        shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        assertNotNull(Sensors.getSensor(Device.app(), eSensorType.ShakeDetector));
    }

    @Test
    public void theUserIsNotifiedByVibration() {
        NotifyUser.NotifyWithVibration(Device.app());
        assertTrue(shadowOf((Vibrator) Device.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aMissingPermissionIsAskedForOnThePermissionScreen() {
        // Only the camera is denied; RECORD_AUDIO is left in its default state.
        shadowOf(Device.app()).denyPermissions(Manifest.permission.CAMERA);
        final HashMap<String, Boolean> results = new HashMap<>();
        Permissions.requestPermissions(Device.app(), new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, results::putAll);
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(ActivityPermissionRequest.class.getName(), started.getComponent().getClassName());
        ActivityPermissionRequest screen = Robolectric.buildActivity(ActivityPermissionRequest.class, started).create().get();
        // Only the camera is answered here, yet the callback is still expected to report
        // RECORD_AUDIO as TRUE.
        screen.onRequestPermissionsResult(0xf1bd, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, results.get(Manifest.permission.CAMERA));
        assertEquals(Boolean.TRUE, results.get(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void theCpuLoadRunsUntilStopped() throws Exception {
        // Only checks that starting, running briefly and stopping do not throw; no load is
        // measured.
        CPU cpu = new CPU(2);
        cpu.Start();
        Thread.sleep(100);
        cpu.Stop();
    }
}
