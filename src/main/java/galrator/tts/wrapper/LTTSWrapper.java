package galrator.tts.wrapper;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import galrator.tts.engine.TTSEvent;
import galrator.tts.engine.TTSException;
import galrator.tts.engine.TTSLanguage;
import galrator.tts.engine.TTSListener;
import galrator.tts.engine.TTSReader;
import galrator.tts.engine.TTSSession;
import galrator.tts.engine.TTSVoice;

/**
 * Wraps one TTS session and reader, drives them from a single synth thread, and keeps a coarse
 * state that both the API methods and engine events update.
 */
public class LTTSWrapper implements TTSListener
{
	public static final String LOGTAG = "LTTS";

	// two alphabets for languages management
	// 1) voiceLangs, used to check names entered by the user
	private HashMap<String, String> voiceLangs = null;
	/**
	 * Language to voice; when several voices share a mother tongue, the last one returned by the
	 * query wins.
	 */
	private HashMap<String, String> langVoices = null;

	// 2) langAliases, based on settings file, array to store all known aliases
	private HashMap<String, String> langAliases = null;

	/**
	 * Static, so setIniFile and the default chosen in init apply to every instance.
	 */
	private static String iniFile = "";
	private int sampleRate = 16000;
	private int defaultVolume = 50;

	private String language = "en-US";
	private String voice = "";
	private String[] myLangs;

	// in case we want to redirect audio to a file
	private String audioDumpFile = "";

	private final ReentrantLock synthesizerLock = new ReentrantLock();

	private TTSSession hSession = null; // This variable manages the TTS configuration  
	private TTSReader hReader = null; // This variable manages the audio synthesis  
	private AndroidAudioDestination audioDest = null; // This is the destination audio source  

	private enum TTSState
	{
		UNINITIALIZED, IDLE, SPEAKING, PAUSED
	}

	private TTSState state = TTSState.UNINITIALIZED;

	private SynthThread synthThread = null;
	private TTSLanguage ttsLang = null;
	private TTSVoice ttsVoice = null;

	// callbacks when synthesis is complete
	private SpeechCompletedListener speechCompletedCallback = null;
	private ErrorListener errorCallback = null;
	private EventListener eventCallback = null;

	private LTTSWrapper self;

	/**
	 * Set only by close, inside the synthThread monitor; the thread checks it each time it wakes.
	 */
	private boolean ending = false;

	// possible optimization / improvement
	private class SpeechItem
	{
		public SpeechItem(String txt, ArrayList<String> prm)
		{
			text = txt;
			params = prm;
		}

		public String text;
		public ArrayList<String> params;
	}

	private ArrayList<SpeechItem> speechQueue;

	//constructor
	public LTTSWrapper()
	{
		Log.d(LOGTAG, "LTTS starting");

		self = this;
		state = TTSState.UNINITIALIZED;

		speechQueue = new ArrayList<SpeechItem>();
	}

	public void setOnSpeechCompletedListener(SpeechCompletedListener aListener)
	{
		speechCompletedCallback = aListener;
	}

	public void setOnErrorListener(ErrorListener aListener)
	{
		errorCallback = aListener;
	}

	public void setOnEventListener(EventListener aListener)
	{
		eventCallback = aListener;
	}

	public void setIniFile(String aFile)
	{
		iniFile = aFile;
	}

	public void init(InitListener aListener)
	{
		// With no ini file set, the session file defaults to the app data directory named after
		// the listener's package.
		if (iniFile.equals(""))
		{
			iniFile = "/data/data/" + aListener.getClass().getPackage().getName() + "/default.session";
			Log.d(LOGTAG, "LTTSWrapper(): iniFile=" + iniFile);
		}

		try
		{
			Log.d(LOGTAG, "starting LTTS session");

			// If the session cannot be created, state stays UNINITIALIZED and onInit is never
			// called; the error goes to the error listener only.
			hSession = new TTSSession(iniFile);

			if (hSession != null)
			{
				try
				{
					hReader = new TTSReader(hSession);
					// With a dump file the reader writes 16000 Hz linear mono to that file and no
					// audioDest exists, so every audioDest branch below is skipped.
					if (!audioDumpFile.equals(""))
						hReader.setAudio("LTTS7AudioFile", audioDumpFile, 16000, "linear", 1);
					else
						audioDest = new AndroidAudioDestination(hReader, "_Android");

					hReader.addTTSListener(self);

					// Reapplies any rate stored by an earlier setSampleRate call, now that
					// audioDest exists.
					setSampleRate(sampleRate);

					hReader.setVolume(defaultVolume);
					Log.d(LOGTAG, "init - setting default volume=" + defaultVolume);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					dispatchError(e.getMessage());
					return;
				}

				// initialize voices and languages
				initLangVoices();

				state = TTSState.IDLE;

				// initialize synth thread
				synthThread = new SynthThread();
				// Created here but not started; the first speakInternalOnly call starts it.
				synthThread.setPriority(Thread.MIN_PRIORITY);

				// tell the user we are ready
				aListener.onInit(0);
			}
		}
		catch (TTSException e)
		{
			e.printStackTrace();
			dispatchError(e.getMessage());
		}
	}

