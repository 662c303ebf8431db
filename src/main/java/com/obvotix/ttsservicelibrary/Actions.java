package com.obvotix.ttsservicelibrary;

/**
 * This class is to be used as a struct to store Actions for the app.
 */
public class Actions {
    /**
     * Uses to store actions that the user can send.
     */
    public static class TTSSent {
        public final static String Status="TTS_GET_STATUS";
        public final static String Play="TTS_PLAY";
        public final static String Pause="TTS_PAUSE";
        public final static String Resume="TTS_RESUME";
        public final static String Cancel="TTS_CANCEL";
    }
    /**
     * Uses to store actions that the TTSService can send.
     */
    public static class TTSReplies{
        public final static String Status="TTS_REPLY_STATUS";
        public final static String End="TTS_END";
        public final static String Error="TTS_ERROR";
        public final static String LipsChanged="TTS_LIPS_CHANGED";
        public final static String Playing="TTS_PLAYING";
        public final static String Paused="TTS_PAUSED";
        public final static String Resumed="TTS_Resumed";
        public final static String Cancelled="TTS_CANCELLED";
        public final static String InternalCleaning="TTS_INTERNAL_CLEANING";
    }
}
