package com.obvotix.maic.utilities;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.receivers.IncomingCallReceiver;
import com.obvotix.maic.receivers.SmsReceiver;
import com.obvotix.maic.receivers.UserPresentBroadcastReceiver;
import com.obvotix.voice_center.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

    public static boolean wordHasTono(String str) {
        int unicode;
        // Character codes of letters carrying a tono (accent)
        int[] tonoUnicodes = {
                0x86, 0x8D, 0x8F, 0x90, 0x92, 0x95, 0x98, 0x9B, 0x9D, 0x9E,
                0x9F, 0xA2, 0xA3, 0xFD, 0xEF, 0xF7, 0xFC, 0x3AC, 0x386, 0x3AD, 0x388,
                0x3AE, 0x389, 0x3AF, 0x38A, 0x3CC, 0x38C, 0x3CA, 0x3CD, 0x38E, 0x3CE, 0x38F, 0x384
        };

        // An empty string returns false; a null string throws on length().
        for (int i = 0; i < str.length(); i++) {
            unicode = str.charAt(i);
            for (int j = 0; j < tonoUnicodes.length; j++) {
                if (tonoUnicodes[j] == unicode) return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static void setMediaButtonSignals(boolean enabled, Context context) {
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) return;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("NewApi")
    public static boolean isScreenSecureLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The SDK check runs first, so the keyguard calls are skipped on older releases, where the
        // result is always false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (keyguardManager.isKeyguardSecure() || keyguardManager.isKeyguardLocked());
    }

    public static void enableSettingsReceivers(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName receiverUserPresent = new ComponentName(context, UserPresentBroadcastReceiver.class);
        ComponentName receiverHintUserPresent = new ComponentName(context, HintUserPresentReceiver.class);
        ComponentName receiverSmsReceiver = new ComponentName(context, SmsReceiver.class);
        ComponentName receiverIncomingCallReceiver = new ComponentName(context, IncomingCallReceiver.class);

        // DONT_KILL_APP keeps the running process alive while the receiver state changes. The
        // setting persists until it is changed again.
        pm.setComponentEnabledSetting(receiverUserPresent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverHintUserPresent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverSmsReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverIncomingCallReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static boolean isSdReadable() {
        // Set to true for both read-write and read-only mounts.
        boolean mExternalStorageWriteable = false;
        try {
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // We can read and write the media
                mExternalStorageWriteable = true;
                try {
                    Log.i("isSdReadable", "External storage card is readable.");
                } catch (Exception e) {
                }
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                // We can only read the media
                Log.i("isSdReadable", "External storage card is readable.");
                mExternalStorageWriteable = true;
            } else {
                // Something else is wrong. It may be one of many other states, but all we need
                //  to know is we can neither read nor write
                mExternalStorageWriteable = false;
            }
        } catch (Exception ex) {
        }

        // Any exception while querying the state leaves the result false.
        return mExternalStorageWriteable;
    }

    /**
     * The path is relative to the external storage root. Line breaks are dropped, so lines are
     * joined with nothing between them. Returns "" when storage is not readable, and null when the
     * file is missing or a read fails.
     */
    public static String readFileFromSDCard(String mlsExternalPhoneticsJsonFilename, Context context) {
        String stringFromFile = "";
        try {
            if (isSdReadable()) {
                File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mlsExternalPhoneticsJsonFilename);
                FileInputStream fIn = new FileInputStream(myFile);
                BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn));
                String aDataRow = "";
                String aBuffer = "";
                while ((aDataRow = myReader.readLine()) != null) {
                    aBuffer += aDataRow;
                }
                stringFromFile = aBuffer;
                fIn.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("TAG", "File not found: " + e.toString());
            return null;
        } catch (IOException e) {
            Log.e("TAG", "Can not read file: " + e.toString());
            return null;
        }
        return stringFromFile;
    }

    /**
     * Returns null when the file is missing, cannot be read, or is not a JSON object. If the file
     * exists but storage is reported unreadable, the empty string that comes back fails to parse
     * and also yields null.
     */
    public static JSONObject getExternalPhoneticsJsonObject(Context context) {
        String mlsExternalPhoneticsJsonFilename = "mls/maic_external_phonetics.json";
        String absoluteSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mlsExternalPhoneticsJsonFile = new File(absoluteSDCardPath + File.separator + mlsExternalPhoneticsJsonFilename);
        if (mlsExternalPhoneticsJsonFile.exists()) {
            String readExternalPhoneticsJsonObjectString = readFileFromSDCard(mlsExternalPhoneticsJsonFilename, context);
            if (readExternalPhoneticsJsonObjectString == null) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(readExternalPhoneticsJsonObjectString);
                return jsonObject;
            } catch (JSONException ex) {
                return null;
            }
        }
        return null;
    }

    public enum NetState {
        NONE,
        WIFI,
        MOBILE
    }

    /**
     * True only when the source exists and the whole copy finished. After an IOException, files
     * already copied stay in place.
     */
    public static boolean copy(String fromPath, String toPath) {
        File sourceF = new File(fromPath);
        File targetF = new File(toPath);
        if (sourceF.exists()) {
            try {
                copyFolder(sourceF, targetF);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Copies a directory tree recursively, or a single file. Existing target files are
     * overwritten.
     */
    public static void copyFolder(File src, File dest) throws IOException {
        // Check if sourceLocation is a directory
        if (src.isDirectory()) {

            // Check if target does not exist
            if (!dest.exists()) {
                // Create target
                dest.mkdirs();
            }

            // Create list of files/directories from source
            String list[] = src.list();

            // Copy files/directories from list
            for (int i = 0; i < list.length; i++) {
                File dest1 = new File(dest, list[i]);
                File src1 = new File(src, list[i]);
                copyFolder(src1, dest1);
            }
        } else {
            // Check if destination directory does not exist
            String path = dest.getAbsolutePath();
            // An index of 0 means the parent is the filesystem root, so no folders are created for
            // a path like "/name".
            int index = path.lastIndexOf('/');
            if (index > 0) {
                path = path.substring(0, index);
                File folder = new File(path);
                folder.mkdirs();
            }

            // Create streams for copying
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            // Copy file from one stream to another
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            // Close both streams
            in.close();
            out.close();
        }
    }

    public static boolean isLiveServicesRightVersionInstalled(Context context) {
        final int requiredLiveServicesVersionCode = 15400;
        try {
            // A missing package counts as not installed, the same as an older version.
            PackageInfo liveServicesPackageInfo = context.getPackageManager().getPackageInfo("com.obvotix.liveservices", PackageManager.GET_ACTIVITIES);
            return liveServicesPackageInfo.versionCode >= requiredLiveServicesVersionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Moves rather than copies: the destination path is opened as the target file itself, and the
     * source is deleted afterwards.
     */
    public static void copyFile(String sourcePicPath, String destDirPath) {
        InputStream in;
        OutputStream out;
        try {
            File sourceF = new File(sourcePicPath);
            File destDir = new File(destDirPath);

            in = new FileInputStream(sourceF);
            out = new FileOutputStream(destDir);

            // Copy file from one stream to another
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            // Close both streams
            in.close();
            out.close();
            // Reached only after a full copy and both closes; on IOException the source is kept.
            sourceF.delete();
            Log.e("File copy", "File copy success!");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only MODE_IN_CALL counts, so a call in MODE_IN_COMMUNICATION returns false.
     */
    public static boolean isCallActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    public static boolean isValidZip(File file) {
        boolean valid = false;
        ZipFile zF = null;
        try {
            // Opening reads the zip's central directory, so a truncated or non-zip file fails
            // here. Individual entries are not checked.
            zF = new ZipFile(file);
            valid = true;
        } catch (IOException e) {
            // Not a readable zip file
        } finally {
            if (zF != null) {
                try {
                    zF.close();
                    zF = null;
                } catch (IOException e) {
                }
            }
        }
        return valid;
    }

    public static boolean isNotificationPermissionGranted() {
        boolean isGranted = true;
        // Before Android M there is no policy access grant to query, so the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            isGranted = notificationManager.isNotificationPolicyAccessGranted();
        }
        return isGranted;
    }

    public static int getMAICVolume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        float defaultVolume = 3.0f;
        // This default must match the one written by checkMaicVolumePreference, or the two methods
        // disagree before the first save.
        float currentVolume = prefs.getFloat("maic_volume", defaultVolume);

        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The stored level is truncated to an int, raised by one and multiplied by a fifth of
            // the music stream maximum, with the fifth taken by integer division. With a maximum
            // of 15 and a level of 3.0 the result is 3 * 4 = 12; with a maximum of 14 and a level
            // of 2.7 it is 2 * 3 = 6.
            int realVolume = (maxVolume / 5) * ((int) currentVolume + 1);

            return realVolume;
        } else {
            // Without an AudioManager the fixed 80 is returned, not scaled by any stream maximum.
            return 80;
        }
    }

    public static void checkMaicVolumePreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        float defaultVolume = 3.0f;

        // No volume present, let's set default
        if (!prefs.contains("maic_volume")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("maic_volume", defaultVolume);
            editor.commit();
        }
    }

    public static void changeVolumePreference(float newValue) {
        Context cnx = App.getContext();
        SharedPreferences sharedPref = cnx.getSharedPreferences(
                cnx.getString(R.string.sharedPreferencesFilename),
                Context.MODE_PRIVATE);
    }

}