	public void init(InitListener aListener, String aFile)
	{
		audioDumpFile = aFile;
		init(aListener);
	}

	public void enableEvent(int aEvent, boolean aValue)
	{
		try
		{
			if (hReader != null)
				hReader.enableEvent(aEvent, aValue);
		}
		catch (TTSException e)
		{
			e.printStackTrace();
		}
	}

	public void close()
	{
		Log.d(LOGTAG, "close() - closing TTS");

		if (audioDest != null)
		{
			audioDest.finalize();
			Log.d(LOGTAG, "close() - closing audio dest");
		}

		// shutting synthThread
		if ((synthThread != null) && synthThread.isAlive())
		{
			Log.d(LOGTAG, "close - ending synthThread");
			// ending is written under the thread's monitor before notify, so the woken thread sees
			// it when it checks after wait and leaves its loop.
			synchronized (synthThread)
			{
				ending = true;
				synthThread.notify();
			}
		}

		try
		{
			if (hReader != null)
			{
				hReader.stop();
				Log.d(LOGTAG, "close() - reader stopped");
			}
		}
		catch (TTSException e)
		{
			e.printStackTrace();
			dispatchError(e.getMessage());
		}
		finally
		{
			// References are dropped even when stopping the reader throws.
			synthThread = null;
			audioDest = null;
			hReader = null;
			hSession = null;

			Log.d(LOGTAG, "close() - finally DONE");
		}
	}

	@Override
	protected void finalize()
	{
		close();
	}

	// get available voices 
	private void initLangVoices()
	{
		// @TODO : wrap in try
		if (hSession != null)
		{
			voiceLangs = new HashMap<String, String>();
			langVoices = new HashMap<String, String>();
			langAliases = new HashMap<String, String>();

			// build a "voice to mothertongue" and a "language to voice" mapping
			Iterator itrVoice = hSession.query("Id,MotherTongue", "*", 1024, false, true, true);
			while (itrVoice.hasNext())
			{
				String oneEntry = itrVoice.next().toString();
				Log.d(LOGTAG, "initLV query voice=" + oneEntry);
				// An entry shorter than 3 characters ends the scan. Entries hold "voice,language"
				// pairs joined by ';', e.g. "A,en-US;B,en-US" maps both voices to en-US and en-US
				// to B.
				if (oneEntry.length() < 3)
					break;
				else
				{
					String[] subEntry = oneEntry.split(";");
					for (int idx = 0; idx < subEntry.length; idx++)
					{
						String[] voice = subEntry[idx].split(",");
						voiceLangs.put(voice[0], voice[1]);
						langVoices.put(voice[1], voice[0]);
						Log.d(LOGTAG, "initLV lang=" + voice[1] + " voice=" + voice[0]);
					}
				}
			}

			// check language aliases
			// example : language Italian,Italiano/IT/it;Italian,Italiano/CH/it-CH;Italian,Italiano/MX/it-MX;Italian,Italiano/US/it-US
			// this is language aliases map
			Iterator itrLang = hSession.query("Language", "*", 1024, false, false, false);
			while (itrLang.hasNext())
			{
				String oneEntry = itrLang.next().toString();
				Log.d(LOGTAG, "initLV langAliases=" + oneEntry);
				if (oneEntry.length() < 3)
					break;
				else
				{
					String[] subEntry = oneEntry.split(";");

					for (int idx = 0; idx < subEntry.length; ++idx)
					{
						Log.d(LOGTAG, "initLV langalias=" + subEntry[idx]);
						for (Object langObj : voiceLangs.values())
						{
							String lang = langObj.toString();
							Log.d(LOGTAG, "initLV voiceLang=" + lang);
							// Substring match: the first canonical language found in the entry
							// wins, and every comma-separated piece of that entry becomes an alias
							// for it. "Italian,Italiano/IT/it" yields the aliases "Italian" and
							// "Italiano/IT/it".
							if (subEntry[idx].indexOf(lang) >= 0) // check if canonic name is in the current entry, as per example map
							{
								// yup canonic lang is there, add all aliases to lang, in this case all names "alternate" as per example map
								String[] langalias = subEntry[idx].split(",");
								for (int jdx = 0; jdx < langalias.length; ++jdx)
								{
									langAliases.put(langalias[jdx], lang);
									Log.d(LOGTAG, "initLV alias=" + langalias[jdx] + " lang=" + lang);
								}

								break;
							}
						}
					}
				}
			}
		}
	}

