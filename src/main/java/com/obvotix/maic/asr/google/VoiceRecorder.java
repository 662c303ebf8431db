/*
 * Captures microphone audio on a background thread and splits it into utterances with a loudness
 * test, reporting each start, audio chunk and end through a Callback. start() opens the first
 * recorder that works and launches ProcessVoice, and stop() tears both down. The worker and stop()
 * share mLock, mAudioRecord and mBuffer, and each read-and-classify pass runs under the lock.
 * mLastVoiceHeardMillis set to Long.MAX_VALUE means no utterance is open.
 */
package com.obvotix.maic.asr.google;

import android.media.AudioRecord;
import android.support.annotation.NonNull;
import android.util.Log;

public class VoiceRecorder {
    /**
     * Holds the last value computed by isHearingVoice; it is static, so every instance shares it,
     * and the worker thread writes it.
     */
    static int mAmplitude = 0;
    private static final int[] SAMPLE_RATE_CANDIDATES = new int[]{16000, 11025, 22050, 44100};
    private static final int CHANNEL = 16;
    private static final int ENCODING = 2;
    private static final int AMPLITUDE_THRESHOLD = 1400;
    private static final int SPEECH_TIMEOUT_MILLIS = 1600;
    private static final int MAX_SPEECH_LENGTH_MILLIS = 30000;
    private final VoiceRecorder.Callback mCallback;
    private final Object mLock = new Object();
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private byte[] mBuffer;
    /**
     * Long.MAX_VALUE is the "no utterance open" marker; any other value is the time of the last
     * loud chunk.
     */
    private long mLastVoiceHeardMillis = 9223372036854775807L;
    private long mVoiceStartedMillis;

