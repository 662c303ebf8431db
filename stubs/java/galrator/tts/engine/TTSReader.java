/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.engine;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

/** read() hands the text to the stand-in speaker and raises "started" (0) then "done" (1). */
public class TTSReader {
    private final List<TTSListener> mListeners = new ArrayList<>();
    private volatile boolean mDone = true;

    public TTSReader(TTSSession session) throws TTSException {
    }

    public void addTTSListener(TTSListener listener) throws TTSException { mListeners.add(listener); }
    public void setAudio(String name, String file, int rate, String coding, int channels) throws TTSException {}
    public void setVolume(int volume) throws TTSException {}
    public void setSpeed(int speed) throws TTSException {}
    public void setParam(String name, String value) throws TTSException {}
    public void enableEvent(int event, boolean enabled) throws TTSException {}
    public void setVoice(TTSVoice voice) throws TTSException {}
    public void setLanguage(TTSLanguage language) throws TTSException {}
    public void pause() throws TTSException {}
    public void resume() throws TTSException {}
    public void stop() throws TTSException { mDone = true; }
    public boolean done() throws TTSException { return mDone; }

    public void read(String text, boolean a, boolean b) throws TTSException {
        mDone = false;
        fire(0, null);
        Speaker.say("Galrator", text);
        mDone = true;
        fire(1, null);
    }

    private void fire(int reason, Object data) {
        for (TTSListener listener : mListeners) listener.eventOccurred(new TTSEvent(this, reason, data));
    }
}