	public void setSampleRate(int aRate)
	{
		Log.d(LOGTAG, "setSampleRate rate=" + aRate);
		sampleRate = aRate;
		try
		{
			if (audioDest != null)
				audioDest.setAudio(aRate, "linear", 1);
		}
		catch (TTSException e)
		{
			e.printStackTrace();
			dispatchError(e.getMessage());
		}
	}

	public void setSpeed(int aValue)
	{
		Log.d(LOGTAG, "setSpeed value= " + aValue);
		try
		{
			hReader.setSpeed(aValue);
		}
		catch (TTSException e)
		{
			e.printStackTrace();
			dispatchError(e.getMessage());
		}
	}

	public void setSpeechRate(int aValue)
	{
		setSpeed(aValue);
	}

	public void setVolume(int aValue)
	{
		Log.d(LOGTAG, "setVolume value= " + aValue);
		try
		{
			hReader.setVolume(aValue);
		}
		catch (TTSException e)
		{
			e.printStackTrace();
			dispatchError(e.getMessage());
		}
	}

	// get the name of the current voice
	public String getVoice()
	{
		return voice;
	}

	public void setVoice(String aVoice)
	{
		Log.d(LOGTAG, "setVoice IN - voice=" + aVoice);
		// Outside IDLE, or before a session exists, the call is ignored without an error.
		if (state == TTSState.IDLE && null != hSession)
		{
			// lets look for the required voice
			if (voiceLangs.get(aVoice) != null)
			{
				try
				{
					// check if we already have a ttsVoice
					if (ttsVoice != null)
					{
						Log.d(LOGTAG, "setVoice deleting former voice");
						// delete voice
						ttsVoice.delete();
					}

					// setting new voice
					ttsVoice = new TTSVoice(hSession, aVoice); // loading new voice
					hReader.setVoice(ttsVoice);

					// cache it
					voice = aVoice;

					Log.d(LOGTAG, "setVoice IN - voice=" + aVoice + " set!");
				}
				catch (TTSException e)
				{
					// The old voice is already deleted at this point; the cached name keeps the
					// previous voice.
					ttsVoice = null;
					e.printStackTrace();
					dispatchError("setVoice " + e.getMessage());
				}
			}
			else
				dispatchError("voice " + aVoice + " not available.");
		}
	}

	// get available voics
	public String[] queryVoices()
	{
		if (null == voiceLangs)
			initLangVoices();

		return voiceLangs.keySet().toArray(new String[0]);
	}

	// get available languages
	public String[] queryLanguages()
	{
		if (null == langAliases)
			initLangVoices();

		myLangs = langAliases.keySet().toArray(new String[0]);

		return myLangs;
	}

	public void setParam(String aName, String aValue)
	{
		Log.d(LOGTAG, "setParam IN - " + aName + "=" + aValue);
		if (hReader != null)
		{
			try
			{
				hReader.setParam(aName, aValue);
			}
			catch (TTSException e)
			{
				e.printStackTrace();
				dispatchError(e.getMessage());
			}
			Log.d(LOGTAG, "setParam DONE");
		}
	}

	public void pause()
	{
		Log.d(LOGTAG, "pause state=" + state);
		if (hReader != null)
		{
			// pause depending on the current speaking status.
			// we check both reader state (state) and current audio state, as the audio
			// dest may still be playing after the reader has finished.
			if ((state == TTSState.SPEAKING) || (audioDest != null && audioDest.isSpeaking()))
			{
				try
				{
					if (state == TTSState.SPEAKING)
					{
						hReader.pause();
						state = TTSState.PAUSED;
					}

					// we pause the audio but keep the content for the resume call
					if (audioDest != null)
						audioDest.pause();
				}
				catch (TTSException e)
				{
					e.printStackTrace();
					dispatchError(e.getMessage());
				}

			}
		}
	}

