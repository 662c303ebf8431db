package com.obvotix.maic.asr.google;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.obvotix.maic.localization.LanguageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Bound service that sends the recorded speech of one utterance to Google's cloud speech
 * recognizer and tells its listeners the transcript. The audio is collected between
 * startRecognizing and finishRecognizing; the final result is null when nothing was recognized.
 */
public class SpeechService extends Service {
    private static final String TAG = "SpeechService";
    /** The recognizer's address; the system property speech.service.url points it elsewhere. */
    private static final String RECOGNIZE_URL = System.getProperty("speech.service.url",
            "https://speech.googleapis.com/v1/speech:recognize");

    public interface Listener {
        void onSpeechRecognized(String text, boolean isFinal);
    }

    private final IBinder mBinder = new SpeechBinder();
    private final ArrayList<Listener> mListeners = new ArrayList<>();
    private ByteArrayOutputStream mAudio;
    private int mSampleRate;

    private class SpeechBinder extends Binder {
        SpeechService getService() {
            return SpeechService.this;
        }
    }

    public static SpeechService from(IBinder binder) {
        return ((SpeechBinder) binder).getService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addListener(Listener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public synchronized void startRecognizing(int sampleRate) {
        mSampleRate = sampleRate;
        mAudio = new ByteArrayOutputStream();
    }

    public synchronized void recognize(byte[] data, int size) {
        if (mAudio != null) {
            mAudio.write(data, 0, size);
        }
    }

    /**
     * Sends the utterance and tells the listeners the final transcript. Off the main thread (the
     * recorder's thread) this happens before it returns, as a streaming recognizer has answered
     * by the end of speech; on the main thread, where no network is allowed, on a thread of its own.
     */
    public synchronized void finishRecognizing() {
        if (mAudio == null) {
            return;
        }
        final byte[] audio = mAudio.toByteArray();
        final int sampleRate = mSampleRate;
        final String language = LanguageManager.getMlsLanguage();
        mAudio = null;
        Runnable recognition = new Runnable() {
            @Override
            public void run() {
                String transcript = request(audio, sampleRate, language);
                ArrayList<Listener> listeners;
                synchronized (mListeners) {
                    listeners = new ArrayList<>(mListeners);
                }
                for (Listener listener : listeners) {
                    listener.onSpeechRecognized(transcript, true);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(recognition).start();
        } else {
            recognition.run();
        }
    }

    /** The best transcript of the audio, or null when the recognizer gave none or failed. */
    private static String request(byte[] audio, int sampleRate, String language) {
        HttpURLConnection connection = null;
        try {
            JSONObject config = new JSONObject();
            config.put("encoding", "LINEAR16");
            config.put("sampleRateHertz", sampleRate);
            config.put("languageCode", language);
            JSONObject body = new JSONObject();
            body.put("config", config);
            body.put("audio", new JSONObject().put("content", Base64.encodeToString(audio, Base64.NO_WRAP)));

            connection = (HttpURLConnection) new URL(RECOGNIZE_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "recognizer answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
            in.close();
            JSONArray results = new JSONObject(response.toString("UTF-8")).optJSONArray("results");
            if (results == null || results.length() == 0) {
                return null;
            }
            return results.getJSONObject(0).getJSONArray("alternatives").getJSONObject(0).getString("transcript");
        } catch (Exception e) {
            Log.e(TAG, "recognition failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
