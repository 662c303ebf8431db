/*
 * Wraps a native speech recognizer, loaded from a fixed list of shared libraries, behind one
 * process-wide instance with a small state machine. The constructor loads the libraries and starts
 * in UNINITIALIZED or ERROR_LOADING_LIBS. prepareVoiceRecognizer moves to IDLE once native
 * preparation returns 0, startVoiceRecognition holds RECOGNIZING until its native call returns,
 * and destroyVoiceRecognizer returns to UNINITIALIZED. These slow calls run in AsyncTasks whose
 * onPostExecute updates the state and then reports through RecognitionListener. Most recognizer
 * operations check the state first, and when it forbids them they log a warning or return 0 or
 * null.
 */
package com.obvotix.voicerecognition;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;

@SuppressLint("NewApi")
public class RecognitionWrapper {

	private static final String LOGTAG = "RecognitionWrapper";

	/**
	 * Created lazily by getInstance and never reset, so library loading and the initial state are
	 * decided once per process.
	 */
	private static RecognitionWrapper sInstance;

	private State mState;

	private RecognitionListener mRecognitionListener;

    private GrammarCreationListener mGrammarCreationListener;
	
	/**
	 * Path of the last grammar that was prepared or loaded successfully. It is cleared when a
	 * prepare, replace or destroy begins, and restored only by a successful prepare or replace.
	 */
	private String mGrammarPath;
	
	private Handler mHandler;

	/**
	 * True only while createGrammar is running on its calling thread.
	 */
	private boolean mIsCreatingGrammar;

    public boolean isCreatingGrammars() {
        return mIsCreatingGrammar;
    }

	/**
	 * UNINITIALIZED means the libraries are loaded but no recognizer is prepared. IDLE is the only
	 * state that allows start, destroy, grammar replacement and parameter changes. RECOGNIZING
	 * lasts from a start task's onPreExecute until its onPostExecute or a stop. Nothing in this
	 * class leaves ERROR_LOADING_LIBS.
	 */
	public static enum State {
		UNINITIALIZED, IDLE, RECOGNIZING, ERROR_LOADING_LIBS
	}
	
	/**
	 * Each constant carries a numeric id that getRecognitionParameter and setRecognitionParameter
	 * pass unchanged to the native getParameterValue and setParameter.
	 */
	public static enum RecognitionParameter {
		
		LH_AUDIOSOURCE_PARAM_TIMEOUT(716756958L),
		LH_FX_PARAM_TIMEOUT_SPEECH(729632772L),
		LH_FX_PARAM_TIMEOUT_LSILENCE(729632538L),
		LH_FX_PARAM_AGC(729613407L),
		LH_FX_PARAM_FARTALK(729612226L),
		LH_FX_PARAM_START_ENABLE(729607153L),
		LH_FX_PARAM_ABSOLUTE_THRESHOLD(729611185L),
		LH_FX_PARAM_SENSITIVITY(729609034L),

		LH_FX_PARAM_MINSPEECH(729611520L),
		LH_JB_PARAM_BUFFER_SIZE(730578626L),
		LH_JB_PARAM_FLUSH_WHEN_FULL(730575388L),
		LH_FX_PARAM_TSILENCE(729633073L),
		LH_CTX_PARAM_TSILENCE(384783382L),
		LH_CTX_PARAM_TSILENCE_FX(558648602L),
		LH_REC_PARAM_RESULTSTRATEGY(600846701L),
		LH_REC_PARAM_AUTOMATIC_RESTART(654688077L),
		LH_CTX_PARAM_MAXNBEST_SECONDPASS(357389379L),
		LH_CTX_PARAM_ACCURACY(357389120L),
		LH_CTX_PARAM_INITBEAMWIDTH(400492899L),
		LH_REC_PARAM_FIRSTPASS_DISTAPPROX(425553194L),
		LH_CTX_PARAM_MAXNBEST(357389294L),
		LH_CTX_PARAM_WORDPENALTY(400550320L),
		LH_REC_PARAM_EXTRAEVENT_ENABLE(423947528L),
		LH_REC_PARAM_GARBAGE(425373444L),
		LH_FX_PARAM_ADAPTATION(866973686L),
		LH_FX_PARAM_KNOWN_SPEAKER_CHANGES(729634360L),
		LH_REC_PARAM_SPEAKER_ADAPTATION(853129467L);
		
