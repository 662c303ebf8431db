/*
 * Measures durations with SystemClock.elapsedRealtime. It logs a start line tagged with the given
 * name and, on stop, an end line carrying the elapsed milliseconds.
 */
package com.alex.utilities.general;

import android.os.SystemClock;
import android.util.Log;

/** Logs the time elapsed between construction and a call to stop(). */
public class TimedLog
{
	/**
	 * Captured when the object is built, before the constructor logs; elapsedRealtime keeps
	 * counting through deep sleep.
	 */
	private long mStartTime = SystemClock.elapsedRealtime();
	private String mFunctionName = "";
	private int mPriority = Log.DEBUG;

	public TimedLog(final String functionName, String message, int priority) {
		Log.println(priority, functionName, message);
		mFunctionName = functionName;
		mPriority = priority;
	}

	public TimedLog(final String functionName) {
		this(functionName, "Starting...", Log.DEBUG);
	}

	public void stop() {
		stop("");
	}

	public void stop(String message) {
		// Reuses the priority given at construction.
		stop(message, mPriority);
	}

	public void stop(String message, int priority) {
		// Each stop measures from construction, so a later call reports a larger total: 250 ms
		// after start, stop("done") logs "[END: 250 ] done".
		long elapsed = SystemClock.elapsedRealtime() - mStartTime;
		Log.println(priority, mFunctionName, String.format("[END: %d ] %s", elapsed, message));
	}

}
