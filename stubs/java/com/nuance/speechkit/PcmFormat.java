/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

public class PcmFormat {
    public enum SampleFormat { SignedLinear16 }

    public final SampleFormat sampleFormat;
    public final int sampleRate;
    public final int channels;

    public PcmFormat(SampleFormat sampleFormat, int sampleRate, int channels) {
        this.sampleFormat = sampleFormat;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }
}
