/* Stand-in for the Galrator TTS engine (Greek TTS on TV, not served by any registry here). */
package galrator.tts.engine;

/** Reason 1 is "done", 0 "started", 16 an error with its message as data. */
public class TTSEvent {
    private final Object mSource;
    private final Integer mReason;
    private final Object mData;

    public TTSEvent(Object source, int reason, Object data) {
        mSource = source;
        mReason = reason;
        mData = data;
    }

    public Integer getReason() { return mReason; }
    public Object getData() { return mData; }
}
