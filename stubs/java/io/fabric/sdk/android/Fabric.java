/* Stand-in for the Fabric SDK (crash-reporting service): accepts the kits and logs them; nothing is sent. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "stand-in started with " + kits.length + " kit(s); nothing is sent");
    }
}
