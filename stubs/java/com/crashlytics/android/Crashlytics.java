/* Stand-in for Crashlytics (crash-reporting service): logs what it is given; nothing is sent. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public static void setUserIdentifier(String identifier) {
        Log.i("Crashlytics", "user " + identifier);
    }

    public static void log(String message) {
        Log.i("Crashlytics", message);
    }
}
