/* Stand-in for Nuance SpeechKit (cloud speech recognition, not served by any registry here). */
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;

public class Session {
    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session();
        }
    }

    /** Starts listening at once; the transaction takes the next sentence from the stand-in microphone. */
    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        Transaction transaction = new Transaction(listener);
        transaction.start();
        return transaction;
    }
}
