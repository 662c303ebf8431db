/*
 * Sends pause, resume and cancel commands for one earlier Play request, addressed by the
 * identifier Play created. Each method broadcasts its command first and, only when a callback is
 * given, registers a one-shot receiver for the matching confirmation action, which calls
 * ActionComplete once a reply carries this identifier. Cancel's receiver also clears the request's
 * entry in TTS and broadcasts InternalCleaning so that Play's receiver can unregister.
 */
package com.obvotix.ttsservicelibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * This handler class for the requested text speaking intent sent to service.
 * Other way the user can not use Pause, Resume or Cancel methods without TTSHandler class.
 */
public class TTSHandler {
    /**
     * Same string as Play's identifier; the service matches each command to the speaking request
     * by it.
     */
    private final String Identifier;

    TTSHandler(String identifier) {
        Identifier = identifier;
    }
    /**
     * Without a callback the pause is sent and nothing listens for confirmation; with one, the
     * receiver stays registered until a Paused reply carrying this identifier arrives.
     */
    public void Pause(Context baseContext,final HandlerCallback callback){
        Intent intent = new Intent();
        intent.setAction(Actions.TTSSent.Pause);
        intent.putExtra(Keys.IdentifierKey,Identifier);
        baseContext.sendBroadcast(intent);
        if (callback != null) {
            baseContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter already limits the action, so only the identifier is compared.
                    if (intent != null && intent.getExtras().getString(Keys.IdentifierKey, "").contentEquals(Identifier)) {
                        context.unregisterReceiver(this);
                        callback.ActionComplete();
                    }
                }
            }, new IntentFilter(Actions.TTSReplies.Paused));
        }
    }
    /**
     * Works like Pause, but waits for the Resumed confirmation.
     */
    public void Resume(Context baseContext,final HandlerCallback callback){
        Intent intent = new Intent();
        intent.setAction(Actions.TTSSent.Resume);
        intent.putExtra(Keys.IdentifierKey,Identifier);
        baseContext.sendBroadcast(intent);
        if (callback != null) {
            baseContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getExtras().getString(Keys.IdentifierKey, "").contentEquals(Identifier)) {
                        context.unregisterReceiver(this);
                        callback.ActionComplete();
                    }
                }
            }, new IntentFilter(Actions.TTSReplies.Resumed));
        }
    }
    /**
     * With a null callback neither RemoveHandler nor the InternalCleaning broadcast runs, so
     * Play's receiver, if there is one, stays registered.
     */
    public void Cancel(final Context baseContext, final HandlerCallback callback){
        Intent intent = new Intent();
        intent.setAction(Actions.TTSSent.Cancel);
        intent.putExtra(Keys.IdentifierKey,Identifier);
        baseContext.sendBroadcast(intent);
        if (callback != null) {
            baseContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getExtras().getString(Keys.IdentifierKey, "").contentEquals(Identifier)) {
                        context.unregisterReceiver(this);
                        // getInstance with only a context resolves the default voice's instance
                        // and re-sends the start broadcast.
                        TTS.getInstance(baseContext).RemoveHandler(Identifier);
                        callback.ActionComplete();
                        // Tells Play's receiver for this identifier to unregister itself and drop
                        // its waitingList entry.
                        Intent cleanIntent = new Intent(Actions.TTSReplies.InternalCleaning);
                        cleanIntent.putExtra(Keys.IdentifierKey,Identifier);
                        baseContext.sendBroadcast(cleanIntent);
                    }
                }
            }, new IntentFilter(Actions.TTSReplies.Cancelled));
        }
    }
}
