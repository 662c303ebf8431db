package com.obvotix.maic;

import android.content.Intent;

import com.obvotix.maic.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Speaker;

/**
 * Starts the app under Robolectric as its host and says one sentence to it:
 * mvn -q test -Dtest=Run -Dsay="turn off wifi"
 * The device is an unlocked MLS phone with the English language pack (see HostApp); the sentence
 * is what the stand-in microphone hears after LaunchMaicActivity starts listening. What the app
 * did is printed. Sentences after the first, separated by "|", answer its follow-up questions.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    @Test
    public void say() throws Exception {
        standin.Servers.start();
        Device.buildGrammars();
        String[] sentences = System.getProperty("say", "camera").split("\\|");
        for (String sentence : sentences) standin.Microphone.hear(sentence.trim());
        Device.say(null);
        System.out.println("heard:    " + String.join(" | ", sentences));
        System.out.println("shown:    " + Device.MESSAGES);
        System.out.println("spoken:   " + Speaker.spoken());
        for (Intent started : Device.startedActivities()) System.out.println("started:  " + started);
    }
}
