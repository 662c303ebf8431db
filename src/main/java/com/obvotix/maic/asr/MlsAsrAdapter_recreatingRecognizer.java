/*
 * Connects a shared speech-recognition wrapper to the action router: it answers NEW_TASK requests
 * and runs one command recognition for each ASR_COMMAND_REQUEST. Before any dispatch, handleAction
 * checks the overlay permission and, for offline languages, a valid language pack, and cancels the
 * task when either is missing. A request that finds the recognizer already initialized stores
 * itself and destroys the recognizer; the destroy callback then replays it, so each recognition
 * starts from a freshly prepared recognizer. The prepare callback sets parameters, shows the
 * prompt, beeps and starts listening. The result callback reports a response or error to the
 * router and destroys the recognizer again unless the user stopped it.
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
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.downloadmanager.LanguageActivityNew;
import com.obvotix.maic.gui.IGui;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.talkandcall.TalkAndCallUtilities;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;
import com.obvotix.voicerecognition.RecognitionWrapper;

import java.io.File;

/**
 * Plays three roles: router handler, listener for the wrapper's asynchronous callbacks, and the
 * IAsr that the factory records as active once a recognizer is prepared.
 */
public class MlsAsrAdapter_recreatingRecognizer implements MaicRouter.MaicActionHandler, RecognitionWrapper.RecognitionListener, IAsr {

	/**
	 * Set by registerLogic and null until then; most sends check it, but the NEW_TASK reply does
	 * not, so registerLogic must run before a NEW_TASK arrives.
	 */
	private MaicRouter mMaicRouter;
	/**
	 * Shared recognizer instance, fetched again from getInstance() on each command request and on
	 * cancel.
	 */
	private RecognitionWrapper mRecognitionWrapper;
	/**
	 * Passed as the sender with every request this adapter makes to the router.
	 */
	private final MaicRouter.MaicActionHandler mSelf = this;
	/**
	 * Prompt from the current request; null selects the discrete listening indicator, and the same
	 * null test decides what is hidden when recognition ends.
	 */
	private String mUserMessage;
	/**
	 * File name of the acoustic model, resolved against the app's files directory.
	 */
	private final String mAcousticModel;
	/**
	 * Grammar of the current request; it selects the .fcf grammar file and triggers the
	 * no-contacts check for talk-and-call.
	 */
	private IAsr.AsrGrammar mGrammar;
	/**
	 * Set by cancelAction and cleared at each new command request; it travels with the response
	 * and decides whether the result callback destroys the recognizer.
	 */
	private boolean mStoppedByUser;
	/**
	 * Threshold copied from the last command request; reported by getConfidenceThreshold on
	 * devices other than TV.
	 */
	private long mCurrentConfidenceThreshold;
	private IGui mGui;
	/**
	 * Request waiting for the destroy callback to replay it; null when nothing is pending.
	 */
	private IMaicAction mCurrentAction;
	
	public MlsAsrAdapter_recreatingRecognizer(String acousticModel) {
		mAcousticModel = acousticModel;
		if (mRecognitionWrapper == null) {
			mRecognitionWrapper=RecognitionWrapper.getInstance();
		}
		// Registering here routes all callbacks from the shared wrapper to this instance.
		mRecognitionWrapper.setRecognitionListener(this);
		// The GUI is taken once, at construction, and used for every message and indicator.
		mGui = MaicFactory.instance().getMaicGui();
	}

