/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.engine;

public interface TTSListener {
    void eventOccurred(TTSEvent event);
}
