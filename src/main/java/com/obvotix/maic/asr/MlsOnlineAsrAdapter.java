/*
 * Bridges router actions to Nuance SpeechKit online dictation and sends the outcome back through
 * the router. A speech or online-command request first checks the network, then opens a new
 * session, loads earcons and shows a prompt. It starts recognition 50 ms later and may also
 * schedule a timeout that aborts the request. The transaction listener moves the shared state from
 * IDLE to LISTENING, then PROCESSING, then back to IDLE, and polls the audio level while
 * listening. It ends by sending either a response carrying the recognized text or an error
 * response, so registerLogic must have supplied a router first.
 */
package com.obvotix.maic.asr;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.obvotix.maic.actions.AsrErrorResponseAction;
import com.obvotix.maic.actions.AsrOnlineCommandRequestAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.AsrSpeechResponseProcessAction;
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
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.ResultDeliveryType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;

import java.util.HashMap;
import java.util.Locale;

/**
 * Serves as a router handler for four action types and as the ASR that getSignalLevel and
 * cancelAction are called on.
 */
public class MlsOnlineAsrAdapter implements MaicRouter.MaicActionHandler, IAsr {

	private IGui mGui = MaicFactory.instance().getMaicGui();

	/**
	 * Only the request setup, cancel and the transaction listener change this; getSignalLevel and
	 * cancelAction branch on it.
	 */
	private State mState;
	/**
	 * Overwritten by every handled action, including NEW_TASK and CANCEL_TASK, and read again in
	 * onRecognition to pick which response type to send.
	 */
	private String mCurrentAction;

	private Session mSpeechSession;
	private Transaction mRecoTransaction;
	/**
	 * Bound to the looper of the constructing thread; the delayed start, the timeout and the audio
	 * poller all run on it.
	 */
	private Handler mHandler = new Handler();
	private Audio mStartEarcon;
	private Audio mStopEarcon;
	private Audio mErrorEarcon;
	private float mCurrentAudioLevel;
	/**
	 * Set by cancelAction so that onFinishedRecording skips the processing message; each new
	 * request clears it.
	 */
	private boolean mIsCanceled;
	private MaicRouter mMaicRouter;
	private final MaicRouter.MaicActionHandler mSelf = this;
	/**
	 * Reset to false on every action; only ASR_SPEECH_REQUEST sets it from the request.
	 */
	private boolean mShowResultFeedback;
	private String mLang;
	private String mTipMessage;
	/**
	 * Holds the most recent timeout task, so onRecognition can remove it once a result arrives.
	 */
	private Runnable mStopDictationTask;

	@Override
	public boolean canHandleAction(IMaicAction maicAction) {

		if (maicAction.getType().equalsIgnoreCase("NEW_TASK")) {
			return true;
		}

		if (maicAction.getType().equalsIgnoreCase("ASR_SPEECH_REQUEST")) {
			return true;
		}

		if (maicAction.getType().equalsIgnoreCase("ASR_ONLINE_COMMAND_REQUEST")) {
			return true;
		}

		if (maicAction.getType().equalsIgnoreCase("CANCEL_TASK")) {
			return true;
		}
		return false;
	}

