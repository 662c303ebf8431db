package com.obvotix.maic.utilities;
import android.content.Context;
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

public class Utilities
{
    public enum NetState{NONE,WIFI,MOBILE};
    private static String s_MLSPath;
    private static final String LOGTAG = "Utilities";
    public static boolean callInProgress=false;
    public static NetState getNetState(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork	= connectivityManager.getActiveNetworkInfo();
        if(activeNetwork == null)                       return NetState.NONE;
        if(!activeNetwork.isConnected())                return NetState.NONE;
        // Any connected type other than TYPE_MOBILE is reported as WIFI.
        if(activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)    return NetState.MOBILE;
        return NetState.WIFI;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        return getNetState(context)!=NetState.NONE;
    }

    public static String getMLSFolderPath(File[] root_folders, boolean bRecurs, Context context)
    {
        String retVal;
        // TV devices always get this fixed path, with no scan and no caching.
        if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)
        {
            retVal = "/sdcard/mls";
            return retVal;
        }

        // A cached path is reused only while it still exists on disk. Otherwise the scan below
        // runs.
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
        // The first candidate in list order that holds classes.cfg wins and is cached, so the list
        // order sets priority when several exist.
        for(int i=0;i<root_paths.length;i++)
        {
            File f = new File(root_paths[i]);
            if(f.exists())
            {
                File cfg;
                try
                {
                     // The canonical path resolves symlinks, so aliases of the same storage give
                     // the same string. The absolute path is only a fallback when that fails.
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
                        // If canonicalizing fails here, this candidate is skipped and the search
                        // moves on.
                        retVal = f.getCanonicalPath();
                        saveMLSPAth(retVal,context);
                        return retVal;
                    }catch (Exception e){}
                }
            }
        }

        if(root_folders!=null)
        {
            for (File subroot : root_folders)
            {
                // Only writable directories are considered, both for a match and for descent.
                if (subroot.canWrite() && subroot.isDirectory())
                {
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
                            if (!bRecurs) {
                                File[] subroot_folders = subroot.listFiles();
                                // The nested call also gets false, so the search keeps descending
                                // into every writable subdirectory until a folder named mls holds
                                // the config file.
                                retVal = getMLSFolderPath(subroot.listFiles(), false, context);
                                if(retVal!=null)
                                    {
                                        saveMLSPAth(retVal,context);
                                        return retVal;
                                    }
                            }
                        }
                }
            }
        }

        // If nothing matched, this is still the path read from preferences (even if it no longer
        // exists), or the result of the last nested search.
        return retVal;
    }

    public static File[] getRootFolder()
	{
		File[] root_folders = null;
		// listFiles() returns null for a missing or unreadable directory. getMLSFolderPath accepts
		// a null array.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
			root_folders = new File("/storage/").listFiles();
		else
            root_folders = new File("/mnt/").listFiles();
		return root_folders;
	}

    public static void saveMLSPAth(String mls_path, Context context)
    {
        if(context==null) return;
        SharedPreferences defprefs=context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = defprefs.edit();
        editor.putString("mlspath",mls_path);
        // commit() writes synchronously, so the path is stored before this returns. A null context
        // makes this a no-op.
        editor.commit();
    }

    public static String getMLSPAth(Context context)
    {
        String retVal = null;

        if(context==null) return retVal;
        SharedPreferences defprefs=context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), 0);
        retVal = defprefs.getString("mlspath",null);
        return retVal;
    }
    public static void copyAssets(Context context) {

        if(context==null) return;
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Only top-level asset names are copied. Files that already exist are never overwritten,
        // so changed assets do not replace earlier copies.
        for(String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                File dest_txt = new File(context.getFilesDir(),filename);
                if(filename.equalsIgnoreCase("webkit") || filename.equalsIgnoreCase("images") || filename.equalsIgnoreCase("sounds")
                        || dest_txt.exists())
                    continue;
                in = assetManager.open(filename);
                // openFileOutput writes into getFilesDir(), the same place dest_txt checks for
                // existing files.
                out = context.openFileOutput(filename, Context.MODE_PRIVATE);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
        Log.i("","");
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read() returns -1. Streams are left open for the caller
        // to close.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }




    public static String getContactName(Context context, String phoneNumber)
    {
        Cursor cur = null;
        try
        {
            // Uri.encode keeps characters such as '+' and '#' intact inside the path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
            cur = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first matching contact is used. The result is null when there is no match
            // or the query throws, and the cursor is closed in every case.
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
    public static String SMS_EnglishToGreek(String msg)
    {
        String transChars="\u0395\u03a4\u03a5\u0399\u039f\u03a1\u0391\u0397\u039a\u0396\u03a7\u0392\u039d\u039c\u03c5\u03bf\u03bd";
        String tx="ETYIOPAHKZXBNMuov";
        StringBuilder retVal=new StringBuilder();
        int i=0;
        // tx and transChars both have 17 chars and pair by index. The lookup is case-sensitive,
        // and characters not in tx pass through unchanged.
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
    public static String phoneNumber_format_forTTS(String phoneNumber)
    {
        if(phoneNumber == null) return null;
        // This removes every "+30", not just a leading one. A space follows each second char:
        // "6912345678" becomes "69 12 34 56 78 ", with a trailing space when the length is even.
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
        final SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(context);
        //checks if is app first run and returns true or false
        final boolean firstrun = prfs.getBoolean("FIRSTRUN", true);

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

        if(firstrun || isupdate)
        {
            final SharedPreferences.Editor preferencesEditor = prfs.edit();
            preferencesEditor.putBoolean("FIRSTRUN", false);
            //grapse tin version
            preferencesEditor.putInt("version", appversion);
            preferencesEditor.commit();
            // The database is dropped on first run and on every version increase, so its contents
            // never survive an update.
            context.deleteDatabase("GreeklishToGreek.db");
            return true;
        }

        return false;


    }

}
