/*
 * Connects router actions to the shared TTSManager engine. A NEW_TASK action creates and
 * initializes the engine through MaicFactory and answers with NewTaskResponseAction. A TTS_REQUEST
 * action lowercases its text and speaks it 100 ms later on the handler. The listener built in
 * init() sends TTSFinishedAction back through the router stored by registerLogic, and a failed
 * speak sends it at once. Static forced-volume fields lower STREAM_MUSIC while speaking and
 * restore it afterwards; registerLogic must precede NEW_TASK, since that branch uses the router
 * without a null check.
 */
package com.obvotix.maic.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSFinishedAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Utilities;

import java.io.File;

public class TvGalratorTtsAdapter implements MaicRouter.MaicActionHandler, ITts {
	
	private Context mContext;
    private Handler mHandler;
	private MaicRouter mMaicRouter;
    private final MaicRouter.MaicActionHandler mSelf = this;
	/**
	 * Created only in init() when it creates the engine; until then speak() hands TTSManager a
	 * null listener, so no TTSFinishedAction is sent on completion.
	 */
	private TTSManager.TTSListener myListener;
	private AudioManager am;
	private int mMaxStreamMusicVolume;
	
	/**
	 * The value -1 means no forced volume. Both fields are static, so every adapter instance
	 * shares them.
	 */
	private static int mForcedTTSVolume = -1;
	private static int mInitialTTSVolume = -1;
	// This method is used to temporarily set the TTS engine volume
	public static void setForcedTTSVolume(int forcedTTSVolume){
		// The caller's value is kept as the level to restore after speech. The level used while
		// speaking is the same value up to 20 and ten less above it, so 15 gives 15 and 30 gives
		// 20.
		mInitialTTSVolume = forcedTTSVolume;
		if (forcedTTSVolume<=20){
			mForcedTTSVolume = forcedTTSVolume;
		}else{
			mForcedTTSVolume = forcedTTSVolume-10;
		}
		Log.e("debug55","warning, Volume forced to: " + mForcedTTSVolume);
	}
    
