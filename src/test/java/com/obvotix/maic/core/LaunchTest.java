/*
 * Checks the launcher path from a spoken word to a started app: grammars are built before each
 * test, and saying "camera" with a single camera app installed must show the talk prompt and start
 * exactly that app.
 */
package com.obvotix.maic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;

import com.obvotix.maic.testing.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Listening needs compiled grammars; without them the nogrammar message is shown instead.
        Device.buildGrammars();
    }

    /** The launcher listens with the talk prompt shown, and "camera" opens the camera. */
    @Test
    public void launcherListensAndOpensTheCameraWhenAskedFor() throws Exception {
        Device.installApp("com.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
        Device.say("camera");
        assertTrue(Device.MESSAGES.contains(Device.app().getString(com.obvotix.voice_center.R.string.talk_prompt)));
        List<Intent> started = Device.startedActivities();
        // Exactly one activity starts, so nothing besides the camera is launched.
        assertEquals(1, started.size());
        assertEquals("com.example.camera", started.get(0).getComponent().getPackageName());
    }
}
