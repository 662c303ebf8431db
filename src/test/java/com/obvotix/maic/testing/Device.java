package com.obvotix.maic.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.obvotix.maic.talkandcall.IContactPhonetics;
import com.obvotix.maic.core.LaunchMaicActivity;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.WidgetUtilities;

import standin.Microphone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What a test does as the device and its owner, behind the app's own device lock. */
public final class Device {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SEND_SMS};

    /** The manifest's permissions of protection level normal, which Android grants at install. */
    private static final String[] NORMAL_PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.FLASHLIGHT, "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION", Manifest.permission.INTERNET,
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.VIBRATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_NOTIFICATION_POLICY, "com.android.alarm.permission.SET_ALARM",
            Manifest.permission.FOREGROUND_SERVICE};

    /** The services the app started, in order; settle runs each. */
    public static final List<Intent> SERVICES = new ArrayList<>();

    /** The job services that settle started, in order. */
    public static final List<JobService> JOBS = new ArrayList<>();

    /** The overlay messages the app showed, in order. */
    public static final List<String> MESSAGES = new ArrayList<>();

    private Device() {}

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An MLS device with an accelerometer, whose owner granted the app's permissions, with mounted
     * storage, as the host app finds it at start.
     */
    public static void unlock(Application app) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowBuild.setManufacturer("MLS");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (app.getObbDir() == null) {
            // One external storage, as on a device: the OBB folder lies under it.
            ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        }
        shadowOf(app).grantPermissions(NORMAL_PERMISSIONS);
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        ShadowSettings.setCanDrawOverlays(true);
        // Every audio file plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * A language pack in the OBB folder, as the download leaves it: a zip of exactly the size that
     * DataSource lists for the voice, holding the voice's info file and the recognizer's files
     * (the rest is stored zeros, written sparse).
     */
    public static void installLanguagePack(Context context, IContactPhonetics phonetics, String voice, long size) throws Exception {
        languagePack(new File(context.getObbDir(), "main.1300032." + context.getPackageName() + ".obb"), phonetics, voice, size);
    }

    /** The language pack file, under the given name. */
    public static void languagePack(File obb, IContactPhonetics phonetics, String voice, long size) throws Exception {
        obb.getParentFile().mkdirs();
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("vocalizer/" + phonetics.getAcousticModelName(), phonetics.getAcousticModelName().getBytes("UTF-8"));
        entries.put("vocalizer/" + phonetics.getClcName(), phonetics.getClcName().getBytes("UTF-8"));
        entries.put("vocalizer/info.xmf", ("VOICE=" + voice + "\n").getBytes("UTF-8"));
        StoredZip.write(obb, entries, "vocalizer/voice.dat", size);
    }

    /**
     * Runs the main looper's tasks one by one (moving the clock on to tasks due within the next
     * two seconds, five seconds in all) and every scheduled job, and waits briefly for worker threads, until nothing is
     * left or eight seconds have passed since the last job. Each overlay message is recorded when it is scheduled.
     */
    public static void settle() throws Exception {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        org.robolectric.shadows.ShadowPausedLooper looper = (org.robolectric.shadows.ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        int quietRounds = 0;
        // The clock moves on at most this far, so a task that reposts itself ends the wait.
        long horizon = android.os.SystemClock.uptimeMillis() + 5000;
        // Services that keep posting work (the TV's overlays, the hint's timer) end the wait after a few seconds.
        long deadline = System.nanoTime() + 8_000_000_000L;
        for (int step = 0; step < 5000 && quietRounds < 5 && System.nanoTime() < deadline; step++) {
            recordMessage(scheduler);
            if (!looper.isIdle()) {
                looper.runOneTask();
                quietRounds = 0;
                continue;
            }
            java.time.Duration next = looper.getNextScheduledTaskTime();
            long wait = next.toMillis() - android.os.SystemClock.uptimeMillis();
            if (next.toMillis() > 0 && wait <= 2000 && next.toMillis() <= horizon) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(Math.max(wait, 0)));
                quietRounds = 0;
                continue;
            }
            for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
                SERVICES.add(started);
                startService(started);
            }
            List<JobInfo> jobs = new ArrayList<>(scheduler.getAllPendingJobs());
            for (JobInfo job : jobs) {
                scheduler.cancel(job.getId());
                runJob(job);
            }
            if (jobs.isEmpty()) {
                quietRounds++;
                Thread.sleep(20);
            } else {
                quietRounds = 0;
                deadline = System.nanoTime() + 8_000_000_000L;
            }
        }
    }

    private static JobInfo lastOverlay;

    private static void recordMessage(JobScheduler scheduler) {
        JobInfo overlay = scheduler.getPendingJob(1099);
        if (overlay != null && overlay != lastOverlay && overlay.getExtras().getString("message") != null) {
            MESSAGES.add(overlay.getExtras().getString("message"));
        }
        lastOverlay = overlay;
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app().getPackageName())) return;
        Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildService(cls, intent).create().startCommand(0, SERVICES.size());
    }

    @SuppressWarnings("unchecked")
    private static void runJob(JobInfo job) throws Exception {
        Class<? extends JobService> cls = (Class<? extends JobService>) Class.forName(job.getService().getClassName());
        JobService service = Robolectric.setupService(cls);
        JOBS.add(service);
        service.onBind(new Intent());
        JobParameters params = JobParameters.class.getConstructor(android.os.IBinder.class, String.class, int.class,
                android.os.PersistableBundle.class, android.os.Bundle.class, android.content.ClipData.class, int.class,
                boolean.class, boolean.class, boolean.class, android.net.Uri[].class, String[].class, android.net.Network.class)
                .newInstance(null, null, job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null);
        service.onStartJob(params);
    }

    /**
     * The buildGrammar broadcast, as the app sends it, and the work it starts; the app's
     * first-run check is passed first, as the first launch does.
     */
    public static void buildGrammars() throws Exception {
        Utilities.isFirstRunOrUpdate(app());
        app().sendBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar").setPackage(app().getPackageName()));
        settle();
    }

    /**
     * Installs an app with a launcher activity that also handles the given intent actions (with
     * any data, in the default category).
     */
    public static void installApp(String packageName, String label, String... actions) {
        installApp(app(), packageName, label, actions);
    }

    public static void installApp(Context context, String packageName, String label, String... actions) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = 20000;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        android.content.pm.ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, launcher);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
            IntentFilter withData = new IntentFilter(action);
            withData.addCategory(Intent.CATEGORY_DEFAULT);
            for (String scheme : new String[] {"http", "https", "geo", "tel", "content", "file", "package"}) withData.addDataScheme(scheme);
            pm.addIntentFilterForActivity(component, withData);
        }
    }

    /** Whether the app asked for a grammar rebuild since its broadcasts were last cleared. */
    public static boolean rebuildRequested() {
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // A service's own thread may be adding to the list.
        synchronized (broadcasts) {
            return broadcasts.stream().anyMatch(sent -> "com.obvotix.maic.grammarbuilding.buildGrammar".equals(sent.getAction()));
        }
    }

    /** The first command that the app sent to the TV app. */
    public static Intent tvCommand() {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(sent -> "com.obvotix.voice_center.tvcommand".equals(sent.getAction())).findFirst().get();
    }

    /** The activities the app started since the last call. */
    public static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(intent);
        return started;
    }

    /** The user opens the app from the launcher and says the sentence (null: what was heard before). */
    public static void say(String sentence) throws Exception {
        if (sentence != null) Microphone.hear(sentence);
        // WidgetUtilities ignores a start within a second of the last one.
        ReflectionHelpers.setStaticField(WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        Robolectric.buildActivity(LaunchMaicActivity.class).create();
        settle();
    }

    public static File file(String name) {
        return new File(app().getFilesDir(), name);
    }
}
