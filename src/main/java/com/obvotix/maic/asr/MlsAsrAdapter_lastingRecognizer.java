/*
 * Connects a shared speech recognizer to the router's action protocol, answering NEW_TASK and
 * ASR_COMMAND_REQUEST actions. A command request is checked first for overlay permission, offline
 * language data and grammar freshness; then, by recognizer state, it either prepares the
 * recognizer or only sets a new grammar. Recognizer callbacks carry the flow on: once a prepare or
 * grammar swap succeeds, parameters are applied, a listening cue and a short tone are given, and
 * recognition starts; the finished-recognition callback sends the result or an error back to the
 * router. handleAction stores the grammar, prompt, threshold and stop flag that the callbacks
 * later read, and registerLogic must supply the router, since responses guarded by a router null
 * check are otherwise dropped.
 */
package com.obvotix.maic.asr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.AsrCommandResponseAction;
import com.obvotix.maic.actions.AsrErrorResponseAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicFactory.DeviceType;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.core.MaicRouter.MaicActionHandler;
import com.obvotix.maic.downloadmanager.LanguageActivityNew;
import com.obvotix.maic.gui.IGui;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.talkandcall.TalkAndCallUtilities;
import com.obvotix.maic.utilities.Flog.Classification;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;
import com.obvotix.voicerecognition.RecognitionWrapper;
import com.obvotix.voicerecognition.RecognitionWrapper.RecognitionListener;
import com.obvotix.voicerecognition.RecognitionWrapper.RecognitionParameter;
import com.obvotix.voicerecognition.RecognitionWrapper.State;

import java.io.File;

import static com.obvotix.maic.utilities.Flog.Priority.DEBUG;

/**
 * Plays three roles at once: a router handler (canHandleAction, handleAction, registerLogic), the
 * recognizer's listener (the on...Finished callbacks) and the IAsr view used for signal level,
 * threshold and cancelling.
 */
public class MlsAsrAdapter_lastingRecognizer implements MaicActionHandler, RecognitionListener, IAsr {

    /**
     * Passed as the sender with every response sent to the router, so the router can tell which
     * handler replied.
     */
    private final MaicActionHandler mSelf = this;
    /**
     * Set only when a command request arrives while the recognizer is neither UNINITIALIZED nor
     * IDLE.
     */
    private IMaicAction mCurrentAction;
    private IGui mGui;
    private MaicRouter mMaicRouter;
    private RecognitionWrapper mRecognitionWrapper;
    /**
     * Chosen per request; later selects the calculator or normal parameter set in both success
     * callbacks.
     */
    private AsrGrammar mGrammar;
    /**
     * Copied from each command request; on TV devices getConfidenceThreshold ignores it and
     * returns a fixed value instead.
     */
    private long mCurrentConfidenceThreshold;
    /**
     * Prompt from the request; null means the discrete listening indicator is shown and later
     * hidden, otherwise this text is shown as a message and later hidden with hideMaicMessage.
     */
    private String mUserMessage;
    /**
     * Cleared at the start of each command request and set by cancelAction, then forwarded inside
     * AsrCommandResponseAction so the receiver can tell a user stop from a normal end.
     */
    private boolean mStoppedByUser;

    /**
     * Registers this object as listener on the singleton wrapper so that the prepare, recognize,
     * stop and grammar callbacks below reach it.
     */
    public MlsAsrAdapter_lastingRecognizer() {
        if (mRecognitionWrapper == null) {
            mRecognitionWrapper = RecognitionWrapper.getInstance();
        }
        mRecognitionWrapper.setRecognitionListener(this);
        mGui = MaicFactory.instance().getMaicGui();
    }

    @Override
    public boolean canHandleAction(IMaicAction action) {
        boolean result = false;
        if ( action.getType().equalsIgnoreCase("NEW_TASK")) {
            result = true;
        } else if (action.getType().equalsIgnoreCase("ASR_COMMAND_REQUEST")) {
            result = true;
        }
        return result;
    }

