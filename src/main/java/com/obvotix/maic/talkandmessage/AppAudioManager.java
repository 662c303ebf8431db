/*
 * Shares one audio setup among activities by reference counting. The first getInstance call
 * requests transient audio focus on the music stream, saves that stream's volume, sets the app
 * voice volume and unmutes the microphone. Each caller is recorded in a static set.
 * releaseInstance removes a caller and, when the set empties, restores the saved volume and
 * abandons focus. Every getInstance must be paired with a releaseInstance for the same activity.
 */
package com.obvotix.maic.talkandmessage;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.obvotix.maic.core.App;

import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

public class AppAudioManager
{
    @SuppressWarnings("FieldCanBeLocal")
    AudioManager m_audioMgr = null;
    int m_initialVolume = 0;

    private AppAudioManager() {}

    public static AppAudioManager getInstance(Activity requester) {
        Assert.assertEquals(true, null != requester);

        if (null == s_instance) {
            s_instance = new AppAudioManager();
            s_instance.init(requester);
            s_requesters = new HashSet<Activity>();
        }
        // The requesters are kept in a set, so an activity added twice counts once and a single
        // release removes it fully.
        s_requesters.add(requester);

        // Let the hardware volume keys of the requester control the music stream
        requester.setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        return s_instance;
    }

    public static void releaseInstance(Activity requester) {
        Assert.assertEquals(true, null != requester);

        // Make sure there are requesters
        if (s_requesters.isEmpty()) {
            Assert.fail();
            return;
        }

        // Turn default behavior back
        requester.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);

        // Remove the requester
        s_requesters.remove(requester);
        // Only the last release tears down. Dropping the set makes the next getInstance run init
        // again on a new instance.
        if (s_requesters.isEmpty()) {
            s_requesters = null;
            if (null != s_instance) {
                s_instance.uninit(requester);
                s_instance = null;
            }
        }
    }
    private void init(Activity requester) {
        m_audioMgr = (AudioManager)requester.getSystemService(Context.AUDIO_SERVICE);
        m_audioMgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // The volume is saved before the change below so uninit can put it back.
        m_initialVolume = m_audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        m_audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        m_audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, App.mMAICVoiceVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        if (m_audioMgr.isMicrophoneMute()) {
            m_audioMgr.setMicrophoneMute(false);
        }
    }

    private void uninit(Activity requester) {
        if (null != m_audioMgr) {
            m_audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, m_initialVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            m_audioMgr.abandonAudioFocus(null);
        }
    }

    private static AppAudioManager s_instance = null;
    private static Set<Activity> s_requesters = null;
}
