package com.obvotix.maic.asr.asr_result_adapter_states;

/*
This interface provides methods for processing the input string in order to send the appropriate request to Maic.
 */
public interface IAsrResultAdapterState {
    /**
     * Implementations send their result for the recognized text through the adapter; nothing is
     * returned to the caller.
     */
    void processOnlineRecognitionInput(String input);
}
