/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

public class Language {
    private final String mCode;

    public Language(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return mCode;
    }
}
