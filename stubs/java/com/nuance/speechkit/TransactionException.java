/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
