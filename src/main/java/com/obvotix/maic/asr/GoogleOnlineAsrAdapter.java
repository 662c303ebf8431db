/*
 * Turns microphone audio into router actions by pairing a VoiceRecorder with a bound
 * SpeechService. handleAction takes a speech or online-command request, binds the service and
 * starts recording. The recorder callbacks stream audio into the service. On a final result, the
 * service listener posts work to mHandler2 that shows feedback, sends a response or cancel action
 * to the router, stops recording and unbinds. mState, mIsCanceled, mBound, mSpeechRecognizedFired
 * and the static result are shared across these callbacks. Optional timeouts force a final null
 * result if the service never answers.
 */
package com.obvotix.maic.asr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obvotix.maic.actions.AsrErrorResponseAction;
import com.obvotix.maic.actions.AsrOnlineCommandRequestAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.AsrSpeechResponseProcessAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.asr.google.SpeechService;
import com.obvotix.maic.asr.google.VoiceRecorder;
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

import java.util.HashMap;
import java.util.Locale;

public class GoogleOnlineAsrAdapter implements MaicRouter.MaicActionHandler, IAsr {

	/**
	 * LISTENING is set by startVoiceRecorder, PROCESSING once a final result is handled, and IDLE
	 * on a new request or cancel; getSignalLevel and cancelAction branch on it.
	 */
	private enum State {
		IDLE, LISTENING, PROCESSING
	}

	private State mState;
	private String mCurrentAction;
	private float mCurrentAudioLevel;
	private MaicRouter mMaicRouter;
	private Handler mHandler;
	/**
	 * Set by cancelAction and cleared only when a new request starts; while true, a final result
	 * is shown but never dispatched to the router.
	 */
	private boolean mIsCanceled;
	private VoiceRecorder mVoiceRecorder;
	/**
	 * Set when the service connects and cleared just before unbinding, so cancel() and the
	 * final-result runnable unbind at most once between them.
	 */
	private boolean mBound = false;
	private String mLang;
	private boolean mShowResultFeedback;
	/**
	 * Static and replaced by every constructor; prompts, result handling and timeouts all run
	 * through it, on the Looper of the thread that built the newest adapter.
	 */
	private static Handler mHandler2;
	private String mTipMessage;
	private Runnable mTimeoutRunnable;

	private void setState(State s) {
		mState = s;
	}

	private State getState() {
		return mState;
	}

	/**
	 * Streams audio into the service: start opens a stream at the recorder's sample rate, each
	 * chunk is forwarded, and end closes the stream. Binding is asynchronous, so audio that
	 * arrives before onServiceConnected is dropped by the null checks.
	 */
	private final VoiceRecorder.Callback mVoiceCallback = new VoiceRecorder.Callback() {

		@Override
		public void onVoiceStart() {
			Log.e("VoiceRecorder", "callback voice start");
			if (mSpeechService != null) {
				if (mVoiceRecorder != null)
					mSpeechService.startRecognizing(mVoiceRecorder.getSampleRate());
			}
		}

		@Override
		public void onVoice(byte[] data, int size) {
			Log.e("VoiceRecorder", "callback voice");
			if (mSpeechService != null) {
				mSpeechService.recognize(data, size);
			}
		}

		@Override
		public void onVoiceEnd() {
			Log.e("VoiceRecorder", "callback voice end");
			if (mSpeechService != null) {
				mSpeechService.finishRecognizing();
				// If the service has given no partial or final result since it connected, a final
				// null result is injected so the session still ends and the router gets a cancel.
				if (mSpeechRecognizedFired == false) {
					mSpeechServiceListener.onSpeechRecognized(null, true);
				}
			}
		}

	};

	private IGui mGui;

	/**
	 * Schedules a forced stop after timeout milliseconds, for example 15000 for the search prompt.
	 * If nothing was recognized by then, a final null result ends the task. The runnable is kept
	 * so startVoiceRecorder can withdraw it.
	 */
	private void stopVoiceRecorder(int timeout) {

		mTimeoutRunnable = new Runnable() {
			public void run() {
				stopVoiceRecorder();
				if (mSpeechRecognizedFired == false) {
					mSpeechServiceListener.onSpeechRecognized(null, true);
				}
			}
		};
		mHandler2.postDelayed(mTimeoutRunnable, timeout);

	}

