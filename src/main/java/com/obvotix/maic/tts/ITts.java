/*
 * Contract for text-to-speech engines: speaking, ISO 639-1 language choice, stopping, status, and
 * a completion callback.
 */
package com.obvotix.maic.tts;

public interface ITts {


    public interface ISpeechListener {
        void onSpeechCompleted();
    }

    boolean speak(String text) ;

    boolean setLanguage(String iso_639_1_code) ;

    public void stop() ;

    public boolean isSpeaking() ;




}
