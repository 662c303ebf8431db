/*
 * Connects a Vocalizer speech engine to the app's action router. It answers NEW_TASK, TTS_REQUEST
 * and TTS_FINISHED actions, speaks the requested text, and reports completion back through the
 * router. Around each utterance it saves the music volume, ringer mode and audio mode, then
 * restores them, using one Handler for delayed speech and delayed restores. Voice data comes from
 * expansion files in the app's obb directory: FixObbFiles gives main.* files the id 1300032,
 * loadCurrentVoiceData reads the VOICE= line inside the main file, and changeVoice swaps a
 * voice-suffixed file into the main name before re-initializing the engine. registerLogic must run
 * before TTS_FINISHED or NEW_TASK arrive, because those paths call the router without a null
 * check.
 */
package com.obvotix.maic.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSFinishedAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.downloadmanager.DataSource;
import com.obvotix.maic.downloadmanager.LanguageFilesManager;
import com.obvotix.maic.downloadmanager.ObbExtractor;
import com.obvotix.maic.downloadmanager.PackageInfo;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.nuance.android.vocalizer.VocalizerEngine;
import com.nuance.android.vocalizer.VocalizerEngineListener;
import com.nuance.android.vocalizer.VocalizerSpeechMark;
import com.nuance.android.vocalizer.VocalizerSpeechMarkListener;
import com.nuance.android.vocalizer.VocalizerVoice;
import com.nuance.android.vocalizer.util.APKExpansionSupport;
import com.nuance.android.vocalizer.util.ZipResourceFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownServiceException;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.caldetor.android.utilities.generalUtilities.FileUtils;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.DownloadsManager;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.Download;

