/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.engine;

public class TTSVoice {
    final String mName;

    public TTSVoice(TTSSession session, String name) throws TTSException {
        mName = name;
    }

    public void delete() throws TTSException {
    }
}
