/*
 * Notified by TTSHandler once the service confirms a pause, resume or cancel.
 */
package com.obvotix.ttsservicelibrary;

public interface HandlerCallback {
    void ActionComplete();
}
