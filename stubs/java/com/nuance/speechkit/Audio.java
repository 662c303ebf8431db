/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

import android.content.Context;

public class Audio {
    public final Context context;
    public final int resourceId;
    public final PcmFormat format;

    public Audio(Context context, int resourceId, PcmFormat format) {
        this.context = context;
        this.resourceId = resourceId;
        this.format = format;
    }
}
