/*
 * Plays the system default notification sound once, through a MediaPlayer that releases itself
 * when playback ends.
 */
package me.caldetor.android.utilities.notifyUser.methods;

import android.content.Context;
import android.media.MediaPlayer;
import android.provider.Settings;

/**
 * Notifies user by playing the device default notification sound.
 */
public class SoundNotification
{
    /**
     * Plays the device default notification sound.
     */
    public static void PlayDefaultNotificationSound(Context applicationBaseContext)
    {
        MediaPlayer mp = MediaPlayer.create(applicationBaseContext, Settings.System.DEFAULT_NOTIFICATION_URI);

        // create returns null if the sound cannot be prepared, and then nothing plays.
        if (mp != null)
        {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer player)
                {
                    // No reference to the player is kept, so releasing it here is what frees it.
                    player.release();
                }
            });
            mp.start();
        }
    }
}
