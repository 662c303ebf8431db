/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.nuance.android.vocalizer.util.APKExpansionSupport;
import com.nuance.android.vocalizer.util.ZipResourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

/**
 * Reports state 2 (initialized) after initialize() and 4 (ready) after a voice is loaded. Its
 * voices are the language packs in the app's expansion file (VOICE= and LANGUAGE= lines of
 * vocalizer/info.xmf); speak() hands the text to the stand-in speaker.
 */
public class VocalizerEngine {
    public static final int STATE_INITIALIZED = 2;
    public static final int STATE_READY = 4;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VocalizerEngineListener mListener;
    private boolean mSpeaking;

    public VocalizerEngine(Context context) {
        mContext = context;
    }

    public void setListener(VocalizerEngineListener listener) { mListener = listener; }
    public void setSpeechMarkListener(VocalizerSpeechMarkListener listener) {}

    public void initialize() {
        mHandler.post(() -> mListener.onStateChanged(STATE_INITIALIZED));
    }

    public void release() { stop(); }

    public void stop() {
        mSpeaking = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isSpeaking() { return mSpeaking; }

    public VocalizerVoice[] getVoiceList() {
        List<VocalizerVoice> voices = new ArrayList<>();
        try {
            ZipResourceFile pack = APKExpansionSupport.getAPKExpansionZipFile(mContext.getPackageName(), 1300032, 0);
            AssetFileDescriptor info = pack == null ? null : pack.getAssetFileDescriptor("vocalizer/info.xmf");
            if (info != null) {
                String language = "", voice = null, line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(info.createInputStream()));
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("VOICE=")) voice = line.substring(6);
                    if (line.startsWith("LANGUAGE=")) language = line.substring(9);
                }
                reader.close();
                if (voice != null) voices.add(new VocalizerVoice(language, voice));
            }
        } catch (IOException e) {
            // no readable pack: no voices
        }
        return voices.toArray(new VocalizerVoice[0]);
    }

    public void loadVoice(VocalizerVoice voice) {
        mHandler.post(() -> mListener.onStateChanged(STATE_READY));
    }

    public void setSpeechVolume(int volume) {}
    public void setSpeechRate(int rate) {}
    public void setSpeechPitch(int pitch) {}
    public void loadUserDictionary(byte[] dictionary) {}
    public void loadRuleSet(byte[] rules) {}

    public void speak(String text, boolean flush, String id) {
        mSpeaking = true;
        Speaker.say("Vocalizer", text);
        mHandler.post(() -> {
            mListener.onSpeakElementStarted(text);
            mSpeaking = false;
            mListener.onSpeakElementCompleted(text);
        });
    }
}
