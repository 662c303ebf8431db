/*
 * Sends speech and status requests to an external speech service as broadcasts and routes the
 * service's replies back to caller callbacks. getInstance keeps one object per voice in a static
 * map, rebinds it to the application context and broadcasts a start action. Play and Status then
 * build a request identifier from a stack frame, register a receiver for replies carrying that
 * identifier, and send the request on a shared thread pool. Each registered receiver is also
 * recorded in waitingList under its identifier and is removed from it when it unregisters. Status
 * adds a one-second fallback that answers from an installed-package check if the service stays
 * silent.
 */
package com.obvotix.ttsservicelibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the base class to work with the service. One instance is kept per voice;
 * get it with getInstance.
 */
public class TTS {
    /**
     * Set on every getInstance call to the application context, so receivers registered through it
     * are not tied to an Activity's lifetime.
     */
    private Context baseContext;
    /**
     * One TTS per voice name, shared across the process; an entry is created on first request and
     * never removed.
     */
    private static HashMap<String,TTS> Instance = new HashMap<>();
    /**
     * Receivers still waiting for a final reply, keyed by request identifier; additions and
     * removals lock the map itself because they come from pool threads and receiver callbacks.
     */
    private final HashMap<String,BroadcastReceiver> waitingList = new HashMap<>();
    /**
     * Shared by all instances; the cached pool starts threads on demand, so Play and Status return
     * before their broadcasts go out.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private String Voice;
    /**
     * Private so instances come only from getInstance, which keeps one per voice.
     */
    private TTS(String voice){
        Voice = voice;
    }
    /**
     * Creates the voice's instance on first use, but every call also rebinds it to the caller's
     * application context and re-sends the service start broadcast, so repeat calls still have a
     * side effect.
     */
    public static TTS getInstance(Context baseContext,String voice) {
        if (!Instance.containsKey(voice))
            Instance.put(voice,new TTS(voice));
        TTS tts = Instance.get(voice);
        tts.baseContext = baseContext.getApplicationContext();
        Intent intent = new Intent(Keys.ServiceStartAction);
        // Lets the broadcast also reach packages in the stopped state, which Android otherwise
        // leaves out of implicit broadcasts.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        baseContext.sendBroadcast(intent);
        return tts;
    }
    /**
     * Same as the two-argument form with a fixed default voice name.
     */
    public static TTS getInstance(Context baseContext){
        return getInstance(baseContext,"Afroditi");
    }

    @Override
    protected void finalize() throws Throwable {
        // On garbage collection, unregisters any receiver still recorded as waiting for a final
        // reply.
        for(Map.Entry<String,BroadcastReceiver> br: waitingList.entrySet()){
            baseContext.unregisterReceiver(br.getValue());
        }
        super.finalize();
    }

