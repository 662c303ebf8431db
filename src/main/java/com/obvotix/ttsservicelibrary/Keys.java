package com.obvotix.ttsservicelibrary;

/**
 * This class is to be used as a struct to store keys for the app.
 */
public class Keys {
    /**
     * Uses to store keys for intent putExtra or getExtra.
     */
    public final static String ServiceStartAction = "TTSServiceStart";
    public final static String StatusKey = "TTSServiceStatus";
    public final static String TextKey = "TTSServiceText";
    public final static String Voice= "TTSServiceVoice";
    public final static String IdentifierKey = "RequestIdentifier";
    public final static String LipsHeight= "TTSServiceLipsHeight";
    public final static String LipsWidth= "TTSServiceLipsWidth";
    public final static String CurrentLetterPosition = "TTSServiceCurrentLetterPosition";
}