    @Override
    public void handleAction(IMaicAction action) {
        String actionType = action.getType();
        IMaicAction responseAction = null;
        Context context = App.getContext();
        // On API 23 and later, a missing overlay permission opens the system settings screen for
        // this package and cancels the current task instead of recognizing; the user must grant it
        // and start again.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(context)) {
               context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(),null);
                return;
            }
        }
        // For an offline language the OBB expansion file must both exist and pass the zip check;
        // when getObbDir returns null both flags stay false, so the data counts as missing.
        if (LocaleUtilities.isCurrentLanguageOffline()) {
            boolean isExists = false;
            boolean isZipValid = false;
             if(context.getObbDir()!=null) {
                File file = new File(context.getObbDir().toString() + File.separator + "main.1300032." + context.getPackageName() + ".obb");
                isZipValid = Utilities.isValidZip(file);
                isExists = file.exists();
             }
            if (!isExists || !isZipValid) {
                boolean response = false;
                // Only for the MLS language "el" is the setup wizard tried first; if it is not
                // tried or returns false, the language download screen is opened as a fresh task.
                // In every case the current task is then cancelled.
                if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
                    response = LanguageManager.callSetupWizard(context);
                }
                if (!response) {
                    Intent intent = new Intent(context, LanguageActivityNew.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
                MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(),null);
                return;
            }
        }
        Log.d("debug99","ASR lastReco handle start");
        if (actionType.equalsIgnoreCase("ASR_COMMAND_REQUEST")) {
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter received ASR_COMMAND_REQUEST", DEBUG);
            // grammars have to be rebuilt after a first run or an update
            if (Utilities.isFirstRunOrUpdate(App.getContext())){
                MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding", "MlsAsrAdapter sends intent for grammar building because of update or first run", DEBUG);
                Intent buildGrammarsIntent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                App.sendTargetedBroadcast(buildGrammarsIntent, "com.obvotix.voice_center");
                mGui.showMaicMessage(App.getContext().getResources().getString(R.string.maicupdated), 4000, false, false, null);
                // The request is dropped after the rebuild broadcast; the error response lets the
                // router end this cycle so the user can retry once grammars are built.
                responseAction = new AsrErrorResponseAction();
                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
                }
                return;
            }
            // Reset before anything else in the session so that a cancel from an earlier session
            // does not mark this session's result as stopped by the user.
            mStoppedByUser = false;
            Log.i("MaicRouter", "ASR received request for command recognition");
            AsrCommandRequestAction asrCommandRequestAction = (AsrCommandRequestAction) action;
            mGrammar = asrCommandRequestAction.getmGrammar();
            // The talk-and-call grammar is pointless without contacts, so the user is told and an
            // error response ends the request before the recognizer is touched.
            if (mGrammar == AsrGrammar.TALK_AND_CALL && TalkAndCallUtilities.getNoContactsAvailable(App.getContext())) {
                // need to display some sort of message and return
                String errorMessage = App.getContext().getResources().getString(R.string.noContactsAvailable);
                mGui.showMaicMessage(errorMessage, 4000, false, false, null);
                responseAction = new AsrErrorResponseAction();
                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
                }
                return;
            }
            mUserMessage = asrCommandRequestAction.getmPromptUserMessage();
            // The singleton is fetched again and its state read fresh, since the state decides
            // whether to prepare, swap grammar or refuse.
            mRecognitionWrapper = RecognitionWrapper.getInstance();
            mCurrentConfidenceThreshold = asrCommandRequestAction.getmConfidenceThreshold();
            State state = mRecognitionWrapper.getState();
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is " + state, DEBUG);
            Log.i("checkRecognition", "recognizer state is " + state);
            // An uninitialized recognizer needs the acoustic model and a grammar file named by the
            // ASR constants plus ".fcf" in the app files directory; for example a grammar name
            // "commands" gives filesDir/commands.fcf. The existence check runs only for offline
            // languages, so online languages go straight to prepare.
            if (state == State.UNINITIALIZED) {
                File acModel = new File(App.getContext().getFilesDir(), MaicFactory.instance().getContactPhonetics().getAcousticModelName());
                File grammar = new File(App.getContext().getFilesDir(), MaicFactory.instance().getAsrConstants().getGrammarFileName(mGrammar) + ".fcf");
                if (LocaleUtilities.isCurrentLanguageOffline() && (!acModel.exists() || !grammar.exists())) {
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist", DEBUG);
                    Log.i("checkRecognition", "acoustic model or grammar file not exist");
                    String errorMessage = App.getContext().getResources().getString(R.string.nogrammar);
                    mGui.showMaicMessage(errorMessage, 3000, false, false, null);
                    // The build broadcast is skipped while a build is already running, so repeated
                    // requests do not start duplicate builds.
                    if (!mRecognitionWrapper.isCreatingGrammars()) {
                        MaicFactory.instance().getFlog().log(Classification.NORMAL, "grammarBuilding", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist and sends intent to build grammars", DEBUG);
                        Intent buildGrammarsIntent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                        App.sendTargetedBroadcast(buildGrammarsIntent, "com.obvotix.voice_center");
                    } else {
                        MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist but system already is building grammars", DEBUG);
                    }
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist and sends to MaicRouter AsrErrorResponseAction", DEBUG);
                    responseAction = new AsrErrorResponseAction();
                    if (mMaicRouter != null) {
                        mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
                    }
                } else {
                    MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and calls prepareRecognizer", DEBUG);
                    Log.i("checkRecognition", "acoustic model and grammar file exist");
                    MaicFactory.instance().getFlog().log(Classification.START, "onPrepare", "MlsAsrAdapter Ready To call prepareVoiceRecognizer()", DEBUG);
                    // The log path is the model path with ".log" appended; the outcome comes back
                    // through onPrepareVoiceRecognizerFinished, which starts recognition.
                    mRecognitionWrapper.prepareVoiceRecognizer(acModel.getAbsolutePath(), acModel.getAbsolutePath() + ".log", grammar.getAbsolutePath());
                }
            } else if (state == State.IDLE) {
                File grammar = new File(App.getContext().getFilesDir(), MaicFactory.instance().getAsrConstants().getGrammarFileName(mGrammar) + ".fcf");
                if (grammar.exists()) {
                    mRecognitionWrapper.setRecognitionGrammar(grammar.getAbsolutePath());
                } else {
                    String errorMessage = App.getContext().getResources().getString(R.string.nogrammar);
                    mGui.showMaicMessage(errorMessage, 3000, false, false, null);
                    if (!mRecognitionWrapper.isCreatingGrammars()) {
                        Intent buildGrammarsIntent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                        App.sendTargetedBroadcast(buildGrammarsIntent, "com.obvotix.voice_center");
                    }
                    responseAction = new AsrErrorResponseAction();
                    if (mMaicRouter != null) {
                        mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
                    }
                }
            } else {
                //recognizer in another state
                this.mCurrentAction = action;
                if (mRecognitionWrapper == null) {
                    mRecognitionWrapper = RecognitionWrapper.getInstance();
                }
                // Any other state is refused with an error response rather than queued; the
                // request is only remembered in mCurrentAction.
                responseAction = new AsrErrorResponseAction();
                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
                }
            }
        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            Log.i("MaicRouter", "ASR received NEW_TASK command");
            responseAction = new NewTaskResponseAction();
            mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
        }
        Log.d("debug99","ASR lastReco handle end");
    }

    @Override
    public void registerLogic(MaicRouter maicRouter) {
        // Every later response goes to the router stored here; until it is set, guarded responses
        // are skipped.
        mMaicRouter = maicRouter;
    }

    @Override
    public void onPrepareVoiceRecognizerFinished(boolean success) {
        IMaicAction responseAction;
        MaicFactory.instance().getFlog().log(Classification.END, "onPrepare", "MlsAsrAdapter, onPrepareVoiceRecognizerFinished() entered with success="+success, DEBUG);
        Log.i("checkRecognition", "recognizer prepared with " + success);
        if (success) {
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with success", DEBUG);
            Log.i("asrtrace", "asrtrace debug onPrepareVoiceRecognizerFinished success");
            if (mGrammar == AsrGrammar.PHONETIC_CALCULATOR) {
                setCalculatorRecognitionParameters();
            } else {
                setNormalRecognitionParameters();
            }
            MaicFactory.instance().setActiveMaicAsr(this);
            if (mUserMessage == null) {
                mGui.showDiscreteMaicListening();
            } else {
                mGui.showMaicMessage(mUserMessage, 0, true, true, null);
            }
            try {
                ToneGenerator tg;
                // ToneGenerator volume runs from 0 to 100; the tone plays at 80 while Bluetooth
                // A2DP audio is on and at 70 otherwise, both on the music stream.
                if (((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE)).isBluetoothA2dpOn()) {
                    tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                } else {
                    tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 70);
                }
                tg.startTone(ToneGenerator.TONE_DTMF_0);
                // Waiting on this object's monitor keeps the tone sounding for about 200 ms and
                // blocks the calling thread for that time; any exception, from the wait or from
                // creating the generator, is printed and recognition still starts.
                synchronized (this) {
                    this.wait(200);
                }
                tg.stopTone();
                tg.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with success and ready to call startVoiceRecognition", DEBUG);
            MaicFactory.instance().getFlog().log(Classification.START, "startVoiceRecognition", "MlsAsrAdapter, ready to call startVoiceRecognition", DEBUG);
            // Recognition starts only after the tone has been stopped and released; the null
            // argument is passed through to the wrapper as is.
            mRecognitionWrapper.startVoiceRecognition(null);
            Log.i("asrtrace", "asrtrace debug startVoiceRecognition called");
        } else {
            String errorMessage = App.getContext().getResources().getString(R.string.creatinggrammar);
            mGui.showMaicMessage(errorMessage, 3000, false, false, null);
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with failure", DEBUG);
            Log.i("asrtrace", "asrtrace debug onPrepareVoiceRecognizerFinished fail");
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with failure and ready to send AsrErrorResponseAction", DEBUG);
            responseAction = new AsrErrorResponseAction();
            if (mMaicRouter != null) {
                mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
            }
            // Unlike handleAction, which sends a targeted broadcast, this failure path asks App to
            // build grammars directly, again only when no build is running.
            if (!mRecognitionWrapper.isCreatingGrammars()) {
                App.startBuildingGrammars();
            }
        }
    }

    @Override
    public void onStartVoiceRecognitionFinished(boolean success, long timeBeforeResultRecognized, long timeAfterResultRecognized, String result) {
        Log.i("checkRecognition", "onStartVoiceRecognitionFinished entered");
        IMaicAction responseAction;
        MaicFactory.instance().getFlog().log(Classification.END, "startVoiceRecognition", "MlsAsrAdapter onStartVoiceRecognitionFinished has enterd with success=" + success, DEBUG);
        MaicFactory.instance().getFlog().log(Classification.END, "maicStart", "MlsAsrAdapter onStartVoiceRecognitionFinished has enterd with success=" + success, DEBUG);

        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
            if (result != null && result.equalsIgnoreCase("")) {
            }
        }
        // mUserMessage still holds the value from the request that started this session, so the
        // hide call matches the cue the success callback showed.
        if (mUserMessage == null) {
            mGui.hideDiscreteMaicListening();
        } else {
            mGui.hideMaicMessage();
        }
        if (success) {
            Log.i("asrtrace", "asrtrace debug onStartVoiceRecognitionFinished success");
            Log.i("asrtrace", "recognition result = " + result);
            responseAction = new AsrCommandResponseAction(result, timeBeforeResultRecognized, mStoppedByUser);
            if (mMaicRouter != null) {
                mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
            }
        } else {
            Log.i("asrtrace", "asrtrace debug onStartVoiceRecognitionFinished fail");
            responseAction = new AsrErrorResponseAction();
            if (mMaicRouter != null) {
                mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
            }
        }
        Log.i("asrtrace", "asrtrace debug destroyVoiceRecognizer called from onStartVoiceRecognitionFinished");
    }

    @Override
    public void onStopRecognitionFinished() {
        IMaicAction responseAction;
        Log.i("asrtrace", "asrtrace debug onStopRecognitionFinished entered");
        responseAction = new AsrErrorResponseAction();
        if (mMaicRouter != null) {
            mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
        }
    }

    @Override
    public void onDestroyVoiceRecognizerFinished(boolean success) {
        Log.i("asrtrace", "asrtrace debug onDestroyVoiceRecognizerFinished entered");
        if (success) {
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished succeded", DEBUG);
        } else {
            MaicFactory.instance().getFlog().log(Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished failed", DEBUG);
        }
    }

    @Override
    public void onReplaceRecognitionGrammarFinished(boolean success) {
        IMaicAction responseAction;
        if (success) {
            if (mGrammar == AsrGrammar.PHONETIC_CALCULATOR) {
                setCalculatorRecognitionParameters();
            } else {
                setNormalRecognitionParameters();
            }
            MaicFactory.instance().setActiveMaicAsr(this);
            if (mUserMessage == null) {
                mGui.showDiscreteMaicListening();
            } else {
                mGui.showMaicMessage(mUserMessage, 0, true, true, null);
            }
            try {
                ToneGenerator tg;
                if (((AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE)).isBluetoothA2dpOn()) {
                    tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                } else {
                    tg = new ToneGenerator(AudioManager.STREAM_MUSIC, 70);
                }
                tg.startTone(ToneGenerator.TONE_DTMF_0);
                synchronized (this) {
                    this.wait(200);
                }
                tg.stopTone();
                tg.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecognitionWrapper.startVoiceRecognition(null);
        } else {
            responseAction = new AsrErrorResponseAction();
            if (mMaicRouter != null) {
                mMaicRouter.receiveHandlerRequest(responseAction, mSelf);
            }
        }
    }

    /**
     * TV and other devices use the same values, set in a different order, except MINSPEECH (80 on
     * TV, 100 elsewhere) and the audio source timeout (6000 on TV, 5000 elsewhere). Nothing is set
     * when the wrapper is null.
     */
    private void setNormalRecognitionParameters() {
        if (mRecognitionWrapper != null) {
            if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_START_ENABLE, 1);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_ABSOLUTE_THRESHOLD, -2000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_AUDIOSOURCE_PARAM_TIMEOUT, 6000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TIMEOUT_LSILENCE, 4000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TSILENCE, 300);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE_FX, 300);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE, 400);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_ACCURACY, 10000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_INITBEAMWIDTH, 2500);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_MAXNBEST_SECONDPASS, 5);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_MINSPEECH, 80);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_SENSITIVITY, 40);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_JB_PARAM_BUFFER_SIZE, 150);
            } else {
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_START_ENABLE, 1);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_ABSOLUTE_THRESHOLD, -2000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_MINSPEECH, 100);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_SENSITIVITY, 40);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_AUDIOSOURCE_PARAM_TIMEOUT, 5000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TIMEOUT_LSILENCE, 4000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TSILENCE, 300);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE_FX, 300);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE, 400);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_ACCURACY, 10000);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_INITBEAMWIDTH, 2500);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_MAXNBEST_SECONDPASS, 5);
                mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_JB_PARAM_BUFFER_SIZE, 150);
            }
        }
    }


    /**
     * Compared with the normal non-TV set, only four values differ: the audio source timeout is
     * 10000 instead of 5000, FX TSILENCE and CTX TSILENCE_FX are 1000 instead of 300, and CTX
     * TSILENCE is 1200 instead of 400.
     */
    private void setCalculatorRecognitionParameters() {
        if (mRecognitionWrapper != null) {
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_START_ENABLE, 1);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_ABSOLUTE_THRESHOLD, -2000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_MINSPEECH, 100);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_SENSITIVITY, 40);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_AUDIOSOURCE_PARAM_TIMEOUT, 10000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TIMEOUT_LSILENCE, 4000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_FX_PARAM_TSILENCE, 1000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE_FX, 1000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_TSILENCE, 1200);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_ACCURACY, 10000);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_INITBEAMWIDTH, 2500);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_CTX_PARAM_MAXNBEST_SECONDPASS, 5);
            mRecognitionWrapper.setRecognitionParameter(RecognitionParameter.LH_JB_PARAM_BUFFER_SIZE, 150);
        }
    }

    @Override
    public long getSignalLevel() {
        long result = 0;
        if (mRecognitionWrapper != null) {
            result = mRecognitionWrapper.getSignalEnergyLevel();
        }
        return result;
    }

    @Override
    public long getConfidenceThreshold() {
        long confidence = 0;
        if (MaicFactory.getDeviceType() == DeviceType.TV) {
            confidence =5100;
        } else {
            confidence = mCurrentConfidenceThreshold;
        }
        return confidence;
    }

    @Override
    public void cancelAction() {
        mStoppedByUser = true;
        mRecognitionWrapper = RecognitionWrapper.getInstance();
        mRecognitionWrapper.stopVoiceRecognition();
        Log.i("asrtrace", "asrtrace debug stopVoiceRecognition() called");
    }
}
