package com.obvotix.maic.uiu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.testing.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A TV command on a TV device (a class of its own: the TV's overlay services keep running). */
@RunWith(RobolectricTestRunner.class)
public class TvTest {
    @Test
    @Config(application = AppStartTest.TvApp.class)
    public void aTvCommandIsSentToTheTvAssistant() throws Exception {
        Device.buildGrammars();
        Device.say("louder");
        Intent command = Device.tvCommand();
        assertEquals("volumeUp", command.getStringExtra("command"));
        assertEquals("com.obvotix.mlstvassistant", command.getPackage());
    }

}
