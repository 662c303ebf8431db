/*
 * Stand-in microphone for the recognizer stand-ins (VoCon, SpeechKit, SpeechService's server):
 * hear() hands it the next sentence "heard"; the recognizers take sentences in the order given.
 */
package standin;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class Microphone {
    private static final ConcurrentLinkedQueue<String> sSentences = new ConcurrentLinkedQueue<>();

    private Microphone() {}

    public static void hear(String sentence) {
        sSentences.add(sentence);
    }

    /** The next sentence heard, or null when nothing was said. */
    public static String next() {
        return sSentences.poll();
    }
}
