/*
 * Lists the language packages supplied by DataSource, lets the user pick one, downloads its OBB
 * file through the Android DownloadManager into the app's OBB directory and switches the app's
 * language once a downloaded package is chosen. Download state lives in SharedPreferences: one key
 * holds the id of the current download, and per-package status integers are keyed by file name.
 * Both activity instances and the static DownloadReceiver read and write these keys. While a
 * download runs, a Handler polls DownloadManager every second for progress. Completion is handled
 * by the instance receiver mDownloadReceiver, by the static DownloadReceiver, and by onResume for
 * downloads that finish while the screen is away. The boolean array checked runs parallel to
 * mPackageInfos and the adapter, and marks the selected language row.
 */
package com.obvotix.maic.downloadmanager;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.tts.NuanceTTSAdapter;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivityNew extends Activity {

    /**
     * Handles a download-complete broadcast without any activity instance. It looks up the
     * download by the id stored in preferences, not by the id carried in the intent. On success it
     * finds the package whose name ends the local URI. If that package's language is the current
     * language, it also clears the stored id, marks the package ready, installs a new TTS adapter
     * and asks for a grammar rebuild. A notification is posted for every successful download, with
     * an empty title suffix when no package matched.
     */
    public static class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("xxx", "on complete fired from here");
            DownloadManager.Query query = new DownloadManager.Query();
            // getFileId returns -1 when no id was ever saved, or 0 after a finished download was
            // cleared.
            query.setFilterById(getFileId());
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(DOWNLOAD_SERVICE);

            String title = "";
            final Cursor c = downloadManager.query(query);
            if (c != null) {
                // No row means the stored id does not refer to a known download, so nothing
                // happens and no notification is shown.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Log.e("download completed", " with status: " + status);
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        final List<PackageInfo> mPackageInfos = DataSource.getInstance().getData();
                        for (PackageInfo info : mPackageInfos) {
                            // Empty names are skipped because every URI ends with the empty string
                            // and would match the first such package.
                            if (uri != null && !info.getName().isEmpty() && uri.endsWith(info.getName())) {
                                // The file fixups run for any matched package, whether or not it
                                // is the current language. Only the current-language case below
                                // swaps the TTS.
                                mLFM.fixObbFile(info.getName());
                                NuanceTTSAdapter.fixlangFileNames();
                                title = info.getTitle();
                                LanguageManager.getCountry();
                                if (info.getLanguageCode().equalsIgnoreCase(LanguageManager.getMlsLanguage())) {
                                    // Downloading language is current one
                                    saveFileId(0);
                                    saveStateStatic(info.getName(), STATUS_READY);
                                    App.getInstance().getMaicFactory().setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
                                    // The grammar rebuild is requested with userInitiated true,
                                    // unlike the false used after a manual language switch in
                                    // saveLocaleAndNotify.
                                    Intent buildGrIntent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                                    buildGrIntent.putExtra("userInitiated", true);
                                    App.sendTargetedBroadcast(App.getContext(), buildGrIntent, "com.obvotix.voice_center");
                                }
                                break;
                            }
                        }
                        // Tapping the notification reopens this activity in a fresh task, clearing
                        // whatever task was on top.
                        Intent intent2 = new Intent(context, LanguageActivityNew.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
                        Configuration conf = context.getResources().getConfiguration();
                        Configuration newConf = new Configuration(conf);
                        newConf.setLocale(new Locale(App.getDefaultUILanguage()));  // Localize the notification text to the default UI language
                        Context localizedContext = context.createConfigurationContext(newConf);
                        String NOTIFICATION_CHANNEL_ID = "my_notification_channel_lang";
                        // The channel id is a fixed string; the title comes from the matched
                        // package, or is empty if none matched.
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.drawable.maic_notification)
                                .setContentTitle("MAIC " + title)
                                .setContentText(localizedContext.getResources().getString(R.string.language_download_complete1))
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true);
                        NotificationManager mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // A fixed notification id of 1 means each later completion replaces the
                        // previous notification instead of stacking.
                        mNotificationManager.notify(1, mBuilder.build());
                    }
                }
                c.close();
            }
        }

    }

    /**
     * Status codes are stored both in PackageInfo and in preferences. STATUS_READY is 0 and
     * doubles as the default returned by getState for a name with no saved entry.
     */
    private static final int STATUS_READY = 0;
    private static final int STATUS_DOWNLOAD = 1;
    private static final int STATUS_INSTALLED = 2;
    private static final int STATUS_LOADING = 3;

    /**
     * These are parallel arrays filled by readObbFiles and read by checkIfFileExists. Index i of
     * one describes the same file as index i of the other.
     */
    private static String[] obbfilenames;
    private static long[] obbfilesizes;

    /**
     * Preference key for the DownloadManager id of the language download in progress. -1 means
     * never set, and 0 is written once a download is finished or cancelled.
     */
    private static final String DOWNLOAD_FILE_ID = "language_download_id";


    /**
     * A static counter added to the log tag in showMillis, so consecutive timing lines get
     * distinct tags.
     */
    static int mMillisLogCount = 0;

    private RadioButton mRadio;
    private ListView mListView;
    private PackageAdapter mPackageAdapter;
    private DownloadManager mgr;
    private List<PackageInfo> mPackageInfos;
    private boolean[] checked;

    protected static LanguageFilesManager mLFM = LanguageFilesManager.getInstance();

    /**
     * mPercent is the last progress value computed by checkIfDownloadRunning and shown in the
     * downloading row's title. mTimes counts polling ticks so the list is redrawn only every
     * fourth tick.
     */
    static long mPercent = 0;
    static int mTimes = 4;

    /**
     * Static, so the one-second click guard also spans activity instances.
     */
    private static long mLastClick = 0;
    private final static long ALLOW_CLICK_INTERVAL = 1000;

    /**
     * The JSON locale string read in setCheckedAndDownloadingLang, read again in onResume.
     */
    private String locale;

    /**
     * Static, so onStop and onDestroy can dismiss the language-change dialog created by
     * saveLocaleAndNotify.
     */
    private static ProgressDialog pd;

    private final Handler mHandler = new Handler();

    /**
     * Each run reposts itself after 1000 ms, so polling continues until removeCallbacks is called
     * on cancel, completion, failure or onStop. Every separate post starts its own chain, while
     * removeCallbacks clears all pending copies.
     */
    private final Runnable mUpdateDisplay = new Runnable() {
        @Override
        public void run() {
            checkIfDownloadRunning();
            mHandler.postDelayed(mUpdateDisplay, 1000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mPackageInfos and the adapter must exist before setCheckedAndDownloadingLang runs,
        // because it sizes checked from the list and refills the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_new);

        mRadio = findViewById(R.id.radioButton);
        mListView = findViewById(R.id.listView);
        mPackageInfos = DataSource.getInstance().getData();
        mPackageAdapter = new PackageAdapter(this);
        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        showMillis();
        setCheckedAndDownloadingLang();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleLanguageListClick(position);

            }
        });
        showMillis();
    }

    /**
     * Logs the current time under a numbered tag for timing traces between onCreate steps.
     */
    private void showMillis() {
        Log.e("xmillis" + mMillisLogCount++, "" + System.currentTimeMillis());
    }

    /**
     * Clicks within ALLOW_CLICK_INTERVAL of the last accepted click are ignored. An
     * already-checked row only leads to a cancel offer when that row is the one downloading.
     * Otherwise the outcome, in priority order, is: cancel dialog if this row is downloading,
     * select and apply the language if its file exists, an info dialog if another download is
     * running, or an offer to download.
     */
    private void handleLanguageListClick(final int position) {
        if (System.currentTimeMillis() - mLastClick < ALLOW_CLICK_INTERVAL) {
            return;
        }

        makeLoading(position, true);


        // mLastClick is updated only for clicks that pass the guard, so rapid repeated taps keep
        // being ignored until a full second passes.
        mLastClick = System.currentTimeMillis();
        // Non-null only while the stored download is pending, running or paused. It is the bare
        // file name, compared to item names below.
        String fn = getDownloadingFileName();

        final PackageInfo item = (PackageInfo) mListView.getAdapter().getItem(position);
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                if (i == position) {
                    if (fn != null && fn.equalsIgnoreCase(item.getName())) {
                        createCancelDownloadDialog(getFileId(), item.getName());
                    }
                    return;
                }
            }
        }

        // The OBB directory is set up lazily, and the existence check is skipped if setup still
        // fails, leaving exists false.
        if (!mLFM.isObbDirSet()) {
            mLFM.setObbDir();
        }


        boolean exists = false;
        if (mLFM.isObbDirSet()) {
            exists = mLFM.checkFile(item.getCountryCode(), false);
        }

        if (fn != null && fn.equalsIgnoreCase(item.getName())) {
            createCancelDownloadDialog(getFileId(), item.getName());
        } else if (exists) {
            // Clears every other row first so checked marks a single selection before the locale
            // is applied.
            for (int i = 0; i < checked.length; i++) {
                checked[i] = false;
            }
            checked[position] = true;
            mPackageAdapter.notifyDataSetChanged();
            saveLocaleAndNotify(item.getCountryCode(), item.getName());

        } else if (isDownloading()) {
            String msg = getResources().getString(R.string.language_download_in_progress);
            String title = getResources().getString(R.string.ask_download_language_title);
            showAlertDialog(title, msg);
        } else {
            // Reached only when the file is missing and no download is running. The size is passed
            // already formatted by getFileSize.
            createAlertDialog(getFileSize(item.getSize()), item.getUrl(), item.getName(), item.getTitle());
        }
        showMillis();
    }

    /**
     * Rebuilds checked and the adapter from the current locale and the active download, then may
     * prompt to download the selected language. If the locale JSON fails to parse, countryCode and
     * language stay empty. No package then matches by country, and only a package with an empty
     * language code could match by language.
     */
    private void setCheckedAndDownloadingLang() {
        String countryCode = "", language = "";
        String fn = getDownloadingFileName();
        locale = LanguageManager.getMlsLocale();
        try {
            final JSONObject json = new JSONObject(locale);
            countryCode = json.getString("country");
            language = json.getString("language");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // checked and the adapter are refilled in the same order as mPackageInfos, which keeps
        // adapter position i aligned with checked[i].
        checked = new boolean[mPackageInfos.size()];
        mPackageAdapter.clear();
        int langIndex = -1;
        int langIndex2 = -1;

        for (int i = 0; i < mPackageInfos.size(); i++) {
            PackageInfo info = mPackageInfos.get(i);
            String cc = info.getCountryCode();
            Log.e("xxx33", "-> " + cc + " " + countryCode + " | " + language);
            // Every package whose country matches is checked, and langIndex ends at the last such
            // package.
            if (countryCode.equalsIgnoreCase(cc)) {
                langIndex = i;
                checked[i] = true;
            }
            if (language.equalsIgnoreCase(info.getLanguageCode())) {
                langIndex2 = i;
            }

            // Only the package named by the active download is marked STATUS_DOWNLOAD, and the
            // completion receiver is registered for it. All others are reset to STATUS_READY in
            // memory.
            if (fn != null && mPackageInfos.get(i).getName().equalsIgnoreCase(fn)) {
                info.setStatus(STATUS_DOWNLOAD);
                registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } else {
                info.setStatus(STATUS_READY);
            }
            mPackageAdapter.add(info);
            showMillis();
        }

        // This is a fallback when no package matches the locale's country. For example, if the
        // stored country is absent from the list but the language equals a package's language
        // code, the last such package becomes the selection.
        if (langIndex < 0 && langIndex2 >= 0) {
            Log.e("xxx33", "Lang not found");
            checked[langIndex2] = true;
            langIndex = langIndex2;
        }

        mListView.setAdapter(mPackageAdapter);

        File destPath = obbDir();
        boolean exists = false;
        if (destPath != null) {
            File[] flist = findObbLangFile(destPath);
            exists = (flist.length > 0);
        }

        Context context = App.getContext();
        // Prompts to download the selected package when its size is above 1, no download is marked
        // running, and either no main OBB file exists or the named OBB file fails the zip check.
        if (langIndex >= 0 && mPackageInfos.get(langIndex).getSize() > 1 && !isDownloading() && (!exists || !Utilities.isValidZip(new File(context.getObbDir().toString() + "/main.1300032." + context.getPackageName() + ".obb")))) {

            createAlertDialog(getFileSize(mPackageInfos.get(langIndex).getSize()), mPackageInfos.get(langIndex).getUrl(), mPackageInfos
                    .get(langIndex).getName(), mPackageInfos.get(langIndex).getTitle());

        }
    }

    /**
     * obb dir or alternative
     */
    @Nullable
    private File obbDir() {
        // Asks for the OBB directory a second time if the first call returns null. The result can
        // still be null, which callers check.
        File destPath = getObbDir();
        if (destPath == null) {
            destPath = getObbDir();
        }
        return destPath;
    }

    /**
     * True only when DownloadManager has a row for the id and its status is STATUS_SUCCESSFUL. A
     * null cursor or a missing row gives false.
     */
    private boolean checkIfDownloadCompleted(long fn) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(fn);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        boolean status = false;
        final Cursor c = downloadManager.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                status = (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL);
            }
            c.close();
        }
        return status;
    }


    /**
     * Reads only the in-memory statuses, not DownloadManager, so it reflects what the list
     * currently shows.
     */
    private boolean isDownloading() {
        for (PackageInfo info : mPackageInfos) {
            if (info.getStatus() == STATUS_DOWNLOAD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the last path segment of the download's local URI. For example, a URI ending in
     * "/main.42.pkg.obb" yields "main.42.pkg.obb". Successful or failed downloads, a missing row,
     * or a not-yet-assigned local URI all return null.
     */
    private String getDownloadingFileName() {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getFileId());
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        String fn = null;
        final Cursor c = downloadManager.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_PAUSED || status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                    fn = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (fn != null) {
                        int pos = fn.lastIndexOf('/');
                        fn = fn.substring(pos + 1);
                        Log.e("downloadfilename", fn);
                    }
                }
            }
            c.close();
        }
        return fn;
    }

    /**
     * Finds the main language obb files in a directory
     *
     * @param dir DIR to check
     * @return files
     */
    public static File[] findObbLangFile(File dir) {
        // Accepts only names of the form "main.*.com.obvotix.voice_center.obb".
        return dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("main.")
                        && pathname.getName().endsWith(".com.obvotix.voice_center.obb");
            }
        });
    }

    /**
     * Returns -1 when no id has been stored.
     */
    public static long getFileId() {
        SharedPreferences sharedPref =
                App.getContext().getSharedPreferences(App.getContext().getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        return sharedPref.getLong(DOWNLOAD_FILE_ID, -1);
    }

    /**
     * commit writes synchronously, so getFileId sees the new id right after this returns.
     */
    static void saveFileId(long id) {
        SharedPreferences sharedPref =
                App.getContext().getSharedPreferences(App.getContext().getResources().getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(DOWNLOAD_FILE_ID, id);
        editor.commit();
    }

    /**
     * Missing keys read as STATUS_READY.
     */
    static int getState(String key) {
        SharedPreferences sharedPref =
                App.getContext().getSharedPreferences(App.getContext().getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        int state = sharedPref.getInt(key, STATUS_READY);
        Log.e("test savestate", "key: " + key + " getting status: " + state);
        return state;
    }

    /**
     * Writes only to preferences. It is static so the static DownloadReceiver can use it without
     * an activity.
     */
    private static void saveStateStatic(String key, int state) {
        Log.e("test savestate", "key:" + key + " to:" + state);
        SharedPreferences sharedPref =
                App.getContext().getSharedPreferences(App.getContext().getResources().getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, state);
        editor.commit();
    }

    /**
     * Unlike saveStateStatic, this also updates the first in-memory package whose name matches the
     * key, ignoring case, and redraws the list.
     */
    private void saveState(String key, int state) {
        Log.e("test savestate", "key:" + key + " to:" + state);
        String sharedPreferenceName = getString(R.string.sharedPreferencesFilename);
        SharedPreferences sharedPref = getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, state);
        editor.commit();
        for (int i = 0; i < mPackageInfos.size(); i++) {
            PackageInfo info = mPackageInfos.get(i);
            if (mPackageInfos.get(i).getName().equalsIgnoreCase(key)) {
                info.setStatus(state);
                mPackageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                data.getIntExtra("result", -1);
            }
        }
    }

    /**
     * Picks the 1024-based unit from the base-1024 logarithm. For example, 1536 gives log ratio
     * 1.06, group 1, and 1536/1024 = "1.5 KB". 1023 gives group 0 and "1,023 B". Sizes of zero or
     * less return "0".
     */
    private String getFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Yes removes the download from DownloadManager and records the package as ready. It then
     * rebuilds the list, which now finds no active download and resets every row to ready, and
     * stops polling.
     */
    public void createCancelDownloadDialog(final long fn, final String file_name) {

        String msg = getResources().getString(R.string.ask_to_cancel_language_download);
        String title = getResources().getString(R.string.ask_download_language_title);
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.no);

        new AlertDialog.Builder(LanguageActivityNew.this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is removed first, so the following
                        // setCheckedAndDownloadingLang no longer sees an active file name and
                        // registers no receiver.
                        mgr.remove(fn);
                        saveState(file_name, STATUS_READY);
                        setCheckedAndDownloadingLang();
                        mPackageAdapter.notifyDataSetChanged();
                        mHandler.removeCallbacks(mUpdateDisplay);
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }


    /**
     * Builds the message by cutting language_download_complete1 at its last '.' and inserting the
     * package title. For example, "Download complete." becomes "Download complete (Title). "
     * followed by language_download_complete2. If the text has no '.', the title is left out.
     */
    public void createLangDownloadedAlertDialog(final int langIndex) {
        String title = getResources().getString(R.string.ask_download_language_title);
        String msg = getResources().getString(R.string.language_download_complete1);

        int i = msg.lastIndexOf('.');
        if (i >= 0) {
            msg = msg.substring(0, i) + " (" + mPackageInfos.get(langIndex).getTitle() + "). ";
        }

        msg += getResources().getString(R.string.language_download_complete2);

        String cancel = getResources().getString(R.string.ask_download_language_cancel);

        new AlertDialog.Builder(LanguageActivityNew.this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs the normal click path, which selects and applies the language when
                        // its file exists. A tap within one second of the previous accepted click
                        // is ignored by that path.
                        handleLanguageListClick(langIndex);

                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * The message is part1 + formatted size + part2. On Download, a connected Wi-Fi starts a
     * Wi-Fi-only download. A mobile-only connection asks before allowing mobile data, and with
     * neither, a no-internet dialog is shown.
     */
    public void createAlertDialog(String size, final String url, final String name, String title) {
        String msg1 = getResources().getString(R.string.ask_download_language1);
        String msg = msg1 + size + getResources().getString(R.string.ask_download_language2);
        String title1 = getResources().getString(R.string.ask_download_language_title);
        String download = getResources().getString(R.string.download);
        String cancel = getResources().getString(R.string.ask_download_language_cancel);

        new AlertDialog.Builder(LanguageActivityNew.this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title1)
                .setMessage(msg)
                .setPositiveButton(download, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (mWifi.isConnected()) {
                            startDownload(url, name, title, false);
                        } else if (Utilities.getNetState(App.getContext()) == Utilities.NetState.MOBILE) {
                            new AlertDialog.Builder(LanguageActivityNew.this).setIcon(R.drawable.ic_launcher).setTitle
                                    (getResources().getString(R.string.ask_download_language_title)).setMessage(getResources().getString(R.string.warn_download_language_mobile))
                                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startDownload(url, name, title, true);
                                        }
                                    }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        } else {
                            showAlertDialog(getResources().getString(R.string.ask_download_language_title), getResources().getString(R
                                    .string.tnsms_internet_is_not_available_title));
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Does nothing unless both url and file_name are non-empty and an OBB directory is available.
     * On success the download id and STATUS_DOWNLOAD are recorded, the completion receiver is
     * registered and polling starts.
     */
    private void startDownload(String url, String file_name, String title, boolean mobilEnabled) {

        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        if (!file_name.isEmpty() && !url.isEmpty()) {

            Uri downloadUri = Uri.parse(url);
            String destinationPath = null;

            File destPath = obbDir();
            if (destPath != null) {
                destinationPath = destPath.getPath();
            }
            if (destinationPath == null) {
                return;
            }

            Log.i("test", "url=" + url);
            Log.i("test", "path=" + destinationPath);
            Log.i("test", "filename=" + file_name);
            Log.i("test", "title=" + title);


            File fDest = new File(destinationPath);
            if (!fDest.exists()) {
                fDest.mkdir();
            }

            // A file of the same name is deleted first so the download is written to the exact
            // destination name.
            File f = new File(destinationPath + "/" + file_name);
            if (f.exists()) {
                f.delete();
            }

            App.getInstance().logFirebaseEvent("LANG_Download_initiated");

            String finalPath = "file://" + destinationPath + "/" + file_name;
            Log.e("finalPath", "=" + finalPath);
            Uri uri2 = Uri.parse(finalPath);

            Intent i = new Intent(LanguageActivityNew.this, LanguageActivityNew.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent.getActivity(LanguageActivityNew.this, 0, i, 0);

            DownloadManager.Request request = new DownloadManager.Request(downloadUri)
                    .setAllowedNetworkTypes(mobilEnabled ? (DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE) : DownloadManager.Request
                            .NETWORK_WIFI)
                    .setTitle(getResources().getString(R.string.app_name) + " " + title)
                    .setDescription(title)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setDestinationUri(uri2);
            long fn = mgr.enqueue(request);
            // Both records are needed: isDownloading reads the in-memory status, while onResume,
            // polling and the receivers look the download up by the saved id.
            saveState(file_name, STATUS_DOWNLOAD);
            saveFileId(fn);

            registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Resetting mTimes to 4 makes the first polling tick redraw the list at once. After
            // that it redraws every fourth tick.
            mPercent = 0;
            mTimes = 4;
            mHandler.post(mUpdateDisplay);
        }
    }

    /**
     * On any download-complete broadcast, polling stops and each package marked downloading is
     * reset to ready, with the stored id cleared, whether the download succeeded or not. Success
     * is checked against the id carried in the broadcast. A successful selected language is
     * applied at once; any other successful language gets a dialog offering to switch.
     */
    BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("DownloadReceiver", "on complete");
            mHandler.removeCallbacks(mUpdateDisplay);
            boolean success = false;
            for (int i = 0; i < mPackageInfos.size(); i++) {
                if (mPackageInfos.get(i).getStatus() == STATUS_DOWNLOAD) {
                    saveFileId(0);
                    mPackageInfos.get(i).setStatus(STATUS_READY);
                    saveState(mPackageInfos.get(i).getName(), STATUS_READY);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
                    DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    final Cursor c = mgr.query(query);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            success = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                        }
                        c.close();
                    }
                    if (success) {
                        LanguageManager.getCountry();
                        // If it is the current language, change TTS immediately and apply locale
                        if (checked[i]) {    // If current
                            App.getInstance().getMaicFactory().setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
                            saveLocaleAndNotify(mPackageInfos.get(i).getCountryCode(), mPackageInfos.get(i).getName());  // This saves locale and notifies apps for changed language
                        } else {
                            createLangDownloadedAlertDialog(i);
                        }
                        break;
                    }
                }
            }

            // Runs even when nothing matched, so any status reset above becomes visible.
            mPackageAdapter.notifyDataSetChanged();
        }
    };

    private void showAlertDialog(String title, String msg) {
        new AlertDialog.Builder(LanguageActivityNew.this)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws when the receiver was never registered, which happens
            // whenever no download was active, so the exception is ignored.
            unregisterReceiver(mDownloadReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissal of the static dialog is posted rather than done inline. Polling is removed
        // here and restarts only if onResume finds an unfinished download.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
        if (mHandler != null && mUpdateDisplay != null) {
            mHandler.removeCallbacks(mUpdateDisplay);
        }
    }

    /**
     * Reconciles the list with DownloadManager for the stored id. On success, the first package
     * marked downloading, or whose name ends the local URI, is reset with the id cleared and a
     * switch dialog shown. On failure all rows reset. Pending, running or paused downloads resume
     * the receiver and polling. With no row, rows marked downloading are reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("xxx", "onResume");
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getFileId());
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        final Cursor c = downloadManager.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    int index = 0;
                    for (PackageInfo info : mPackageInfos) {
                        // The local URI is read inside the loop, but the cursor row does not
                        // change, so every package is compared with the same URI.
                        String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (info.getStatus() == STATUS_DOWNLOAD || (uri != null && !info.getName().equals("") && uri.endsWith(info.getName()))) {
                            info.setStatus(STATUS_READY);
                            saveFileId(0);
                            mPackageAdapter.notifyDataSetChanged();
                            createLangDownloadedAlertDialog(index);
                            break;
                        }
                        index++;
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    for (PackageInfo info : mPackageInfos) {
                        info.setStatus(STATUS_READY);
                        mPackageAdapter.notifyDataSetChanged();
                    }
                } else {
                    registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    mHandler.post(mUpdateDisplay);
                }
            } else {
                for (PackageInfo info : mPackageInfos) {
                    if (info.getStatus() == STATUS_DOWNLOAD) {
                        try {
                            new JSONObject(locale).getString("country");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        info.setStatus(STATUS_READY);
                        mPackageAdapter.notifyDataSetChanged();
                    }
                }
            }
            c.close();
        }
    }

    /**
     * Each tick computes progress as downloaded/total*100, rounded. For example, 25,000,000 of
     * 100,000,000 bytes gives 25. While the total is still unknown and reported as -1, the percent
     * is negative, and getView hides it because it only shows 0 to 100. A missing row is treated
     * as failure: the id is cleared, downloading rows reset and polling stopped.
     */
    private void checkIfDownloadRunning() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(getFileId());
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        boolean failed = true;
        final Cursor c = downloadManager.query(query);
        if (c != null) {
            if (c.moveToFirst()) {
                long total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long percent = Math.round((double) c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) / total * 100.0);

                mPercent = percent;
                failed = false;
            }
            c.close();
        }
        if (failed) {
            saveFileId(0);
            for (PackageInfo info : mPackageInfos) {
                if (info.getStatus() == STATUS_DOWNLOAD) {
                    info.setStatus(STATUS_READY);
                }
            }
            mHandler.removeCallbacks(mUpdateDisplay);
            mPackageAdapter.notifyDataSetChanged();
        } else {
            // The adapter is redrawn on ticks where mTimes has reached 4, then the counter
            // restarts, giving roughly one redraw every four seconds.
            if (mTimes >= 4) {
                mPackageAdapter.notifyDataSetChanged();
                mTimes = 0;
            }
            mTimes++;
        }
    }


    /**
     * Snapshots every entry of the OBB directory into the parallel name and size arrays used by
     * checkIfFileExists.
     */
    private void readObbFiles() {
        // Read all files sorted into the values-array
        File file[] = new File(getObbDir().getPath().toString()).listFiles();
        Log.e("dir", getObbDir().getPath().toString() + " number of files: " + file.length);
        obbfilenames = new String[file.length];
        obbfilesizes = new long[file.length];
        for (int i = 0; i < file.length; i++) {
            obbfilenames[i] = file[i].getName();
            obbfilesizes[i] = file[i].length();
            Log.d("Files", "FileName:" + file[i].getName());
        }
    }


    /**
     * A file counts as present when its size equals fileSize, its upper-cased name starts with
     * "MAIN." and ends with fileName minus its first 7 characters, and fileName is not the active
     * download. For example, "main.42.pkg.obb" yields ".pkg.obb", so any same-size
     * "MAIN.*.PKG.OBB" matches. A fileName shorter than 7 characters counts as present whenever at
     * least one OBB file was read.
     */
    private boolean checkIfFileExists(String fileName, long fileSize, String fn) {
        boolean exists = false;
        Log.e("xxx65", "Asked to check for file: " + fileName);
        if (obbfilenames != null && obbfilesizes != null) {
            for (int i = 0; i < obbfilenames.length; i++) {
                if (fileName.length() < 7) {
                    exists = true;
                    break;
                }
                String shortname = fileName.substring(7);
                String obbfile = obbfilenames[i].toUpperCase();

                // if file exists and not downloading
                if (obbfilesizes[i] == fileSize && obbfile.startsWith("MAIN.") && obbfile.endsWith(shortname.toUpperCase()) && (fn == null || !fn.equalsIgnoreCase(fileName))) {
                    exists = true;
                    Log.e("xxx", "[" + obbfilenames[i] + "]   " + shortname + " " + fileSize + "  matched!");
                    break;
                }
            }
        }
        Log.e("xxx65", "file: " + fileName + " exists = " + exists);

        return exists;
    }

    private void makeLoading(int position, boolean isLoading) {
    }

    /**
     * Maps a country code to an index shared by MaicFactory.getLanguagesArray and
     * R.array.settings_country_codes. No case yields 2, and any code not listed returns -1.
     */
    public static int getLanguageArrayPosition(final String countryCode) {
        int position = -1;
        // If a new language-country is added this switch must be updated.
        switch (countryCode) {
            case "GR":
                position = 0;
                break;
            case "US":
                position = 1;
                break;
            case "CL":
                position = 3;
                break;
            case "PT":
                position = 4;
                break;
            case "RS":
                position = 5;
                break;
            case "BG":
                position = 6;
                break;
            case "RO":
                position = 7;
                break;
            case "OM":
                position = 8;
                break;
            case "IT":
                position = 9;
                break;
            case "DE":
                position = 10;
                break;
            case "HR":
                position = 11;
                break;
            case "AL":
                position = 12;
                break;
            case "TR":
                position = 13;
                break;
            case "PL":
                position = 14;
                break;
        }

        return position;
    }

    /**
     * Replaces the static dialog, shows it on the next Handler turn unless the activity is
     * finishing, and dismisses it after 4000 ms if it is still showing.
     */
    private void showAutoDismissLangChangeDialog() {
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.change_maic_language));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    pd.show();
                }
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }, 4000);
    }

    /**
     * The dialog is shown before the country is validated, so an unknown code returns early and
     * leaves it to the 4-second auto-dismiss. Otherwise it saves the short locale, changes the app
     * locale, saves the matching country code, schedules a grammar-build broadcast and notifies
     * the other apps. Any exception dismisses the dialog at once.
     */
    private void saveLocaleAndNotify(String countryCode, String name) {
        showAutoDismissLangChangeDialog();

        int langPosition = getLanguageArrayPosition(countryCode);
        if (langPosition < 0) {
            return;
        }

        try {
            String shortLocale = MaicFactory.getLanguagesArray()[langPosition];
            LanguageManager.saveMlsLocale(shortLocale);

            if (MaicFactory.isDeviceEasy()) {
                App.mIgnoreSystemLocaleChange = true;
            }

            LocaleUtilities.changeLocale(getApplicationContext(), shortLocale);

            String[] c = getResources().getStringArray(R.array.settings_country_codes);
            String country = "";
            try {
                // The country array is indexed with the same position as the languages array. An
                // out-of-range index is ignored, leaving the saved country unchanged.
                country = c[langPosition];
                LanguageManager.saveCountry(country);
            } catch (Exception e) {
            }
            // wait 3 secs and send broadcast for grammar.
            new Thread( new Runnable() {
                // The wait runs on its own thread so the main thread is not blocked. The broadcast
                // is sent even if the sleep is interrupted.
                public void run () {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent buildGrIntent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                    buildGrIntent.putExtra("userInitiated", false);
                    App.sendTargetedBroadcast(buildGrIntent, "com.obvotix.voice_center");
                    return;
                }
            }).start();

            LanguageManager.notifyMlsAppsForLocaleChange();
        } catch (Exception e) {
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static dialog is dismissed before destruction, so it does not outlive this
        // activity's window.
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
        super.onDestroy();
    }


    /**
     * Rebuilds statuses from the saved preference states, DownloadManager and a fresh OBB
     * directory scan; readObbFiles must run first because checkIfFileExists reads its arrays.
     * checked must already be sized to mPackageInfos. A package saved as downloading with no
     * active download becomes installed, with a dialog, if its download succeeded, and ready
     * otherwise. Unselected packages larger than 1 are marked installed only when a matching file
     * exists. A selected one with no OBB file prompts a download.
     */
    private void refreshStates() {

        String fn = getDownloadingFileName();
        readObbFiles();
        mPackageAdapter.clear();
        for (int i = 0; i < mPackageInfos.size(); i++) {

            PackageInfo info = mPackageInfos.get(i);
            int status = getState(info.getName());

            info.setStatus(status);

            if (fn == null && status == STATUS_DOWNLOAD) {
                if (checkIfDownloadCompleted(getFileId())) {
                    status = STATUS_INSTALLED;
                    saveState(mPackageInfos.get(i).getName(), STATUS_INSTALLED);
                    mPackageInfos.get(i).setStatus(STATUS_INSTALLED);
                    saveFileId(0);
                    createLangDownloadedAlertDialog(i);
                } else {
                    status = STATUS_READY;
                }
                // For a completed download this saves STATUS_INSTALLED a second time; in the other
                // case it persists STATUS_READY.
                saveState(info.getName(), status);
                info.setStatus(status);
                saveFileId(0);
            }
            Log.e("LanguageActivityNew", "Setting status of " + info.getCountryCode() + " to: " + status);

            if (info.getSize() > 1) {
                if (!checked[i]) {
                    if (checkIfFileExists(info.getName(), info.getSize(), fn)) {
                        info.setStatus(STATUS_INSTALLED);
                        Log.e("LanguageActivityNew1", "File found! Setting status of " + info.getCountryCode() + " to: " + STATUS_INSTALLED);
                    } else {
                        saveState(info.getName(), STATUS_READY);
                        info.setStatus(STATUS_READY);
                    }
                } else {
                    File destPath = obbDir();
                    boolean exists = false;
                    if (destPath != null) {
                        File[] flist = findObbLangFile(destPath);
                        exists = (flist.length > 0);
                    }
                    if (!exists && !isDownloading()) {
                        createAlertDialog(getFileSize(info.getSize()), info.getUrl(), info.getName(), info.getTitle());
                    }
                }
            }

            mPackageAdapter.add(info);
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the default UI language, so this screen's own strings follow
        // that language rather than the language being managed.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, App.getDefaultUILanguage()));
    }

    /**
     * Rows are inflated fresh on every getView call, ignoring convertView. Row position indexes
     * checked directly.
     */
    private class PackageAdapter extends ArrayAdapter<PackageInfo> {

        private final Context context;

        public PackageAdapter(Context context) {
            super(context, R.layout.item_row_dm);
            this.context = context;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.item_row_dm, parent, false);

            final TextView textTitle = rowView.findViewById(R.id.textTitle);
            final TextView textViewStatus = rowView.findViewById(R.id.textViewStatus);
            final TextView textViewSize = rowView.findViewById(R.id.textViewSize);
            final TextView updateSingleItem = rowView.findViewById(R.id.updateSingleItem);
            final RadioButton radioButton = rowView.findViewById(R.id.radioButton);
            final ProgressBar progressBar2 = rowView.findViewById(R.id.progressBar2);

            radioButton.setVisibility(View.GONE);
            progressBar2.setVisibility(View.GONE);

            final PackageInfo item = getItem(pos);
            if (item != null) {
                String records = "";
                int status = item.getStatus();

                boolean inPercent = false;
                // Chooses each row's controls from its status. A downloading row shows a Cancel
                // label, a progress bar and the percent when it is between 0 and 100. Installed
                // and ready rows show the radio button, and ready rows are labelled Download.
                switch (status) {
                    case STATUS_DOWNLOAD:
                        updateSingleItem.setText(getResources().getString(R.string.cancel));
                        if (mPercent >= 0 && mPercent <= 100) {
                            inPercent = true;
                        }
                        textViewStatus.setText(getResources().getString(R.string.status_download));
                        progressBar2.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_INSTALLED:
                        radioButton.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_LOADING:

                        progressBar2.setVisibility(View.VISIBLE);
                        break;
                    case STATUS_READY:
                        updateSingleItem.setText(getResources().getString(R.string.download));
                        textViewStatus.setText(records);
                        radioButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        textViewStatus.setText(records);
                        break;

                }
                // The radio state comes from checked, not from the status, so a row can show a
                // checked radio only when its status made it visible.
                if (checked[pos]) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                textTitle.setText(item.getTitle() + (inPercent ? " (" + mPercent + "%)" : ""));
                textViewSize.setText(getFileSize(item.getSize()));
                rowView.setTag(item);
                updateSingleItem.setTag(item);
                updateSingleItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageInfo item = (PackageInfo) v.getTag();
                        // The switch uses the status captured when the row was built; a status
                        // change takes effect after the next notifyDataSetChanged. The button of a
                        // downloading row does nothing here, and cancelling goes through the list
                        // item click.
                        switch (status) {
                            case STATUS_READY:
                                mPackageAdapter.notifyDataSetChanged();
                                // A ready row offers to download its language package.
                                createAlertDialog(getFileSize(item.getSize()), item.getUrl(), item.getName(), item.getTitle());
                                break;
                            case STATUS_DOWNLOAD:
                                break;
                            case STATUS_INSTALLED:
                                saveLocaleAndNotify(item.getCountryCode(), item.getName());
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
            return rowView;
        }

        /**
         * Returns the superclass item unchanged, adding only the nullability annotation.
         */
        @Nullable
        @Override
        public PackageInfo getItem(int position) {
            return super.getItem(position);
        }
    }


}
