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
        // [0] getStackTrace, [1] callerTag, [2] the Log* method, [3] its caller.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length < 4)
            return "Logger";
        String className = stack[3].getClassName();
        return className.substring(className.lastIndexOf('.') + 1);
    }
}
