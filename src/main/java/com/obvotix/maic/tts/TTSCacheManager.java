/*
 * Keeps synthesized prompt audio in a per-language folder under the app cache and says whether a
 * text already has a file there. All fields are static, so each constructor call repoints the
 * directory, language and active flag for every instance. It also rebuilds the in-memory name list
 * from disk. File names are the hex MD5 of the text. getTextAudioPath looks the name up in the
 * list, cacheTextAudio copies a finished file only for listed prompts, and cacheTextAudioContents
 * serializes an Audio object. cacheTextNuance passes the text to a NuanceTTSClient that writes
 * into a separate Download folder.
 */
package com.obvotix.maic.tts;

import android.content.Context;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.voice_center.R;
import com.nuance.speechkit.Audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class TTSCacheManager {

	private static final String TTS_CACHE_DIR_NAME = "ttsc";

	private static final String TTS_CACHE_FILE_EXTENSION = "";

	/**
	 * Of the form <app cache>/ttsc/<language>.
	 */
	private static String mCacheDir;
	
	private static Context mContext;
	
	/**
	 * Holds file names only. resetCache fills it and cacheTextAudio adds to it after a copy
	 * returns.
	 */
	private static ArrayList<String> mCachedList;
	
	private static String mLang;
	
	
	/**
	 * String resources for which cache is enabled
	 */
	private static int[] allowed_strings = 
	{ 
		R.string.activity_help_prompt, 
		R.string.calculator_prompt, 
		R.string.choose_country_prompt,
		R.string.choose_lang_prompt,
		R.string.location_found_talk_prompt,
		R.string.say_name_prompt,
		R.string.search_prompt,
		R.string.talk_prompt,
		R.string.tell_name_prompt,
		R.string.translate_prompt,
		R.string.talkandcall_prompt_say_commands,
		R.string.talkandcall_prompt_say_message_text,
		R.string.bluetooth_activated,
		R.string.bluetooth_deactivated,
		R.string.gps_activated,
		R.string.gps_deactivated,
		R.string.mobiledata_activated,
		R.string.mobiledata_deactivated,
		R.string.wifi_activated,
		R.string.wifi_deactivated,
		R.string.silent_activated,
		R.string.silent_deactivated,
		R.string.bluetooth_on,
		R.string.bluetooth_off
	};

	/**
	 * Compared case-insensitively with the whole text, together with allowed_strings, which are
	 * resolved in the current locale at each cacheTextAudio call.
	 */
	private static String[] allowed_str_literals = 
	{
		"1",
		"2",
		"3",
		"4",
		"5",
		"6",
		"7",
		"8",
		"9",
		"0",
		"brisanje"
	};
	
	/**
	 * Is cache feature activated
	 */
	private static boolean mActive;
	
	/**
	 * Lookups are switched off on TV devices; elsewhere they are on. The directory is created if
	 * missing before the list is rebuilt.
	 */
	public TTSCacheManager (Context context, String language){
		mContext = context;
		mLang = language;
		mCacheDir = mContext.getCacheDir().getAbsolutePath() + "/" + TTS_CACHE_DIR_NAME  + "/" + mLang;
		if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
			mActive = false;
		} else {
			mActive = true;
		}

		File dir = new File(mCacheDir);
		if (!dir.exists()) {
			(new File(mCacheDir)).mkdirs();
		}
		resetCache();		
	}
	
	/**
	 * Initialize arraylist of cached files
	 * (file names are MD5 hashes of the texts)
	 */	
	private void resetCache() {
		// Only plain files are listed and subdirectories are skipped; if the directory can't be
		// read, the list stays empty.
		File dir = new File(mCacheDir);
		mCachedList = new ArrayList<String>();
		Log.d("xxxxxx", mCacheDir);
		if (dir.listFiles() != null ) {
			for (File file : dir.listFiles()) {
				if (file.isDirectory())
					// ignore
					continue;
				mCachedList.add(file.getName());
			}
		}
	}
	
	/**
	 * Checks if audio file for given text is present in the cache directory
	 * @param text
	 * @return path of the cached file, or null if not cached
	 */	
	public String getTextAudioPath(String text) {
		// Checks the in-memory list, not the disk, and always returns null while inactive.
		String path = null;

		if (mActive) {
			String fileName = getTextHash(text);
			if (mCachedList.contains(fileName)) {
				Log.d("xxxxxx", "Cache found at: " + mCacheDir + "/" + fileName);
				path = mCacheDir + "/" + fileName;				
			}
		}
		
		return path;
	}
	
	/**
	 * Cache audio file directly from Nuance
	 * @param text
	 */
	public void cacheTextNuance(String text) {

		// The file goes into the Download folder under the app cache, not into mCacheDir. The
		// language comes from the current MLS language.
		String fileName = getTextHash(text);
		
		String tlanText = text;
		String tlanLang = LocaleUtilities.getCurrentOnlineTtsSpeechLanguage(LanguageManager.getMlsLanguage());
		
		downloadNuance( tlanText, tlanLang, mContext.getCacheDir().getAbsolutePath() + "/Download/", fileName );
	}

	/**
	 * Copy audio file from temporary to permanent cache directory
	 * @param text
	 * @param sourcePath
	 */
	public void cacheTextAudio(String text, String sourcePath) {

		// Only texts equal to one of the allowed prompt strings or literals, ignoring case, are
		// copied.
		boolean canCache = false;
		
		for (int str_id : allowed_strings) {
			if (App.getContext().getResources().getString(str_id).equalsIgnoreCase(text)) {
				canCache = true;
				break;
			}
		}
		
		for (String str_id : allowed_str_literals) {
			if (str_id.equalsIgnoreCase(text)) {
				canCache = true;
				break;
			}
		}
		
		if (!canCache) {
			return;			
		}
		
		File source = new File(sourcePath);
		if (source.exists()) {
			// The hash is added to the list only when copyFile returns without throwing.
			String fileName = getTextHash(text);
			File dest = new File(mCacheDir + "/" + fileName);
			Boolean copied = false;
			try {
				copied = copyFile(source, dest);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (copied) {
				mCachedList.add(fileName);
			}
			
		} else {
			Log.d("TTSCacheManager", "Cannot find source file to cache");
		}
	}
	
	/**
	 * Opens the file in append mode. On an IOException the stream is closed and the file deleted.
	 */
	public void cacheTextAudioContents(String text, Audio audioData) {
		String fileName = getTextHash(text);
		
		File file = new File(mCacheDir  + "/" + fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file,true);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(audioData);
			oos.close();
			fos.close();
		} catch (IOException e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			file.delete();
			Log.d("TTSCacheManager", "Cannot write cache file", e);
		}
	}
	
	
	/**
	 * Uses the platform default charset. Each byte is written as hex without zero padding, so 0x0A
	 * gives "a", and names run 16 to 32 chars. Returns "" if MD5 is unavailable.
	 */
	public String getTextHash(String text) {
		MessageDigest messageDigest;
		String result = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(text.getBytes());
			byte[] resultByte = messageDigest.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < resultByte.length; ++i) {
			  sb.append(Integer.toHexString((resultByte[i] & 0xFF)));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
		
	}
	
	/**
	 * Creates the destination, transfers the whole source from offset 0, and closes both channels
	 * in the finally block. Returns true whenever nothing throws.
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
        } 
        finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return true;
	}  
	
	private void deleteCache() {

	}

/**
* Nuance functions
**/
	private void download(){

		try {
			URL url = new URL("https://tts.nuancemobility.net:443");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain");
			connection.setRequestProperty("Accept", "audio/x-wav;codec=pcm;bit=16;rate=16000");
			connection.setUseCaches (false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the text, language, folder and name to the client, then calls execute with one
	 * two-element parameter row.
	 */
	private void downloadNuance(String text, String lang, String destinationDir, String localFileName) {

		NuanceTTSClient client = new NuanceTTSClient(text, lang,  destinationDir,  localFileName);
		String[][] params = {{ "", "as"}};
		client.execute(params);

	}
	
}