		private final long value;
		
		RecognitionParameter(long value) {
			this.value = value;
		}
	}

	private RecognitionWrapper() {
		// If any library fails to load, every state-gated operation refuses to run, since none of
		// them accepts ERROR_LOADING_LIBS.
		if (loadLibraries()) {
			setState(State.UNINITIALIZED);
		} else {
			setState(State.ERROR_LOADING_LIBS);
		}
		mHandler = new Handler();
	}
	
	/**
	 * Not synchronized. The first call must come from a thread with a Looper, because the
	 * constructor creates a Handler with no arguments.
	 */
	public static RecognitionWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new RecognitionWrapper();
		}
		return sInstance;
	}

	private void setState(State state) {
		Log.i(LOGTAG, "setState: " + state.toString());
		mState = state;
	}

	private boolean loadLibraries() {
		
		// Loaded in array order; the first library that cannot be found or linked ends the loop,
		// so any later ones are not attempted.
		final String[] libs = {
			"vocon3200_platform",
			"vocon3200_base",
			"genericdca",
			"vocon3200_asr",
			"vocon3200_pron",
			"vocon3200_sem",
			"vocon3200_gram2",
			
			"pal_core",
			"pal_audio",
			"vocon_ext_stream",
			"vocon_ext_heap",
			
			"singlethreadrec_basic"
		};

		try {
			for (String lib : libs) {
				Log.i(LOGTAG, "Loading lib: " + lib);
				System.loadLibrary(lib);
			}
			Log.i(LOGTAG, "ALL LIBS LOADED!");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public State getState() {
		return mState;
	}

	public void setRecognitionListener(RecognitionListener l) {
		mRecognitionListener = l;
	}

	public void unsetRecognitionListener() {
		mRecognitionListener = null;
	}

    public void setGrammarCreationListener(GrammarCreationListener l) {
        mGrammarCreationListener = l;
    }

    public void unsetGrammarCreationListener() {
        mGrammarCreationListener = null;
    }
	
	/**
	 * Three-path form, so the background task keeps its defaults of 2 for the frame size and 5
	 * buffers.
	 */
	public void prepareVoiceRecognizer(
			String configPath,
			String zipModelPath,
			String grammarPath) {
		// Accepted only from UNINITIALIZED. The state stays there until the task's onPostExecute,
		// and the outcome arrives through onPrepareVoiceRecognizerFinished.
		if (getState() == State.UNINITIALIZED) {
			new PrepareRecognizerTask().execute(configPath, zipModelPath, grammarPath);
		} else {
			Log.w(LOGTAG, "Recognizer cannot be initialized because recognizer's state is " + getState());
		}
	}

	public void prepareVoiceRecognizer(
			String configPath,
			String zipModelPath,
			String grammarPath,
			int frameSizeInSamples,
			int numOfBuffers) {
		if (getState() == State.UNINITIALIZED) {
			// The integers travel as strings because the task's parameters are all String;
			// doInBackground parses them back only when all five are present.
			String frameSizeInSamplesStr = Integer.toString(frameSizeInSamples);
			String numOfBuffersStr = Integer.toString(numOfBuffers);
			new PrepareRecognizerTask().execute(configPath, zipModelPath, grammarPath, frameSizeInSamplesStr, numOfBuffersStr);
		} else {
			Log.w(LOGTAG, "Recognizer cannot be initialized because recognizer's state is " + getState());
		}
	}

	public void startVoiceRecognition(String ext) {
		if (getState() == State.IDLE) {
			// A null extension becomes an empty string, which the native startRecognition treats
			// as default operation.
			if (ext == null) { ext = "";	}
			// AsyncTask.execute runs onPreExecute synchronously on this thread, so the state is
			// already RECOGNIZING when this returns and a second start is refused.
			new StartRecognitionTask().execute(ext);
		} else {
			Log.w(LOGTAG, "Voice recognition cannot start because recognizer's state is " + getState());
		}
	}

	public void stopVoiceRecognition() {
		if (getState() == State.RECOGNIZING) {
			// Stops the native recognizer and reports completion at once; the pending start task
			// still calls its onPostExecute once its native call returns.
			stopRecognition();
			setState(State.IDLE);
			if (mRecognitionListener != null) {
				mRecognitionListener.onStopRecognitionFinished();
			}
		} else {
			Log.w(LOGTAG, "Voice recognition cannot be stopped because recognizer's state is " + getState());
		}
	}

	public void destroyVoiceRecognizer() {
		// Allowed only from IDLE, so a running recognition must be stopped first.
		if (getState() == State.IDLE) {
			new DestroyRecognitionTask().execute();
		} else {
			Log.w(LOGTAG, "Recognizer cannot be destroyed because recognizer's state is " + getState());
		}
	}

	public long getLastRecognitionConfidence() {
		// The result getters read native values only in IDLE; in any other state they return 0 or
		// null without calling native code.
		if (getState() == State.IDLE) {
			return getRecognitionConfidence();
		} else {
			return 0;
		}
	}

	public long getLastRecognitionScore() {
		if (getState() == State.IDLE) {
			return getRecognitionScore();
		} else {
			return 0;
		}
	}

	public String getLastRecognitionResult() {
		if (getState() == State.IDLE) {
			return getRecognitionResult();
		} else {
			return null;
		}
	}

	/**
	 * Returns null when the native count is 0; otherwise it copies each level by index into a new
	 * array, so a count of 3 reads positions 0, 1 and 2. It does not check the state.
	 */
	public long[] getLastRecognitionConfLevels() {

		long[] levels = null;

		if (getConfLevelsCount() == 0) {
			return null;
		}

        levels = new long[getConfLevelsCount()];

        for (int i = 0; i < getConfLevelsCount(); i++) {
            levels[i] = getConfLevels(i);
        }

		return levels;
	}
	
	/**
	 * Replaces the grammar synchronously on the calling thread. The stored path is cleared before
	 * the native remove and load, and is set again only if both return 0. The listener hears
	 * either outcome, but a call outside IDLE just logs and returns false.
	 */
	public boolean setRecognitionGrammar(String grammarPath) {

		if (getState() == State.IDLE) {

			mGrammarPath = null;
			int removeRes = RecognitionWrapper.this.removeGrammar();
			int loadRes = RecognitionWrapper.this.loadGrammar(grammarPath);
			boolean success = removeRes == 0 && loadRes == 0;
			
			if (success) {
				mGrammarPath = grammarPath;
			}
			
			if (mRecognitionListener != null) {
				mRecognitionListener.onReplaceRecognitionGrammarFinished(success);
			}
			
			if (success) {
				return true;
			}
			
		} else {
			Log.w(LOGTAG, "Grammar cannot be replaced because recognizer's state is " + getState());
		}

		return false;
	}
	
	/**
	 * Reads the native value in any state, with no IDLE check; the native int result widens to
	 * long.
	 */
	public long getRecognitionParameter(RecognitionParameter paramId) {
		return getParameterValue(paramId.value);
	}
	
	public boolean setRecognitionParameter(RecognitionParameter paramId, long value) {
		
		// True exactly when the native setParameter returns 0; outside IDLE nothing is sent.
		if (getState() == State.IDLE) {
			int ret = RecognitionWrapper.this.setParameter(paramId.value, value);
			return (ret == 0);
		} else {
			Log.w(LOGTAG, "Parameter cannot be set because recognizer's state is " + getState());
		}

		return false;
	}
	
	public String getGrammarPath() {
		return mGrammarPath;
	}

	public long getSignalEnergyLevel() {
		
		long signalEnergy = 0;
		
		// Outside RECOGNIZING the native level is not read and 0 is returned.
		if (getState() == State.RECOGNIZING) {
			// Uses integer division, so a raw level of 0 gives 7200 / 90 = 80, and -7200 gives 0.
			long energyRaw = getSignalLevel() + 7200;
			signalEnergy = energyRaw / 90;
		}
		
		return signalEnergy;
	}

    /**
     * Builds a grammar synchronously on the calling thread, with no state check. The native
     * builder writes to grammarPath plus "_temp" and is also given grammarPath plus ".xlf", which
     * is deleted right after, whatever the return code.
     */
    public void createGrammar(String language, 
                              String grammarPath,
                              String inAwl, 
                              String outAwl) {

        mIsCreatingGrammar = true;
        
        String xlFilePath = grammarPath + ".xlf";
        String outGrPath = grammarPath + "_temp";
        int retcode = RecognitionWrapper.buildGrammar(language, xlFilePath, outGrPath, inAwl, outAwl);
        
        File xlFile = new File(xlFilePath);
        xlFile.delete();
        Log.i(LOGTAG, "RecognitionWrapper : Creating grammar success = " + Integer.toString(retcode));

        boolean success = true;

        // With return code 0, the old grammar is deleted and then the temp file is renamed onto
        // its path. With any other code, the temp file is removed and the old grammar is left in
        // place. success follows the return code alone, not the delete or rename results.
        if (retcode == 0) {
            File grammar = new File(grammarPath);
            if (grammar.exists()) {
                grammar.delete();
            }

            File tempGrammar = new File(grammarPath + "_temp");
            if (tempGrammar.exists()) {
                tempGrammar.renameTo(new File(grammarPath));
            }
        } else {
            // delete temp grammar File
            File tempGrammar = new File(grammarPath + "_temp");
            if (tempGrammar.exists()) {
                tempGrammar.delete();
            }
            success = false;
        }

        if (mGrammarCreationListener != null) {
            mGrammarCreationListener.onCreateGrammarFinished(success, grammarPath);
        }

        // Cleared only after the listener returns, so isCreatingGrammars still reports true inside
        // onCreateGrammarFinished.
        mIsCreatingGrammar = false;
    }

	private class PrepareRecognizerTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected void onPreExecute() {
			
			String TAG = LOGTAG + " AsyncTask: PrepareRecognizerTask";
			
			// Runs on the calling thread before native preparation starts, so getGrammarPath
			// returns null until preparation succeeds.
			mGrammarPath = null;

			Log.i(LOGTAG, TAG + " onPreExecute() ends");
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			String TAG = LOGTAG + " AsyncTask: PrepareRecognizerTask";

			Log.i(LOGTAG, TAG + " doInBackground() enters");
			
			// With five parameters such as "320" and "8", both are parsed. If the fourth fails to
			// parse, both defaults remain. If only the fifth fails, the parsed frame size is kept
			// with 5 buffers.
			int frameSizeInSamples = 2;
			int numOfBuffers = 5;
			if (params.length == 5) {
				try {
					frameSizeInSamples = Integer.parseInt(params[3]);
					numOfBuffers = Integer.parseInt(params[4]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Log.w(LOGTAG, "frameSizeInSamples or numOfBuffers could not be converted to integer");
				}
			}
			
			int retcode = RecognitionWrapper.prepareRecognizer(params[0], params[1], params[2],
					frameSizeInSamples, numOfBuffers);
			
			if (retcode == 0) {
				Log.i(LOGTAG, TAG + " doInBackground() exits");
				// The grammar path doubles as the success signal: it is returned only for return
				// code 0, and null tells onPostExecute that preparation failed.
				return params[2];
			} else {
				Log.i(LOGTAG, TAG + " doInBackground() exits");
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(String params) {
			
			String TAG = LOGTAG + " AsyncTask: PrepareRecognizerTask ";
			
			Log.i(LOGTAG, TAG + " onPostExecute enters");
			
			boolean success = false;
			String grammarPath = params;

			Log.i(LOGTAG, "RecognitionWrapper : Prepare Recognizer success. Grammar: " + grammarPath);
			
			// Only success moves the state to IDLE; on failure it stays UNINITIALIZED, so
			// prepareVoiceRecognizer is accepted again.
			if (grammarPath != null) {
				mGrammarPath = grammarPath;
				success = true;
				setState(State.IDLE);
			} else {
				// Recognition cannot be prepared
			}
	
			if (mRecognitionListener != null) {
				mRecognitionListener.onPrepareVoiceRecognizerFinished(success);
			}
			
			Log.i(LOGTAG, TAG + " onPostExecute exits");
		}
		
	}

	private class StartRecognitionTask extends AsyncTask<String, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			
			String TAG = LOGTAG + " AsyncTask: StartRecognitionTask";
			
			setState(State.RECOGNIZING);

			Log.i(LOGTAG, TAG + " onPreExecute() ends");
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			String TAG = LOGTAG + " AsyncTask: StartRecognitionTask ";

			Log.i(LOGTAG, TAG + " doInBackground enters");

			int retcode = RecognitionWrapper.startRecognition(params[0]);

			Log.i(LOGTAG, TAG + " doInBackground exits");

			return retcode;
		}
		
		@Override
		protected void onPostExecute(Integer params) {
			
			String TAG = LOGTAG + " AsyncTask: StartRecognitionTask ";
			
			Log.i(LOGTAG, TAG + " onPostExecute enters");

			// Returns to IDLE before the listener is called, because the getLastRecognition
			// getters return 0 or null in any other state.
			setState(State.IDLE);
			
			Log.i(LOGTAG, "RecognitionWrapper : Recognition success = " + Integer.toString(params));
			boolean success = params == 0;

			
			if (mRecognitionListener != null) {
				mRecognitionListener.onStartVoiceRecognitionFinished(
						success,
						getLastRecognitionConfidence(),
						getLastRecognitionScore(),
						getLastRecognitionResult());
			}
			
			Log.i(LOGTAG, TAG + " onPostExecute exits");
		}
		
	}
	
	private class DestroyRecognitionTask extends AsyncTask<Void, Void, Integer> {
		
		@Override
		protected void onPreExecute() {
			
			String TAG = LOGTAG + " AsyncTask: DestroyRecognitionTask";
			
			mGrammarPath = null;

			Log.i(LOGTAG, TAG + " onPreExecute() ends");
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			
			String TAG = LOGTAG + " AsyncTask: DestroyRecognitionTask";

			Log.i(LOGTAG, TAG + " doInBackground() enters");
			
			int retcode = RecognitionWrapper.destroyRecognizer();
			
			Log.i(LOGTAG, TAG + " doInBackground() exits");
			
			return retcode;
		}
		
		@Override
		protected void onPostExecute(Integer params) {
			
			String TAG = LOGTAG + " AsyncTask: DestroyRecognitionTask";
			
			Log.i(LOGTAG, TAG + " onPostExecute() enters");
			
			// Returns to UNINITIALIZED whatever the native return code, so a new prepare is
			// accepted; the code's outcome reaches the listener only as the success flag.
			setState(State.UNINITIALIZED);
			
			Log.i(LOGTAG, "RecognitionWrapper : Destroy Recognizer success = " + Integer.toString(params));
			boolean success = params == 0;

			if (mRecognitionListener != null) {
				mRecognitionListener.onDestroyVoiceRecognizerFinished(success);
			}
			
			Log.i(LOGTAG, TAG + " onPostExecute() exits");
		}
		
	}
	
	/**
	 * NATIVE Prepare Recognizer
	 * 
	 * @param configPath
	 *            The path of the configuration XML file
	 * @param modelPath
	 *            The configuration will use this as the models to load
	 * @param grammarPath
	 *            Initial grammar file to be used
	 * @param frameSizeInSamples
	 *            Audio frame size in samples
	 * @param numOfBuffers
	 *            Number of audio buffers
	 * @return 0 to Success, other value to Error
	 */
	private native static int prepareRecognizer(
			String configPath,
			String modelPath,
			String grammarPath,
			int frameSizeInSamples,
			int numOfBuffers);

	/**
	 * NATIVE Destroy Recognizer
	 * 
	 * @return 0 to Success, other value to Error
	 */
	private native static int destroyRecognizer();

	/**
	 * NATIVE Load Grammar
	 * 
	 * @param grammarPath
	 *            The path of the grammar file to load
	 * @return 0 to Success, other value to Error
	 */
	private native static int loadGrammar(String grammarPath);

	/**
	 * NATIVE Remove Grammar
	 * 
	 * @return 0 to Success, other value to Error
	 */
	private native static int removeGrammar();

	/**
	 * Nativa Start Voice Recognition
	 * 
	 * @param ext
	 *            Extension to the code.. leave "" to empty for default
	 *            operation
	 * @return 0 to Success, other value to Error
	 */
	private native static int startRecognition(String ext);

	/**
	 * NATIVE Stop Recognition
	 */
	private native static void stopRecognition();

	/**
	 * NATIVE Get Recognizion Confidence
	 * 
	 * @return Recognition Result Confidence
	 */
	private native static long getRecognitionConfidence();

	/**
	 * NATIVE Get Recognizion Score
	 * 
	 * @return Recognition Result Score
	 */
	private native static long getRecognitionScore();

	/**
	 * NATIVE Get Recognition Confidence Level
	 * 
	 * @param position
	 * @return Confidence level at the given position
	 */
	private native static long getConfLevels(int position);

	/**
	 * NATIVE Get Confidence levels count
	 * 
	 * @return Number of confidence levels
	 */
	private native static int getConfLevelsCount();

	/**
	 * NATIVE Get Recognition Result
	 * 
	 * @return String with the result of Recognition
	 */
	private native static String getRecognitionResult();

	/**
	 * Native set Parameter
	 * 
	 * @param id
	 *            id of the Parameter
	 * @param value
	 *            Value of the Parameter
	 * @return 0 to Success, other value to Error
	 */
	private native static int setParameter(long id, long value);

	/**
	 * NATIVE Get Parameter Value
	 * 
	 * @param id
	 *            The parameter ID
	 * @return The Value
	 */
	private native static int getParameterValue(long id);
	
	private static native long getSignalLevel();
	
	private native static int buildGrammar(
			String language,
			String dstTxtPath,
			String dstOutPath,
			String inAwl, 
                        String outAwl);
	
	/**
	 * The prepare, start and destroy callbacks arrive from the tasks' onPostExecute.
	 * onReplaceRecognitionGrammarFinished and onStopRecognitionFinished run directly on the thread
	 * that called setRecognitionGrammar or stopVoiceRecognition.
	 */
	public interface RecognitionListener {
		
		public void onStartVoiceRecognitionFinished(boolean success,
				long confidence, long score, String result);

		public void onPrepareVoiceRecognizerFinished(boolean success);

		
		public void onReplaceRecognitionGrammarFinished(boolean success);

		
		public void onDestroyVoiceRecognizerFinished(boolean success);

		public void onStopRecognitionFinished();

	}

    /**
     * Called once per createGrammar, on its calling thread, with the final grammar path rather
     * than the temp path.
     */
    public interface GrammarCreationListener {
        public void onCreateGrammarFinished(boolean success, String grammPath);
    }
	
}
