package com.obvotix.maic.tts;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvotix.maic.utilities.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import galrator.tts.engine.TTSEvent;
import galrator.tts.wrapper.LTTSWrapper;

/** 
 * This class is responsible for the Text To Speech feature,
 * built on top of the Galrator TTS engine
 */
public class TTSManager implements LTTSWrapper.InitListener, LTTSWrapper.ErrorListener, LTTSWrapper.EventListener,
        LTTSWrapper.SpeechCompletedListener
{
    /**
     * Lines tagged TTS_TEST trace the init and speak steps in the order they run; the numbers in
     * them are step labels.
     */
    private static final String LOGTAG = "TTSManager";

    /**
     * Spoken once by init() right after the voice and language are set. An exception from that
     * call makes init() return false.
     */
    private String mMLSSecretCode = "MLS_SECRET_CODE_PLACEHOLDER";
    
    /**
     * Works as the "initialized" flag for speak(), stop() and isSpeaking(). Every failure after it
     * is created resets it to null, so a later init() starts over.
     */
    private LTTSWrapper m_lttsWrapper = null;
    private TTSListener mListener = null;
    /**
     * Created only at the end of a successful init(). It is bound to the Looper of the thread that
     * called init(), and onSpeechCompleted() posts listener calls to it.
     */
    private Handler mHandler = null;
    private String mLastSpeakText;
    
    
    /**
     * Uses the first language and the first voice the engine reports.
     */
    public boolean init(Context context, String TTSDataDir)
    {
    	Log.i("TTS_TEST", "TTS_TEST: 3. TTSManager init() entered");
        return init(context, TTSDataDir, null, null);
    }


    /**
     * Initialize TTS engine by setting voice and language
     * 
     * @param context Service context
     * @param TTSDataDir TTS data folder
     * @param voiceName language voice name, or null for the first available voice
     * @param lanName language name, or null for the first available language
     * 
     * @return  true if initialize process succeed, false if something goes wrong
     */
    public boolean init(Context context, String TTSDataDir, String voiceName, String lanName)
    {
        //Validate initialize
        if (m_lttsWrapper != null)
        {
            // A second call returns true without applying the voice or language passed this time.
            Log.w(LOGTAG, "Already initialized");
            Log.i("TTS_TEST", "TTS_TEST: 4. TTSManager init() m_lttsWrapper != null so returns true immediatelly");
            return true;
        }

        //Create TTS wrapper
        Log.i(LOGTAG, "CreateLTTSWrapper");

        // The session file is written before the wrapper exists, because setIniFile() below points
        // at it. No wrapper is created if writing fails.
        if (!createDefaultSessionFile(context, TTSDataDir))
        {
        	Log.i("TTS_TEST", "TTS_TEST: 13. createDefaultSessionFile() returned false ");
            return false;
        }

        m_lttsWrapper = new LTTSWrapper();
        
        Log.i("TTS_TEST", "TTS_TEST: 14. inifile = " + TTSDataDir + "/default.session");
        // Must name the same file createDefaultSessionFile() just wrote, TTSDataDir +
        // "/default.session".
        m_lttsWrapper.setIniFile(TTSDataDir + "/default.session");

        // Initialize and set session parameters only the first time and only if there isn't a session already
        Log.i("TTS_TEST", "TTS_TEST: 15. ready to call  m_lttsWrapper.init(this)");
        m_lttsWrapper.init(this);
        Log.i("TTS_TEST", "1TTS_TEST: 15. ready to call  m_lttsWrapper.init(this)");

        // Sets TTSManager as receiver of TTSError events
        m_lttsWrapper.setOnErrorListener(this);
        Log.i("TTS_TEST", "2TTS_TEST: 15. ready to call  m_lttsWrapper.init(this)");
        // Sets TTSManager as receiver of TTSBookMark and TTSAlert events
        m_lttsWrapper.setOnEventListener(this);
        Log.i("TTS_TEST", "3TTS_TEST: 15. ready to call  m_lttsWrapper.init(this)");
        // Sets TTSManager as receiver of SpeechCompleted event
        m_lttsWrapper.setOnSpeechCompletedListener(this);
        
        // Sets the TextEncoding parameter so that the text to synthesize 
        // will be converted
        m_lttsWrapper.setParam("TextEncoding", "utf-8");
        
        // Enables the TTS events (event mask 7)
        m_lttsWrapper.enableEvent(7, true);
        Log.i("TTS_TEST", "5TTS_TEST: 15. ready to call  m_lttsWrapper.init(this)");
        
        // In order to set a language and a voice we must query the available languages and voices
        // Gets the available languages
        String[] languages = m_lttsWrapper.queryLanguages();
        // An engine with no languages or no voices cannot be configured. The wrapper is dropped so
        // init() can be tried again.
        if (languages.length <= 0) {
        	Log.e(LOGTAG, "No language found");
        	Log.i("TTS_TEST", "TTS_TEST: 16. No language found");
        	m_lttsWrapper = null;
            return false;
        } else {
        	for (int i=0; i<languages.length; i++) {
        		Log.i("TTS_TEST", "TTS_TEST: 17. Language found: " + languages[i]);
        	}
        }
        
        String[] voices = m_lttsWrapper.queryVoices();
        if (voices.length <= 0) {
        	Log.i("TTS_TEST", "TTS_TEST: 18. No voice found");
            m_lttsWrapper = null;
            return false;
        } else {
        	for (int i=0; i<voices.length; i++) {
        		Log.i("TTS_TEST", "TTS_TEST: 19. Voice found: " + voices[i]);
           	}	
        }

        // Null selects index 0 of the query result. A non-null name is passed on without checking
        // it against the lists.
        if (lanName == null) {
            lanName = languages[0];
        }

        if (voiceName == null) {
            voiceName = voices[0];
        }

        
        //Set language and voice
        try {
            // Voice is set before language. Any exception here or from the first speak() discards
            // the wrapper and returns false.
            m_lttsWrapper.setVoice(voiceName);
            m_lttsWrapper.setLanguage(lanName);
            
            //Speak the secret code once after setting voice and language
            m_lttsWrapper.speak(mMLSSecretCode);
            Log.i("TTS_TEST", "TTS_TEST: 20. set voice and language ok");
        } catch(Exception ex) {
            m_lttsWrapper = null;
            Log.e(LOGTAG, "Setting voice or language failed", ex);
            Log.i("TTS_TEST", "TTS_TEST: 21. " + Log.getStackTraceString(ex));
            return false;
        }
        
        //Prepare handler for background thread speak
        mHandler = new Handler();
        
        return true;
    }

    
    /**
     * Speak text followed by a fixed prompt
     * 
     * @param text Text to be spoken
     * @param listener TTS listener to implement callback for end of speech
     * 
     * @return Result of speak process
     */
    public boolean speakChooseContact(String text, TTSListener listener)
    {
    	// The text and a fixed prompt are joined with ". " and spoken as one utterance, so the
    	// listener fires once, after the prompt.
    	return speak((text+". \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd"), listener);
    }
    
    
    
    /**
     * Speak a string of text
     * 
     * @param text Text to be spoken
     * @param listener TTS listener to implement callback for end of speech
     * 
     * @return Result of speak process
     */
    public boolean speak(String text, TTSListener listener)
    {
    	Log.i("TTS_TEST", "TTS_TEST: 27. TTSManager speak() entered");
        // Returns false without touching the listener while init() has not succeeded.
        if (m_lttsWrapper == null) {
            Log.e(LOGTAG, "Not initialized");
            Log.i("TTS_TEST", "TTS_TEST: 28. m_lttsWrapper == null return false");
            return false;
        }
        
        // stop() clears mListener, so it must run before the new listener is stored; swapping the
        // two lines would lose the listener. Speech already playing is cut off, not queued.
        stop();

        mListener = listener;
        // Kept only for the log line in onSpeechCompleted().
        mLastSpeakText = text;
        Log.i("TTS_TEST", "TTS_TEST: 29.ready to call speak from wrapper class so we do not have access to it and we return true");
        // true means the text was handed to the engine, not that speech finished. Completion is
        // reported through onSpeechCompleted().
        m_lttsWrapper.speak(text);

        return true;
    }
    
    /** Stops Text To Speech feature */
    public void stop()
    {    	
        if (m_lttsWrapper == null) {
            Log.e(LOGTAG, "Not initialized");
            return;
        }

        m_lttsWrapper.stop();
        // Once cleared, a completion for the stopped speech is not passed on, even if it still
        // arrives.
        mListener = null;
    }
    
    /** Check if TTS is speaking right now */
    public boolean isSpeaking()
    {
        if (m_lttsWrapper == null) {
            Log.e(LOGTAG, "Not initialized");
            return false;
        }

        return m_lttsWrapper.isSpeaking();
    }
    
    public interface TTSListener
    {
        public void onSpeechCompleted();
    }

    
    /** This method is executed on initialization */
    @Override
    public void onInit(int version)
    {
        Log.i(LOGTAG, "onInit ver:" + version);
    }
    
    
    /** Callback for error events */
    @Override
    public void onError(String err)
    {
        Log.e(LOGTAG, "onError err:" + err);
    }

    /** Callback for events received */
    @Override
    public void onEvent(TTSEvent e)
    {
        Log.i(LOGTAG, "onEvent TTSEvent:" + e.toString());
    }


    /** This method is executed native level for any speak() call */
    @Override
    public void onSpeechCompleted()
    {
        // Called by the engine, so the listener call is moved onto mHandler's thread.
        Log.i(LOGTAG, "onSpeechCompleted: " + mLastSpeakText);

        //Return onSpeechCompleted on main thread
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // mListener is read when the Runnable runs, not when it is posted. A stop() or
                // speak() in between clears or replaces who gets told.
                if (mListener != null)
                    mListener.onSpeechCompleted();
            }
        });
    }
    
    /**
     * Create session file default.session with necessary paramaters for Galrator TTS
     * 
     * @param context Application context needed for storage
     * @param TTSDataDir TTS data folder
     * 
     * @return true only if file was written successfully
     */
    private boolean createDefaultSessionFile(Context context, String TTSDataDir)
    {
    	Log.i("TTS_TEST", "TTS_TEST: 5.createDefaultSessionFile entered");
    	
        String dataPath = TTSDataDir; 
        String licensePath = "";
        String libDir = "";
        File defaulSessionFile;
        File defaulSessionDir;

        //Wrong data folder path
        File dataDir = new File(dataPath);
        // When the data folder is missing nothing is written, and init() fails before creating a
        // wrapper.
        if (!dataDir.exists()) {
            Log.e(LOGTAG, "TTS Data folder does not exist");
            Log.i("TTS_TEST", "TTS_TEST: 6.TTS Data folder does not exist [" + dataDir.getAbsolutePath().toString() + "]");
            return false;
        }
        licensePath = TTSDataDir + "/license.txt";

        
        Log.i("TTS_TEST", "TTS_TEST: 7.licensePath = " + licensePath);
        
        File licenseFile = new File(licensePath);
        if (!licenseFile.exists())
        {
            Log.i("TTS_TEST", "TTS_TEST: 7.License file '" + licensePath + "' does not exist. Turning to compatibilty mode");
            Log.w(LOGTAG, "License file '" + licensePath + "' does not exist. Turning to compatibilty mode");
            
            //Old compatibility mode
            File mlsFolder = new File(licenseFile.getParent());
            // Falls back to a sibling of the data folder's parent. For example, TTSDataDir
            // "/x/tts/data" gives "/x/tts/com.obvotix.talkandcall/LicenseCode.txt". Whichever file
            // exists is written as LicenseFile.
            licensePath = mlsFolder.getParent() + "/com.obvotix.talkandcall/LicenseCode.txt";
            
            File oldLicenseFile = new File(licensePath);
            
            if (!oldLicenseFile.exists())
            {
                Log.i("TTS_TEST", "TTS_TEST: 8. License file '" + licensePath + "' does not exist. Failed.");
                return false;
            }
        }
        
        // Prefers libraries under the app's own data directory, detected by libLTTS7XML.so.
        // Otherwise /system/lib is written as LibraryPath.
        libDir = context.getApplicationInfo().dataDir + "/lib";
        Log.i("TTS_TEST", "TTS_TEST: 9. libDir = " + libDir);
        File libraryFiles = new File(libDir + "/libLTTS7XML.so");

        if (!libraryFiles.exists())
        {
            Log.i("TTS_TEST", "TTS_TEST: 10. Library files not found in app folder. The must reside in the system");
            Log.w(LOGTAG, "Library files not found in app folder. The must reside in the system");
            libDir = "/system/lib";
        }     
        
        defaulSessionFile = new File(TTSDataDir + "/default.session");
        Log.i("TTS_TEST", "TTS_TEST: 11. defaulSessionFile = " + defaulSessionFile.getAbsolutePath());
        defaulSessionDir = new File(defaulSessionFile.getParent());
        Log.i("TTS_TEST", "TTS_TEST: 12. defaulSessionDir = " + defaulSessionDir.getAbsolutePath());

        
        try
        {  
            // The parent is TTSDataDir, already known to exist above, so this normally does
            // nothing.
            defaulSessionDir.mkdir();
            
            // The file is rebuilt on every init(), so hand edits to default.session do not
            // survive.
            if (!defaulSessionFile.createNewFile())
            { // File already exists, so delete file and create it again.
                defaulSessionFile.delete();
                defaulSessionFile.createNewFile();
            }
            PrintWriter output = new PrintWriter(defaulSessionFile);
            // Print paths for resources
            output.println(String.format("\"DataPath\" = \"%s\"", dataPath));
            output.println(String.format("\"LibraryPath\" = \"%s\"", libDir));
            output.println(String.format("\"LicenseFile\" = \"%s\"", licensePath));
            // Enable logging
            output.println(String.format("\"LogFile\" = \"%s/log.txt\"", dataPath));
            // Disable trace
            output.println("\"TraceFile\" = \"\"");
            // Sets PlainText, TaggedText (XML based tags as SAPI) or detect automatically
            output.println("\"TextFormat\" = \"autodetect\"");
    
            output.close();
            if (output.checkError())
            {
                Log.e(LOGTAG, "Writing session file failed");
                return false;
            }
        }
        catch (IOException e)
        {
            // PrintWriter(File) reports a file it cannot open as FileNotFoundException, an
            // IOException, which lands here.
            Log.e(LOGTAG, "IOException: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        catch (SecurityException e)
        {
            Log.e(LOGTAG, "SecurityException: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    private boolean initResFiles(Context context)
    {
    	//TTS data folder
    	File TTSDataDir = new File(Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/tts/data");
    	
    	
    	//license folder
    	File VoiceCenterDir = new File(Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/tts/com.obvotix.voice_center");
        
		//wrapper library session file
    	File lttswrapperlibsettings = new File("/data/data/com.obvotix.voice_center/default.session");
    	
    	//galrator tts actor conf actor.ini
    	File lttsactorsettings = new File(Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/asr/talkandcall/conf/actor.ini");
    	
    	//Galrator Speech Recognizer configuration file LASRtrascr.ini
    	File lasrtrascr_ini = new File(Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/asr/talkandcall/conf/LASRtrascr.ini");
    	
    	//check for libraries
    	File lttswrapperlib = new File("/data/data/com.obvotix.voice_center/lib/libLTTS7XML.so");
    	File lttsactorlib = new File("/data/data/com.obvotix.voice_center/lib/libttsloquendoengine.so");
    	
    	String TTSDataPath = "\"DataPath\" = \"/mls/tts/data\"";
    	if(TTSDataDir.exists()) TTSDataPath = "\"DataPath\" = \"" + TTSDataDir.toString() + "\"";
    	
    	String LibraryPath = "\"LibraryPath\" = \"/system/lib\"";
    	if(lttswrapperlib.exists()) LibraryPath = "\"LibraryPath\" = \"/data/data/com.obvotix.voice_center/lib\"";
   	
    	String[] lasrlibsettings = {TTSDataPath, 
    			LibraryPath, 
    			"\"LicenseFile\" = \"" + VoiceCenterDir.toString() + "/LicenseCode.txt\"",
    			"\"LogFile\" = \"" + Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/tts/error_log.txt\"",
    			"\"TraceFile\" = \"\"",
    			"\"TextFormat\" = \"autodetect\""};
    	
    	
    	TTSDataPath = "\"DataPath\" = \"/mls/tts/data\"";
    	if(TTSDataDir.exists()) TTSDataPath = "\"DataPath\" = \"" + TTSDataDir.toString() + "\"";
    	
    	LibraryPath = "\"LibraryPath\" = \"/system/lib\"";
    	if(lttswrapperlib.exists()) LibraryPath = "\"LibraryPath\" = \"/data/data/com.obvotix.voice_center/lib\"";
    	
    	String[] lttsactorcontent = {
    			TTSDataPath,
    			LibraryPath,
    			"\"LicenseFile\" = \"" + Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, context) + "/asr/talkandcall/conf/LTTS.txt\"",
    			"\"IgnoreThreadBoundaryCrossing\" = \"yes\"",
    			"\"LogFile\" = \"NUL:\"",
    			"\"TraceFile\" = \"NUL:\""};
    	
    	
    	String[] LASRtrascrIniContent = {"[GalratorTTS]", 
    			"library = /system/lib/libttsloquendoengine.so",  
    			"lowestversion = 7",
    			"highestversion = 7"};  
    	
    	if (lttsactorlib.exists())
    		LASRtrascrIniContent[1] = "library = /data/data/com.obvotix.voice_center/lib/libttsloquendoengine.so";
    	
    	try {
    	
    	VoiceCenterDir.mkdir();
    	new File(lttswrapperlibsettings.getParent()).mkdir();
        
        if (!lttswrapperlibsettings.createNewFile())
        { // File already exists, so delete file and create it again.
        	lttswrapperlibsettings.delete();
        	lttswrapperlibsettings.createNewFile();
        }
        PrintWriter output = new PrintWriter(lttswrapperlibsettings);
        
        for(int i = 0; i < lasrlibsettings.length; i ++)
        {
        	output.println(lasrlibsettings[i]);
        }
        	
        output.close();
        
        
        if (!lttsactorsettings.createNewFile())
        { // File already exists, so delete file and create it again.
            lttsactorsettings.delete();
            lttsactorsettings.createNewFile();
        }
        
        
        output = new PrintWriter(lttsactorsettings);
        
        for(int i = 0; i < lttsactorcontent.length; i ++)
        {
        	output.println(lttsactorcontent[i]);
        }
        output.close();
        
        if (!lasrtrascr_ini.createNewFile())
        { // File already exists, so delete file and create it again.
        	lasrtrascr_ini.delete();
        	lasrtrascr_ini.createNewFile();
        }
        
         
        output = new PrintWriter(lasrtrascr_ini);
         
        for(int i = 0; i < LASRtrascrIniContent.length; i ++)
        {
        	output.println(LASRtrascrIniContent[i]);
        }
        output.close();

	} catch (IOException e) {
		e.printStackTrace();
	} catch (SecurityException e) {
		e.printStackTrace();
	}
    	        
    	return true;
        
    }
}
