/*
 * Starts and stops the overlay services that show speech messages on a TV: the message text and
 * optional hint travel as intent extras to TvMessageService, and TvMicrophoneOffService shows the
 * microphone-off text on its own.
 */
package com.obvotix.maic.gui;

import android.content.Intent;

import com.obvotix.maic.core.App;

/**
 * Tv specific operations for the speech engine gui
 */
public class TvGuiUtilities {

    public static void showMaicMessage(String message, String suggestion, int length, boolean audioFeedback) {
        destoyMaicMessage();
        Intent intent = new Intent(App.getContext(), TvMessageService.class);
        intent.putExtra("message", message);
        // The suggestion may be null, in which case the service hides both hint views.
        intent.putExtra("hint", suggestion);
        intent.putExtra("duration", length);
        intent.putExtra("audio_feedback", audioFeedback);
        App.getContext().startService(intent);

    }

    public static void destoyMaicMessage() {
        App.getContext().stopService(new Intent(App.getContext(), TvMessageService.class));
    }

    public static void showMicrophoneOffToast(String message) {
        Intent intent = new Intent(App.getContext(), TvMicrophoneOffService.class);
        intent.putExtra("message", message);
        App.getContext().startService(intent);
    }

}
