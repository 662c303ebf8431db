/*
 * Connects the MAIC action router to Android's SpeechRecognizer for online recognition. NEW_TASK
 * builds the recognizer intent in the language read at construction and replies with
 * NewTaskResponseAction. ASR_SPEECH_REQUEST and ASR_ONLINE_COMMAND_REQUEST check the network, mute
 * music, start listening and may schedule a timed stop on mHandler2. onResults takes the top
 * match, shows feedback and sends a response whose type depends on the request that began the
 * session. Errors and CANCEL_TASK go through cancel, which stops listening, hides the message and
 * notifies the router. recognizerIntent is built only by NEW_TASK, so a speech request before it
 * passes a null intent.
 */
package com.obvotix.maic.asr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.obvotix.maic.actions.AsrErrorResponseAction;
import com.obvotix.maic.actions.AsrOnlineCommandRequestAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.AsrSpeechResponseProcessAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.gui.IGui;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.utilities.CyrillicLatinConverter;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * @class GoogleSearchOnlineAsrAdapter
 * 
 *        Class provides online speech recognition using GoogleRecognizer
 */
public class GoogleSearchOnlineAsrAdapter implements
		MaicRouter.MaicActionHandler, IAsr, RecognitionListener {

	/**
	 * Set to IDLE, LISTENING and PROCESSING here; cancelAction picks its cancel path from this value.
	 */
	private State mState;
	private MaicRouter mMaicRouter;

	private SpeechRecognizer speech = null;
	private Intent recognizerIntent;

	private IGui mGui;

	private Handler mHandler = new Handler();
	private String mTipMessage;
	private String mCurrentAction;
	private float mCurrentAudioLevel;
	private boolean mShowResultFeedback;
	private String mLang;
	private boolean mIsCanceled;

	private String lang;

	/**
	 * Static, and replaced by each new instance's constructor, so all instances post delayed stops
	 * and UI work to the handler made last.
	 */
	private static Handler mHandler2;

	private final MaicRouter.MaicActionHandler mSelf = this;

	/**
	 * One shared Runnable, so removeCallbacks(mDelayedStop) can withdraw a stop scheduled by an
	 * earlier request.
	 */
	private final Runnable mDelayedStop = new Runnable() {
		@Override
		public void run() {
			stopVoiceRecorder();
		}
	};

	/**
	 * Static, so the last recognized text is shared across instances; it is rewritten on every
	 * onResults.
	 */
	static String result;

	private enum State {
		IDLE, LISTENING, PROCESSING
	}

	/**
	 * Default constructor. Providing online speech recognition functionality
	 */
	public GoogleSearchOnlineAsrAdapter() {
		mGui = MaicFactory.instance().getMaicGui();

		mHandler2 = new Handler();
		lang = LanguageManager.getMlsLanguage();
		Log.e("MaicRouter", "Set language to: " + lang);

		// Only the bare code "sr" is widened to the "sr-RS" tag; any other language code is passed
		// to the intent unchanged.
		if (lang.equalsIgnoreCase("sr"))
			lang = "sr-RS";

		speech = SpeechRecognizer.createSpeechRecognizer(App.getContext());

		// Every recognizer callback comes back to this object, which drives the result and error
		// paths below.
		speech.setRecognitionListener(this);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// Stores rmsdB times ten, except right after a negative stored level, when the raw value
		// is kept. Example: start 0, rmsdB -2 gives -20; next rmsdB 3 is kept as 3; next 3 gives
		// 30.
		if (mCurrentAudioLevel < 0)
			mCurrentAudioLevel = rmsdB;
		else {
			mCurrentAudioLevel = rmsdB * 10;
		}
	}

	@Override
	public void onEndOfSpeech() {
		Log.d("GSOAA", "End of speech");
	}

	@Override
	public void onError(int error) {
		Log.d("GSOAA", "onError");
		// Every error code leads to cancel, so the router gets a CancelTaskAction, not an
		// AsrErrorResponseAction.
		cancel();
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> matches = results
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// With no matches, the static result is cleared.
		if (matches != null && matches.size() > 0) {
			result = matches.get(0);
		} else {
			result = null;
		}

		Log.d("GSOAA", "result arrived: " + result);

		// The network check only chooses the message; the result is still forwarded to the router
		// either way.
		if (Utilities.isNetworkAvailable(App.getContext())) {
			mGui.showMaicMessage(App.getContext().getString(
					R.string.processing), 0, false, false, null);
		} else {
			mGui.showMaicMessage(App.getContext().getString(
					R.string.tnsms_internet_is_not_available_title), 3000,
					false, false, null);
		}

		setState(State.PROCESSING);

		Log.d("testListenerg", "online recognition = " + result);

		if (mShowResultFeedback) {	
			HashMap uiuContext = MaicFactory.instance()
					.getMaicUIU().getUIUContext();
			// True when the UIU context TYPE names one of the two English search grammars; those
			// results keep Latin script.
			boolean notSerbianCyrilic = uiuContext != null
					&& uiuContext.containsKey("TYPE")
					&& (((String)uiuContext.get("TYPE")).toString().equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchEn")
                     || ((String)uiuContext.get("TYPE")).toString().equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchEn"));			
			
			int sdkVersion = Build.VERSION.SDK_INT;		
			// Conversion needs API 21 or later for Locale.getScript, a default language of sr and
			// a non-Latn script. Example: a Serbian Cyrillic default locale converts the result;
			// sr-Latn leaves it unchanged.
			if (sdkVersion >= 21 && !notSerbianCyrilic && Locale.getDefault().getLanguage().equalsIgnoreCase("sr") && !Locale.getDefault().getScript().equalsIgnoreCase("Latn"))
			{
				result = CyrillicLatinConverter.latinToCyrillic( result );
			}
			
			// A null or empty result shows the not_understand text for 2500 ms instead of the
			// text.
			if (result != null && !result.equalsIgnoreCase(""))
				mGui.showMaicMessage(result, 2500, false, false, null);
			else
				mGui.showMaicMessage(App.getContext().getResources()
						.getString(R.string.not_understand), 2500, false,
						false, null);
		} else {
			mGui.hideMaicMessage();
		}

		if (mMaicRouter != null) {

			// mCurrentAction holds the type of the last handled action; this equals is
			// case-sensitive, unlike the checks in handleAction.
			if (mCurrentAction.equals("ASR_ONLINE_COMMAND_REQUEST")) {
				AsrSpeechResponseProcessAction action = new AsrSpeechResponseProcessAction(result);
				mMaicRouter.receiveHandlerRequest(action, mSelf);

			} else {
				/* send action to MAIC */
				AsrSpeechResponseAction action = new AsrSpeechResponseAction(
						result);
				mMaicRouter.receiveHandlerRequest(action, mSelf);
			}
		}
		// Unmutes music and cancels the recognizer after each delivered result.
		stopVoiceRecorder();
	}

	@Override
	public void onEvent(int eventType, Bundle params) {

		Log.d("GSOAA", "OnEvent");
	}

	private void setState(State s) {
		mState = s;
	}

	private State getState() {
		return mState;
	}

	@Override
	public boolean canHandleAction(IMaicAction action) {

		// Accepts four action types, matched case-insensitively; handleAction branches on the same
		// four.
		if (action.getType().equalsIgnoreCase("NEW_TASK"))
			return true;
		if (action.getType().equalsIgnoreCase("ASR_SPEECH_REQUEST"))
			return true;
		if (action.getType().equalsIgnoreCase("ASR_ONLINE_COMMAND_REQUEST"))
			return true;
		if (action.getType().equalsIgnoreCase("CANCEL_TASK"))
			return true;

		return false;
	}

	/**
	 * Casts to AsrSpeechRequestAction, so only that action type may reach here; it sets the
	 * feedback flag read later by onResults.
	 */
	private void showMaicMessage(IMaicAction action) {
		AsrSpeechRequestAction asrAction = (AsrSpeechRequestAction) action;

		mShowResultFeedback = asrAction.isResultFeedBack();
		mLang = asrAction.getLanguage();
		mTipMessage = asrAction.getTipText();

		String promptMessage = asrAction.getMessagePrompt();

		if (mTipMessage != null)
			mGui.showMaicMessage(promptMessage, 0, true, true, mTipMessage);
		else
			mGui.showMaicMessage(promptMessage, 0, true, true, null);
	}

	@Override
	public void handleAction(final IMaicAction action) {

		// Cleared on every action; the command request never sets it again, so its results hide
		// the message instead of echoing text.
		mShowResultFeedback = false;

		mCurrentAction = action.getType();

		if (mCurrentAction.equalsIgnoreCase("ASR_SPEECH_REQUEST")) {

			if (Utilities.isNetworkAvailable(App.getContext())) {
				setState(State.IDLE);

				mIsCanceled = false;
				if (mHandler != null) {
					// Delayed stops are posted on mHandler2 and are removed below.
					mHandler.removeCallbacksAndMessages(null);
				}
				mHandler2.removeCallbacks(mDelayedStop);

				Log.i("MaicRouter", "ASRg received request for speech recognition");
				MaicFactory.instance().setActiveMaicAsr(this);

				// Posted rather than called, so the prompt and the feedback flag are set when
				// mHandler2 runs it.
				mHandler2.post(new Runnable() {
					public void run() {
						showMaicMessage(action);
					}
				});

				startVoiceRecorder();

				// Only the search prompt gets a 15 s automatic stop; other prompts listen until
				// the recognizer returns a result or error.
				if (((AsrSpeechRequestAction) action).getMessagePrompt()
						.equalsIgnoreCase(
								App.getContext().getResources().getString(
										R.string.search_prompt))) {
					stopVoiceRecorder(15000);
				}

			} else {
				mGui.showMaicMessage(App.getContext().getString(
						R.string.tnsms_internet_is_not_available_title), 3000,
						false, false, null);

				AsrErrorResponseAction actionErr = new AsrErrorResponseAction();

				if (mMaicRouter != null) {

					mMaicRouter.receiveHandlerRequest(actionErr, mSelf);
				}
			}

		} else if (mCurrentAction.equalsIgnoreCase("ASR_ONLINE_COMMAND_REQUEST")) {
			if (Utilities.isNetworkAvailable(App.getContext())) {
				setState(State.IDLE);

				mIsCanceled = false;
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				mHandler2.removeCallbacks(mDelayedStop);

				// A null language means the current MLS language has no online speech language; an
				// error goes to the router and listening never starts.
				mLang = LocaleUtilities
						.getCurrentOnlineAsrSpeechLanguage(LanguageManager
								.getMlsLanguage());

				if (mLang == null) {
					// error
					AsrErrorResponseAction actionErr = new AsrErrorResponseAction();
					if (mMaicRouter != null) {
						mMaicRouter.receiveHandlerRequest(actionErr, mSelf);
					}
					return;
				}

				String promptMessage = ((AsrOnlineCommandRequestAction) action)
						.getmPromptUserMessage();

				MaicFactory.instance().setActiveMaicAsr(this);
				mGui.showMaicMessage(promptMessage, 0, true, true, null);
				startVoiceRecorder();
				// Any exception here is swallowed, and listening then
				// runs without a timed stop. TV devices stop after 10 s.
				try {
					if (((AsrOnlineCommandRequestAction) action).getmPromptUserMessage()
							.equalsIgnoreCase(
									App.getContext().getResources().getString(
											R.string.search_prompt))) {
						stopVoiceRecorder(15000);
					} else {
						// Non-search prompts get a timed stop only on TV devices; elsewhere the
						// recognizer's own end of speech ends the session.
						if ((MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV))
							stopVoiceRecorder(10000);
					}
				} catch (Exception ex) {
				}

			} else {

				mGui.showMaicMessage(App.getContext().getString(
						R.string.tnsms_internet_is_not_available_title), 3000,
						false, false, null);

				AsrErrorResponseAction actionErr = new AsrErrorResponseAction();

				if (mMaicRouter != null) {

					mMaicRouter.receiveHandlerRequest(actionErr, mSelf);
				}
			}

		} else if (mCurrentAction.equalsIgnoreCase("NEW_TASK")) {
			Log.i("MaicRouter", "ASR received NEW_TASK commandq");
			recognizerIntent = new Intent(
                    RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, lang);
			recognizerIntent.putExtra(
					RecognizerIntent.EXTRA_LANGUAGE, lang);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					App.getContext().getPackageName());
			// Partial results are off and at most one result is requested, so onResults normally
			// sees a single match.
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS,
					false);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

			IMaicAction actionNew = new NewTaskResponseAction();
            // Unlike the other branches, this send has no null check, so registerLogic must have
            // run before NEW_TASK arrives.
            mMaicRouter.receiveHandlerRequest(actionNew, mSelf);

            if(mHandler == null)
				mHandler = new Handler();

		} else if (mCurrentAction.equalsIgnoreCase("CANCEL_TASK")) {
			cancel();
		}

		Log.d("debug99", "ASRg online reco handle end");
	}

	@Override
	public void registerLogic(MaicRouter Logic) {

		mMaicRouter = Logic;
	}

	/**
	 * Full cancel: stops the recorder, returns to IDLE, hides the message on mHandler2 and tells
	 * the router the task was cancelled.
	 */
	private void cancel() {
		stopVoiceRecorder();

		setState(State.IDLE);

		mHandler2.post(new Runnable() {
			public void run() {
				mGui.hideMaicMessage();
			}
		});

		CancelTaskAction actionCancel = new CancelTaskAction();
		if (mMaicRouter != null) {
			mMaicRouter.receiveHandlerRequest(actionCancel, mSelf);
		}
	}

	@Override
	public long getSignalLevel() {
		// The cast truncates toward zero. Example: a level of 47.8 reports 47, and -2.5 reports
		// -2.
		return (long) mCurrentAudioLevel;
	}

	@Override
	public long getConfidenceThreshold() {
		// Always 0.
		return 0;
	}

	@Override
	public void cancelAction() {

		// While listening, only the recorder stops and the router is not told; while processing,
		// the full cancel runs; in IDLE nothing stops.
		if (getState() == State.LISTENING) {
			stopVoiceRecorder();
		} else if (getState() == State.PROCESSING) {
			cancel();
		}

		mIsCanceled = true;
	}

	private void startVoiceRecorder() {

		if (speech != null) {
			AudioManager mAudioManager;
			mAudioManager = (AudioManager)App.getContext().getSystemService(Context.AUDIO_SERVICE);
			// Music stays muted while listening; each stop through stopVoiceRecorder unmutes it.
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			speech.startListening(recognizerIntent);
			// LISTENING is set only after startListening is called, and only when the recognizer
			// exists.
			setState(State.LISTENING);
		} else {
			Log.e("GSOAA", "Sorry, cannot start voice recorder cause speech is null");
		}
	}

	private void stopVoiceRecorder(int miliseconds) {
		// Removed when a later request starts, so it cannot end a newer session.
		mHandler2.postDelayed(mDelayedStop, miliseconds);
	}

	private void stopVoiceRecorder() {
		if (speech != null) {
			AudioManager mAudioManager;
			mAudioManager = (AudioManager)App.getContext().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			// cancel discards the session, so no onResults follows a stop made this way.
			speech.cancel();
			Log.e("GSOAA", "Cancel run");
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

}