	/**
	 * Any earlier recorder and pending timeout are cleared first, so a stale timeout cannot stop
	 * the new session.
	 */
	private void startVoiceRecorder() {
		if (mVoiceRecorder != null) {
			mVoiceRecorder.stop();
		}
		if (mTimeoutRunnable != null) {
			mHandler2.removeCallbacks(mTimeoutRunnable);
			mTimeoutRunnable = null;
		}
		mVoiceRecorder = new VoiceRecorder(mVoiceCallback);
		mVoiceRecorder.start();
		setState(State.LISTENING);

	}

	// Stop listening to voice
	private void stopVoiceRecorder() {
		if (mVoiceRecorder != null) {
			mVoiceRecorder.stop();
			// Nulling the field makes later stop, dismiss and timeout calls no-ops.
			mVoiceRecorder = null;
		}
	}

	private SpeechService mSpeechService;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			Log.e("VoiceRecorder", "Service connected");
			mSpeechService = SpeechService.from(binder);
			mSpeechService.addListener(mSpeechServiceListener);
			// The flag is reset per binding, so each new session can again receive an injected
			// null result from onVoiceEnd or the timeout.
			mSpeechRecognizedFired = false;
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e("VoiceRecorder", "Service disconnected");
			mSpeechService = null;
			mBound = false;
		}

	};

	/**
	 * True once the service has sent any result, partial or final.
	 */
	boolean mSpeechRecognizedFired = false;
	private final SpeechService.Listener mSpeechServiceListener = new SpeechService.Listener() {
		@Override
		public void onSpeechRecognized(final String text, final boolean isFinal) {
			mSpeechRecognizedFired = true;
			Log.e("VoiceRecorder", "Speech recognized (final = " + isFinal + ")" + text);
			if (isFinal) {
				// Final results are handled on mHandler2's thread rather than on the service's
				// callback thread; partial results only set the flag above.
				mHandler2.postDelayed(new Runnable() {
					public void run() {

						if (mVoiceRecorder != null) {
							mVoiceRecorder.dismiss();
						}

						// Stored in the static field, so the value lives beyond this adapter
						// instance until the next result.
						result = text;

						if (Utilities.isNetworkAvailable(App.getContext()))
							mGui.showMaicMessage(App.getContext().getString(R.string.processing), 0, false, false,
									null);
						else
							mGui.showMaicMessage(
									App.getContext().getString(R.string.tnsms_internet_is_not_available_title), 3000,
									false, false, null);

						setState(State.PROCESSING);
						Log.d("testListenerg", "online recognition = " + result);

						// Only speech requests enable feedback, in showMaicMessage; online
						// commands leave it false, so their UI message is simply hidden.
						if (mShowResultFeedback) {
							HashMap context = MaicFactory.instance().getMaicUIU().getUIUContext();

							// English search queries are left in Latin script
							boolean yt_google_switch = false;
							// When the UI context TYPE names an English YouTube or Google search
							// provider, the text stays in Latin script.
							if (context != null) {
								if (context.containsKey("TYPE")) {
									if (context.get("TYPE").toString()
											.equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchEn")
											|| context.get("TYPE").toString()
											.equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchEn")) {
										yt_google_switch = true;
									}
								}
							}

							// Locale.getScript needs API 21. With a default locale of Serbian and
							// a script other than Latn, the text is converted to Cyrillic; sr-Latn
							// or an empty script behaves differently only by that script test.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								if (!yt_google_switch && Locale.getDefault().getLanguage().equalsIgnoreCase("sr")
										&& (!Locale.getDefault().getScript().equalsIgnoreCase("Latn"))) {
									result = CyrillicLatinConverter.latinToCyrillic(result);
								}
							}

							// A null or empty result shows the not_understand text for 2.5
							// seconds.
							if (result != null && !result.equalsIgnoreCase(""))
								mGui.showMaicMessage(result, 2500, false, false, null);
							else
								mGui.showMaicMessage(App.getContext().getResources().getString(R.string.not_understand), 2500, false, false,
										null);
						} else
							mGui.hideMaicMessage();

						// A null result cancels the task, and the router gets no handler for it.
						// An online command yields a process action, and any other request yields
						// a plain speech response.
						if (mMaicRouter != null && !mIsCanceled) {
							if (result == null)
								mMaicRouter.receiveHandlerRequest(new CancelTaskAction(), null);
							else if (mCurrentAction.equals("ASR_ONLINE_COMMAND_REQUEST")) {
								IMaicAction action = new AsrSpeechResponseProcessAction(result);
								mMaicRouter.receiveHandlerRequest(action, mSelf);
							} else {
								IMaicAction action = new AsrSpeechResponseAction(result);
								mMaicRouter.receiveHandlerRequest(action, mSelf);
							}
						}
						stopVoiceRecorder();
						mSpeechService.removeListener(mSpeechServiceListener);

						Log.e("xxx", "I do unbind service");
						// Unbind from the service.
						if (mBound) {
							mBound = false;
							App.getContext().unbindService(mServiceConnection);
						}

					}
				}, 1);
			}
		}
	};

	// Maic Action Handler
	private final MaicRouter.MaicActionHandler mSelf = this;

	/*************************************************
	 **************************************************
	 ****** MaicActionHandler Interface Methods *******
	 **************************************************
	 *************************************************/

	@Override
	public void registerLogic(MaicRouter router) {
		mMaicRouter = router;
	}

	@Override
	public boolean canHandleAction(IMaicAction action) {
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

	/*************************************************
	 **************************************************
	 ********* Constructor and Functions **************
	 **************************************************
	 *************************************************/

	// Constructor
	public GoogleOnlineAsrAdapter() {
		mGui = MaicFactory.instance().getMaicGui();
		mHandler = new Handler();
		mHandler2 = new Handler();
	}

	static String result;

	/**
	 * Casts to AsrSpeechRequestAction, so it must only be called for ASR_SPEECH_REQUEST. It
	 * records the feedback flag, language and tip, then shows the prompt with the tip when one is
	 * given.
	 */
	private void showMaicMessage(IMaicAction action) {
		AsrSpeechRequestAction asrAction = ((AsrSpeechRequestAction) action);

		mShowResultFeedback = asrAction.isResultFeedBack();
		mLang = asrAction.getLanguage();
		mTipMessage = asrAction.getTipText();

		String prompt = asrAction.getMessagePrompt();

		if (mTipMessage != null)
			mGui.showMaicMessage(prompt, 0, true, true, mTipMessage);
		else
			mGui.showMaicMessage(prompt, 0, true, true, null);
	}

	@Override
	public void handleAction(IMaicAction action) {
		Log.e("localedebug", "" + Locale.getDefault().getLanguage());
		// Reset on every action, so feedback stays off unless a speech request's showMaicMessage
		// turns it back on.
		mShowResultFeedback = false;
		mCurrentAction = action.getType();
		if (mCurrentAction.equalsIgnoreCase("ASR_SPEECH_REQUEST")) {
			if (Utilities.isNetworkAvailable(App.getContext())) {
				setState(State.IDLE);
				mIsCanceled = false;
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
				Log.i("MaicRouter", "ASRg received request for speech recognition");
				MaicFactory.instance().setActiveMaicAsr(this);

				// Posted rather than called directly. It runs after handleAction returns, so the
				// feedback flag reset above is then overwritten by the request's own value.
				mHandler2.post(new Runnable() {
					public void run() {
						showMaicMessage(action);
					}
				});

				App.getContext().bindService(new Intent(App.getContext(), SpeechService.class), mServiceConnection,
						Context.BIND_AUTO_CREATE);
				startVoiceRecorder();
				// Only the search prompt gets the 15-second cap; other speech requests stop when
				// the recorder or service ends them.
				if (((AsrSpeechRequestAction) action).getMessagePrompt()
						.equalsIgnoreCase(App.getContext().getResources().getString(R.string.search_prompt)))
					stopVoiceRecorder(15000);

			} else {

				mGui.showMaicMessage(App.getContext().getString(R.string.tnsms_internet_is_not_available_title), 3000,
						false, false, null);
				IMaicAction actionError = new AsrErrorResponseAction();
				if (mMaicRouter != null)
					mMaicRouter.receiveHandlerRequest(actionError, mSelf);
			}

		} else if (mCurrentAction.equalsIgnoreCase("ASR_ONLINE_COMMAND_REQUEST")) {
			if (Utilities.isNetworkAvailable(App.getContext())) {
				setState(State.IDLE);
				mIsCanceled = false;
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}

				// A null language means the current MLS language has no online mapping; the
				// request fails with an error before any binding or recording starts.
				mLang = LocaleUtilities
						.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage());

				if (mLang == null) {
					IMaicAction actionError = new AsrErrorResponseAction();
					if (mMaicRouter != null)
						mMaicRouter.receiveHandlerRequest(actionError, mSelf);
					return;
				}

				String prompt = ((AsrOnlineCommandRequestAction) action).getmPromptUserMessage();
				MaicFactory.instance().setActiveMaicAsr(this);
				mGui.showMaicMessage(prompt, 0, true, true, null);

				App.getContext().bindService(new Intent(App.getContext(), SpeechService.class), mServiceConnection,
						Context.BIND_AUTO_CREATE);
				startVoiceRecorder();
				// The search prompt caps listening at 15 s, and otherwise TV devices cap it at 10
				// s. Any exception from these checks is ignored, leaving recording uncapped.
				try {
					if (((AsrOnlineCommandRequestAction) action).getmPromptUserMessage()
							.equalsIgnoreCase(App.getContext().getResources().getString(R.string.search_prompt)))
						stopVoiceRecorder(15000);
					else if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)
						stopVoiceRecorder(10000);
				} catch (Exception e) {
				}
			} else {

				mGui.showMaicMessage(App.getContext().getString(R.string.tnsms_internet_is_not_available_title), 3000,
						false, false, null);
				IMaicAction actionError = new AsrErrorResponseAction();
				if (mMaicRouter != null)
					mMaicRouter.receiveHandlerRequest(actionError, mSelf);
			}

		} else if (mCurrentAction.equalsIgnoreCase("NEW_TASK")) {

			Log.i("MaicRouter", "ASR received NEW_TASK command");

			// Replies to the router immediately and recreates mHandler if it was cleared.
			IMaicAction newTask = new NewTaskResponseAction();
			mMaicRouter.receiveHandlerRequest(newTask, mSelf);

			if (mHandler == null)
				mHandler = new Handler();
		} else if (mCurrentAction.equalsIgnoreCase("CANCEL_TASK")) {
			cancel();
		}
		Log.d("debug99", "ASRg online reco handle end");
	}

	/**
	 * A full teardown: recording stops, the state returns to IDLE, the listener is removed and the
	 * service unbound if still bound, and the message is hidden on mHandler2's thread.
	 */
	private void cancel() {
		stopVoiceRecorder();
		setState(State.IDLE);
		if (mBound) {
			mBound = false;
			if (mSpeechService != null)
				mSpeechService.removeListener(mSpeechServiceListener);
			App.getContext().unbindService(mServiceConnection);
		}
		mHandler2.post(new Runnable() {
			public void run() {
				mGui.hideMaicMessage();
			}
		});

	}

	/**************************************************
	 **************************************************
	 ****** IAsr Interface Methods **********
	 **************************************************
	 *************************************************/

	@Override
	public long getSignalLevel() {

		// Reports the audio level only while listening; any other state reads as 0.
		if (getState() == State.LISTENING) {
			return (long) mCurrentAudioLevel;
		} else
			return 0;
	}

	/* returns confidence threshold set for acceptable recognition result */
	@Override
	public long getConfidenceThreshold() {
		return 0;
	}

	@Override
	public void cancelAction() {
		// While listening only the recorder stops and the binding stays, so a pending final result
		// can still arrive. It is then blocked by mIsCanceled. In IDLE, only the flag is set.
		if (getState() == State.LISTENING)
			stopVoiceRecorder();
		else if (getState() == State.PROCESSING)
			cancel();
		mIsCanceled = true;
	}
}
