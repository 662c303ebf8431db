/*
 * Handles router actions and the ITts calls. speak plays cached audio, or downloads it with
 * NuanceTTSClient, caches the file and then plays it. Each normal end goes through finished:
 * playback completing, audio that cannot be played or fetched, or an empty text. finished posts
 * TTSFinishedAction after mTtsFinishedDelay ms. When TTS_FINISHED reaches handleAction, the
 * adapter answers with ExecutorResponseAction(true). speak, stop and the download callback share
 * mSpeaking, so a stopped request does not start playing late.
 */
package com.obvotix.maic.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSFinishedAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;

/**
 * Speaks the languages that have no offline voice: the audio of a text comes from the cache, or
 * from the online TTS service through NuanceTTSClient, and AudioPlayer plays it. The router gets
 * TTSFinishedAction when playback ends, or at once when no audio could be had.
 */
public class OnlineTTSAdapter implements MaicRouter.MaicActionHandler, ITts {
	private static final String TAG = "OnlineTTSAdapter";
	/**
	 * Lets the anonymous Runnable pass the adapter itself to the router, where this would mean the
	 * Runnable.
	 */
	private final MaicRouter.MaicActionHandler mSelf = this;
	private final Context mContext;
	/**
	 * The Handler binds to the constructing thread's looper, so the adapter must be built on a
	 * thread with a Looper, and the delayed signals run there.
	 */
	private final Handler mHandler = new Handler();
	private final AudioPlayer mAudioPlayer = new AudioPlayer();
	private final int mTtsFinishedDelay;
	private MaicRouter mMaicRouter;
	private TTSCacheManager mCache;
	private NuanceTTSClient mDownload;
	private boolean mSpeaking;

	public OnlineTTSAdapter(Context context) {
		this(context, 0);
	}

	public OnlineTTSAdapter(Context context, int ttsFinishedDelay) {
		mContext = context;
		mTtsFinishedDelay = ttsFinishedDelay;
		// The cache is created at construction, so mCache is set before speak can run.
		setLanguage(LanguageManager.getMlsLanguage());
	}

	@Override
	public boolean canHandleAction(IMaicAction action) {
		return action.getType().equalsIgnoreCase("NEW_TASK")
				|| action.getType().equalsIgnoreCase("TTS_REQUEST")
				|| action.getType().equalsIgnoreCase("TTS_FINISHED");
	}

	@Override
	public void handleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("TTS_REQUEST")) {
			Log.i(TAG, "TTS received request to speak");
			speak(((TTSRequestAction) action).getTtsText());
		} else if (action.getType().equalsIgnoreCase("TTS_FINISHED")) {
			mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), mSelf);
		} else if (action.getType().equalsIgnoreCase("NEW_TASK")) {
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), mSelf);
		}
	}

	@Override
	public void registerLogic(MaicRouter maicRouter) {
		mMaicRouter = maicRouter;
	}

	@Override
	public void cancelAction() {
		stop();
	}

	/** Fetches or finds the text's audio and plays it; false only for an empty text. */
	@Override
	public boolean speak(final String text) {
		// An empty or blank text still calls finished, so the router gets TTSFinishedAction
		// although nothing is spoken.
		if (text == null || text.trim().isEmpty()) {
			finished();
			return false;
		}
		mSpeaking = true;
		String cached = mCache.getTextAudioPath(text);
		if (cached != null) {
			play(cached);
			return true;
		}
		String language = LocaleUtilities.getCurrentOnlineTtsSpeechLanguage(LanguageManager.getMlsLanguage());
		// The file name is the text's hash, so the same text always downloads to the same name.
		String fileName = mCache.getTextHash(text);
		mDownload = new NuanceTTSClient(text, language, mContext.getCacheDir().getAbsolutePath() + "/Download/", fileName) {
			@Override
			protected void onPostExecute(String path) {
				// stop clears mSpeaking, so a download that completes after a stop neither plays
				// nor signals the router.
				if (!mSpeaking) {
					return;
				}
				if (path == null) {
					finished();
				} else {
					// The file is registered before playing, so the next request for the same text
					// is a cache hit.
					mCache.cacheTextAudio(text, path);
					play(path);
				}
			}
		};
		mDownload.execute(new String[][] {{text, language}});
		return true;
	}

	private void play(String path) {
		MediaPlayer player = mAudioPlayer.play(path);
		// A null player means the file could not be started; finishing at once keeps the router
		// from waiting for a completion that never comes.
		if (player == null) {
			finished();
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finished();
			}
		});
	}

	private void finished() {
		mSpeaking = false;
		mAudioPlayer.stop();
		if (mMaicRouter == null) {
			return;
		}
		// With no router registered nothing is posted. The delay is 0 with the one-argument
		// constructor.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMaicRouter.receiveHandlerRequest(new TTSFinishedAction(), mSelf);
			}
		}, mTtsFinishedDelay);
	}

	@Override
	public boolean setLanguage(String iso_639_1_code) {
		mCache = new TTSCacheManager(mContext, iso_639_1_code);
		return true;
	}

	@Override
	public void stop() {
		// stop sends no TTSFinishedAction. Cancelling the AsyncTask also keeps its onPostExecute
		// from running.
		mSpeaking = false;
		if (mDownload != null) {
			mDownload.cancel(true);
		}
		mAudioPlayer.stop();
	}

	@Override
	public boolean isSpeaking() {
		return mSpeaking;
	}
}
