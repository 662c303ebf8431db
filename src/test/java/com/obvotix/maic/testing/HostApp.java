package com.obvotix.maic.testing;

import com.obvotix.maic.core.App;

/**
 * The app as Robolectric hosts it: the JVM has no default uncaught-exception handler, which every
 * Android process has and ExceptionHandler chains to, so one that prints is installed first.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        super.onCreate();
    }
}
