/*
 * Defines fully qualified string keys for the library's stored settings, grouped by the component
 * that uses them so keys in different groups cannot collide. Each group builds its keys from a
 * private prefix rather than repeating the whole path.
 */
package me.caldetor.android.utilities;

/**
 * Every key is RootKey, then the nested class name, then the constant name. For example,
 * Logger.LOG_PATH is "me.caldetor.android.utilities.SettingsKeys.Logger.LOG_PATH".
 */
public class SettingsKeys
{
    /**
     * Every prefix below starts from this string, so editing it renames every key at once. Values
     * already saved under the old names are then no longer found.
     */
    private static final String RootKey = "me.caldetor.android.utilities.SettingsKeys";

    public static class Firebase
    {
        /**
         * This is only a prefix and is never used as a key itself. Being private, only the
         * constants in this class can see it.
         */
        private static final String FirebaseClassKey = RootKey + ".Firebase";
        /**
         * Concatenating constants yields a compile-time constant, so the Java compiler copies this
         * string into every class that uses it. Those callers must be recompiled after a change.
         */
        public static final String FIREBASE_USER_ID = FirebaseClassKey + ".FIREBASE_USER_ID";
    }

    public static class Vibration
    {
        private static final String VibrationClassKey = RootKey + ".Vibration";
        public static final String VIBRATION_DURATION = VibrationClassKey + ".VIBRATION_DURATION";
    }

    public static class ShakeDetectorListener
    {
        private static final String ShakeDetectorListenerClassKey = RootKey + ".ShakeDetectorListener";
        public static final String SHAKE_THRESHOLD_GRAVITY = ShakeDetectorListenerClassKey + ".SHAKE_THRESHOLD_GRAVITY";
        public static final String SHAKE_SLOP_TIME_MS = ShakeDetectorListenerClassKey + ".SHAKE_SLOP_TIME_MS";
        public static final String SHAKE_COUNT_RESET_TIME_MS = ShakeDetectorListenerClassKey + ".SHAKE_COUNT_RESET_TIME_MS";
    }

    public static class Connections
    {
        private static final String ConnectionsClassKey = RootKey + ".Connections";
        public static final String HTTP_CONNECTION_TIMEOUT_MSEC = ConnectionsClassKey + ".HTTP_CONNECTION_TIMEOUT_MSEC";
        public static final String HTTP_READ_TIMEOUT_MSEC = ConnectionsClassKey + ".HTTP_READ_TIMEOUT_MSEC";
    }

    public static class GPS
    {
        private static final String GPSClassKey = RootKey + ".GPS";
        public static final String FASTEST_UPDATE_INTERVAL = GPSClassKey + ".FASTEST_UPDATE_INTERVAL";
        public static final String UPDATE_INTERVAL = GPSClassKey + ".UPDATE_INTERVAL";
        public static final String GPS_MODAL_INTERVAL = GPSClassKey + ".GPS_MODAL_INTERVAL";
    }

    public static class Logger {
        private static final String LoggerClassKey = RootKey + ".Logger";
        public static final String LOG_PATH = LoggerClassKey + ".LOG_PATH";
        public static final String LOG_FILE_SIZE = LoggerClassKey + ".LOG_FILE_SIZE";
        public static final String LOG_FILE_COUNT = LoggerClassKey + ".LOG_FILE_COUNT";
        public static final String RATE_LIMIT_MSEC = LoggerClassKey + ".RATE_LIMIT_MSEC";
        public static final String ELEMENT_IN_STACK_TRACE = LoggerClassKey + ".ELEMENT_IN_STACK_TRACE";
    }
}