	@Override
	public void handleAction(IMaicAction maicAction) {
		mShowResultFeedback = false;//default
		mCurrentAction = maicAction.getType();


		Log.d("debug99", "ASR online reco handle start action type = " + maicAction.getType());
		if (mCurrentAction.equalsIgnoreCase("ASR_SPEECH_REQUEST")) {
			if(Utilities.isNetworkAvailable(App.getContext())){
				// A fresh session is created for every request rather than reused.
				mSpeechSession = Session.Factory.session(App.getContext(), Configuration.SERVER_URI,
						"YOUR_SPEECHKIT_APP_KEY");

				loadEarcons();
				setState(State.IDLE);
				mIsCanceled = false;
				// Drops pending start tasks, timeouts and poller runs left from an earlier
				// request, so an old timeout cannot abort the new one.
				if (mHandler != null)
					mHandler.removeCallbacksAndMessages(null);


				Log.i("MaicRouter", "ASR received request for speech recognition");
				AsrSpeechRequestAction action = (AsrSpeechRequestAction) maicAction;
				mShowResultFeedback = action.isResultFeedBack();
				mLang = action.getLanguage();
				mTipMessage = action.getTipText();
				MaicFactory.instance().setActiveMaicAsr(this);

				String promptMessage = action.getMessagePrompt();
				if (mTipMessage != null) {
					mGui.showMaicMessage(promptMessage, 0, true, true, mTipMessage);
				} else {
					mGui.showMaicMessage(promptMessage, 0, true, true, null);
				}
				startDictationDelayed(50);
				// Only the localized search prompt, compared without regard to case, gets a 15
				// second limit; other prompts have none on this path.
				if (promptMessage.equalsIgnoreCase(App.getContext().getResources().getString(R.string.search_prompt))) {
					stopDictationDelayed(15000L);//15sec
				}
			}else{
				// Offline: shows a notice for 3 seconds and replies with an error instead of
				// recognizing.
				mGui.showMaicMessage(App.getContext().getString(R.string.tnsms_internet_is_not_available_title),
						3000,
						false,
						false,
						null);
				AsrErrorResponseAction asrErrorResponse = new AsrErrorResponseAction();
				if (mMaicRouter != null) {
					mMaicRouter.receiveHandlerRequest(asrErrorResponse, mSelf);
				}
			}

		} else if (mCurrentAction.equalsIgnoreCase("ASR_ONLINE_COMMAND_REQUEST")) {
			if(Utilities.isNetworkAvailable(App.getContext())){
			mSpeechSession = Session.Factory.session(App.getContext().getApplicationContext(),
					Configuration.SERVER_URI,"YOUR_SPEECHKIT_APP_KEY");

			loadEarcons();
			setState(State.IDLE);
			mIsCanceled = false;
			if (mHandler != null)
				mHandler.removeCallbacksAndMessages(null);

			// The language comes from the current MLS setting, not from the request; null means no
			// online language, so an error is sent and no prompt or dictation follows.
			mLang = LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage());
			if (mLang == null) {
				AsrErrorResponseAction asrErrorResponse = new AsrErrorResponseAction();
				if (mMaicRouter != null) {
					mMaicRouter.receiveHandlerRequest(asrErrorResponse, mSelf);
				}
				return;
			}

			final AsrOnlineCommandRequestAction asrOnlineCommandRequestAction =
					(AsrOnlineCommandRequestAction) maicAction;
			String promptMessage = asrOnlineCommandRequestAction.getmPromptUserMessage();

			MaicFactory.instance().setActiveMaicAsr(this);
			mGui.showMaicMessage(promptMessage, 0, true, true, null);
			startDictationDelayed(50);
			if (promptMessage.equalsIgnoreCase(App.getContext().getResources().getString(R.string.search_prompt))) {
				stopDictationDelayed(15000L);//15sec
			} else if(MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV){
				stopDictationDelayed(10000L);
			}
			}else{
				mGui.showMaicMessage(App.getContext().getString(R.string.tnsms_internet_is_not_available_title),
						3000,
						false,
						false,
						null);

				AsrErrorResponseAction asrErrorResponse = new AsrErrorResponseAction();
				if(mMaicRouter != null){
					mMaicRouter.receiveHandlerRequest(asrErrorResponse, mSelf);
				}
			}

		} else if (mCurrentAction.equalsIgnoreCase("NEW_TASK")) {
			Log.i("MaicRouter", "ASR received NEW_TASK command");
			// NEW_TASK is acknowledged at once, and the handler is recreated if it is missing.
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), mSelf);

			if (mHandler == null) {
				mHandler = new Handler();
			}
		} else if (mCurrentAction.equalsIgnoreCase("CANCEL_TASK")) {
			cancel();
		}
		Log.d("debug99", "ASR online reco handle end");
	}

	@Override
	public void registerLogic(MaicRouter router) {
		mMaicRouter = router;
	}

	private void setState(State state) {
		this.mState = state;
	}

	private State getState() {
		return this.mState;
	}

	/**
	 * Earcons are rebuilt for each request from raw resources in the configured PCM format.
	 */
	private void loadEarcons() {
		mStartEarcon = new Audio(App.getContext(), R.raw.sk_start, Configuration.PCM_FORMAT);
		mStopEarcon = new Audio(App.getContext(), R.raw.sk_stop, Configuration.PCM_FORMAT);
		mErrorEarcon = new Audio(App.getContext(), R.raw.sk_error, Configuration.PCM_FORMAT);
	}

	/**
	 * Builds a dictation transaction with long end-of-speech detection and the chosen language,
	 * and asks for the final result only. The returned transaction is kept for stopping,
	 * cancelling and reading audio levels.
	 */
	private void recognize() {
		final Transaction.Options options = new Transaction.Options();
		options.setRecognitionType(RecognitionType.DICTATION);
		options.setDetection(DetectionType.Long);

		options.setLanguage(new Language(mLang));
		Log.e("xxxonlinerecognize", "in -> " + mLang);
		options.setEarcons(mStartEarcon, mStopEarcon, mErrorEarcon, null);
		options.setResultDeliveryType(ResultDeliveryType.FINAL);

		mRecoTransaction = mSpeechSession.recognize(options, mRecoListener);
	}

	private void startAudioLevelPoll() {
		// Samples once right away; the runnable then reposts itself.
		audioPoller.run();
	}

	private void stopRecording() {
		if (mRecoTransaction != null) {
			mRecoTransaction.stopRecording();
		}
	}

	/**
	 * Cancels the transaction if there is one, returns to IDLE and hides the prompt; mIsCanceled
	 * is left as it is.
	 */
	private void cancel() {
		if (mRecoTransaction != null) {
			mRecoTransaction.cancel();
		}
		setState(State.IDLE);
		mGui.hideMaicMessage();
	}

	private void stopAudioLevelPoll() {
		mHandler.removeCallbacks(audioPoller);
	}



	/**
	 * Copies the transaction's audio level every 50 ms until stopAudioLevelPoll removes it.
	 */
	private final Runnable audioPoller = new Runnable() {
		public void run() {
			if (null != mRecoTransaction) {
				mCurrentAudioLevel = mRecoTransaction.getAudioLevel();
			}

			mHandler.postDelayed(audioPoller, 50L);
		}
	};

	@Override
	public long getSignalLevel() {
		if (getState() == State.LISTENING) {
			return (long) mCurrentAudioLevel;
		} else {
			return 0;
		}
	}

	@Override
	public long getConfidenceThreshold() {
		return 0L;
	}

	private void startDictationDelayed(long delayMiliSec) {
		final Runnable startDictationTask = new Runnable() {
			@Override
			public void run() {
				startDictation();
			}
		};
		mHandler.postDelayed(startDictationTask, delayMiliSec);
	}

	private void stopDictationDelayed(long delayMiliSec) {
		// When run, this aborts the request, hides the prompt and sends an error response, so
		// callers see a timeout as a failure.
		mStopDictationTask = new Runnable() {
			@Override
			public void run() {
				cancelAction();
				mGui.hideMaicMessage();
				mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), mSelf);
			}
		};
		mHandler.postDelayed(mStopDictationTask, delayMiliSec);
	}

	private void startDictation() {
		recognize();
	}

	@Override
	public void cancelAction() {
		if (getState() == State.LISTENING) {
			stopRecording();
		} else if (getState() == State.PROCESSING) {
			cancel();
		}
		mIsCanceled = true;
	}

	private Transaction.Listener mRecoListener = new Transaction.Listener() {
		@Override
		public void onStartedRecording(Transaction transaction) {
			Log.d("testListener", "onStartedRecording()");
			setState(State.LISTENING);
			startAudioLevelPoll();

		}

		@Override
		public void onFinishedRecording(Transaction transaction) {
			// The processing or offline message appears only for a recording that was not
			// cancelled.
			if (!mIsCanceled) {
				Log.d("testListener", "onFinishedRecording()");
				if(Utilities.isNetworkAvailable(App.getContext()))
					mGui.showMaicMessage(App.getContext().getString(R.string.processing), 0, false, false, null);
				else
					mGui.showMaicMessage(App.getContext().getString(R.string.tnsms_internet_is_not_available_title),
							3000,
							false,
							false,
							null);
				setState(State.PROCESSING);
			}
			// Polling stops whether or not the request was cancelled.
			stopAudioLevelPoll();
		}

		@Override
		public void onRecognition(Transaction transaction, Recognition recognition) {
			Log.d("testListener", "onRecognition()");
			// A result arrived before the timeout, so the pending abort is removed.
			if (mStopDictationTask != null) {
				mHandler.removeCallbacks(mStopDictationTask);
			}
			String result  = recognition.getText();
			Log.d("recognition result", result);
			Log.d("testListener", "online recognition = " + result);
			if (mShowResultFeedback) {
				HashMap context = MaicFactory.instance().getMaicUIU().getUIUContext();
				boolean isSearchTask = false;
				// Search tasks are identified by the TYPE entry in the UIU context and are
				// excluded from script conversion below.
				if (context != null && context.containsKey("TYPE")
						&& ((context.get("TYPE").toString().equalsIgnoreCase("BasicGrammarEntriesProvider."+"YoutubeSearchEn"))
						|| (context.get("TYPE").toString().equalsIgnoreCase("BasicGrammarEntriesProvider."+"GoogleSearchEn")))) {
					isSearchTask = true;
				}
				// On a Serbian default locale whose script is not Latin, the Latin-script result
				// is converted to Cyrillic; getScript requires API 21.
				if (Build.VERSION.SDK_INT >= 21 &&
					   	!isSearchTask &
						 Locale.getDefault().getLanguage().equalsIgnoreCase("sr")&&
						!Locale.getDefault().getScript().equalsIgnoreCase("Latn")) {
					result = CyrillicLatinConverter.latinToCyrillic(result);
				}
				// A null or empty result shows the "not understood" message, but the router still
				// receives that result.
				if (result != null && !result.equalsIgnoreCase("")) {
					mGui.showMaicMessage(result, 2500, false, false, null);
				} else {
					mGui.showMaicMessage(App.getContext().getResources().getString(R.string.not_understand),
							2500,
							false,
							false,
							null);
				}
			} else {
				mGui.hideMaicMessage();
			}

			if (mMaicRouter != null) {
				// Online command requests get a response to be processed further; every other
				// request gets a plain speech response.
				if(mCurrentAction.equals("ASR_ONLINE_COMMAND_REQUEST")){
					AsrSpeechResponseProcessAction asrSpeechResponse = new AsrSpeechResponseProcessAction(result);

					mMaicRouter.receiveHandlerRequest(asrSpeechResponse, mSelf);
				}else{
					AsrSpeechResponseAction asrSpeechResponse = new AsrSpeechResponseAction(result);
					mMaicRouter.receiveHandlerRequest(asrSpeechResponse, mSelf);
				}
			}
		}

		@Override
		public void onSuccess(Transaction transaction, String s) {
			Log.d("testListener", "onSuccess()");
			// The transaction completed, so the adapter returns to IDLE.
			setState(State.IDLE);
		}

		@Override
		public void onError(Transaction transaction, String s, TransactionException e) {
			Log.d("testListener", "onError()");
			mGui.hideMaicMessage();
			AsrErrorResponseAction asrErrorResponse = new AsrErrorResponseAction();
			if (mMaicRouter != null) {
				mMaicRouter.receiveHandlerRequest(asrErrorResponse, mSelf);
			}
			setState(State.IDLE);
			if (mRecoTransaction != null) {
				mRecoTransaction.cancel();
			}
			mRecoTransaction = null;
		}
	};

	/**
	 * Recognition phases as driven by the transaction listener.
	 */
	private enum State {
		IDLE,
		LISTENING,
		PROCESSING
	}
}