	public void resume()
	{
		Log.d(LOGTAG, "resume state=" + state);
		// IDLE is accepted too; the reader and audio are resumed but the state stays IDLE.
		if (hReader != null && (state == TTSState.PAUSED || state == TTSState.IDLE))
		{
			try
			{
				hReader.resume();

				// we resume the audio
				if (audioDest != null)
					audioDest.resume();

				// update status
				if (state == TTSState.PAUSED)
					state = TTSState.SPEAKING;
			}
			catch (TTSException e)
			{
				e.printStackTrace();
				dispatchError(e.getMessage());
			}

		}
	}

	public void setLanguage(String aLang)
	{
		Log.d(LOGTAG, "setLanguage IN - lang=" + aLang);
		// Only honoured in IDLE; otherwise ignored without an error.
		if (state == TTSState.IDLE)
		{
			// check if we actually have a valid and supported language
			String newLanguage = langAliases.get(aLang);

			if (newLanguage != null)
			{
				try
				{
					// check if we already have a ttsLanguage
					if (ttsLang != null)
					{
						// delete language
						ttsLang.delete();
						ttsLang = null;
					}

					// new lang has been validated, load it
					ttsLang = new TTSLanguage(hSession, newLanguage);
					// setting it
					hReader.setLanguage(ttsLang);

					// cache language change
					language = newLanguage;

					Log.d(LOGTAG, "setLanguage lang=" + language + " set!");

					// set accordingly voice if lang is supported and we don't have a different specific voice set.
					if (voice.equals(""))
					{
						String defaultVoice = langVoices.get(language);
						if (defaultVoice != null)
						{
							// check if we already have a ttsVoice
							if (ttsVoice != null)
							{
								Log.d(LOGTAG, "setLanguage deleting former voice");
								// delete voice
								ttsVoice.delete();
							}

							Log.d(LOGTAG, "setLanguage loading voice=" + defaultVoice + "...");
							ttsVoice = new TTSVoice(hSession, defaultVoice); // loading new voice
							hReader.setVoice(ttsVoice);

							Log.d(LOGTAG, "setLanguage voice=" + defaultVoice + " set!");

							// cache it
							voice = defaultVoice;
						}
					}
				}
				catch (TTSException e)
				{
					e.printStackTrace();
					dispatchError("setLanguage " + e.getMessage());
				}
			}
			else
				dispatchError("language " + aLang + " not available.");
		}
	}

