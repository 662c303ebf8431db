/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

import android.os.Handler;
import android.os.Looper;

import standin.Microphone;

/**
 * Calls its listener on the main thread as the service does: started recording, finished
 * recording, then the recognition and success, or an error when nothing was heard or on cancel.
 */
public class Transaction {
    public static class Options {
        public void setRecognitionType(RecognitionType type) {}
        public void setDetection(DetectionType type) {}
        public void setLanguage(Language language) {}
        public void setEarcons(Audio start, Audio stop, Audio error, Audio cancel) {}
        public void setResultDeliveryType(ResultDeliveryType type) {}
    }

    public interface Listener {
        void onStartedRecording(Transaction transaction);
        void onFinishedRecording(Transaction transaction);
        void onRecognition(Transaction transaction, Recognition recognition);
        void onSuccess(Transaction transaction, String suggestion);
        void onError(Transaction transaction, String suggestion, TransactionException e);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Listener mListener;
    private boolean mDone;

    Transaction(Listener listener) {
        mListener = listener;
    }

    void start() {
        mHandler.post(() -> {
            if (mDone) return;
            mListener.onStartedRecording(this);
            mHandler.post(this::stopRecording);
        });
    }

    /** Ends listening; what was heard is then recognized. */
    public void stopRecording() {
        if (mDone) return;
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        String heard = Microphone.next();
        mListener.onFinishedRecording(this);
        if (heard == null) {
            mListener.onError(this, null, new TransactionException("No speech detected"));
        } else {
            mListener.onRecognition(this, new Recognition(heard));
            mListener.onSuccess(this, null);
        }
    }

    public void cancel() {
        if (mDone) return;
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        mListener.onError(this, null, new TransactionException("Canceled"));
    }

    public float getAudioLevel() {
        return mDone ? 0f : 50f;
    }
}
