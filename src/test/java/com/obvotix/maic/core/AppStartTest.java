package com.obvotix.maic.core;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartBuildsTheRouterWithItsHandlers() {
        App app = (App) RuntimeEnvironment.getApplication();
        MaicRouter router = app.getMaicFactory().getMaicRouter();
        assertTrue(router.getHandlerList().size() > 10);
    }
}
