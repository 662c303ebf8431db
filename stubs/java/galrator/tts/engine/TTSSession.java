/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.engine;

import java.util.Collections;
import java.util.Iterator;

/** One Greek voice; query answers "voice,language" for voices and the language list otherwise. */
public class TTSSession {
    static final String VOICE = "Galrator";
    static final String LANGUAGE = "el-GR";

    public TTSSession(String iniFile) throws TTSException {
    }

    public Iterator query(String fields, String filter, int max, boolean a, boolean b, boolean voices) {
        return Collections.singletonList(voices ? VOICE + "," + LANGUAGE : LANGUAGE).iterator();
    }
}
