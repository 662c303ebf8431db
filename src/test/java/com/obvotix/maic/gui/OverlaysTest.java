/*
 * Checks the listening overlay of each GUI type: the message appears with its text in the
 * maic_hinttext view, and it goes away after its timeout or on a touch. The mobile GUI's view is
 * read through MobileMessageJobService and counts as shown while it has a parent. The easy and TV
 * GUIs start a service, which started() creates and starts as the system would; the service
 * stopping itself marks the overlay as closed. shown() takes the last view added to the window
 * manager as the current overlay.
 */
package com.obvotix.maic.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.testing.Device;
import com.obvotix.voice_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The listening overlay of each GUI type shows its message and hides on timeout or touch. */
@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private static void touch(View view) {
        // A single ACTION_DOWN at the origin with zero times; the overlays react without waiting
        // for an up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static String text(View overlay) {
        return ((TextView) overlay.findViewById(R.id.maic_hinttext)).getText().toString();
    }

    @Test
    public void theMobileOverlayShowsTheMessageAndHidesOnTouchOrTimeout() throws Exception {
        IGui gui = MaicFactory.instance().getMaicGui();
        // A timeout of 0 keeps the message until it is touched, so it still has a parent after
        // settling.
        gui.showMaicMessage("Listening", 0, false, true, null);
        Device.settle();
        View overlay = MobileMessageJobService.getMyMessageView();
        assertEquals("Listening", text(overlay));
        assertNotNull(overlay.getParent());
        touch(overlay);
        assertNull(overlay.getParent());
        // With a 1500 ms timeout, Device.settle runs long enough for the view to be removed again.
        gui.showMaicMessage("Wi-Fi off", 1500, false, true, null);
        Device.settle();
        assertEquals("Wi-Fi off", text(MobileMessageJobService.getMyMessageView()));
        assertNull(MobileMessageJobService.getMyMessageView().getParent());
    }

    /** The overlay service that the GUI started, created and started as the system does. */
    private static Service started(Class<? extends Service> overlay) {
        // Drains the queue of started services, skipping those for other classes. It fails if the
        // requested overlay was never started.
        for (Intent intent; (intent = shadowOf(Device.app()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(overlay.getName())) {
                // startCommand(0, 1) delivers the intent with no flags and start id 1.
                return Robolectric.buildService(overlay, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(overlay + " was not started");
    }

    private static View shown() {
        WindowManager windows = (WindowManager) Device.app().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The most recently added window view is taken as the overlay just shown.
        return views.get(views.size() - 1);
    }

    @Test
    @Config(application = AppStartTest.EasyApp.class)
    public void theEasyOverlayShowsTheMessageAndClosesOnTimeoutOrTouch() throws Exception {
        IGui gui = MaicFactory.instance().getMaicGui();
        gui.showMaicMessage("Listening", 1500, false, true, null);
        Service overlay = started(EasyMessageService.class);
        assertEquals("Listening", text(shown()));
        // Advancing the main looper by exactly the timeout is enough for the service to stop
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(overlay).isStoppedBySelf());
        gui.showMaicMessage("Listening", 0, false, true, null);
        overlay = started(EasyMessageService.class);
        // A timeout of 0 keeps the new service running until the touch.
        assertFalse(shadowOf(overlay).isStoppedBySelf());
        touch(shown());
        assertTrue(shadowOf(overlay).isStoppedBySelf());
    }

    @Test
    @Config(application = AppStartTest.TvApp.class)
    public void theTvOverlayShowsTheMessageAndClosesOnTimeout() throws Exception {
        MaicFactory.instance().getMaicGui().showMaicMessage("Listening", 1500, false, false, null);
        Service overlay = started(TvMessageService.class);
        assertEquals("Listening", text(shown()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(shadowOf(overlay).isStoppedBySelf());
    }
}
