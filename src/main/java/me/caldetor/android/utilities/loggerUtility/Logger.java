package me.caldetor.android.utilities.loggerUtility;

import android.util.Log;

/**
 * Writes to the Android log, tagged with the class that called it.
 */
public class Logger
{
    public static void LogInfo(String message) { Log.i(callerTag(), message); }

    public static void LogDebug(String message) { Log.d(callerTag(), message); }

    public static void LogWarning(String message) { Log.w(callerTag(), message); }

    public static void LogError(String message) { Log.e(callerTag(), message); }

    private static String callerTag()
    {
        // Runtime frames come first, then callerTag and the Log* method, then its caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean inLogger = false;
        for (StackTraceElement element : stack)
        {
            String className = element.getClassName();
            if (className.equals(Logger.class.getName()))
                inLogger = true;
            else if (inLogger)
                return className.substring(className.lastIndexOf('.') + 1);
        }
        return "Logger";
    }
}