	public void stop()
	{
		Log.d(LOGTAG, "Stopping state=" + state);

		// The queue is cleared even when there is no audio dest to stop.
		speechQueue.clear();

		if (audioDest == null && hReader == null)
			return;

		// we check both reader state (state) and current audio state, as the audio
		// dest may still be playing after the reader has finished.
		if ((state == TTSState.SPEAKING || state == TTSState.PAUSED) || (audioDest != null && audioDest.isSpeaking()))
		{
			if (hReader != null)
			{
				try
				{
					Log.d(LOGTAG, "Stopping reader");
					hReader.stop();

					// wait for the reader to be done, at most 10 iterations of 100 ms
					if (audioDest == null || !audioDest.isSpeaking())
					{
						int waitsRetries = 0;
						while (waitsRetries < 10 && !hReader.done())
						{
							Log.d(LOGTAG, "waiting for the reader to recover " + waitsRetries);
							synchronized (this)
							{
								try
								{
									wait(100);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								waitsRetries++;
							}
						}
						// forceably idle state
						Log.d(LOGTAG, "TTS is now idle");
						state = TTSState.IDLE;
					}
					else
						audioDest.stop();
				}
				catch (TTSException e)
				{
					e.printStackTrace();
					dispatchError(e.getMessage());
				}
			}

			Log.d(LOGTAG, "Stopped");
		}
	}

	@Override
	public void eventOccurred(TTSEvent aStatus)
	{
		int aEvt = aStatus.getReason();

		// skip currentPosition events
		if (aEvt == 4)
			return;

		Log.d(LOGTAG, " eventOccurred aEvt=" + aEvt);

		// propagate to audio dest
		if (audioDest != null)
			audioDest.eventOccurred(aStatus);

		// update reader status according to the received event
		if (aEvt == 1)
			state = TTSState.IDLE;
		else if (aEvt == 9)
			state = TTSState.PAUSED;
		else if (aEvt == 10 || aEvt == 0)
			state = TTSState.SPEAKING;

		// send events back to the registered callbacks
		dispatchCallbacks(aStatus);
	}

	private void speakInternalOnly(String aText)
	{
		if (synthThread == null)
			return;
		if (synthThread.getState() == Thread.State.TERMINATED)
		{
			synthThread = new SynthThread();
			synthThread.setPriority(Thread.MIN_PRIORITY);
		}
		// The text is stored before start or notify so the thread reads the new text when it runs
		// or wakes.
		synthThread.setText(aText);
		// sanity check on synthesizer thread
		if (!synthThread.isAlive())
			synthThread.start();
		else
		{
			synchronized (synthThread)
			{
				synthThread.pending = true;
				synthThread.notify();
			}

		}
	}

	// Thread internal class
	class SynthThread extends Thread
	{
		private String text = "";
		private boolean pending = false;

		public void setText(String aText)
		{
			text = aText;
		}

		public void run()
		{
			boolean acquiredSynth = false;

			try
			{
				while (true)
				{
					// Retries at once while another thread holds the lock; it is released only in
					// finally when the thread exits.
					acquiredSynth = synthesizerLock.tryLock();

					// synthesizer busy, try again
					if (!acquiredSynth)
					{
						Log.w(LOGTAG, "SynthThread synth not available!");
						continue;
					}

					Log.d(LOGTAG, "SynthThread started");

					// clear audio destination queue
					if (audioDest != null)
						audioDest.unlock();

					Log.d(LOGTAG, "SynthThread reader done=" + hReader.done());
					// read starts synthesis and returns; the thread then sleeps until the next
					// speak or close.
					hReader.read(text, true, false);
					Log.d(LOGTAG, "SynthThread - read started");

					// wait for the next speak or close request
					synchronized (this)
					{
						Log.d(LOGTAG, "SynthThread wait after read");
						// Woken by speakInternalOnly with new text or by close; unless ending is
						// set, the loop reads the text again.
						while (!pending && !ending)
							this.wait();
						pending = false;
					}

					if (ending)
						break;
				}

			}
			catch (InterruptedException e)
			{
				Log.d(LOGTAG, "SynthThread interrupted!");
			}
			catch (TTSException e)
			{
				e.printStackTrace();
				dispatchError(e.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				dispatchError(e.getMessage());
			}
			finally
			{
				if (acquiredSynth)
					synthesizerLock.unlock();
				Log.d(LOGTAG, "SynthThread DONE");
			}
		}
	}

	// dispatch tts error
	private void dispatchError(String aError)
	{
		// Errors travel as reason 16 so dispatchCallbacks routes them to the error listener;
		// hReader may be null here.
		dispatchCallbacks(new TTSEvent(hReader, 16, aError));
	}

	// send events back to the registered callbacks
	private void dispatchCallbacks(TTSEvent aEvent)
	{
		// Reason 16 goes to the error listener only when it carries data, 1 to the completion
		// listener, everything else to the event listener; with no listener set the event is
		// dropped.
		if (aEvent.getReason().equals(16))
		{
			if (errorCallback != null && aEvent.getData() != null)
				errorCallback.onError(aEvent.getData().toString());
		}
		else if (aEvent.getReason().equals(1))
		{
			if (speechCompletedCallback != null)
				speechCompletedCallback.onSpeechCompleted();
		}
		else
		{
			if (eventCallback != null)
			{
				eventCallback.onEvent(aEvent);
			}
		}
	}

	// public entry point that stops any current TTS work and speaks the text
	public void speak(String aText)
	{
		// stop all current TTS work and speak
		if (state == TTSState.SPEAKING || state == TTSState.PAUSED)
			stop();

		speakInternalOnly(aText);
	}

	// true while the reader is speaking or paused, or the audio dest is still playing
	public boolean isSpeaking()
	{
		// The audio dest can still be playing after the reader has gone IDLE.
		boolean readerBusy = state == TTSState.SPEAKING || state == TTSState.PAUSED;
		boolean audioBusy = audioDest != null ? audioDest.isSpeaking() : false;
		return readerBusy || audioBusy;
	}

	// callback used by the wrapper when the audisdest speaking has been completed
	public interface SpeechCompletedListener
	{
		public void onSpeechCompleted();
	}

	public interface InitListener
	{
		public void onInit(int aStatus);
	}

	public interface EventListener
	{
		public void onEvent(TTSEvent aEvent);
	}

	public interface ErrorListener
	{
		public void onError(String aMessage);
	}

}
