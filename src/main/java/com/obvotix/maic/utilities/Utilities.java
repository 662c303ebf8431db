/*
 * Gathers static helpers for the voice app: connectivity checks, locating and remembering the
 * "mls" data folder, copying assets and files, contact lookup, text shaping for speech, first-run
 * detection, device state queries and a stored volume level. Several helpers share the default or
 * named SharedPreferences files. The folder search stores each hit under "mlspath", so later calls
 * return it at once while it still exists. checkMaicVolumePreference seeds the "maic_volume" level
 * that getMAICVolume scales against the music stream's maximum. No instance state exists; the
 * helpers needing no Context reach the app through App.getContext().
 */
package com.obvotix.maic.utilities;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Environment;
import com.obvotix.maic.core.App;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.receivers.IncomingCallReceiver;
import com.obvotix.maic.receivers.SmsReceiver;
import com.obvotix.maic.receivers.UserPresentBroadcastReceiver;
import com.obvotix.maic.talkandmessage.TtsTextNormalizer;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities
{
    /**
     * Coarse link kind used by getNetState; any connected network that is not mobile counts as
     * WIFI.
     */
    public enum NetState{NONE,WIFI,MOBILE};
    private static String s_MLSPath;
    private static final String LOGTAG = "Utilities";
    public static boolean callInProgress=false;
    /**
     * A missing active network and one not yet connected both give NONE. TYPE_MOBILE gives MOBILE.
     * Every other connected type, such as Wi-Fi or Ethernet, falls through to WIFI.
     */
    public static NetState getNetState(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork	= connectivityManager.getActiveNetworkInfo();
        if(activeNetwork == null)                       return NetState.NONE;
        if(!activeNetwork.isConnected())                return NetState.NONE;
        if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)    return NetState.MOBILE;
        return NetState.WIFI;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return getNetState(context)!=NetState.NONE;
    }

    /**
     * Search order: a TV device returns a fixed path unchecked; then the stored "mlspath" if it
     * still exists; then the fixed candidates below; then the given root_folders. A candidate
     * counts only if it holds asr/talkandcall/conf/classes.cfg. Each hit is saved through
     * saveMLSPAth before it is returned. When nothing matches, the method returns whatever retVal
     * last held: the stored path even if it no longer exists, a recursive result, or null.
     */
    public static String getMLSFolderPath(File[] root_folders, boolean bRecurs, Context context)
    {
        String retVal;
        if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)
        {
            retVal = "/sdcard/mls";
            return retVal;
        }

        retVal = getMLSPAth(context);
        if(retVal!=null)
        {
            File f = new File(retVal);
            if(f.exists())
                return retVal;
        }
        String[] root_paths ={
                "/storage/emulated/0/mls",
                "/storage/sdcard0/mls",
                "/storage/emulated/1/mls",
                "/extsd/mls",
                "/mnt/extsd/mls",
                "/mnt/emmc/mls",
                "/sdcard/external_sd/mls",
                "/storage/external_SD/mls",
                "/sdcard/sd/mls",
                "/mnt/sdcard/external_sd/mls",
                "/mnt/external_sd/mls",
                "/mnt/sdcard/sd/mls",
                "/mnt/sdcard/mls",
                "/storage/sdcard1/mls",
                "/mnt/ext_card/mls",
                "/sdcard/sdcard1/mls",
                "/sdcard/_ExternalSD/mls",
                "/storage/extSdCard/mls",
                "/mnt/extSdCard/mls",
                "/mnt/sdcard2/mls",
                "/storage/sdcard1/0/mls",
                "/storage/sdcard0/0/mls"
        };
        // Candidates are tried in array order, and the first one with the marker file wins. If
        // getCanonicalPath throws while the match is being built, the catch swallows it and the
        // scan goes on.
        for(int i=0;i<root_paths.length;i++)
        {
            File f = new File(root_paths[i]);
            if(f.exists())
            {
                File cfg;
                try
                {
                     // Symlinked mount points resolve to their real path here. If that throws, the
                     // absolute path is checked instead.
                     cfg = new File(f.getCanonicalPath() +  "/asr/talkandcall/conf/classes.cfg");
                }
                catch (IOException e)
                {
                     cfg = new File(f.getAbsolutePath() +  "/asr/talkandcall/conf/classes.cfg");
                }
                if(cfg.exists())
                {
                    System.out.println("found it : " + f.getAbsolutePath());
                    try{
                        retVal = f.getCanonicalPath();
                        saveMLSPAth(retVal,context);
                        return retVal;
                    }catch (Exception e){}
                }
            }
        }

        // root_folders may be null, for example when getRootFolder's listFiles fails, so the scan
        // is skipped then. Only writable directories are looked at.
        if(root_folders!=null)
        {
            for (File subroot : root_folders)
            {
                if (subroot.canWrite() && subroot.isDirectory())
                {
                    // The name match ignores case, so "MLS" also qualifies, but only with the
                    // marker file present.
                    if (subroot.getName().equalsIgnoreCase("mls"))
                    {
                        File cfg;
                        try
                        {
                            cfg = new File(subroot.getCanonicalPath() + "/asr/talkandcall/conf/classes.cfg");
                        }
                        catch (IOException e)
                        {
                            cfg = new File(subroot.getAbsolutePath() + "/asr/talkandcall/conf/classes.cfg");
                        }
                        if (cfg.exists())
                        {
                            System.out.println("found it : " + subroot.getAbsolutePath());
                            try{
                                retVal = subroot.getCanonicalPath();
                                saveMLSPAth(retVal,context);
                                return retVal;
                            }catch (Exception e){}
                        }
                    }
                    else
                        {
                            // Any other directory is searched through its child listing by a call
                            // to this method with bRecurs false. A result is kept only if that
                            // path exists.
                            if (!bRecurs) {
                                File[] subroot_folders = subroot.listFiles();
                                retVal = getMLSFolderPath(subroot.listFiles(), false, context);
                                if(retVal!=null && new File(retVal).exists())
                                    {
                                        saveMLSPAth(retVal,context);
                                        return retVal;
                                    }
                            }
                        }
                }
            }
        }

        return retVal;
    }

    /**
     * Lists /storage/ from Jelly Bean on and /mnt/ before it. listFiles returns null when the
     * folder can't be listed, which getMLSFolderPath tolerates.
     */
    public static File[] getRootFolder()
	{
		File[] root_folders = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			root_folders = new File("/storage/").listFiles();
		else
            root_folders = new File("/mnt/").listFiles();
		return root_folders;
	}

    /**
     * Writes the path under "mlspath" in the preferences file named by
     * R.string.sharedPreferencesFilename. commit writes synchronously. A null context does
     * nothing.
     */
    public static void saveMLSPAth(String mls_path, Context context)
    {
        if(context==null) return;
        SharedPreferences defprefs=context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = defprefs.edit();
        editor.putString("mlspath",mls_path);
        editor.commit();
    }

    /**
     * Reads the value saveMLSPAth wrote. It returns null when context is null or no path was ever
     * stored.
     */
    public static String getMLSPAth(Context context)
    {
        String retVal = null;

        if(context==null) return retVal;
        SharedPreferences defprefs=context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        retVal = defprefs.getString("mlspath",null);
        return retVal;
    }
    /**
     * Copies each top-level asset into the app's private files directory. Any asset already
     * present there is skipped, so copies are never overwritten. Deleting a file makes it come
     * back on the next call.
     */
    public static void copyAssets(Context context) {

        if(context==null) return;
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                File dest_txt = new File(context.getFilesDir(),filename);
                // These three names are skipped by name, whatever they contain.
                if(filename.equalsIgnoreCase("webkit") || filename.equalsIgnoreCase("images") || filename.equalsIgnoreCase("sounds")
                        || dest_txt.exists())
                    continue;
                in = assetManager.open(filename);
                // MODE_PRIVATE creates or truncates the file in getFilesDir(), the same place
                // dest_txt was checked.
                out = context.openFileOutput(filename, Context.MODE_PRIVATE);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException | IllegalArgumentException e) {
                // A nested framework asset name such as "geoid_map/README.md" cannot be a file
                // name in getFilesDir(); it is skipped like an unreadable asset.
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                // This runs only when the copy failed partway, since the success path nulls both
                // references after closing them.
                if (in != null) {
                    try { in.close(); } catch (IOException e) { }
                }
                if (out != null) {
                    try { out.close(); } catch (IOException e) { }
                }
            }
        }
        Log.i("","");
    }

    /**
     * Pumps 1 KB chunks until read returns -1. Neither stream is closed here; the caller owns
     * both.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }




    /**
     * Asks the contacts provider's phone lookup, which matches the number loosely, and returns the
     * display name of the first row. Any exception, including a null cursor, is logged and gives
     * null. The cursor is closed on every path.
     */
    public static String getContactName(Context context, String phoneNumber)
    {
        Cursor cur = null;
        try
        {
            // Uri.encode keeps characters such as '+' and '#' from breaking the path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
            cur = context.getContentResolver().query(uri, projection, null, null, null);
            if (cur.moveToFirst()) {
                int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                return cur.getString(nameIdx);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (cur != null)
                cur.close();
        }

        return null;
    }
    /**
     * Maps characters position by position. A character found at index j of tx becomes the
     * character at index j of transChars, so both strings must stay the same length (17). The
     * match is case-sensitive, and characters not in tx, such as 'a', pass through unchanged.
     */
    public static String SMS_EnglishToGreek(String msg)
    {
        String transChars="\u0395\u03a4\u03a5\u0399\u039f\u03a1\u0391\u0397\u039a\u0396\u03a7\u0392\u039d\u039c\u03c5\u03bf\u03bd";
        String tx="ETYIOPAHKZXBNMuov";
        StringBuilder retVal=new StringBuilder();
        int i=0;
        while(i<msg.length())
        {
            char c=msg.charAt(i);
            int j=tx.indexOf(c);
            if(j!=-1){
                c=transChars.charAt(j);
            }
            retVal.append(c);

            i++;
        }
        return retVal.toString();
    }
    /**
     * Drops every "+30" occurrence, then puts a space after each character at an odd index, so
     * digits are read in pairs. Example: "+306912345678" becomes "6912345678" and then "69 12 34
     * 56 78 ", with a trailing space. A null input returns null.
     */
    public static String phoneNumber_format_forTTS(String phoneNumber)
    {
        if(phoneNumber == null) return null;
        String tmpStr = phoneNumber.replace("+30", "");
        StringBuilder transformedStr = new StringBuilder();
        int i=0;
        while(i<tmpStr.length())
        {
            char c=tmpStr.charAt(i);
            transformedStr.append(c);
            if(i%2!=0)
                transformedStr.append(" ");
            i++;
        }
        return transformedStr.toString();
    }
    /**
     * @param context Context
     * @return boolean   ie
     * if is first run of if is update, return true, else return false
     */
    public static boolean isFirstRunOrUpdate(Context context)
    {
        // Uses the default preferences, a different file from the one holding "mlspath".
        final SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
        //checks if is app first run and returns true or false
        final boolean firstrun = prfs.getBoolean("FIRSTRUN", true);

        // Stays 0 if the package lookup fails, and then no update can be detected, since the
        // stored version is never below 0.
        int appversion = 0;
        boolean isupdate=false;
        //get app version
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            appversion =   packageInfo.versionCode;
        }
        //check for update
        if(prfs.getInt("version",0)<appversion)
        {
            isupdate=true;
        }

        // On true, the flags are written before returning, so the next call returns false until
        // the versionCode rises again. The "GreeklishToGreek.db" database is deleted each time
        // this happens.
        if(firstrun || isupdate)
        {
            final SharedPreferences.Editor preferencesEditor = prfs.edit();
            preferencesEditor.putBoolean("FIRSTRUN", false);
            //grapse tin version
            preferencesEditor.putInt("version", appversion);
            preferencesEditor.commit();
            context.deleteDatabase("GreeklishToGreek.db");
            return true;
        }

        return false;


    }


    /**
     * Compares every character against the table and returns true on the first match. An empty
     * string returns false.
     */
    public static boolean wordHasTono(String str) {
        int unicode;
        // Character codes of letters carrying a tono (accent)
        int[] tonoUnicodes = {
                0x86, 0x8D, 0x8F, 0x90, 0x92, 0x95, 0x98, 0x9B, 0x9D, 0x9E,
                0x9F, 0xA2, 0xA3, 0xFD, 0xEF, 0xF7, 0xFC, 0x3AC, 0x386, 0x3AD, 0x388,
                0x3AE, 0x389, 0x3AF, 0x38A, 0x3CC, 0x38C, 0x3CA, 0x3CD, 0x38E, 0x3CE, 0x38F, 0x384
        };

        for (int i = 0; i < str.length(); i++) {
            unicode = str.charAt(i);
            for (int j = 0; j < tonoUnicodes.length; j++) {
                if (tonoUnicodes[j] == unicode) return true;
            }
        }
        return false;
    }

    /**
     * TV devices are left alone. Otherwise the service is started or stopped. Starting a service
     * that is already running does not create a second instance.
     */
    @SuppressLint("NewApi")
    public static void setMediaButtonSignals(boolean enabled, Context context) {
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) return;
        // HandsFreeService holds the media session that takes the headset button.
        Intent handsFree = new Intent(context, HandsFreeService.class);
        if (enabled) {
            context.startService(handsFree);
        } else {
            context.stopService(handsFree);
        }
    }

    /**
     * A name as the TTS should read it: Greeklish words written in Greek.
     */
    public static String transformNameForTts(String name) {
        // A new normalizer is built with the application context on every call, so nothing is
        // cached between names.
        return new TtsTextNormalizer(App.getContext()).getNormalizedText(name);
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission checks the caller of an incoming IPC when there is one, and
        // otherwise this app itself.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before Jelly Bean the && short-circuits, so the keyguard is never queried and the result is
     * false. From then on, either a secure lock set up or a currently shown lock screen gives
     * true.
     */
    @SuppressLint("NewApi")
    public static boolean isScreenSecureLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (keyguardManager.isKeyguardSecure() || keyguardManager.isKeyguardLocked());
    }

    /**
     * Turns on four manifest receivers. DONT_KILL_APP keeps the running process alive while the
     * component state changes, and the setting persists across restarts.
     */
    public static void enableSettingsReceivers(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName receiverUserPresent = new ComponentName(context, UserPresentBroadcastReceiver.class);
        ComponentName receiverHintUserPresent = new ComponentName(context, HintUserPresentReceiver.class);
        ComponentName receiverSmsReceiver = new ComponentName(context, SmsReceiver.class);
        ComponentName receiverIncomingCallReceiver = new ComponentName(context, IncomingCallReceiver.class);

        pm.setComponentEnabledSetting(receiverUserPresent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverHintUserPresent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverSmsReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(receiverIncomingCallReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns true for both a mounted and a read-only mounted state, despite the variable's name.
     * Any other state, or an exception, gives false.
     */
    public static boolean isSdReadable() {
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

        return mExternalStorageWriteable;
    }

    /**
     * The name is resolved against the external storage root. Lines are joined with their line
     * breaks removed. The result is "" when storage is not readable, and null when the file is
     * missing or a read fails. The stream is closed in the finally block even if reading throws.
     */
    public static String readFileFromSDCard(String mlsExternalPhoneticsJsonFilename, Context context) {
        String stringFromFile = "";
        try {
            if (isSdReadable()) {
                File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mlsExternalPhoneticsJsonFilename);
                FileInputStream fIn = new FileInputStream(myFile);
                try {
                BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn));
                String aDataRow = "";
                String aBuffer = "";
                while ((aDataRow = myReader.readLine()) != null) {
                    aBuffer += aDataRow;
                }
                stringFromFile = aBuffer;
                } finally {
                    fIn.close();
                }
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
     * Returns null when the file is absent, when reading it fails, or when its text is not a valid
     * JSON object. The same relative name is passed to readFileFromSDCard, so both build the same
     * path.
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

    /**
     * Returns true only when the source exists and copyFolder finishes without an IOException. A
     * failure partway can leave a partial copy at toPath.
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
     * Mirrors a file or directory tree recursively, creating missing target directories and
     * overwriting existing files.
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
                // Each child keeps its name under dest, so the tree shape is preserved.
                File dest1 = new File(dest, list[i]);
                File src1 = new File(src, list[i]);
                copyFolder(src1, dest1);
            }
        } else {
            // Check if destination directory does not exist
            String path = dest.getAbsolutePath();
            // Cuts the target path at its last '/' to create the parent directories. index > 0
            // keeps a file directly under "/" from producing an empty path.
            int index = path.lastIndexOf('/');
            if (index > 0) {
                path = path.substring(0, index);
                File folder = new File(path);
                folder.mkdirs();
            }

            // Create streams for copying
            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
            // If opening the output throws, the finally block still closes the input; out stays
            // null and is skipped.
            out = new FileOutputStream(dest);

            // Copy file from one stream to another
            byte[] buf = new byte[1024];
            int len;
            // A read of 0 or -1 ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            } finally {
                // Close both streams
                try {
                    // The nested finally closes out even when closing in throws.
                    in.close();
                } finally {
                    if (out != null) out.close();
                }
            }
        }
    }

    public static boolean isLiveServicesRightVersionInstalled(Context context) {
        // The installed versionCode must be at least this value. A package that isn't installed
        // gives false.
        final int requiredLiveServicesVersionCode = 15400;
        try {
            PackageInfo liveServicesPackageInfo = context.getPackageManager().getPackageInfo("com.obvotix.liveservices", PackageManager.GET_ACTIVITIES);
            return liveServicesPackageInfo.versionCode >= requiredLiveServicesVersionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not installed, which gives false.
     * The returned info is not used.
     */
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
     * Copies the source file and then deletes it, so on success this acts as a move. destDirPath
     * must name the target file itself, since it is opened with FileOutputStream. On an
     * IOException the source is kept.
     */
    public static void copyFile(String sourcePicPath, String destDirPath) {
        InputStream in = null;
        OutputStream out = null;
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
            // The delete runs only after both streams closed without error, so the source is never
            // removed before its copy is complete.
            sourceF.delete();
            Log.e("File copy", "File copy success!");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
            if (out != null) {
                try { out.close(); } catch (IOException e) { }
            }
        }
    }

    /**
     * True only for MODE_IN_CALL. Ringing and VoIP communication modes give false.
     */
    public static boolean isCallActive(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode() == AudioManager.MODE_IN_CALL;
    }

    /**
     * A file counts as valid when ZipFile can open it and read its central directory. The entries
     * themselves are not checked. The handle is always closed before returning.
     */
    public static boolean isValidZip(File file) {
        boolean valid = false;
        ZipFile zF = null;
        try {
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

    /**
     * Below Marshmallow there is no Do Not Disturb policy access to ask for, so true is returned.
     * From then on, the result reports whether this app has been granted that access.
     */
    public static boolean isNotificationPermissionGranted() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            isGranted = notificationManager.isNotificationPolicyAccessGranted();
        }
        return isGranted;
    }

    /**
     * Maps the stored level to a music-stream index as (maxVolume / 5) * (level + 1), using
     * integer division and dropping the level's fraction. Example: max 15 and the default 3.0 give
     * 3 * 4 = 12. Levels 0 to 4 span a fifth of the range up to the whole of it. Without an
     * AudioManager it returns 80.
     */
    public static int getMAICVolume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        float defaultVolume = 3.0f;
        float currentVolume = prefs.getFloat("maic_volume", defaultVolume);

        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int realVolume = (maxVolume / 5) * ((int) currentVolume + 1);

            return realVolume;
        } else {
            return 80;
        }
    }

    /**
     * Seeds the default level only when the key is missing, so a level the user chose is never
     * reset. Reads made before this runs still fall back to the same 3.0.
     */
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
