/*
 * Implements the Flog logger interface by appending plain text records to one file. START opens a
 * record with a banner and END closes one with a banner. Every other entry prints the milliseconds
 * since the previous call before its timestamped message.
 */
package com.obvotix.maic.utilities;

import com.obvotix.maic.utilities.Flog.Classification;
import com.obvotix.maic.utilities.Flog.IFlogger;
import com.obvotix.maic.utilities.Flog.Priority;

import java.io.File;
import java.io.FileWriter;

public class FileLogger implements IFlogger {
	private long mPreviousLogTime;
	private String mLogPath;

	public FileLogger(String logFilePath) {

		mLogPath = logFilePath;

	}

	@Override
	public void Log(Classification classification, String tag, String message, Priority p) {
		// A missing path, tag or message makes the call a silent no-op, and the previous time
		// stays unchanged.
		if ((mLogPath == null) || (tag == null) || (message == null)) {
			return;

		}

		long unixtime = System.currentTimeMillis();

		if (classification == Classification.START) {
			appendStringToFile("\n", mLogPath);
			appendStringToFile("========================   START RECORD   ============================ \n", mLogPath);
			appendStringToFile(unixtime + " :: " + message + "\n", mLogPath);
		} else if (classification == Classification.END) {
			appendStringToFile("    \n", mLogPath);
			// Elapsed time is the wall-clock gap since the last logged call; for example, previous
			// 1000 and now 1250 prints 250 ms.
			appendStringToFile("   " + Long.toString(unixtime - mPreviousLogTime) + " ms \n", mLogPath);
			appendStringToFile("    \n", mLogPath);
			appendStringToFile(unixtime + " :: " + message + "\n", mLogPath);
			appendStringToFile("========================   END RECORD   ============================== \n", mLogPath);
			appendStringToFile("\n", mLogPath);
		} else {
			appendStringToFile("    \n", mLogPath);
			appendStringToFile("   " + Long.toString(unixtime - mPreviousLogTime) + " ms \n", mLogPath);
			appendStringToFile("    \n", mLogPath);
			appendStringToFile(unixtime + " :: " + message + "\n", mLogPath);
		}

		mPreviousLogTime = unixtime;

	}

	/**
	 * Opens, writes and closes the file on each call, creating it if absent; any failure is
	 * printed and swallowed.
	 */
	public static boolean appendStringToFile(String _data, String _path) {
		try {
			File logFile = new File(_path);
			FileWriter fw = new FileWriter(logFile, true);
			try {
				fw.write(_data);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
