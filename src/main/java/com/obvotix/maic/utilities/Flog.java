/*
 * Process-wide logging hub. instance() lazily creates the single Flog, setLoggers supplies the
 * sinks, and log forwards each call to every sink whose tag passes the optional filter.
 */
package com.obvotix.maic.utilities;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;

public class Flog {
	
	private long mStartTime;
	private static Flog sInstance = null;
	private ArrayList<IFlogger> mLoggers;
	private HashSet<String> mTags = null;
	
	public void setTags(HashSet<String> tags)
	{
		mTags = tags;
	}
	
	
	public boolean isTagTobeWritten(String tag)
	{
		// With no filter set, every tag is written; otherwise only tags in the set pass.
		if(mTags == null)
		{
			return true;
		}
		
		if(mTags.contains(tag))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private Flog()	{
		
		mStartTime = SystemClock.elapsedRealtime();
	}
	
	
	public static Flog instance()	{

		if(sInstance == null)	{
			sInstance = new Flog();
		}
			
		return sInstance;
	}
	
	public interface IFlogger	{
		public void Log(Classification c, String tag, String message, Priority p);
	}
	
	public void setLoggers(ArrayList<IFlogger> loggers)	{
		mLoggers = loggers;
	}
	
	public void log(Classification classification, String tag, String message, Priority p)
	{
		// Until setLoggers is called, log does nothing.
		if(mLoggers != null)	{
			for(IFlogger logger: mLoggers)	{
				if(isTagTobeWritten(tag))
				{
					logger.Log(classification, tag, message, p);
				}
			}
		}
	}
	
	public enum Priority	
	{
		DEBUG, 
		ERROR
	}
	
	public enum Classification	{
		START,
		NORMAL,
		END
	}
}
