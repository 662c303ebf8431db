/*
 * Plays one audio file at a time with a single MediaPlayer, releasing any earlier player before
 * starting the next.
 */
package com.obvotix.maic.tts;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

	private MediaPlayer mMediaPlayer;
     
	public AudioPlayer() {
	}

	// Plays the audio file at the given path
	public MediaPlayer play(String filePath) {

		// Releasing first keeps a single player alive, so a new call cuts off any sound still
		// playing.
		stop();

        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            return mMediaPlayer;
        } catch (IOException e) {
            e.printStackTrace();
            // The failed player stays in the field, so a later stop() still releases it.
            return null;
        }
	}

	// Releases the current player, if any
	public void stop() {
		if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
	}



}