public class NuanceTTSAdapter implements MaicRouter.MaicActionHandler, ITts, VocalizerEngineListener, VocalizerSpeechMarkListener {
	private static final String TAG = "NuanceTtsAdapter";
    /**
     * Passed as the sender on router calls made inside anonymous Runnables, where `this` would
     * refer to the Runnable instead of the adapter.
     */
    private final MaicRouter.MaicActionHandler mSelf = this;
    private MaicRouter mMaicRouter;
    /**
     * Restores the ringer mode saved in mRingerMode. A ringing or announcement request posts it 15
     * s ahead, and onSpeakElementCompleted removes it once it has restored the mode itself.
     */
    private Runnable mRestoreRingerModeRunnable;
    VocalizerEngine ttsEngine;
	private Context applicationContext;
	private Handler mHandler;
    /**
     * -1 means no ringer mode is saved; any other value is the mode before speech switched to
     * vibrate. Every restore path writes it back and then resets it to -1, so a later restore does
     * nothing.
     */
    private int mRingerMode;
    private Context mContext;
    private AudioManager am;
    TelephonyManager tmgr;
    private int mMaxStreamMusicVolume;
    private static boolean mVoiceFilesExist = false;
    /**
     * Static and shared by all instances; loadCurrentVoiceData sets it when reading the expansion
     * throws. Nothing in this class clears it.
     */
    private static boolean mObbFileCorrupt = false;
    /**
     * Name of the main expansion file recorded by FixObbFiles. It is null when none was found, so
     * paths built from it then end in "null", which unzip and extractLangFiles check for.
     */
    private String mObbFileName;
    /**
     * Milliseconds between a completed spoken element and the TTSFinishedAction; 0 sends the
     * action at once.
     */
    private int mTtsFinishedDelay = 0;
    /**
     * Static, and -1 while no volume is saved. A request saves the music volume only when none is
     * saved, and restoring it sets this back to -1.
     */
    private static int mInitialTTSVolume = -1;
    /**
     * Posted 300 ms after speech completes. A new TTS_REQUEST removes it before it runs, so
     * back-to-back requests keep the raised volume and the first saved volume stays the one that
     * is restored.
     */
    private final Runnable mRestoreVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInitialTTSVolume != -1) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, mInitialTTSVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                mInitialTTSVolume = -1;
            }
        }
    };
    /**
     * Voice name from the VOICE= line of the loaded expansion, or empty when none was read.
     * changeVoice uses it to name the file that the outgoing voice is renamed to.
     */
    String currentVoice = "";
    private LanguageFilesManager mLFM = LanguageFilesManager.getInstance();
    /**
     * Gives up audio focus on a permanent focus loss; transient losses are ignored.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                am.abandonAudioFocus(afChangeListener);
            }
        }
    };

    /**
     * Lighter setup: normalizes expansion names and loads the engine when voice data is found, but
     * does no ASR extraction or voice selection.
     */
    public NuanceTTSAdapter(Context context) {
        mContext = context;
        // A Handler built with no arguments binds to the calling thread's Looper, so the adapter
        // must be created on a thread that has one; every delayed runnable here runs on that
        // thread.
        mHandler = new Handler();
        tmgr = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxStreamMusicVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mRingerMode = -1;
        mRestoreRingerModeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRingerMode != -1) {
                    if (am == null) {
                        am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                    }
                    am.setRingerMode(mRingerMode);
                    mRingerMode = -1;
                }
            }
        };

        applicationContext = context;
        // Must run before loadCurrentVoiceData, because the expansion lookup there asks for main
        // version 1300032 and this renames main files to carry that id.
        FixObbFiles(context);

        if (loadCurrentVoiceData() == true)
        {
            Log.e("NuanceTtsAdapter","Expansion file loaded OK");
            loadVoice();
            mVoiceFilesExist = true;
        }
        else
        {
            Log.e("NuanceTtsAdapter","Expansion file not found");
        }
    }

    /**
     * Full setup: like the other constructor, but it also records the audio mode to restore,
     * extracts ASR files when the language file is present, and then selects the voice for the
     * current language.
     */
    public NuanceTTSAdapter(Context context, int ttsFinishDelay) {
        mContext = context;
        mHandler = new Handler();
        tmgr = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxStreamMusicVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mRingerMode = -1;
        mTtsFinishedDelay = ttsFinishDelay;
		// onSpeakElementCompleted restores this mode after speak() switches to in-communication;
		// the other constructor leaves it at the int default 0.
		previous_mode = am.getMode();
		previous_speakerphone = am.isSpeakerphoneOn();

        Log.e(TAG, "onCreate (" + Locale.getDefault().getLanguage() + ")");

        mRestoreRingerModeRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRingerMode != -1) {
                    if (am == null) {
                        am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                    }
                    am.setRingerMode(mRingerMode);
                    mRingerMode = -1;
                }
            }
        };

        applicationContext = context;

        FixObbFiles(context);

        // The obb directory must be set before checkFile is asked about the language file.
        if (!mLFM.isObbDirSet()) {
            mLFM.setObbDir();
        }

        // Extraction runs only when the obb directory is set and the check for the current
        // language passes.
        boolean obbDirExists = mLFM.isObbDirSet();
        if (obbDirExists) {
            obbDirExists = LanguageFilesManager.checkFile(LanguageManager.getMlsLanguage());
        }
        if (obbDirExists) {
            extractLangFiles();
        }

        if (loadCurrentVoiceData() == true) {
             Log.e("NuanceTtsAdapter", "Expansion file loaded OK");
            // loadVoice releases any existing engine and initializes again; results arrive later
            // in onStateChanged.
            loadVoice();
        }
        else
        {
             Log.e("NuanceTtsAdapter", "Expansion file not found");
            showFilesMissingMessage();
        }
        // If the requested voice already equals currentVoice, changeVoice only reloads the custom
        // files; otherwise it swaps expansion files and initializes the engine a second time.
        String currentLanguageTts_voice_name = LocaleUtilities.getCurrentTtsVoice(LanguageManager.getMlsLanguage());
        changeVoice(currentLanguageTts_voice_name);
    }

    /**
     * Copies zip entries whose names contain the acoustic model name or the CLC name into outPath.
     * substring(9) drops the first nine characters of the entry path, so "xxxxxxxx/am.bin" is
     * written as outPath + "/am.bin".
     */
    public void unzip(String zipFileString, String outPath) {
       String copy = "";

        long millisstart=System.currentTimeMillis();
        Log.e("millisstart",""+millisstart);
        Log.e("xxx55", "Unzip start for fileee: " + zipFileString);
        // A path ending in "null" comes from joining a null file name, so nothing is opened.
        if(zipFileString.endsWith("null"))
        {
            return;
        }
		int flag = 0;
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            FileInputStream fin = new FileInputStream(zipFileString);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.e("xxx55->", ze.getName());
                if (!ze.isDirectory() && (ze.getName().contains(MaicFactory.instance().getContactPhonetics().getAcousticModelName()) || ze.getName().contains(MaicFactory.instance().getContactPhonetics().getClcName()))) {
                    String fooName = ze.getName().substring(9);
                    copy = outPath + "/" + fooName;

                    Log.e("xxx55","File to extract: " + copy + " (" + ze.getName() + ")");
                    File copyFile = new File(copy);
                    Log.e("xxx55","Sizes: " + copyFile.length() + " " + ze.getSize() + " " + copyFile.exists());
                    // An older copy is deleted before a new stream writes the entry.
                    if (copyFile.exists())
                    {
                        boolean success;
                        success = copyFile.delete();
                        Log.e("xxx55", "try to delete file: " + success);
                        copyFile.delete();
                    }
                    Log.e("xxx55","try to extract to: " + copy);
                    fout = new FileOutputStream(copy);
                    Log.e("xxx55","try to extract to: " + outPath + ze.getName());

                    BufferedOutputStream bufout = new BufferedOutputStream(fout);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = zin.read(buffer)) != -1) {
                        bufout.write(buffer, 0, read);
                    }

                    bufout.flush();
                    zin.closeEntry();
                    fout.close();

                    File file = new File(copy);
                    Log.e("xxx55","File extracted size is: " + file.length());
                    flag = flag + 1;
                    // Two names are searched for, so the loop stops after the second matching
                    // entry without reading the rest of the archive.
                    if (flag == 2) //we have already extracted the 2 files we need
                    {
                        break;
                    }
                }
            }
            zin.close();
        } catch (Exception e) {
            Log.e("Extract files exception", e.getMessage().toString());
        } finally {
            // fout refers only to the stream of the last entry opened; earlier streams were closed
            // inside the loop.
            try { if (fout != null) fout.close(); } catch (IOException ignored) { }
            try { if (zin != null) zin.close(); } catch (IOException ignored) { }
        }
        Log.e("xxx55", "Unzip stop for file: " + zipFileString);
        long millisend=System.currentTimeMillis();
        Log.e("millisend",""+millisend);
    }

    public static boolean isObbFileCorrupt() {
        return mObbFileCorrupt;
    }

    /**
     * Works out which language pack the main expansion holds by matching its byte length against
     * the pack sizes from DataSource. If that pack is not the current voice, the file is renamed
     * aside with the text after the last '.' of the pack name as suffix, so pack "x.y.voiceA"
     * gives suffix "voiceA". A suffixed file for the current voice is then renamed to the main
     * name.
     */
    public static void fixlangFileNames()
    {
        String obbDirPath;
        String voiceOfLanguage;
        String mlsVoiceValue;
        DataSource ds = DataSource.getInstance();
        List<PackageInfo> langFilesList;

        mlsVoiceValue = LanguageManager.getMlsLanguage();
        obbDirPath = App.getContext().getObbDir().getAbsolutePath();
        voiceOfLanguage = LocaleUtilities.getCurrentTtsVoice(mlsVoiceValue);
        File aFile = new File(obbDirPath + "/" + "main.1300032." + App.getContext().getPackageName() + ".obb");
        String sizeOfLangToDownload;


        //check if a langpack is already downloaded and in obb form
        langFilesList = ds.getData();
        // The first pack whose size equals the file length is taken as its identity; packs of
        // equal size cannot be told apart.
        if (aFile.exists())
        {
            for (PackageInfo langPack : langFilesList)
            {
                if (langPack.getSize() == aFile.length()) //found it
                {
                    sizeOfLangToDownload = langPack.getName();
                    if (!sizeOfLangToDownload.toUpperCase().equals(voiceOfLanguage.toUpperCase())) //its not the correct langpack - rename it
                    {
                        String uniqueStringId = sizeOfLangToDownload.substring(sizeOfLangToDownload.lastIndexOf(".") + 1);
                        File toRename = new File(obbDirPath + "/" + "main.1300032." + App.getContext().getPackageName() + ".obb" + "." + uniqueStringId);
                        aFile.renameTo(toRename);
                    }
                    break;
                }
            }
        }
        // Only the first pack whose language code matches the current language (case-insensitive)
        // is considered.
        for (PackageInfo langPack : langFilesList)
        {
            if (langPack.getLanguageCode().equalsIgnoreCase(mlsVoiceValue))
            {
                File additionalLang = new File(obbDirPath + "/" + "main.1300032." + App.getContext().getPackageName() + ".obb" + "." + voiceOfLanguage);
                if (additionalLang.exists()) //already downloaded a right langpack
                {
                    aFile = new File(obbDirPath + "/" + "main.1300032." + App.getContext().getPackageName() + ".obb");
                    additionalLang.renameTo(aFile);
                }
                break;
            }
        }
    }


    @Override
    public boolean canHandleAction(IMaicAction action) {

        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        }

        if (action.getType().equalsIgnoreCase("TTS_REQUEST")) {
            return true;
        }

        if (action.getType().equalsIgnoreCase("TTS_FINISHED")) {
            return true;
        }
        return false;
    }

    @Override
    public void handleAction(IMaicAction inputAction) {

        String actionString = inputAction.getType();

        if (actionString.equalsIgnoreCase("TTS_REQUEST")) {
            if (am == null) {
                am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
            }

            // Cancels a pending volume restore from earlier speech, so the new utterance does not
            // get turned down partway through.
            mHandler.removeCallbacks(mRestoreVolumeRunnable);
            // Saves the volume only when none is saved yet. Example: the user has 5, the app
            // volume is 12; the first request saves 5 and sets 12, a second request sees 5 still
            // saved and keeps it, and the restore returns to 5.
            if (mInitialTTSVolume == -1) {
                mInitialTTSVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            am.setStreamVolume(AudioManager.STREAM_MUSIC, App.mMAICVoiceVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            Log.i(TAG, "TTS received request to speak");
            Log.i("TTS_TEST", "TTS_TEST: 24. TTS received request to speak");

            // Text is lower-cased before it reaches the engine.
            final String textToSpeak = ((TTSRequestAction) inputAction).getTtsText().toLowerCase();
            Log.i("TTS_TEST", "TTS_TEST: 25. TTS received request for speaking " + textToSpeak);


            // Speech starts 100 ms later on the Handler thread, after the volume change above.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("pantelis",textToSpeak);
                    // While the phone rings, or an announcement flag is set, a normal ringer is
                    // switched to vibrate. The flag is cleared here, so it affects only one
                    // request. The prior mode is saved even when it is not normal, and restoring
                    // it then rewrites the same mode.
                    if (tmgr.getCallState() == TelephonyManager.CALL_STATE_RINGING || App.mSMSorCallAnnounce)
                    {
                        App.mSMSorCallAnnounce = false;
                        mRingerMode = am.getRingerMode();
                        if (mRingerMode == AudioManager.RINGER_MODE_NORMAL)
                        {
                            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        }
                        if (mRestoreRingerModeRunnable != null) {
                            mHandler.postDelayed(mRestoreRingerModeRunnable, 15000);
                        }
                    }

                    Log.i("TTS_TEST", "TTS_TEST: 26. ready to call speak()");
                    final boolean ttsSuccess = speak(textToSpeak);
                    Log.i("TTS_TEST", "TTS_TEST: 30. speak result = " + ttsSuccess);
                    Log.i("tts_handsfree", "TTS speak success = " + ttsSuccess);

                    // speak() fails only when no engine exists. The volume is then restored at
                    // once, and a TTSFinishedAction is sent as if speech had ended, so the
                    // router's flow continues.
                    if (ttsSuccess == false) {
                        mRestoreVolumeRunnable.run();

                        TTSFinishedAction tts = new TTSFinishedAction();

                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerRequest(tts, mSelf);
                        }
                    }
                }
            }, 100);

        }

        else if (actionString.equalsIgnoreCase("TTS_FINISHED")) {

            // Restores a saved ringer mode and drops every pending runnable on mHandler, not only
            // the 15 s ringer fallback.
            if (mRingerMode != -1) {
                if (am == null) {
                    am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                }
                am.setRingerMode(mRingerMode);
                mRingerMode = -1;
                mHandler.removeCallbacksAndMessages(null);
            }

                // Acknowledges completion to the router; mMaicRouter must already be registered.
                ExecutorResponseAction response = new ExecutorResponseAction(true);
            mMaicRouter.receiveHandlerRequest(response, mSelf);
        }

        else if (actionString.equalsIgnoreCase("NEW_TASK")) {
            Log.i(TAG, "TTS received NEW_TASK command");

            // NEW_TASK only gets an acknowledgment; no TTS state changes.
            NewTaskResponseAction response = new NewTaskResponseAction();
            mMaicRouter.receiveHandlerRequest(response, mSelf);
        }
    }

    @Override
    public void registerLogic(MaicRouter maicRouter) {
        mMaicRouter = maicRouter;
    }

    @Override
    public boolean setLanguage(String localeAsString) {
        return false;
    }

    @Override
    public boolean speak(String text) {
        if (ttsEngine == null) {
			return false;
		}
        // With a ringing call and a wired headset, the audio mode switches to in-communication.
        // mModeSwitched tells the completion callback to put previous_mode back.
        if (tmgr.getCallState() == TelephonyManager.CALL_STATE_RINGING && am.isWiredHeadsetOn()) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mModeSwitched = true;
        }
        ttsEngine.speak(text,false,"");
		return true;
	}

	@Override
	public void stop() {
        ttsEngine.stop();
	}
	
	@Override
	public boolean isSpeaking() {
		return ttsEngine.isSpeaking();
	}

	@Override
	public void cancelAction() {
		Log.i(TAG, "NuanceTtsAdapter received CANCEL_TASK command");
        if (ttsEngine != null) {
            ttsEngine.stop();
        }
	}

	/**
	 * Downloads a latest.json listing for currentVoice and parses it with Gson. A listed file is
	 * fetched when its Version is above the version stored in SharedPreferences under its type
	 * name. Downloaded files are moved to fixed paths, their version is recorded, and the engine
	 * loads them once no downloads remain pending.
	 */
	void updateCustomFiles() {
        String URL = "https://cdn.ttsfiles.example/files/TTS/com.obvotix.ttsservice_" + currentVoice + "/";
		try {
			DownloadsManager.createRequest(applicationContext, new Download(applicationContext, URL + "latest.json", null, null, true, true) {
				@Override
				public void onDownloadComplete() {
					try {
						if (new File(downloadLocation).exists()) {
							JsonReader jsonStream = new JsonReader(new FileReader(downloadLocation));
							Gson gson = new Gson();
							FileWrapper latest = gson.fromJson(jsonStream, FileWrapper.class);
							jsonStream.close();

							final SharedPreferences pref = applicationContext.getSharedPreferences(getClass().getCanonicalName(), Context.MODE_PRIVATE);

							for (final FileDownloads currentFile : latest.files) {
								// A missing preference counts as 0. Example: stored 2, listed 3,
								// so the file is fetched; stored 3, listed 3, so it is skipped.
								if (pref.getInt(currentFile.fileType.name(), 0) < currentFile.Version) {
									try {
										DownloadsManager.createRequest(applicationContext, new Download(applicationContext, currentFile.URL, null, null, true, true) {
											@Override
											public void onDownloadComplete() {
												try {
													File dir = applicationContext.getExternalFilesDir(null);
													if (dir != null) {
														File newFile = new File(dir.getAbsolutePath());
														// Dictionary and Rules map to the exact paths that
														// loadCustomFiles reads.
														switch (currentFile.fileType) {
															case Dictionary:
																newFile = new File(dir.getAbsolutePath() + "/vocalizer/dictionary.dcb");
																break;
															case Rules:
																newFile = new File(dir.getAbsolutePath() + "/vocalizer/rules.rst");
																break;
															default:
																break;
														}

														// Removes the old file so the move has a free
														// target.
														if (newFile.exists()) {
															FileUtils.delete(newFile);
														}

														if (!FileUtils.move(downloadLocation, newFile.getAbsolutePath())) {
															throw new IOException("File Utils returned false.");
														}

														// The version is stored only after a successful
														// move, so a failed move leaves the old number and
														// the file is fetched again on the next update.
														pref.edit().putInt(currentFile.fileType.name(), currentFile.Version).apply();

                                                        // Waits for an empty download queue, so files
                                                        // arriving together are loaded after the last one
                                                        // lands.
                                                        if (DownloadsManager.getPendingDownloads().size() == 0) {
                                                            loadCustomFiles();
                                                        }
													}
												} catch (IOException ex) {
													Log.e(TAG, "Error during moving file.", ex);
												}
											}

											@Override
											public void onNotificationClick() {
											}

											@Override
											public void onDownloadFailure() {
											}
										});
									} catch (UnknownServiceException ex) {
										Log.e(TAG, "Download service not found.", ex);
									}
								}
							}

							// The listing is deleted after its downloads are scheduled, not after
							// they finish.
							FileUtils.delete(downloadLocation);
						}
					} catch (IOException ex) {
						Log.e(TAG, "Error reading/deleting JSON.", ex);
					}
				}

				@Override
				public void onNotificationClick() {
				}

				@Override
				public void onDownloadFailure() {
				}
			});
		} catch (UnknownServiceException ex) {
			Log.e(TAG, "Download service not found.", ex);
		}
	}

	/**
	 * Reads the optional user dictionary and rule set from the external files directory and passes
	 * their bytes to the engine. Either file may be missing independently. ttsEngine must be
	 * non-null when this runs.
	 */
	private void loadCustomFiles() {
		try {
            Log.i(TAG, "Loading Custom Files...");

            File dir = applicationContext.getExternalFilesDir(null);
            if (dir != null) {
                File dictionary = new File(dir.getAbsolutePath() + "/vocalizer/dictionary.dcb");
                if (dictionary.exists()) {
                    FileInputStream dictionaryStream = new FileInputStream(dictionary);

                    // The buffer is sized from available() and filled by one read call.
                    byte[] dictionaryArray = new byte[dictionaryStream.available()];
                    BufferedInputStream bufferedReaderIn = new BufferedInputStream(dictionaryStream);
                    bufferedReaderIn.read(dictionaryArray, 0, dictionaryArray.length);
                    bufferedReaderIn.close();

                    ttsEngine.loadUserDictionary(dictionaryArray);

                    dictionaryStream.close();

                    Log.d(TAG, "Dictionary Loaded.");
                }

                File rules = new File(dir.getAbsolutePath() + "/vocalizer/rules.rst");
                if (rules.exists()) {
                    FileInputStream rulesStream = new FileInputStream(rules);

                    byte[] rulesArray = new byte[rulesStream.available()];
                    BufferedInputStream bufferedReaderIn = new BufferedInputStream(rulesStream);
                    bufferedReaderIn.read(rulesArray, 0, rulesArray.length);
                    bufferedReaderIn.close();

                    ttsEngine.loadRuleSet(rulesArray);

                    rulesStream.close();

                    Log.d(TAG, "Rules Loaded.");
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "Error reading file.", ex);
		}
	}

    /**
     * Makes sure both ASR files are in the app files directory at their expected sizes. If either
     * check fails, both named entries are extracted from the main expansion.
     */
    private void extractLangFiles()
    {
            Log.e("NuanceTTSAdapter", "Extraction process start");

            String outFilesPath = App.getContext().getFilesDir().getAbsolutePath();
            String[] fileNames = {MaicFactory.instance().getContactPhonetics().getAcousticModelName(), MaicFactory.instance().getContactPhonetics().getClcName()};
            boolean success1 = asrFileIsPresent(outFilesPath, MaicFactory.instance().getContactPhonetics().getAcousticModelName(), MaicFactory.instance().getContactPhonetics().getAcousticModelSize());
            boolean success2 = asrFileIsPresent(outFilesPath, MaicFactory.instance().getContactPhonetics().getClcName(), MaicFactory.instance().getContactPhonetics().getClcSize());
            if (success1 && success2) {
                Log.e("NuanceTTSAdapter", "Extraction process files found ok");

            } else {
                ObbExtractor deCompress = new ObbExtractor();
                Log.e("NuanceTTSAdapter", "Extraction process now run unzip");
                // When no main name was recorded, the path ends in "null". FixObbFiles runs again,
                // and the unzip path below is built afresh so it picks up any name found.
                String mainObbFiled = App.getContext().getObbDir() + "/" + mObbFileName;
                if (mainObbFiled.endsWith("null"))
                {
                    FixObbFiles(mContext);
                }
                deCompress.unzip(App.getContext().getObbDir() + "/" + mObbFileName,
                        outFilesPath,
                        fileNames);
            }
            Log.e("NuanceTTSAdapter", "Extraction process finish");

    }

    /**
     * True only when the file exists and its length matches exactly. Example: expected 1000 bytes,
     * found 999, so false and extraction runs.
     */
    private boolean asrFileIsPresent(String outfilePath, String acousticModelName, long acModelSize) {
        boolean res = false;

        File file_asr = new File(outfilePath + "/" + acousticModelName);
        if (file_asr.exists()) {
            if (file_asr.length() == acModelSize)
                res = true;
        }
        return res;
    }

    /**
     * Scans the obb directory for names starting with "main." and reads the segment between
     * "main." and the next '.' as the id. Example: "main.42.pkg.obb" has id "42", so it is renamed
     * to "main.1300032.pkg.obb" and recorded as mObbFileName. Voice-suffixed files already
     * carrying 1300032 are left alone, and they are not recorded because they do not end in
     * ".obb".
     */
    public void FixObbFiles(Context context)
    {
        String path = null;
        File path2 = context.getObbDir();
        if (path2 != null) {
            path = path2.getPath();
        } else {
            path2 = context.getObbDir();
            if (path2 != null) {
                path = path2.getPath();
            }
        }

        if (path == null) {
            return;
        }

        File fm3 = new File(path);
        File[] files = fm3.listFiles();
        if (files == null)
        {
            files = fm3.listFiles();
        }

        if (files != null)
        {
            Log.d("Files", "Size: " + files.length);

            for (int i = 0; i < files.length; i++) {
                String obb = files[i].getName();
                if (obb.startsWith("main.")) {
                    obb = obb.replace("main.", "");
                    String unique_id = obb.substring(0, obb.indexOf("."));
                    if (unique_id.equalsIgnoreCase(String.valueOf(1300032))) {
                        if (obb.endsWith(".obb")) {
                            mObbFileName = "main." + obb;
                            Log.e(TAG, "OBB file name is: " + mObbFileName);
                        }
                        Log.e(TAG, "OBB file is ok");
                    } else {
                        Log.e(TAG, "renaming :" + files[i].getName() + " to " + files[i].getName().replace("." + unique_id, ".1300032"));

                        // The File is rebuilt from the directory path and name before renameTo.
                        files[i] = new File(path + "/" + files[i].getName());
                        File nfile = new File(path + "/" + files[i].getName().replace("." + unique_id, ".1300032"));
                        files[i].renameTo(nfile);

                        if (nfile.getName().endsWith(".obb")) {
                            mObbFileName = nfile.getName();
                            Log.e(TAG, "OBB file name is: " + mObbFileName);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Creates the engine only when none exists, then attaches both listeners and calls initialize.
	 * Progress comes back through onStateChanged.
	 */
	void initTTS(Context context) {
        Log.e("NuanceTTS", "InitTTS");
        if (ttsEngine == null) {
            Log.e("VE", "Initializing");
            ttsEngine = new VocalizerEngine(context);
        }
        ttsEngine.setListener(this);
        ttsEngine.setSpeechMarkListener(this);
        ttsEngine.initialize();
	}

	@Override
	public void onStateChanged(int state) {
        Log.e(TAG, "onStateChanged:" + String.valueOf(state));
		switch (state) {
			case 1:
				Log.e(TAG, "STATE_UNINITIALIZED.");
				break;
			case 6:
				Log.e(TAG, "Error during initialization.");
				break;
			case 2:
                Log.e(TAG, "TTS Wrapper Initialized.");
                VocalizerVoice[] voiceList = ttsEngine.getVoiceList();
                if (voiceList.length > 0) {
					for (int i = 0; i < voiceList.length; i++) {
                        Log.e(TAG, "Loading voices: " + "Lang:" + voiceList[i].getLanguage() + " " + "TLW:" + voiceList[i].getLanguageTLW() + " " + "Name:" + voiceList[i].getVoiceName() + " " + "Type:" + voiceList[i].getVoiceType());
					}

                    ttsEngine.loadVoice(ttsEngine.getVoiceList()[0]);
                    Log.d(TAG, "Loading voices done.");
				}

				loadCustomFiles();
				break;
			case 4:
				Log.e(TAG, "Ready to speak.");
				ttsEngine.setSpeechVolume(100);
				ttsEngine.setSpeechRate(102);
				ttsEngine.setSpeechPitch(100);
				break;
			case 3:
				Log.e(TAG, "Started speaking...");
				break;
		}
	}

	@Override
	public void onSpeakElementStarted(String text) {
		Log.e(TAG, "onSpeakElementStarted:" + text);
	}

	int previous_mode;
	boolean previous_speakerphone;
	boolean mModeSwitched;

	@Override
	public void onSpeakElementCompleted(String text) {
        Log.e(TAG, "onSpeakElementCompleted:" + text);
        if (mModeSwitched) {
            am.setMode(previous_mode);
            mModeSwitched = false;
        }
        if (mMaicRouter != null) {
            Log.i("ttstest", "Ready to send TTSFinishedAction");
            if (mTtsFinishedDelay == 0) {
                mMaicRouter.receiveHandlerRequest(new TTSFinishedAction(), mSelf);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMaicRouter.receiveHandlerRequest(new TTSFinishedAction(), mSelf);
                    }
                }, mTtsFinishedDelay);
            }
        }

        if (mRingerMode != -1) {
            am.setRingerMode(mRingerMode);
            mRingerMode = -1;
            mHandler.removeCallbacks(mRestoreRingerModeRunnable);
        }

        if (mInitialTTSVolume != -1) {
            mHandler.postDelayed(mRestoreVolumeRunnable, 300);
        }
	}

	@Override
	public void onSpeechMarkReceived(VocalizerSpeechMark vocalizerSpeechMark) {

	}

	@Override
	public void onVoiceListChanged() {
		Log.e(TAG, "onVoiceListChanged");
	}
	
    /**
     * The released engine is not set to null, so initTTS initializes the same instance again
     * instead of creating a new one.
     */
    public void loadVoice() {
        Log.e("NuanceTTS", "loadvoice");

        if (ttsEngine != null) {
            ttsEngine.stop();
            ttsEngine.release();
        }

        initTTS(applicationContext);
    }

    /**
     * True when the name equals currentVoice (case-insensitive) or a main file suffixed with that
     * name exists in the obb directory.
     */
    boolean voiceExists(String voiceName) {
	    if (currentVoice.equalsIgnoreCase(voiceName)) {
	        return true;
        }
        File path2 = applicationContext.getObbDir();
	    String path = path2.getPath();
        File newObbToLoad = new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb" + "." + voiceName);
        return newObbToLoad.exists();
    }

	/**
	 * Swaps voices by renaming expansion files. Example: current "voiceA", requested "voiceB". The
	 * main file becomes main...obb.voiceA, main...obb.voiceB becomes main...obb, and
	 * loadCurrentVoiceData rereads the voice name. initTTS runs whether or not the requested file
	 * was found.
	 */
	public boolean changeVoice(String voiceName)
	{
        Log.e("cccxxx", "voice from " + currentVoice + "     to " + voiceName);
        Log.e("changevoice", currentVoice + " change to " + voiceName);


        if (currentVoice.equalsIgnoreCase(voiceName)) {
            loadCustomFiles();
            return true;
        }

		boolean returnCode;
		File path2 = applicationContext.getObbDir();
		if (applicationContext.getObbDir() == null)
		{
            path2 = applicationContext.getObbDir();
            if (applicationContext.getObbDir() == null)
            {
                return false;
            }
        }
			String path = path2.getPath();

		File newObbToLoad = new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb" + "." + voiceName);
			if (newObbToLoad.exists())
			{
				Log.e("NuanceTtsAdapter" , "Requested file found");
				File oldObb = new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb");
			if (oldObb.exists())
			{
				        // With no known current voice, the main file is not renamed aside before
				        // the requested file is renamed onto its name.
				        if (currentVoice != null && currentVoice.length() > 0) {
                            oldObb.renameTo(new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb" + "." + currentVoice));
                            Log.e("NuanceTTSAdaper", "old file found and renamed to voice: " + currentVoice);
                        }
                    }
                    newObbToLoad.renameTo(oldObb);
					Log.e("NuanceTTSAdaper", "voice file found and renamed");
					returnCode = loadCurrentVoiceData();
			}
			else
			{
                Log.e("NuanceTtsAdapter", "Requested file not found");
                returnCode = false;
            }
            initTTS(App.getContext());
        return returnCode;

	}

    private void showFilesMissingMessage(){

}

    /**
     * Clears currentVoice, opens the main expansion (version 1300032, patch 0) and reads
     * vocalizer/info.xmf line by line. The last line starting "VOICE=" wins, so "VOICE=voiceA"
     * gives "voiceA". Returns true only when a non-empty voice was found.
     */
    boolean loadCurrentVoiceData() {
       boolean returnCode = false;
       currentVoice = "";
        try {
            File path2 = applicationContext.getObbDir();
            // With no obb directory it returns false, with currentVoice already cleared.
            if (applicationContext.getObbDir() == null) {
                path2 = applicationContext.getObbDir();
                if (applicationContext.getObbDir() == null) {
                    return false;
                }
            }

            String path = path2.getPath();
            File fileObb = new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb");
            Log.e("ZIP", "Zip resource file to be opened " + System.currentTimeMillis());
            ZipResourceFile zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(applicationContext.getPackageName(), 1300032, 0);

            if (zipResourceFile != null) {
                AssetFileDescriptor assetDescriptor = zipResourceFile.getAssetFileDescriptor("vocalizer/info.xmf");
                if (assetDescriptor != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(assetDescriptor.createInputStream()));
                    String voiceData;
                    do {
                        voiceData = br.readLine();
                        if (voiceData != null && voiceData.startsWith("VOICE=")) {
                            currentVoice = voiceData.replace("VOICE=", "");
                            Log.e(TAG, "Found voice:" + currentVoice);
                        }
                    } while (voiceData != null);
                    returnCode = !currentVoice.isEmpty();
                    assetDescriptor.close();
                } else {
                    Log.e(TAG, "info file not found");
                }
            } else {
                Log.e(TAG, "Expansion file not found");
            }
        } catch (final IOException e) {
            // On a read failure the main expansion is treated as unreadable: it is deleted,
            // mObbFileCorrupt is set, and the method returns false.
            File path2 = applicationContext.getObbDir();
            if (path2 != null) {
                String path = path2.getPath();
                File fileObb = new File(path + "/" + "main.1300032." + applicationContext.getPackageName() + ".obb");
                if (fileObb.exists()) {
                    fileObb.delete();
                }
            }

            mObbFileCorrupt = true;
            e.printStackTrace();
        }
        return returnCode;
    }

}
