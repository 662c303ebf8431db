/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer;

public class VocalizerVoice {
    private final String mLanguage;
    private final String mVoiceName;

    VocalizerVoice(String language, String voiceName) {
        mLanguage = language;
        mVoiceName = voiceName;
    }

    public String getLanguage() { return mLanguage; }
    public String getLanguageTLW() { return mLanguage; }
    public String getVoiceName() { return mVoiceName; }
    public String getVoiceType() { return "full"; }
}
