/*
 * Runs a background job that checks a server for a newer apps XML file and downloads it into the
 * app's files directory, only over Wi-Fi and at most once every five days. onStartJob runs the
 * check on an AsyncTask, which fetches a JSON index holding a timestamp, an MD5 and a URL. It
 * compares these with the timestamp kept in SharedPreferences and with the local file's MD5, and
 * calls downloadXML when they differ. downloadXML writes to a temporary file, swaps it in and
 * verifies the MD5. Only a match records the new timestamp and sets appsXMLDownloaded, which makes
 * onStartJob broadcast a request to build the grammar.
 */
package com.obvotix.maic.xmlfiles;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.alex.utilities.general.JSON;
import com.obvotix.maic.core.App;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class DownloadXmlJobService extends JobService {

    /**
     * Index that answers with JSON holding timestamp, md5 and url, or an error field.
     */
    private static final String INFO_URL = "http://updates.example/maic/ajax/apps/appCallsDictionaryIndex_tv.php";
    private static final String TV_INFO_URL = "http://updates.example/maic/ajax/tv/tvDictionary.php";
    private static final String LOGTAG = "DownloadXmlService";
    private static String POST_CHANNELS_URL = "http://updates.example/maic/ajax/tv/tvCommandsUpdater.php";
    private boolean appsXMLDownloaded;
    /**
     * Server timestamp of the current check; it must be set before downloadXML runs so that
     * onDownloadAppXMLSuccess saves the right value.
     */
    private int new_timestamp = 0;
    private boolean tvXMLDownloaded;
    /**
     * Set while a check runs; static, so it is shared across job instances.
     */
    private static boolean mRunning;


    /**
     * Returning true tells the system the work goes on after this method returns, so the job stays
     * active until jobFinished is called from onPostExecute. Since doInBackground returns false on
     * every path, the job is never rescheduled.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        // onStartJob runs on the main thread, so the check, which waits and downloads, runs on its
        // own thread; the job ends with the check's result.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... unused) {
        mRunning = true;
        // Five days is 5 * 86400 * 1000 = 432,000,000 ms, which fits in an int before it is
        // compared as a long.
        long current = System.currentTimeMillis();

        getLastServerCkeckMillis(DownloadXmlJobService.this);
        // check the server only over Wi-Fi and at most once every five days
        if (Utilities.getNetState(DownloadXmlJobService.this) == Utilities.NetState.WIFI
                && current - getLastServerCkeckMillis(DownloadXmlJobService.this) >= 5 * 86400 * 1000) {
            try {
                Thread.sleep(1000 * 6);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // downloadXML only ever sets appsXMLDownloaded to true, so both flags are cleared
            // before each check.
            appsXMLDownloaded = false;
            tvXMLDownloaded = false;

            // the info URL tells whether the apps XML needs to be downloaded
            JSONObject info = JSON.downloadJSON(INFO_URL, null);
            // The check time is saved before the response is examined, so a failed or erroneous
            // index still postpones the next check by five days.
            saveLastServerCkeckMillis(current, DownloadXmlJobService.this);

            if (info == null) {
                Log.e("DownloadXMLService", "info url empty");
                mRunning = false;
                return false;
            }
            String err = getErrorFromJSON(info);
            if (err != null) {
                mRunning = false;
                return false;
            }
            String timestamp = null;
            int old_timestamp;
            String md5 = null;
            String url = null;
            // All three keys are required; if one is missing, the check ends without a download.
            try {
                timestamp = info.getString("timestamp");
                md5 = info.getString("md5");
                url = info.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
                mRunning = false;
                return false;
            }
            old_timestamp = getXmlTimestamp(DownloadXmlJobService.this);
            // timestamp must hold a decimal integer string for parseInt.
            new_timestamp = Integer.parseInt(timestamp);

            File appsXML = new File(getFilesDir(), "callables_ell.xml");
            String appsXMLPath = appsXML.getAbsolutePath();
            // The file is downloaded when it is missing, when the server timestamp is newer than
            // the saved one, or when the local MD5 differs. For example, saved 100 and server 120
            // downloads, while equal timestamps with a matching MD5 skip the download.
            if (!appsXML.exists()) {
                downloadXML(url, appsXMLPath, md5, false);
            } else if (new_timestamp > old_timestamp) {
                downloadXML(url, appsXMLPath, md5, false);
            } else {
                String localMd5 = fileToMD5(appsXMLPath);
                if (!localMd5.equalsIgnoreCase(md5)) {
                    downloadXML(url, appsXMLPath, md5, false);
                } else {
                    Log.d("DownloadXmlService", "No download. File " + appsXMLPath + " already exist.");
                }
            }
            // True only when the downloaded file's MD5 matched the index, so the grammar is
            // rebuilt only from a verified file.
            if (appsXMLDownloaded) {
                App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
            }
        } else {
            mRunning = false;
        }
        return false;
            }

            @Override
            protected void onPostExecute(Boolean reschedule) {
                jobFinished(params, reschedule);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return true;
    }
    /**
     * Returns 0 when no check was saved yet, so the first check on Wi-Fi is due at once.
     */
    private static long getLastServerCkeckMillis(Context context){
        SharedPreferences pref =context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
                Context.MODE_PRIVATE);
        return pref.getLong("last_server_check_millis",0L);
    }
    private static void saveLastServerCkeckMillis(long millis, Context context){
        SharedPreferences.Editor pref = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
                Context.MODE_PRIVATE).edit();
        pref.putLong("last_server_check_millis",millis);
        pref.commit();
    }
    /**
     * Returning false means the job is not rescheduled when the system stops it.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /************************************************* DOWNLOADING XML *************************************************************/

    public void downloadXML(String url, String dest, final String md5, boolean omit_confirmation_dialog) {
        Log.e("DownloadXmlService","downloading indeed");
        int fileLength = 0;

        try {
            int index = dest.lastIndexOf('/');
            if (index > 0) {
                String dir = dest.substring(0, index);
                new File(dir).mkdirs();
            }
            Log.i("DownloadXmlService", "URL: " + url);
            Log.i("DownloadXmlService", "File: " + dest);

            URL link = new URL(url);

            HttpURLConnection c = (HttpURLConnection) link.openConnection();
            c.setRequestMethod("GET");
            int currentFailCount = 0;
            c.connect();
            fileLength = c.getContentLength();
            // getContentLength gives -1 when the length is unknown. The request is then reopened
            // up to 31 more times (counts 0 through 30), and the download goes ahead even if the
            // length is still -1, since the length is only logged.
            while (fileLength == -1 && currentFailCount <= 30) {
                c.disconnect();
                c = (HttpURLConnection) link.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                fileLength = c.getContentLength();
                currentFailCount++;
            }

            Log.d("DownloadXmlService", "Download file size: " + fileLength);

            // Output stream, to a temporary file; the old file is kept until the download completes.
            File targetFile = new File(dest);
            File partFile = new File(dest + ".tmp");
            BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(partFile));

            // Input
            InputStream input = null;
            try {
                input = c.getInputStream();

                // Write
                int count;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                byte data[] = new byte[8 * 1024];
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }
            } finally {
                // Closing in finally keeps the temporary file and the connection from staying open
                // when the copy throws.
                output.close();
                if (input != null)
                    input.close();
                c.disconnect();
            }

            Log.d("DownloadXmlService", "Finished");
            // The old file is removed only after the copy completes; if the rename then fails, the
            // method returns with no success recorded.
            if (targetFile.exists())
                targetFile.delete();
            if (!partFile.renameTo(targetFile))
                return;
            // A mismatching MD5 leaves the new file in place but saves no timestamp and sets no
            // flag, so the next check still sees a newer server timestamp and downloads again.
            String newmd5 = fileToMD5(dest);
            if (newmd5.equalsIgnoreCase(md5) && !omit_confirmation_dialog)
                onDownloadAppXMLSuccess();


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DownloadXmlService", e.toString());
            onDownloadFail(e.getMessage());
        }
    }

    /**
     * Returns the lowercase hex MD5 of the file, or null when it cannot be read.
     */
    public static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[4096];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, giving
            // each byte two zero-padded digits. For example, 0x0a becomes 266, then "10a", then
            // "0a", and 0xff becomes 511, then "1ff", then "ff".
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal;
    }

    /**
     * Returns the error field's value, or null when json is null, when it has no error key, or
     * when getString throws.
     */
    private String getErrorFromJSON(JSONObject json) {
        if (json == null || !json.has("error"))
            return null;
        try {
            return json.getString("error");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Defaults to 0 when no timestamp is saved, so any positive server timestamp counts as newer.
     */
    public static int getXmlTimestamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), MODE_PRIVATE);
        return pref.getInt("xml_timestamp", 0);
    }

    private void onDownloadFail(String message) {
    }

    /**
     * Records the timestamp of the current check, so a later check with the same server timestamp
     * compares MD5s instead of downloading.
     */
    private void onDownloadAppXMLSuccess() {
        appsXMLDownloaded = true;
        saveAppsXmlTimestamp(new_timestamp,this);
    }
    private static void saveAppsXmlTimestamp(int xmlTimestamp, Context context) {
        SharedPreferences.Editor pref = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), MODE_PRIVATE).edit();
        pref.putInt("xml_timestamp", xmlTimestamp);
        pref.commit();
    }

}
