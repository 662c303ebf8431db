/*
 * Holds the connection settings and audio format for the speech service; the URI is built once
 * from the ID, host and port at class initialization.
 */
package com.obvotix.maic.asr;

import android.net.Uri;

import com.nuance.speechkit.PcmFormat;

public class Configuration {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SERVER_HOST = "hmr.nmdp.nuancemobility.net";
    public static final String SERVER_PORT = "443";
    public static final Uri SERVER_URI = Uri.parse("nmsps://" + APP_ID + "@" + SERVER_HOST + ":" + SERVER_PORT);

    /**
     * 16-bit signed linear samples at 16000 Hz, one channel.
     */
    public static final PcmFormat PCM_FORMAT = new PcmFormat(PcmFormat.SampleFormat.SignedLinear16, 16000, 1);

    public static final String CONTEXT_TAG = "!NLU_CONTEXT_TAG!";
}
