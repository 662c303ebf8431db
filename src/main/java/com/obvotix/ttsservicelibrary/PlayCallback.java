package com.obvotix.ttsservicelibrary;

public interface PlayCallback {
    /**
     * Call Back when speech started.
     */
    void onPlayStarted();

    /**
     * Call Back when speech Completed.
     */
    void onPlayComplete();

    /**
     * Call Back when Error occurred
     */
    void onError();

    /**
     * Call Back when Lips has changed
     * @param width The width of the image
     * @param height The height of the image
     * @param LetterPosition The string of the letter position.
     */
    void onLipsChanged(int width,int height,String LetterPosition);
}