    public TvGalratorTtsAdapter(Context context) {
		mContext = context;
        mHandler = new Handler();
		// The AudioManager comes from the App context, not from the context passed in.
		am = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
		mMaxStreamMusicVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")) {
			return true;
		} else if (action.getType().equalsIgnoreCase("TTS_REQUEST")) {
			return true;
		}
		return false;
	}

	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();
		if(actionType.equalsIgnoreCase("TTS_REQUEST")){
			
			// Modify the TTS engine Volume (if enabled)
			Log.i("testVolume","GalratorTTSAdapter handleAction() mForcedTTSVolume = " + mForcedTTSVolume);
			// Applied before the speech is posted, so the lowered level is already set when
			// speaking begins.
			if (mForcedTTSVolume!=-1) {
				Log.i("testVolume","am.setStreamVolume with mForcedTTSVolume = " + mForcedTTSVolume);
				am.setStreamVolume(AudioManager.STREAM_MUSIC, mForcedTTSVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );
			}
			
			Log.i("MaicRouter", "TTS received request to speak");
			final String textToSpeak = ((TTSRequestAction) action).getTtsText().toLowerCase();
			Log.i("MaicRouter", "TTS received request for speaking " + textToSpeak);
			
			// Speaking is deferred by 100 ms on the handler created in the constructor, so it runs
			// on that thread's looper, not inside handleAction.
			mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	
	            	Log.i("pantelis", textToSpeak);
	            	boolean result = speak(textToSpeak);
	            	Log.i("MaicRouter", "TTS speak success = " + result);
	        		if(!result){
	        			// in case TTS cannot be executed send immediately 
	        			// the TTSFinishedAction so the MaicRouter or the requestHandler
	        			// won't wait for this message
	        			TTSFinishedAction ttsFinishedAction = new TTSFinishedAction();
	        			// The router is null until registerLogic runs, so the finished notice is
	        			// skipped in that case.
	        			if (mMaicRouter!=null) mMaicRouter.receiveHandlerRequest(ttsFinishedAction, mSelf);
	        		}
	            }
	        }, 100);

			
			
			
		} else if(actionType.equalsIgnoreCase("NEW_TASK")){
			Log.i("MaicRouter", "TTS received NEW_TASK command");
		    // The init result is only logged: NewTaskResponseAction is sent even if the engine
		    // failed to start, and later speak calls then return false.
		    boolean result = init();
		    Log.i("MaicRouter", "TTS init result = " + result);
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), mSelf);
		}
	}

	@Override
	public void registerLogic(MaicRouter maicRouter) {
        mMaicRouter = maicRouter;
	}

	@Override
	public void cancelAction() {
		Log.i("MaicRouter", "GalratorTtsAdapter received CANCEL_TASK command");
		if (isSpeaking()){
			Log.i("MaicRouter", "TTS is speaking and stopped by canceltask");
			stop();
		}
	}

	@Override
	public boolean setLanguage(String language) {
		// Changing the language is not supported
		return false;
	}

	@Override
	public boolean speak(String text) {
        if(MaicFactory.instance().getTTSEngine() != null){
        	boolean speakResult;
        	// TTSManager.speak stops any current speech first and replaces its listener with this
        	// one.
        	speakResult = MaicFactory.instance().getTTSEngine().speak(text,myListener);
            return speakResult;
        }
        return false;
	}

	@Override
	public void stop() {
        if(MaicFactory.instance().getTTSEngine() != null){
            MaicFactory.instance().getTTSEngine().stop();
            // Focus is released only when an engine exists; afChangeListener is the key the system
            // matches the release against.
            am.abandonAudioFocus( afChangeListener );
        }
	}

	@Override
	public boolean isSpeaking() {
        if(MaicFactory.instance().getTTSEngine() != null){
            return MaicFactory.instance().getTTSEngine().isSpeaking();
        }
        return false;
	}

	public boolean init() {
		
		boolean result;
		
        // A call creates and initializes the engine only while none is registered; later calls return true.
        if(MaicFactory.instance().getTTSEngine() == null){
        	// The engine is registered before init so init runs on the registered instance; on
        	// failure it is cleared again, so the next NEW_TASK retries with a fresh TTSManager.
        	MaicFactory.instance().setTTSEngine(new TTSManager());
            File TTSData = new File(Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, mContext), "/tts/data");
            Log.e("ttsxxx","path for tts follows");
            Log.e("ttsxxx","" + TTSData.getAbsolutePath().toString());
            result = MaicFactory.instance().getTTSEngine().init(mContext, TTSData.getAbsolutePath());
            if (!result) MaicFactory.instance().setTTSEngine(null);
            
            // The listener is built even when init failed.
            myListener = new TTSManager.TTSListener(){
            	@Override
            	public void onSpeechCompleted()
            	{
            		if (mMaicRouter!=null){
            			Log.i("ttstest", "Ready to send TTSFinishedAction");
            			mMaicRouter.receiveHandlerRequest(new TTSFinishedAction(), mSelf);
            		}
					
					// Reinstate the volume only if we used the forced volume technique
            		if(mInitialTTSVolume!=-1){
            			// Runs 300 ms after speech completes and sets STREAM_MUSIC back to the volume
            			// handed to setForcedTTSVolume.
            			mHandler.postDelayed(new Runnable(){
            				@Override
            				public void run(){
            					// mInitialTTSVolume holds the unreduced value, so with a forced 30
            					// the speech plays at 20 and the stream returns to 30.
            					am.setStreamVolume(AudioManager.STREAM_MUSIC, mInitialTTSVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE );
            				}
            			}, 300);
            		}
            	}
            };
            
            return result;
            
        }else{
        	return true;
        }
	}
	
   /**
    * Only a permanent AUDIOFOCUS_LOSS makes the adapter release focus; transient loss and gain are
    * ignored.
    */
   AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	    @Override
	    public void onAudioFocusChange(int focusChange) {
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
	            // Nothing to do
	        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
	            // Nothing to do
	        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
	            am.abandonAudioFocus( afChangeListener );
	        }
	    }
	};
}
