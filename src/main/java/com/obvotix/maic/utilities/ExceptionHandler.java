/*
 * Captures uncaught exceptions and turns each into a JSON report, then broadcasts it to a separate
 * updater package. When a path was given, it also appends the report to a JSON array log file.
 * Finally it hands the exception to the previous default handler, so normal crash handling still
 * follows. The report holds the package name, version name, full trace text, Unix time in seconds
 * and the throwable's string form.
 */
package com.obvotix.maic.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obvotix.maic.core.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final int MAX_EXCEPTION_LOG_COUNT = 100;
	private Context mContext;

	private Thread.UncaughtExceptionHandler mDefaultUEH;
	
	private String mLogFilePath;

	public final static String ACTION_SEND_CRASH = "com.obvotix.updater.ACTION_SEND_CRASH";
	public final static String ACTION_SEND_JEXCEPTION_DETAILS = "com.obvotix.updater.ACTION_SEND_JEXCEPTION_DETAILS";
	public final static String EXCEPTION_JSON_KEY = "jexception";

	/**
	 * Both arguments are required; this form leaves mLogFilePath null, which turns file logging
	 * off.
	 */
	public ExceptionHandler(Context mContext, Thread.UncaughtExceptionHandler mDefaultUEH) {
		super();
		if (mContext == null)
			throw new IllegalArgumentException("Context cannot be null");

		if (mDefaultUEH == null)
			throw new IllegalArgumentException("You must provide a default exception handler");

		this.mContext = mContext;
		this.mDefaultUEH = mDefaultUEH;
	}

	public ExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler, String logFilePah)
	{
		this(context, defaultHandler);
		mLogFilePath = logFilePah;
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The broadcast and file write come before delegation because the platform default handler
		// ends the process.
		JSONObject jException = getThroableJSON(t, e);
		broadcastReport(jException.toString());
		writeErrorLog(jException.toString());
		mDefaultUEH.uncaughtException(t, e);
	}

	private static String getExceptionDetails(Thread t, Throwable e) {
		Throwable cause = e.getCause();
		// Builds a trace by hand in the usual Java layout: thread name, throwable, one "at" line
		// per frame, then the direct cause's message and frames, and finally device maker, model
		// and Android release. Causes deeper than the first are not included.
		String result = "FATAL EXCEPTION:" + t.getName() + "\n" + e.toString() + "\n";

		for (StackTraceElement ste : e.getStackTrace()) {
			result += "\tat " + ste.getClassName() + "." + ste.getMethodName() + "("
					+ ste.getFileName() + ":" + ste.getLineNumber() + ")\n";
		}

		if (cause != null) {
			result += "Caused by: " + cause.getMessage() + "\n";

			for (StackTraceElement ste : cause.getStackTrace()) {
				result += "\tat " + ste.getClassName() + "." + ste.getMethodName() + "("
						+ ste.getFileName() + ":" + ste.getLineNumber() + ")\n";
			}
		}

		result += "\n\n";
		result +=  Build.MANUFACTURER + " " + Build.MODEL + "\n";
		result += "Android ver: " + Build.VERSION.RELEASE + "\n\n";
		
		return result;
	}

	private String getPreviousErrors(File log)
	{
		// Lines are joined without separators, which is enough because the file holds one JSON
		// array; a read error returns whatever was read so far, possibly an empty string.
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(log));
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
		}
		catch (IOException e) {
			// read errors are ignored
		}
		
		return builder.toString();
	}
	
	private void writeErrorLog(String excpJSON)
	{
		
		JSONObject lastError;
		try {
			// Parsing the string back into a JSONObject drops a report that is not valid JSON
			// before the file is touched.
			lastError = new JSONObject(excpJSON);
		} catch (JSONException e2) {
			return;
		}
		
		if(mLogFilePath != null)
		{
			File log = new File(mLogFilePath);
			
			String previousErrors = null;
			if(log.exists() && log.canRead())
			{
				previousErrors = getPreviousErrors(log);
			}

			JSONArray newErrors = new JSONArray();
			if(previousErrors != null)
			{
				try {
					// A malformed or empty previous file throws here and leaves newErrors empty,
					// so the old entries are lost and only the new one is saved.
					newErrors = new JSONArray(previousErrors);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			newErrors.put(lastError);
			if(newErrors.length() == 0)
				return;

			// The file is deleted and written again whole, so the append flag below only ever adds
			// to an empty file.
			log.delete();

			// With 100 stored entries plus the new one, the array holds 101; the loop then copies
			// indices 1 to 100 and drops the oldest at index 0, leaving 100.
			if(newErrors.length() == MAX_EXCEPTION_LOG_COUNT+1)
			{
				// that's OK we have the last 100 entries for saving into our file
				// creating a new JSONArry for replacing the extra oldest entry
				JSONArray replace = new JSONArray();
				for(int i=1; i<newErrors.length(); i++){
					try {
						replace.put(newErrors.get(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				newErrors = replace;
			}
			try {
				FileWriter fw = new FileWriter(log, true);
				fw.append(newErrors.toString());
				fw.flush();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
	}
	
	private JSONObject getThroableJSON(Thread t, Throwable e)
	{
		JSONObject jException = new JSONObject();
		long unixTime = System.currentTimeMillis() / 1000L;
		String errorName = mContext.getPackageName();
		String errorTitle = e.toString();
		String errorReport = getExceptionDetails(t, e);
		String errorVersion;
		
		try {
			PackageManager pm = mContext.getPackageManager();

			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			errorVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException ne) {
			errorVersion = "package version n/a";
			ne.printStackTrace();
		}

		try {
			jException.put("name", errorName).put("version", errorVersion).put("report", errorReport).put("time", unixTime).put("title", errorTitle);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return jException;
	}
	
	private void broadcastReport(String details) 
	{
		Intent jException = new Intent(ACTION_SEND_JEXCEPTION_DETAILS);
		jException.putExtra(EXCEPTION_JSON_KEY, details);
		// The JSON text is delivered only to the updater package, under the jexception extra.
		App.sendTargetedBroadcast(mContext, jException, "com.obvotix.updater");
	}
}
