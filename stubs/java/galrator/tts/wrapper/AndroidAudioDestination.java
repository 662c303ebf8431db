/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.wrapper;

import galrator.tts.engine.TTSEvent;
import galrator.tts.engine.TTSException;
import galrator.tts.engine.TTSReader;

/** The audio output of the stand-in reader: it plays nothing, so it is never busy. */
public class AndroidAudioDestination {
    public AndroidAudioDestination(TTSReader reader, String name) {
    }

    public void setAudio(int rate, String coding, int channels) throws TTSException {}
    public void eventOccurred(TTSEvent event) {}
    public boolean isSpeaking() { return false; }
    public void pause() {}
    public void resume() {}
    public void stop() {}
    public void unlock() {}
    @Override
    public void finalize() {}
}
