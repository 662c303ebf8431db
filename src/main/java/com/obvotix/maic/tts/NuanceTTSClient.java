/*
 * Sends one HTTP POST off the main thread, with the text as the UTF-8 body and the language as a
 * query parameter, and streams a successful reply into the target file. Any failure ends with
 * null: either a status other than 200, or an exception, which also deletes the partly written
 * file. The connection is disconnected on every path, and callers such as OnlineTTSAdapter take
 * the path in onPostExecute.
 */
package com.obvotix.maic.tts;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads the speech of a text from Nuance's HTTP TTS service as a 16 kHz PCM wav file into
 * destinationDir/localFileName. The result is the file's path, or null when the download fails.
 */
public class NuanceTTSClient extends AsyncTask<String[], Void, String> {
	private static final String TAG = "NuanceTTSClient";
	/** The service address; the system property nuance.tts.url points it elsewhere. */
	private static final String TTS_URL = System.getProperty("nuance.tts.url",
			"https://tts.nuancemobility.net:443/NMDPTTSCmdServlet/tts");

	private final String mText;
	private final String mLanguage;
	private final String mDestinationDir;
	private final String mLocalFileName;

	public NuanceTTSClient(String text, String language, String destinationDir, String localFileName) {
		mText = text;
		mLanguage = language;
		mDestinationDir = destinationDir;
		mLocalFileName = localFileName;
	}

	@Override
	protected String doInBackground(String[]... params) {
		// The target is built before the try so that the catch block can delete a partial file.
		File target = new File(mDestinationDir, mLocalFileName);
		HttpURLConnection connection = null;
		try {
			// The result of mkdirs is not checked: if the folder is missing, the FileOutputStream
			// below throws and the catch returns null.
			new File(mDestinationDir).mkdirs();
			// A null language is sent as an empty ttsLang value rather than the text "null".
			// URLEncoder escapes the code so that its characters cannot break the query string.
			URL url = new URL(TTS_URL + "?appId=" + com.obvotix.maic.asr.Configuration.APP_ID
					+ "&appKey=" + com.obvotix.maic.asr.Configuration.APP_KEY
					+ "&ttsLang=" + URLEncoder.encode(mLanguage == null ? "" : mLanguage, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			connection.setRequestProperty("Accept", "audio/x-wav;codec=pcm;bit=16;rate=16000");
			connection.setUseCaches(false);
			// Output must be enabled before getOutputStream, or the connection refuses to send a
			// body.
			connection.setDoOutput(true);
			OutputStream body = connection.getOutputStream();
			body.write(mText.getBytes("UTF-8"));
			body.close();
			// Only exactly 200 counts as success, so any other status, even another 2xx, gives
			// null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "TTS service answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int read;
					// The reply is copied in 8 KB chunks until read returns -1. The nested finally
					// blocks close the file and then the response stream, even when a write
					// throws.
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "TTS download failed: " + e);
			target.delete();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
