/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

public class Recognition {
    private final String mText;

    Recognition(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
