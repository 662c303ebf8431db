package com.obvotix.ttsservicelibrary;

/**
 * This interface is to be used for "Status" method of TTS class.
 */
public interface StatusCallback {
    void onStatusResponse(ServiceStatus status);
}
