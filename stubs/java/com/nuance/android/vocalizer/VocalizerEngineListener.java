/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer;

public interface VocalizerEngineListener {
    void onStateChanged(int state);
    void onSpeakElementStarted(String text);
    void onSpeakElementCompleted(String text);
    void onVoiceListChanged();
}
