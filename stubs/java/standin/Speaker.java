/* Stand-in speaker for the TTS engine stand-ins (Vocalizer, Galrator): keeps and logs what is spoken. */
package standin;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Speaker {
    private static final List<String> sSpoken = new CopyOnWriteArrayList<>();

    private Speaker() {}

    public static void say(String engine, String text) {
        Log.i("Speaker", engine + ": " + text);
        sSpoken.add(text);
    }

    /** Everything spoken so far, oldest first. */
    public static List<String> spoken() {
        return sSpoken;
    }
}