    public VoiceRecorder(@NonNull VoiceRecorder.Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Calls stop() first so that a repeated start releases the old recorder and thread before
     * opening new ones; throws if no candidate rate gives an initialized recorder.
     */
    public void start() {
        Log.e("VoiceRecorder", "starting");
        this.stop();
        this.mAudioRecord = this.createAudioRecord();
        if (this.mAudioRecord == null) {
            throw new RuntimeException("Cannot instantiate VoiceRecorder");
        } else {
            this.mAudioRecord.startRecording();
            this.mThread = new Thread(new VoiceRecorder.ProcessVoice());
            this.mThread.start();
        }
    }

    public void stop() {
        Log.e("VoiceRecorder", "stopping");
        synchronized (this.mLock) {
        // Taking mLock waits for the worker's current read to end, so the recorder is not released
        // during a read; any open utterance gets onVoiceEnd before capture stops.
        this.dismiss();
        if (this.mThread != null) {
            this.mThread.interrupt();
            this.mThread = null;
        }

        if (this.mAudioRecord != null) {
            try {
                // stop() can throw IllegalStateException on a recorder that never started; it is
                // logged and release() still runs.
                this.mAudioRecord.stop();
            } catch (IllegalStateException e) {
                Log.e("VoiceRecorder", "IllegalState on stop()");
            }

            this.mAudioRecord.release();
            this.mAudioRecord = null;
        }

        this.mBuffer = null;
        }
    }

    /**
     * Ends an open utterance without stopping capture; with none open it does nothing, so
     * onVoiceEnd fires once per utterance.
     */
    public void dismiss() {
        Log.e("VoiceRecorder", "dismissing");
        if (this.mLastVoiceHeardMillis != 9223372036854775807L) {
            this.mLastVoiceHeardMillis = 9223372036854775807L;
            this.mCallback.onVoiceEnd();
        }

    }

    /**
     * Returns 0 before start() and after stop(), while no recorder exists.
     */
    public int getSampleRate() {
        return this.mAudioRecord != null ? this.mAudioRecord.getSampleRate() : 0;
    }

    /**
     * Tries the rates in order and keeps the first whose recorder reaches the initialized state,
     * skipping any rate for which getMinBufferSize returns -2 and releasing each failed recorder;
     * it also sizes mBuffer to that minimum, which sets the size of each worker read.
     */
    private AudioRecord createAudioRecord() {
        Log.e("VoiceRecorder", "creating audio record");
        int[] candidates = SAMPLE_RATE_CANDIDATES;
        int count = candidates.length;

        for (int index = 0; index < count; ++index) {
            int sampleRate = candidates[index];
            int sizeInBytes = AudioRecord.getMinBufferSize(sampleRate, CHANNEL, 2);
            if (sizeInBytes != -2) {
                AudioRecord audioRecord = new AudioRecord(1, sampleRate, CHANNEL, 2, sizeInBytes);
                if (audioRecord.getState() == 1) {
                    this.mBuffer = new byte[sizeInBytes];
                    return audioRecord;
                }
                audioRecord.release();
            }
        }
        return null;
    }

    public int getAmplitude() {
        return mAmplitude;
    }

    /**
     * onVoice gets mBuffer itself, which the next read overwrites, so the bytes must be used or
     * copied before returning; worker callbacks run while mLock is held.
     */
    public abstract static class Callback {
        public Callback() {
        }

        public void onVoiceStart() {
        }

        public void onVoice(byte[] data, int size) {
        }

        public void onVoiceEnd() {
        }
    }

    private class ProcessVoice implements Runnable {
        private ProcessVoice() {
        }

        public void run() {
            while (true) {
                synchronized (VoiceRecorder.this.mLock) {
                    if (!Thread.currentThread().isInterrupted()) {
                        Log.e("VoiceRecorder", "processing voice");
                        int size = VoiceRecorder.this.mAudioRecord.read(VoiceRecorder.this.mBuffer, 0, VoiceRecorder.this.mBuffer.length);
                        long now = System.currentTimeMillis();
                        // The first loud chunk after silence opens an utterance; each loud chunk
                        // is forwarded and refreshes the last-heard time, and an utterance longer
                        // than 30000 ms is closed even while loud.
                        if (this.isHearingVoice(VoiceRecorder.this.mBuffer, size)) {
                            Log.e("VoiceRecorder", "hearing voice");
                            if (VoiceRecorder.this.mLastVoiceHeardMillis == 9223372036854775807L) {
                                VoiceRecorder.this.mVoiceStartedMillis = now;
                                VoiceRecorder.this.mCallback.onVoiceStart();
                            }

                            VoiceRecorder.this.mCallback.onVoice(VoiceRecorder.this.mBuffer, size);
                            VoiceRecorder.this.mLastVoiceHeardMillis = now;
                            Log.e("VoiceRecorder", "hearing voice and setting lastVoiceHeared");
                            if (now - VoiceRecorder.this.mVoiceStartedMillis > 30000L) {
                                this.end();
                            }
                            continue;
                        }

                        // Quiet chunks inside an open utterance are still forwarded, and it closes
                        // after 1600 ms without a loud chunk: loud at 1000 and quiet at 2000 stays
                        // open, quiet at 2700 closes it. Quiet chunks with no utterance open are
                        // dropped.
                        if (VoiceRecorder.this.mLastVoiceHeardMillis != 9223372036854775807L) {
                            Log.e("VoiceRecorder", "not hearing voice " + (now - VoiceRecorder.this.mLastVoiceHeardMillis));
                            VoiceRecorder.this.mCallback.onVoice(VoiceRecorder.this.mBuffer, size);
                            if (now - VoiceRecorder.this.mLastVoiceHeardMillis > 1600L) {
                                this.end();
                            }
                            continue;
                        }
                        continue;
                    }
                    return;
                }
            }
        }

        /**
         * Resets the marker before notifying, so the next loud chunk opens a new utterance.
         */
        private void end() {
            Log.e("VoiceRecorder", "voice ended");
            VoiceRecorder.this.mLastVoiceHeardMillis = 9223372036854775807L;
            VoiceRecorder.this.mCallback.onVoiceEnd();
        }

        /**
         * Reads byte pairs, low byte first, as abs(high) << 8 plus abs(low): low 16 with high -6
         * gives 1552, which is above 1400, so the method returns true. It stops at the first loud
         * pair, and a size below 2 gives false.
         */
        private boolean isHearingVoice(byte[] buffer, int size) {
            for (int i = 0; i < size - 1; i += 2) {
                int s = buffer[i + 1];
                if (s < 0) {
                    s *= -1;
                }
                s <<= 8;
                s += Math.abs(buffer[i]);
                VoiceRecorder.mAmplitude = s;
                if (s > 1400) {
                    return true;
                }
            }
            return false;
        }
    }
}
