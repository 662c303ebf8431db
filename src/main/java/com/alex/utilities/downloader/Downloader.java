/*
 * Performs one blocking HTTP or HTTPS request and streams a successful response body into a
 * caller-supplied Target, reporting the running byte count to an optional ProgressListener after
 * every chunk. A null body means GET and a non-null body means POST, and the headers are applied
 * before any body is sent. The Target is opened only after a 2xx status, so an error status never
 * opens it. Each failure is logged and returned as false rather than thrown, and the connection is
 * disconnected on every path.
 */
package com.alex.utilities.downloader;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Blocking HTTP(S) downloads into a target. */
public class Downloader
{
	private static final String LOGTAG = Downloader.class.getCanonicalName();

	/** Where the downloaded bytes go. */
	public interface Target {
		OutputStream open() throws IOException;
	}

	public interface ProgressListener {
		void onProgress(long downloaded, long total);
	}

	/**
	 * GET, or POST when a body is given. True only when the server answered 2xx and the whole body
	 * reached the target.
	 */
	public static boolean download(String url, String body, Map<String, String> headers, Target target, ProgressListener listener) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				Log.i(LOGTAG, "download " + url + " answered " + status);
				return false;
			}
			// getContentLength gives -1 when the length is unknown or exceeds the int range, so
			// listeners must accept a total of -1.
			long total = connection.getContentLength();
			long done = 0;
			// Both streams close before true is returned, so an IOException while closing the
			// target still ends in false.
			try (InputStream in = connection.getInputStream(); OutputStream out = target.open()) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (listener != null) {
						listener.onProgress(done, total);
					}
				}
			}
			return true;
		} catch (IOException | ClassCastException e) {
			Log.i(LOGTAG, "download " + url + " failed: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
