/*
 * Background service that keeps two downloaded XML dictionaries current and posts channel lists to
 * a server. An intent carrying a channelsToPost string has that string POSTed and recorded in a
 * request-time history. Any other intent starts an update run: it may broadcast a channel-list
 * request, then reads a JSON index of timestamp, md5 and url. It downloads the app dictionary when
 * that file is missing, newer on the server or fails its MD5 check, and on TV devices does the
 * same for a language-specific TV dictionary. Stored timestamps, the last check time and the
 * request history all live in one SharedPreferences file, and a verified replacement of either
 * file triggers a grammar-building broadcast.
 */
package com.obvotix.maic.xmlfiles;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.alex.utilities.general.JSON;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.grammarbuilding.TVGrammarEntriesProvider;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadXmlService extends IntentService {
    private static final String INFO_URL = "http://voice-apps.example/maic/ajax/apps/appCallsDictionaryIndex_tv.php";
    private final static String LOGTAG = "DownloadXmlService";
    private static final String TV_INFO_URL = "http://voice-apps.example/maic/ajax/tv/tvDictionary.php";
    private static String POST_CHANNELS_URL = "http://voice-apps.example/maic/ajax/tv/tvCommandsUpdater.php";

    /**
     * Server timestamp of the file now being processed; the success callbacks persist this field,
     * so it must be set before each downloadXML call.
     */
    private int new_timestamp = 0;
    /**
     * Static, so the guard spans service instances in the process; every early return in an update
     * run resets it, otherwise later update intents would be ignored until onCreate clears it.
     */
    private static boolean mRunning = false;

    /**
     * Set only by the MD5-verified success callbacks and reset at the start of each run; either
     * one being true triggers the single grammar broadcast at the end.
     */
    private boolean appsXMLDownloaded;
    private boolean tvXMLDownloaded;

    public DownloadXmlService(String name) {
        super(name);
    }

    public DownloadXmlService() {
        super("DownloadService");
    }

    /**
     * Request-history limits: 60000 ms is one minute, the daily value is 60000 * 60 * 24 =
     * 86,400,000 ms (one day), and the history keeps seven entries.
     */
    final int REQUEST_THRESSHOLD = 60000;
    final int DAILY_REQUEST_THRESSHOLD = 60000 * 60 * 24;
    final int REQUEST_HISTORY_LENGTH = 7;

    /**
     * Runs on the IntentService worker thread; channel posts return before the mRunning guard and
     * never touch the download logic.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(LOGTAG, "onHandleIntent DXS");
        intent.getExtras();
        if (intent.hasExtra("channelsToPost")) {
            Log.d(LOGTAG, "there are channels to send");
            String stringExtra = intent.getStringExtra("channelsToPost");
            sendToServer(stringExtra);
            return;
        }

        Log.d(LOGTAG, "there are NOT channels to send!");
        if (mRunning) {
            Log.e("DXS", "Is running");
            return;
        }
        mRunning = true;

        // Throttled by the same history rule that sendToServer applies; this check only reads the
        // history, and only sendToServer writes it.
        if (shouldAskChannels(DownloadXmlService.this)) {
            Log.e("DXS", "request channel list");
            App.sendTargetedBroadcast(new Intent("com.obvotix.voice_center.channellist"), "com.obvotix.mlstvassistant");
        }

        // Holds milliseconds since the epoch despite its name; the same value is saved as the last
        // check time.
        long currentSec = System.currentTimeMillis();
        long lastServerCkeckMillis = getLastServerCkeckMillis(DownloadXmlService.this);

        // Non-TV devices continue only on Wi-Fi and only when at least 432,000,000 ms (five days)
        // have passed since the last saved check; TV devices skip both conditions.
        if (MaicFactory.getDeviceType() != MaicFactory.DeviceType.TV) {
            // We're in mobile/tablet
            Utilities.NetState netState = Utilities.getNetState(this);
            if (netState != Utilities.NetState.WIFI || currentSec - getLastServerCkeckMillis(DownloadXmlService.this) < 432000000L) {
                mRunning = false;
                return;
            }
        }
        try {
            // Fixed six-second pause before the first network request; an interrupt is only logged
            // and the run carries on.
            Thread.sleep(6000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        appsXMLDownloaded = false;
        tvXMLDownloaded = false;

        // Get the info file
        JSONObject infoJsonObj = JSON.downloadJSON(INFO_URL, null);
        // Save last check
        saveLastServerCkeckMillis(currentSec, DownloadXmlService.this);

        // The last check time was saved just above, before the result is examined, so on non-TV
        // devices even a failed or error response defers the next attempt by five days.
        if (infoJsonObj == null) {
            Log.e("DownloadXMLService", "info url empty");
            mRunning = false;
            return;
        } else if (getErrorFromJSON(infoJsonObj) != null) {
            // Error occurred
            mRunning = false;
            return;
        }

        String timestamp;
        String md5;
        String url;
        // Get timestamp, md5, url from json
        try {
            // All three keys are required; a missing one throws JSONException and ends the run.
            timestamp = infoJsonObj.getString("timestamp");
            md5 = infoJsonObj.getString("md5");
            url = infoJsonObj.getString("url");
        } catch (JSONException e1) {
            e1.printStackTrace();
            mRunning = false;
            return;
        }

        // Get current timestamp
        int currentTimestamp = getXmlTimestamp(DownloadXmlService.this);
        // Kept in the field rather than a local because onDownloadAppXMLSuccess reads it when
        // saving the timestamp.
        new_timestamp = Integer.parseInt(timestamp);

        // download file if needed
        String xmlFilename = "callables_ell.xml";
        File file = new File(this.getFilesDir(), xmlFilename);
        String fileString = file.getAbsolutePath();

        // Downloads when the file is absent, when the server timestamp is strictly newer than the
        // stored one, or when the local MD5 differs case-insensitively from the server's. Example:
        // stored 12, server 12 and equal hashes means no download; server 13 downloads without
        // hashing the local file.
        if (!file.exists()) {
            downloadXML(url, fileString, md5, false);
        } else {
            // File exists here
            if (new_timestamp > currentTimestamp) {
                downloadXML(url, fileString, md5, false);
            } else { // Same or lower timestamp
                String tmp_md5 = fileToMD5(fileString);
                // CHECK MD5 here
                if (!tmp_md5.equalsIgnoreCase(md5)) {
                    downloadXML(url, fileString, md5, false);
                } else {
                    // Already downloaded
                    Log.d(LOGTAG, "No download. File " + fileString + " already exist.");
                }
            }
        }

        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
            // Get the tv info file
            JSONObject tvJsonObj = JSON.downloadJSON(TV_INFO_URL, null);
            // Save last check
            saveLastServerCkeckMillis(currentSec, DownloadXmlService.this);

            if (tvJsonObj == null) {
                mRunning = false;
                return;
            } else if (getErrorFromJSON(tvJsonObj) != null) {
                // Error occurred
                mRunning = false;
                return;
            }

            String tvTimestamp;
            String tvMd5;
            String tvUrl;
            // Get timestamp, md5, url from json
            try {
                tvTimestamp = tvJsonObj.getString("timestamp");
                tvMd5 = tvJsonObj.getString("md5");
                tvUrl = tvJsonObj.getString("url");
                // The language-specific file name is applied before the download decision.
                tvUrl = getURLAccordingToLang(tvUrl);
            } catch (JSONException e1) {
                e1.printStackTrace();
                mRunning = false;
                return;
            }

            // Get current timestamp
            int currentTvTimestamp = getXmlTVTimestamp(DownloadXmlService.this);
            // Overwrites the app timestamp held in new_timestamp; the app download and its
            // timestamp save have already finished above, so they are unaffected.
            new_timestamp = Integer.parseInt(tvTimestamp);

            // download file if needed
            String tvXmlFilename = TVGrammarEntriesProvider.getTVGrammarEntriesFilename();
            File tvFile = new File(this.getFilesDir(), tvXmlFilename);
            String tvFileString = tvFile.getAbsolutePath();

            // Same three-way decision as for the app file, with isTvFile true so a verified
            // download stores the TV timestamp instead.
            if (!tvFile.exists()) {
                downloadXML(tvUrl, tvFileString, tvMd5, true);
            } else {
                // File exists here
                if (new_timestamp > currentTvTimestamp) {
                    downloadXML(tvUrl, tvFileString, tvMd5, true);
                } else { // Same or lower timestamp
                    String tmp_md5 = fileToMD5(tvFileString);
                    // CHECK MD5 here
                    if (!tmp_md5.equalsIgnoreCase(tvMd5)) {
                        downloadXML(tvUrl, tvFileString, tvMd5, true);
                    } else {
                        // Already downloaded
                        Log.d(LOGTAG, "No download. File " + tvFileString + " already exist.");
                    }
                }
            }
        }

        // One build broadcast covers a change to either file or both.
        if (appsXMLDownloaded || tvXMLDownloaded) {
            onDownloadSuccess();
        }
        mRunning = false;
        return;

    }

    /**
     * Replaces every _ell in the URL with _sr or _eng when the default locale language is Serbian
     * or English, compared case-insensitively; other languages keep the URL unchanged. Example: a
     * URL ending dict_ell.xml becomes dict_eng.xml under an English locale.
     */
    private String getURLAccordingToLang(String tvUrl) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr")) {
            tvUrl = tvUrl.replace("_ell", "_sr");
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
            tvUrl = tvUrl.replace("_ell", "_eng");
        }
        return tvUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Clears the static guard whenever a new service instance is created, so a flag left set
        // by an earlier instance does not block updates.
        mRunning = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the exception message when a download throws; with no body, a failure only leaves
     * the success flags false.
     */
    private void onDownloadFail(String message) {
    }

    /**
     * Reached only after the MD5 check passes; a failed download therefore keeps the old stored
     * timestamp and is retried on the next run.
     */
    private void onDownloadAppXMLSuccess() {
        appsXMLDownloaded = true;
        saveAppsXmlTimestamp(this.new_timestamp, DownloadXmlService.this);
    }

    private void onDownloadTvXMLSuccess() {
        tvXMLDownloaded = true;
        saveXmlTVTimestamp(this.new_timestamp, DownloadXmlService.this);
    }

    private void onDownloadSuccess() {
        // Send intent to buiding grammar
        MaicFactory.instance().getFlog()
                .log(Flog.Classification.NORMAL, "grammarBuilding", "DownloadXml sends intent for creating grammar", Flog.Priority.DEBUG);

        App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
    }

    /**
     * Streams the URL into a .tmp sibling of tmpFile, replaces the old file with it, then hashes
     * the result; only an MD5 match calls the success callback chosen by isTvFile. Every exception
     * is caught and passed to onDownloadFail, so callers never see a failure.
     */
    public void downloadXML(String tmpUrl, String tmpFile, String md5, boolean isTvFile) {

        Log.e(LOGTAG, "downloading indeed");
        String url = tmpUrl;
        String file = tmpFile;

        try {
            // Create directories
            int lastSlash = file.lastIndexOf('/');
            if (lastSlash > 0) {
                String dir = file.substring(0, lastSlash);
                File dirFile = new File(dir);
                dirFile.mkdirs();
            }

            // Create url
            Log.i(LOGTAG, "URL: " + url);
            URL xmlDownloadUrl = new URL(url);
            Log.i(LOGTAG, "File: " + file);

            HttpURLConnection conn = (HttpURLConnection) xmlDownloadUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            // getContentLength returns -1 when the server sends no length; the value is used only
            // for the log below.
            double contentLength = conn.getContentLength();

            // Reconnect while the content length is unknown, up to a retry limit.
            int retries = 0;
            // Reconnects at most 31 times, since retries runs from 0 through 30; if the length is
            // still unknown the download goes ahead anyway.
            while (contentLength == -1 && retries <= 30) {
                // Disconnect
                conn.disconnect();
                // Try again
                conn = (HttpURLConnection) xmlDownloadUrl.openConnection();
                conn.setRequestMethod("GET");
                conn.connect();
                contentLength = conn.getContentLength();
                // Increase retries
                retries++;
            }

            Log.d(LOGTAG, "Download file size: " + (int) contentLength);
            // Download to a temporary file first; the old file is kept until the download completes.
            File testFile = new File(file);
            File partFile = new File(file + ".tmp");
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(partFile));

            InputStream stream = null;
            try {
                stream = conn.getInputStream();

                // 8 KB buffer; a read returning 0 or -1 ends the copy.
                byte[] buffer = new byte[0x2000];
                int inBytes = 0;
                while ((inBytes = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, inBytes);
                }
            } finally {
                // Closing out flushes the buffered bytes into the .tmp file before the rename
                // below.
                out.close();
                if (stream != null) {
                    stream.close();
                }
                conn.disconnect();
            }
            Log.d(LOGTAG, "Finished");

            // Delete the old if it exists.
            if (testFile.exists()) {
                testFile.delete();
            }
            if (!partFile.renameTo(testFile)) {
                return;
            }

            // CHECK MD5 here
            String fileMD5 = fileToMD5(file);
            if (fileMD5.equalsIgnoreCase(md5)) {
                // MD5 is correct
                if (isTvFile) {
                    onDownloadTvXMLSuccess();
                } else {
                    onDownloadAppXMLSuccess();
                }
            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOGTAG, e.toString());
            onDownloadFail(e.getMessage());
        }
    }

    /**
     * Creates destFile, then copies the whole source into it through file channels; it returns
     * true or throws IOException, never false.
     */
    public static Boolean copyFile(File sourceFile, File destFile) throws IOException {

        destFile.createNewFile();

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.size();
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return true;
    }

    /*
     * Returns the error string from json object or null if no error occured
     * **/
    private String getErrorFromJSON(JSONObject jObj) {

        if (jObj != null && jObj.has("error")) {
            try {
                return jObj.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /****************
     * Preference storing and retrieving
     *******************************************/

    private static void saveAppsXmlTimestamp(int timestamp, Context ctx) {
        // Every preference helper uses the same file named by the sharedPreferencesFilename
        // resource, opened in mode 0 (private), and commit writes synchronously.
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("xml_timestamp", timestamp);
        editor.commit();
    }

    /**
     * Defaults to 0, so when nothing is stored any positive server timestamp counts as newer.
     */
    public static int getXmlTimestamp(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        return prefs.getInt("xml_timestamp", 0);
    }

    private static void saveXmlTVTimestamp(int timestamp, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("xml_tv_timestamp", timestamp);
        editor.commit();
    }

    public static int getXmlTVTimestamp(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        return prefs.getInt("xml_tv_timestamp", 0);
    }

    /**
     * Hashes the file in 4 KB chunks and returns lowercase hex; any exception, such as a missing
     * file, yields null.
     */
    public static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024 * 4];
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
            // Adding 0x100 forces three hex digits so substring(1) keeps two, preserving a leading
            // zero: byte 0x0a gives 266, then "10a", then "0a". A 16-byte MD5 digest yields 32
            // characters.
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal;
    }

    private static void saveLastServerCkeckMillis(long currentSec, Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_server_check_millis", currentSec);
        editor.commit();
    }

    private static long getLastServerCkeckMillis(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        return prefs.getLong("last_server_check_millis", 0L);
    }

    /**
     * POSTs channelsToPost as a UTF-8 JSON body and logs the response code, then updates the
     * request history; network failures are only logged and the history step still runs.
     */
    private void sendToServer(String channelsToPost) {


        Log.d(LOGTAG, "Sending channels start");

        URL url;
        HttpURLConnection urlConnection = null;

        try {
            url = new URL(POST_CHANNELS_URL);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Content-Length", channelsToPost.getBytes().length + "");
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            try {
                writer.write(channelsToPost);
                writer.flush();
            } finally {
                writer.close();
                os.close();
            }
            // getResponseCode completes the exchange; the response body is never read.
            Log.d(LOGTAG, "Response code from server is " + urlConnection.getResponseCode());

        } catch (MalformedURLException e) {
            Log.d(LOGTAG, "Sending channels stopped unexpectedly");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d(LOGTAG, "Sending channels stopped unexpectedly");
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        String val = getLastRequests(DownloadXmlService.this);
        long currentSec = System.currentTimeMillis();
        JSONArray array;
        // History is stored unless it is unreadable or the threshold was hit
        boolean send = false;

        // Trim last requests adding the current time millis
        if (val == null || val.isEmpty()) {
            // With no stored history, the first entry is the current time and it is always saved.
            array = new JSONArray();
            array.put(currentSec);
            val = array.toString();
            send = true;
        } else {
            try {
                array = new JSONArray(val);
                send = true;
                // Entries are epoch milliseconds beyond int range, so org.json parses them back as
                // Long, which these casts rely on.
                Log.e("d45", "current: " + currentSec + " first: " + (currentSec - (Long) array.get(array.length() - 1))
                        + " second: " + (currentSec - (Long) array.get(0)) + " length: " + array.length());
                // Same rule as in shouldAskChannels; here it only decides whether the updated
                // history is saved, because the POST above has already happened.
                if (currentSec - (Long) array.get(array.length() - 1) < REQUEST_THRESSHOLD
                        || currentSec - (Long) array.get(0) < DAILY_REQUEST_THRESSHOLD && array.length() >= REQUEST_HISTORY_LENGTH) {
                    Log.e("DXS", "Not sending channels because of thresshold!");
                    send = false;
                }
                // The current time is appended even when throttled; on KitKat and later the oldest
                // entry is dropped once the array exceeds seven, keeping the seven latest times.
                array.put(currentSec);
                if (array.length() > REQUEST_HISTORY_LENGTH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    array.remove(0);
                }
                val = array.toString();
            } catch (JSONException e) {
                // Unreadable history is left as stored rather than overwritten.
                send = false;
                e.printStackTrace();
            }
        }

        if (send) {
            saveLastRequests(val, DownloadXmlService.this);
        }

    }

    /**
     * Returns true when no history is stored and false when it cannot be parsed; otherwise the
     * result depends on the two time windows below.
     */
    private boolean shouldAskChannels(Context ctx) {
        String val = getLastRequests(ctx);

        if (val != null) {
            Log.e("d65", " current value is: " + val);
        }
        long currentSec = System.currentTimeMillis();
        JSONArray array;
        if (val == null || val.isEmpty()) {
            // send!
            return true;

        } else {
            try {
                array = new JSONArray(val);
                Log.e("d45", "current: " + currentSec + " first: " + (currentSec - (Long) array.get(array.length() - 1))
                        + " second: " + (currentSec - (Long) array.get(0)) + " length: " + array.length());
                // && binds tighter than ||, so the request is skipped when the newest entry is
                // under one minute old, or when the oldest is under one day old and seven or more
                // entries exist. Example: seven entries, newest two hours ago, oldest ten hours
                // ago, is blocked; with six entries it passes.
                if (currentSec - (Long) array.get(array.length() - 1) < REQUEST_THRESSHOLD
                        || currentSec - (Long) array.get(0) < DAILY_REQUEST_THRESSHOLD && array.length() >= REQUEST_HISTORY_LENGTH) {
                    Log.e("DXS", "Not sending channels because of thresshold!");
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

    /**
     * Stores the JSON array text of request times; a null context is ignored.
     */
    private static void saveLastRequests(String currentSec, Context ctx) {

        if (ctx == null) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_channels_request_time", currentSec);
        editor.commit();
    }

    /**
     * Returns null for a null context or when nothing has been stored yet.
     */
    private static String getLastRequests(Context ctx) {

        if (ctx == null) {
            return null;
        }
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getString(R.string.sharedPreferencesFilename), 0);
        return prefs.getString("last_channels_request_time", null);
    }
}