    /**
     * Play method to send a text to the service to be spoken.
     * @param TextToSpeak The text that you want to be spoken.
     * @param callback The Play callback that will return the play events.
     * @return TTSHandler - Will be used to handle the playing text (Pause,Resume and Cancel).
     */
    public TTSHandler Play(String TextToSpeak, @Nullable PlayCallback callback){
        // Takes the frame at index 4 of the current thread's stack trace; the identifier joins its
        // class, its method and the text, for example com.example.Reader->speak->Play(Hi), and the
        // service echoes it back to tag its replies.
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        final String Identifier = stackTraceElement.getClassName()+"->"+stackTraceElement.getMethodName()+"->Play("+TextToSpeak+")";
        // Receiver setup and sending run on the pool, so the returned handler can exist before the
        // request is broadcast.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Actions.TTSSent.Play);
                intent.putExtra(Keys.IdentifierKey,Identifier);
                intent.putExtra(Keys.TextKey,TextToSpeak);
                intent.putExtra(Keys.Voice,Voice);
                // Without a callback no receiver is registered and nothing is added to
                // waitingList; the request is sent without listening for replies.
                if (callback != null){
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // The filter delivers these actions for every request, so each branch
                            // acts only when the identifier extra equals this request's
                            // identifier.
                            if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.End)) {
                                Bundle bundle = intent.getExtras();
                                if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                    // End is final: the receiver unregisters itself and leaves
                                    // waitingList before the callback runs, so later replies with
                                    // this identifier are no longer seen.
                                    context.unregisterReceiver(this);
                                    synchronized (waitingList) { waitingList.remove(Identifier); }
                                    callback.onPlayComplete();
                                }
                            }
                            else if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.Playing)) {
                                Bundle bundle = intent.getExtras();
                                if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                    // Playing is a progress event, so the receiver stays
                                    // registered.
                                    callback.onPlayStarted();
                                }
                            }
                            else if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.Error)) {
                                Bundle bundle = intent.getExtras();
                                if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                    context.unregisterReceiver(this);
                                    synchronized (waitingList) { waitingList.remove(Identifier); }
                                    callback.onError();
                                }
                            }
                            else if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.LipsChanged)) {
                                Bundle bundle = intent.getExtras();
                                if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                    // Missing width or height extras read as 0 through
                                    // Bundle.getInt.
                                    callback.onLipsChanged(bundle.getInt(Keys.LipsWidth),
                                            bundle.getInt(Keys.LipsHeight),
                                            bundle.getString(Keys.CurrentLetterPosition));
                                }
                            }
                            else if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.InternalCleaning)){
                                // TTSHandler.Cancel broadcasts InternalCleaning after a confirmed
                                // cancel; it releases this receiver without calling any callback.
                                Bundle bundle = intent.getExtras();
                                if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                    context.unregisterReceiver(this);
                                    synchronized (waitingList) { waitingList.remove(Identifier); }
                                }
                            }
                        }
                    };
                    // Recorded before registering and sending, so the entry exists before any
                    // reply can remove it.
                    synchronized (waitingList) { waitingList.put(Identifier,receiver); }
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Actions.TTSReplies.End);
                    intentFilter.addAction(Actions.TTSReplies.Error);
                    intentFilter.addAction(Actions.TTSReplies.Playing);
                    intentFilter.addAction(Actions.TTSReplies.LipsChanged);
                    intentFilter.addAction(Actions.TTSReplies.InternalCleaning);
                    baseContext.registerReceiver(receiver,intentFilter);
                }
                // Sent only after the receiver is registered, so early replies such as Playing are
                // caught.
                baseContext.sendBroadcast(intent);
            }
        });
        // The handler carries only the identifier; Pause, Resume and Cancel address the service by
        // it.
        return new TTSHandler(Identifier);
    }

    /**
     * Drops the waitingList entry without unregistering its receiver; TTSHandler.Cancel calls it,
     * and the receiver itself is released by the InternalCleaning broadcast that follows.
     */
    void RemoveHandler(String identifier) {
        synchronized (waitingList) {
            if (waitingList.containsKey(identifier)){
                waitingList.remove(identifier);
            }
        }
    }

    /**
     * Status method to request the status of the service. The Service have 5 possible statuses.
     * @param callback A call back that will return the Status.
     */
    public void Status(@NotNull final StatusCallback callback){
        // Built as in Play but ending in GetStatus, so repeated status calls from the same caller
        // method share one identifier.
        final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        final String Identifier = stackTraceElement.getClassName()+"->"+stackTraceElement.getMethodName()+"->GetStatus";
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Actions.TTSSent.Status);
                intent.putExtra(Keys.IdentifierKey,Identifier);
                intent.putExtra(Keys.Voice,Voice);
                // One-element array shared by the receiver and the timeout task; whichever side
                // claims it first delivers the status, so the callback fires at most once.
                final boolean[] AlreadyResponded = {false};

                BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && intent.getAction().contentEquals(Actions.TTSReplies.Status)){
                            Bundle bundle = intent.getExtras();
                            if (bundle.containsKey(Keys.IdentifierKey) && bundle.getString(Keys.IdentifierKey,"").contentEquals(Identifier)) {
                                // Checked and set under the array's lock, racing against the
                                // timeout task below.
                                synchronized (AlreadyResponded) {
                                    if (AlreadyResponded[0]) return;
                                    AlreadyResponded[0] = true;
                                }
                                context.unregisterReceiver(this);
                                synchronized (waitingList) { waitingList.remove(Identifier); }
                                // The status extra is a ServiceStatus ordinal: 0 Playing, 1
                                // Available, 2 Unavailable, 3 InternalError, 4 NotInstalled; a
                                // missing extra reads as 0, giving Playing.
                                ServiceStatus status = ServiceStatus.values()[intent.getExtras().getInt(Keys.StatusKey)];
                                callback.onStatusResponse(status);
                            }
                        }
                    }
                };
                synchronized (waitingList) { waitingList.put(Identifier,callbackReceiver); }
                // Registered before the request is sent, so a fast reply is caught.
                baseContext.registerReceiver(callbackReceiver,new IntentFilter(Actions.TTSReplies.Status));
                baseContext.sendBroadcast(intent);

                // Fallback task on another pool thread that answers if no reply arrived within the
                // timeout.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AlreadyResponded) {
                            try {
                                // wait releases the array's lock for up to 1000 ms so the receiver
                                // can claim the flag meanwhile; the lock is held again before the
                                // flag is read.
                                AlreadyResponded.wait(1000);
                                if (!AlreadyResponded[0]) {
                                    AlreadyResponded[0] = true;
                                    ServiceStatus status;
                                    // A silent service counts as Unavailable when its package, a
                                    // fixed prefix plus the lowercased voice name, is installed,
                                    // and as NotInstalled otherwise.
                                    boolean isServiceFound = CheckStatus.isPackageInstalled(baseContext, "com.obvotix.ttsservice_"+Voice.toLowerCase());
                                    if (isServiceFound) {
                                        status = ServiceStatus.Unavailable;
                                    } else {
                                        status = ServiceStatus.NotInstalled;
                                    }
                                    // The receiver never reached its own unregister step, so it is
                                    // unregistered here.
                                    baseContext.unregisterReceiver(callbackReceiver);
                                    synchronized (waitingList) { waitingList.remove(Identifier); }
                                    callback.onStatusResponse(status);
                                }
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                });
            }
        });
    }
}
