/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer;

public interface VocalizerSpeechMarkListener {
    void onSpeechMarkReceived(VocalizerSpeechMark mark);
}