	/**
	 * Accepts only the two action types, compared case-insensitively; any other type returns
	 * false.
	 */
	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")) {
        	return true;
        }
        if (action.getType().equalsIgnoreCase("ASR_COMMAND_REQUEST")) { 
        	return true;
        }
		return false;
	}

	/**
	 * Both action types pass the permission and language-pack gates before dispatch, so a NEW_TASK
	 * is cancelled too when either fails. The method is also re-entered from
	 * onDestroyVoiceRecognizerFinished with a stored request, which repeats the gates.
	 */
	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();
		Context context = App.getContext();
		
		//without the overlay permission, show its settings screen and cancel the task
		if((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)){
			if(!Settings.canDrawOverlays(context)) {
				Uri uri = Uri.parse("package:"+context.getPackageName());
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// The cancel goes to the router with no sender, and nothing further in this
				// request runs.
				MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null); 
				return;
	    	}
		}


			
		//check if there is an offline recognition pack on device otherwise go to show download page
		boolean needsPackDownload = false;
		boolean packExists = false;	
		// check if the language is eligible for Offline mode
        if (LocaleUtilities.isCurrentLanguageOffline()) {
            File langPackFile = new File(
        			 context.getObbDir().toString() + 
        			"/main.1300032." + context.getPackageName()+".obb");
        	boolean validZip = Utilities.isValidZip(langPackFile);
        	packExists = langPackFile.exists();   
        	
        	// A pack that is missing or is not a valid zip counts as absent.
        	if (!packExists || !validZip){
        		// For "el" with callSetupWizard returning true, the language screen is not opened
        		// here; in every absent case the task is still cancelled.
        		if(LanguageManager.getMlsLanguage().equalsIgnoreCase("el") && LanguageManager.callSetupWizard(context)){
        			needsPackDownload = true;
        		}
        		
        		if(!needsPackDownload){
	        		Intent intent = new Intent(context, LanguageActivityNew.class);     		
	        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        		context.startActivity(intent);
        		}
        		MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
	    		return;
        	}
        }
		
		if (actionType.equalsIgnoreCase("ASR_COMMAND_REQUEST")) {
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", 
					"MlsAsrAdapter received ASR_COMMAND_REQUEST", 
					Flog.Priority.DEBUG);
			// On first run or after an update, grammars are rebuilt by broadcast and the request
			// is answered with an error instead of a recognition.
			boolean firstUpdate = Utilities.isFirstRunOrUpdate(App.getContext());
			if(firstUpdate){
				MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", 
						"MlsAsrAdapter sends intent for grammar building because of update or first run",
						Flog.Priority.DEBUG);
				App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
				mGui.showMaicMessage(App.getContext().getResources().getString(R.string.maicupdated), 4000, false, false, null);
				AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
	    		if (mMaicRouter != null) {
	    			mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
	    		}
				return;
			}
			// Clears any stop left over from an earlier session so this result is not reported as
			// stopped by the user.
			mStoppedByUser = false;
			Log.i("MaicRouter", "ASR received request for command recognition");
			AsrCommandRequestAction commandRecAction = (AsrCommandRequestAction)(action);
			mGrammar = commandRecAction.getmGrammar();
			if(mGrammar == AsrGrammar.PHONE_TYPES){
				MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter received ASR_COMMAND_REQUEST for phoneTypes grammar",
						Flog.Priority.DEBUG);
			}
			// Talk-and-call with no contacts shows a message and answers with an error without
			// touching the recognizer.
			if(mGrammar == AsrGrammar.TALK_AND_CALL && TalkAndCallUtilities.getNoContactsAvailable(App.getContext())){
				mGui.showMaicMessage(App.getContext().getResources().getString(R.string.noContactsAvailable), 
						4000, false, false, null);
				AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
        		if (mMaicRouter != null) {
        			mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
        		}
				return;
			}
			mUserMessage = commandRecAction.getmPromptUserMessage();
			
			mRecognitionWrapper=RecognitionWrapper.getInstance();
			
			mCurrentConfidenceThreshold = commandRecAction.getmConfidenceThreshold();
			RecognitionWrapper.State recognizerState = mRecognitionWrapper.getState();
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is " + recognizerState, 
					Flog.Priority.DEBUG);
			Log.i("checkRecognition", "recognizer state is " + recognizerState);
			// UNINITIALIZED means prepare now; any other state goes through destroy-and-replay in
			// the else branch.
			if (recognizerState == RecognitionWrapper.State.UNINITIALIZED) {
                File acousticModel = new File(App.getContext().getFilesDir(), mAcousticModel);
                String grammarFileName = getGrammarFileName(mGrammar);
                // For example, AsrGrammar.MAIC resolves to maicGrammar.fcf in the files directory.
                File grammar = new File(App.getContext().getFilesDir(), grammarFileName+".fcf");
                if (acousticModel.exists() && grammar.exists())
                {
                	MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and calls prepareRecognizer", 
                			Flog.Priority.DEBUG);
                	Log.i("checkRecognition", "acoustic model and grammar file exist");
                	// The log file is the acoustic model path plus ".log"; the outcome arrives
                	// later in onPrepareVoiceRecognizerFinished.
                	mRecognitionWrapper.prepareVoiceRecognizer(acousticModel.getAbsolutePath(),
                			acousticModel.getAbsolutePath()+".log", grammar.getAbsolutePath());
                } else {
                	MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist", 
                			Flog.Priority.DEBUG);
                	Log.i("checkRecognition", "acoustic model or grammar file not exist");
                	mGui.showMaicMessage(App.getContext().getResources().getString(R.string.nogrammar), 3000, false, false, null);
                	// A build broadcast is sent only when the wrapper is not already building
                	// grammars, so requests during a build do not start another one.
                	boolean isCreatingGrammars = mRecognitionWrapper.isCreatingGrammars();
                	if(isCreatingGrammars == false){
                		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist and sends intent to build grammars",
                				Flog.Priority.DEBUG);
                		App.sendTargetedBroadcast(new Intent("com.obvotix.maic.grammarbuilding.buildGrammar"), "com.obvotix.voice_center");
                	} else {
                		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist but system already is building grammars",
                				Flog.Priority.DEBUG);
                	}
                	MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer state is UNINITIALIZED and acoustic model or grammar file not exist and sends to MaicRouter AsrErrorResponseAction",
		                   Flog.Priority.DEBUG);
                	AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
            		if (mMaicRouter != null) {
            			mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
            		}
                }
			} else {
				// Stored before the destroy call so the destroy callback can replay it; by then
				// the recognizer is uninitialized and the replay takes the prepare branch.
				mCurrentAction = action;
				MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer in state other than uninitialized", 
						Flog.Priority.DEBUG);
				Log.i("checkRecognition", "recognizer in state other than uninitialized");
                if(mRecognitionWrapper==null){
                    mRecognitionWrapper=RecognitionWrapper.getInstance();
                }
				
                 // destroy the recognizer; the stored action is handled again from the destroy call-back
	    	 		 MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter recognizer in state other than uninitialized and calls destroyRecognizer", 
	    				 Flog.Priority.DEBUG);
	    	 		 mRecognitionWrapper.destroyVoiceRecognizer();
			         Log.i("pantelis", "request came and asr is not initialized");
	    	 	 
			}
		} else if (actionType.equalsIgnoreCase("NEW_TASK")) {
			Log.i("MaicRouter", "ASR received NEW_TASK command");
			// NEW_TASK is answered at once; no recognizer work is done for it.
			NewTaskResponseAction response_action = new NewTaskResponseAction();
    		mMaicRouter.receiveHandlerRequest(response_action, mSelf);
		} 
		
		Log.d("debug99", "ASR recreate Reco handle end");
	}

	/**
	 * Until this runs, every router send that checks for null is skipped and its response is lost.
	 */
	@Override
	public void registerLogic(MaicRouter router) {
		mMaicRouter = router;
	}

	/**
	 * Success makes this adapter the active ASR, applies parameters before listening, then starts
	 * recognition; failure shows a message, answers with an error and asks the grammar builder to
	 * rebuild.
	 */
	@Override
	public void onPrepareVoiceRecognizerFinished(boolean success) {
		
		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter, onPrepareVoiceRecognizerFinished() entered with success="+success, 
				Flog.Priority.DEBUG);
		
		 Log.i("pantelis_signal", "recognizer prepared with " + success);
		if (success) {
			Log.i("pantelis", "pantelis debug onPrepareVoiceRecognizerFinished success");
			setRecognitionParameters();
			MaicFactory.instance().setActiveMaicAsr(this);
			// A null prompt shows the discrete listening indicator; otherwise the prompt is shown
			// with duration 0.
			if (mUserMessage == null) {
				mGui.showDiscreteMaicListening();
			} else {
				mGui.showMaicMessage(mUserMessage, 0, true, true, null);
			}
			ToneGenerator toneG = null;
	
			try {
				// The beep plays on the music stream at volume 80 when Bluetooth A2DP is on, 70
				// otherwise.
				AudioManager am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
				if (am.isBluetoothA2dpOn())
					toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
				else
					toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 70);
				toneG.startTone(ToneGenerator.TONE_DTMF_0);
				// wait needs this object's monitor, hence the synchronized block; it holds the
				// tone about 200 ms. Any exception, including an interrupt, is printed, and the
				// generator is released in finally either way.
				synchronized(this) {
					wait(200);
				}
				toneG.stopTone();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (toneG != null) {
					toneG.release();
				}
			}
			
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with success and ready to call startVoiceRecognition", 
					Flog.Priority.DEBUG);
			
			// Listening starts only after the tone has stopped and been released, so the beep ends
			// before recognition begins.
			mRecognitionWrapper.startVoiceRecognition(null);
					
			Log.i("pantelis", "pantelis debug startVoiceRecognition called");
		} else {
			mGui.showMaicMessage(App.getContext().getResources().getString(R.string.creatinggrammar), 3000, false, false, null);
			Log.i("pantelis", "pantelis debug onPrepareVoiceRecognizerFinished fail");
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onPrepareVoiceRecognizerFinished has enterd with failure and ready to send AsrErrorResponseAction", 
					Flog.Priority.DEBUG);
			AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
    		if (mMaicRouter != null) {
    			mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
    		}
    		// Rebuilding with a null argument follows the error response, so a later request can
    		// find the grammar files.
    		MaicFactory.instance().getGrammarBuilder().buildGrammars(null);
		}
	}

	/**
	 * Hides whichever indicator the prepare step showed, answers the router with a response or an
	 * error, then destroys the recognizer unless the user stopped it.
	 */
	@Override
	public void onStartVoiceRecognitionFinished(boolean success,
			long confidence, long signalLevel, String recognitionResult) {
		Log.i("pantelis_signal", "onStartVoiceRecognitionFinished entered");
		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onStartVoiceRecognitionFinished has enterd with success="+success, 
				Flog.Priority.DEBUG);
		
        if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV && recognitionResult != null)
            recognitionResult.equalsIgnoreCase("");

		if (mUserMessage == null) {
			mGui.hideDiscreteMaicListening();
		} else {
			mGui.hideMaicMessage();
		}
		if (success) {
			Log.i("pantelis", "pantelis debug onStartVoiceRecognitionFinished success");
			Log.i("pantelis", "recognition result = "+recognitionResult);
			// The response carries the recognized text, its confidence and whether the user
			// stopped the session.
			AsrCommandResponseAction commandResAction = new AsrCommandResponseAction(recognitionResult, confidence, mStoppedByUser);
			if (mMaicRouter != null) {
				mMaicRouter.receiveHandlerRequest(commandResAction, mSelf);
			}
		} else { // failure
			Log.i("pantelis", "pantelis debug onStartVoiceRecognitionFinished fail");
			AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
			
			if (mMaicRouter != null) {
				mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
			}
		}
		// After a user stop the destroy is left to onStopRecognitionFinished, which destroys the
		// recognizer itself.
		if (!mStoppedByUser) {
			mRecognitionWrapper.destroyVoiceRecognizer();  // causes recognizer to become uninitialized!
		}

		Log.i("pantelis", "pantelis debug destroyVoiceRecognizer called from onStartVoiceRecognitionFinished");
	}

	/**
	 * Follows stopVoiceRecognition from cancelAction: it destroys the recognizer and always sends
	 * an error response to the router.
	 */
	@Override
	public void onStopRecognitionFinished() {
		Log.i("pantelis", "pantelis debug onStopRecognitionFinished entered");
		if (this.mRecognitionWrapper != null) {
			this.mRecognitionWrapper.destroyVoiceRecognizer();
		}
		AsrErrorResponseAction error_response_action = new AsrErrorResponseAction();
		
		if (mMaicRouter != null) {
			mMaicRouter.receiveHandlerRequest(error_response_action, mSelf);
		}
	}

	/**
	 * Grammar replacement is not used by this adapter, so the callback does nothing.
	 */
	@Override
	public void onReplaceRecognitionGrammarFinished(boolean success) {
	}

	/**
	 * The stored request is replayed only after a successful destroy; on failure it stays stored
	 * for a later successful destroy.
	 */
	@Override
	public void onDestroyVoiceRecognizerFinished(boolean success) {
		Log.i("pantelis", "pantelis debug onDestroyVoiceRecognizerFinished entered");
		MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished has enterd with success="+success, 
				Flog.Priority.DEBUG); 
		if (success) {
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished succeded", 
					Flog.Priority.DEBUG);
		} else {
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished failed", 
					Flog.Priority.DEBUG);
		}
		if (success && mCurrentAction != null) {
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "MlsAsrAdapter onDestroyVoiceRecognizerFinished ready to call  handleAction()", 
					Flog.Priority.DEBUG);
			IMaicAction action = mCurrentAction;
			// Cleared before the replay so the destroy that follows this recognition's result does
			// not replay the same request again.
			mCurrentAction = null;
			handleAction(action);
		}
	}

	/**
	 * Does nothing without a wrapper. TV and other devices share most values and differ in two:
	 * minimum speech 80 on TV versus 100, and audio source timeout 6000 versus 5000.
	 */
	private void setRecognitionParameters() {
		if (this.mRecognitionWrapper != null) {
            if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_START_ENABLE, 1);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_ABSOLUTE_THRESHOLD, -2000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_AUDIOSOURCE_PARAM_TIMEOUT, 6000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_TIMEOUT_LSILENCE, 4000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_TSILENCE, 300);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_TSILENCE_FX, 300);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_TSILENCE, 400);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_ACCURACY, 10000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_INITBEAMWIDTH, 2500);//beam width

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_MAXNBEST_SECONDPASS, 5);//nbest

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_MINSPEECH, 80);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_SENSITIVITY, 40);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_JB_PARAM_BUFFER_SIZE, 150);
            } else {
                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_START_ENABLE, 1);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_ABSOLUTE_THRESHOLD, -2000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_MINSPEECH, 100);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_SENSITIVITY, 40);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_AUDIOSOURCE_PARAM_TIMEOUT, 5000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_TIMEOUT_LSILENCE, 4000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_FX_PARAM_TSILENCE, 300);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_TSILENCE_FX, 300);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_TSILENCE, 400);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_ACCURACY, 10000);

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_INITBEAMWIDTH, 2500);//beam width

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_CTX_PARAM_MAXNBEST_SECONDPASS, 5);//nbest

                mRecognitionWrapper.setRecognitionParameter(
                        RecognitionWrapper.RecognitionParameter.LH_JB_PARAM_BUFFER_SIZE, 150);
            }
		}
	}
	
	/**
	 * Returns the wrapper's signal energy level, or 0 when there is no wrapper.
	 */
	@Override
	public long getSignalLevel() {
		long signalLevel = 0;
		if (mRecognitionWrapper != null) {
			Log.i("pantelis_signal", "ready to get signal level");
			signalLevel = mRecognitionWrapper.getSignalEnergyLevel();
			Log.i("pantelis_signal", "my signal level = "+signalLevel);
			return signalLevel;
		}
		Log.i("pantelis_signal", "mRecognitionWrapper is null");
		return signalLevel;
	}
	
	/**
	 * TV always reports a fixed 5100; other devices report the last request's threshold, 0 before
	 * any request.
	 */
	@Override
	public long getConfidenceThreshold(){
        if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)
            return 5100;
		return mCurrentConfidenceThreshold;
	}
	
	/**
	 * Gives the base name only; handleAction appends ".fcf". Any grammar not listed here yields an
	 * empty string.
	 */
	public static String getGrammarFileName(AsrGrammar grammar) {
        if (grammar == AsrGrammar.MAIC) {
            return("maicGrammar");
        } else if (grammar == AsrGrammar.TALK_AND_CALL) {
            return("talkandcallGrammar");
        } else if (grammar == AsrGrammar.PHONE_TYPES) {
        	return("phonetypesGrammar");
        } else {
            return("");
        }
	}

	/**
	 * The flag is set before stopping so that the result callback reports the stop and skips its
	 * own destroy; the stop completes in onStopRecognitionFinished.
	 */
	@Override
	public void cancelAction() {
		Log.i("MaicRouter", "MlsAsrAdapter received CANCEL_TASK command");
		mStoppedByUser = true;
		mRecognitionWrapper=RecognitionWrapper.getInstance();
		mRecognitionWrapper.stopVoiceRecognition();
		Log.i("pantelis", "pantelis debug stopVoiceRecognition() called");
	}
}
