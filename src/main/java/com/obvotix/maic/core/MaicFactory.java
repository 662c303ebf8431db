/*
 * Builds and keeps the one shared set of voice-assistant components: speech recognizers,
 * text-to-speech, GUI, grammars, help entries and action handlers. instance() creates the factory
 * lazily and runs init() once. init() classifies the device, registers handlers on a MaicRouter in
 * a fixed order, and enables or disables widget and receiver components to match the device type.
 * Static helpers classify the device from installed packages, the model string and telephony
 * support. Other helpers pick per-language phonetics and ASR constants from
 * LanguageManager.getMlsLanguage(), and resetLanguageFiles() records which languages have their
 * model files on disk.
 */
package com.obvotix.maic.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvotix.maic.advanced_search.AdvancedSearchResponseHandler;
import com.obvotix.maic.advanced_search.GoogleSearchAnalyzer;
import com.obvotix.maic.advanced_search.IAdvancedResponseAnalyzer;
import com.obvotix.maic.advanced_search.MasterAnalyzer;
import com.obvotix.maic.advanced_search.PediaAnalyzer;
import com.obvotix.maic.advanced_search.SearchBusinessAnalyzer;
import com.obvotix.maic.advanced_search.YoutubeSearchAnalyzer;
import com.obvotix.maic.asr.AsrConstants_ar;
import com.obvotix.maic.asr.AsrConstants_de;
import com.obvotix.maic.asr.AsrConstants_el;
import com.obvotix.maic.asr.AsrConstants_en;
import com.obvotix.maic.asr.AsrConstants_es;
import com.obvotix.maic.asr.AsrConstants_it;
import com.obvotix.maic.asr.AsrConstants_pt;
import com.obvotix.maic.asr.AsrResultAdapter;
import com.obvotix.maic.asr.GoogleOnlineAsrAdapter;
import com.obvotix.maic.asr.GoogleSearchOnlineAsrAdapter;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.asr.IAsrConstants;
import com.obvotix.maic.asr.MlsAsrAdapter_lastingRecognizer;
import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.maic.asr.MlsOnlineAsrAdapter;
import com.obvotix.maic.executor.AlarmClockExecutor;
import com.obvotix.maic.executor.AppLauncherExecutor;
import com.obvotix.maic.executor.CalculatorExecutor;
import com.obvotix.maic.executor.CallExecutor;
import com.obvotix.maic.executor.CoreAppLauncherExecutor;
import com.obvotix.maic.executor.EasyTubeSearchExecutor;
import com.obvotix.maic.executor.ExternalIntentExecutor;
import com.obvotix.maic.executor.GoogleMapsExecutor;
import com.obvotix.maic.executor.GoolgeSearchExecutor;
import com.obvotix.maic.executor.LiveServicesExecutor;
import com.obvotix.maic.executor.MlsPediaExecutor;
import com.obvotix.maic.executor.MlsTranslateExecutor;
import com.obvotix.maic.executor.SearchBusinessActivityExecutor;
import com.obvotix.maic.executor.SettingsExecutor;
import com.obvotix.maic.executor.TalkAndDriveExecutor;
import com.obvotix.maic.executor.TalkAndExecutor;
import com.obvotix.maic.executor.TvExecutor;
import com.obvotix.maic.executor.YoutubeSearchExecutor;
import com.obvotix.maic.externalintents.MyExternalIntentBuilder;
import com.obvotix.maic.grammarbuilding.AlarmGrammar;
import com.obvotix.maic.grammarbuilding.AppsGrammarEntriesProvider;
import com.obvotix.maic.grammarbuilding.BasicGrammarEntriesProvider;
import com.obvotix.maic.grammarbuilding.CalculatorGrammar;
import com.obvotix.maic.grammarbuilding.ContactsGrammar;
import com.obvotix.maic.grammarbuilding.ExternalFileGrammarEntriesProvider;
import com.obvotix.maic.grammarbuilding.GrammarBuilder;
import com.obvotix.maic.grammarbuilding.INuanceGrammarBuilder;
import com.obvotix.maic.grammarbuilding.MaicGrammar;
import com.obvotix.maic.grammarbuilding.PhoneTypesGrammar;
import com.obvotix.maic.grammarbuilding.TVGrammarEntriesProvider;
import com.obvotix.maic.grammarbuilding.TelephonyGrammarEntriesProvider;
import com.obvotix.maic.gui.EasyGui;
import com.obvotix.maic.gui.IGui;
import com.obvotix.maic.gui.MobileGui;
import com.obvotix.maic.gui.TvGui;
import com.obvotix.maic.help.BasicHelpEntriesProvider;
import com.obvotix.maic.help.HelpBuilder;
import com.obvotix.maic.help.IHelpBuilder;
import com.obvotix.maic.help.TelephonyHelpEntriesProvider;
import com.obvotix.maic.help.TvHelpEntriesProvider;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.receivers.HandsFreeReceiver;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.receivers.SmsReceiver;
import com.obvotix.maic.talkandcall.ContactsPhonetics_ar;
import com.obvotix.maic.talkandcall.ContactsPhonetics_bg;
import com.obvotix.maic.talkandcall.ContactsPhonetics_de;
import com.obvotix.maic.talkandcall.ContactsPhonetics_el;
import com.obvotix.maic.talkandcall.ContactsPhonetics_en;
import com.obvotix.maic.talkandcall.ContactsPhonetics_es;
import com.obvotix.maic.talkandcall.ContactsPhonetics_it;
import com.obvotix.maic.talkandcall.ContactsPhonetics_pl;
import com.obvotix.maic.talkandcall.ContactsPhonetics_pt;
import com.obvotix.maic.talkandcall.ContactsPhonetics_tr;
import com.obvotix.maic.talkandcall.IContactPhonetics;
import com.obvotix.maic.talkandcall.TalkAndCallGui;
import com.obvotix.maic.tts.NuanceTTSAdapter;
import com.obvotix.maic.tts.OnlineTTSAdapter;
import com.obvotix.maic.tts.TTSManager;
import com.obvotix.maic.tts.TvGalratorTtsAdapter;
import com.obvotix.maic.uiu.MaicUIU;
import com.obvotix.maic.utilities.FileLogger;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.AllInOneWidgetProvider;
import com.obvotix.voice_center.MaicDiamondWidgetProvider;
import com.obvotix.voice_center.MaicWifiOnlyWidgetProvider;
import com.obvotix.voice_center.R;
import com.obvotix.voice_center.VoiceCenterWidgetProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class MaicFactory {
	/**
	 * Classification used for screen layout. Unlike DeviceType, it tells a tablet from a phone and
	 * ignores telephony support.
	 */
	public enum ScreenSizeDeviceType{
		PHONE,
		TABLET,
		TV,
		EASY
	}
	
	/**
	 * Classification that drives init(): it selects the GUI, the TTS, the grammar providers and
	 * the handlers, and which components get enabled.
	 */
	public enum DeviceType{
		WIFI_ONLY,
		TELEPHONY,
		TV,
		EASY
	}
	/**
	 * Language codes whose acoustic model and companion file were both found by
	 * resetLanguageFiles(). It stays null until that method first runs.
	 */
	static ArrayList<String> mAcousticFilesList ;
	
	/**
	 * Lazily created singleton. It is null until the first instance() call, which isInstanceNull()
	 * reports.
	 */
	private static MaicFactory sInstance;
	
	private MaicRouter mRouter;
	private IAsr mAsr;
	private IGui mGui;
	/**
	 * TTS handler currently registered on the router through setCurrentTTS(). It stays null on the
	 * TV path when the Greek TTS adapter is registered directly.
	 */
	private MaicRouter.MaicActionHandler mTTS;
	private INuanceGrammarBuilder mGrammarBuilder;
	private IHelpBuilder mHelpBuilder;
	private TalkAndCallGui mTalkAndCallGui;
	/**
	 * Set only from outside through setTTSEngine(); init() never assigns it.
	 */
	private TTSManager mTTSEngine;
	private MaicGrammar mMaicGrammar;
	private Flog mFlog;
	private MaicUIU mMaicUIU;
	/**
	 * Private so that instance() is the only way to get a factory.
	 */
	private MaicFactory(){
		
	}
	
	public static boolean isInstanceNull(){
		return sInstance == null;
	}
	
	public static MaicFactory instance()
	{
		if(sInstance==null)
		{
			// sInstance is assigned before init() runs. A call to instance() made while init() is
			// still working returns this same object instead of building another one, but fields
			// that init() sets later are still null at that point.
			sInstance=new MaicFactory();
			sInstance.init();
			
			
		}
		return sInstance;
	}

	/**
	 * Checks run in priority order: senior-launcher package, then TV-assistant package, then the
	 * isTablet boolean resource. For example, a tablet with the TV-assistant package installed is
	 * reported as TV.
	 */
	public static ScreenSizeDeviceType getDeviceTypeByScreenSize()
	{
		if(isDeviceEasy()){
			return ScreenSizeDeviceType.EASY;
		}else{
			// getPackageInfo() throws NameNotFoundException when the package is absent, so the
			// catch block is the not-TV path.
			PackageManager pm = App.getContext().getPackageManager();
			try {
				pm.getPackageInfo("com.obvotix.mlstvassistant", PackageManager.GET_META_DATA);
				return ScreenSizeDeviceType.TV;
			} catch (PackageManager.NameNotFoundException e) {
				// The isTablet resource can differ by resource qualifiers, so the answer follows
				// the device configuration.
				if(App.getContext().getResources().getBoolean(R.bool.isTablet)){
					return ScreenSizeDeviceType.TABLET;
				}else{
					return ScreenSizeDeviceType.PHONE;
				}
			}
		}
	}
	/** 
	   * Determines the device type from the installed packages, the model and telephony support.
	   */
	public static DeviceType getDeviceType()
	{
		// WIFI_ONLY is the fallback whenever no later check matches.
		DeviceType deviceType = DeviceType.WIFI_ONLY;
		
		
		if(isDeviceEasy())
		{
			deviceType = DeviceType.EASY;
		}
		else if(Build.MODEL.equalsIgnoreCase("iq7125avis"))
		{
			// This model is forced to WIFI_ONLY even if it reports telephony or has the TV
			// package. Its widget is also enabled separately near the end of init().
			deviceType = DeviceType.WIFI_ONLY;
		}
		else
		{
			
			PackageManager pm = App.getContext().getPackageManager();
			
			try {
				// When the TV-assistant package is installed, the device is TV and the telephony
				// check below is skipped.
				pm.getPackageInfo("com.obvotix.mlstvassistant", PackageManager.GET_META_DATA);
				deviceType = DeviceType.TV;
			} catch (PackageManager.NameNotFoundException e) {
				// don't change
			}
			
			// A device with both the TV package and telephony stays TV. A device with neither
			// stays WIFI_ONLY.
			if (deviceType != DeviceType.TV && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
			{
				deviceType = DeviceType.TELEPHONY;
			}
		}
		return deviceType;
	}
	
	/**
	 * Senior-launcher devices read a separate language-values array from resources.
	 */
	public static String [] getLanguagesArray(){
		if(MaicFactory.isDeviceEasy()){
			return App.getContext().getResources().getStringArray(R.array.settings_languages_values_easy);
		}else{
			return App.getContext().getResources().getStringArray(R.array.settings_languages_values);
		}
	}
	
	public static boolean isDeviceEasyTS2018(){
		String[] devices = {"IQL280"};
		String deviceModel = Build.MODEL;
		// The model is upper-cased before the lookup, so "iql280" also matches "IQL280".
		if(Arrays.asList(devices).contains(deviceModel.toUpperCase())){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * A device counts as "easy" only when the com.obvotix.seniorlauncher package is installed.
	 * This result takes precedence in both device-type methods.
	 */
	public static boolean isDeviceEasy(){
		PackageManager pm = App.getContext().getPackageManager();
		try {
			pm.getPackageInfo("com.obvotix.seniorlauncher", PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * 
	 * 1. create the deviceType,
	 * 2. create the various building blox components - asr, tts, gui
	 * 3. create the grammar and help builder
	 * 4. register the relevant handlers
	 */
	public void init(){
		Log.e("Maic Factory", "Maic factory init locale = "+Locale.getDefault().getLanguage());
		// Assets are copied before any component is built, so adapters and file checks created
		// below can find their files in app storage.
		Utilities.copyAssets(App.getContext());

		// Read once and reused for every branch below. A change in installed packages takes effect
		// only on the next init().
		DeviceType deviceType = getDeviceType();
		
		// Every later registerMaicActionHandler call goes to this router, so it must exist before
		// any handler is created.
		mRouter = new MaicRouter();
		
		// Refreshes the static acoustic-files list that doCurrentLangFilesExist() reads.
		resetLanguageFiles();
		
		
		//create the GUI
		if(deviceType == DeviceType.TV)
		{
			mGui = new TvGui();
			
		}
		else
		{
			// Non-TV devices get EasyGui when the senior launcher is installed and MobileGui
			// otherwise.
			if (deviceType == DeviceType.EASY)
			{
				mGui = new EasyGui();
			}
			else
			{
				mGui = new MobileGui();
			}
		}
		
		
		//create a grammar builder (for grammar xml files, used by nuance asr)
		mGrammarBuilder = new GrammarBuilder();
		// The calculator and alarm grammars are added for every device type. The type-specific
		// MaicGrammar is added in the branches below.
		mGrammarBuilder.addGrammar(new CalculatorGrammar());
		mGrammarBuilder.addGrammar(new AlarmGrammar());
		
		//create a help builder
		mHelpBuilder = new HelpBuilder();
		
			// TV devices and models iq1380 and iqk80 get the recreating recognizer, built with the
			// acoustic model name of the current language's phonetics. All other devices get the
			// lasting recognizer with no arguments.
			if(deviceType == DeviceType.TV){
			mRouter.registerMaicActionHandler(new MlsAsrAdapter_recreatingRecognizer(getContactPhonetics().getAcousticModelName()));
		}
		else{
			//create and register an asr adapter
			if(Build.MODEL.equalsIgnoreCase("iq1380") || Build.MODEL.equalsIgnoreCase("iqk80")){
				mRouter.registerMaicActionHandler(new MlsAsrAdapter_recreatingRecognizer(getContactPhonetics().getAcousticModelName()));
			}else{
				mRouter.registerMaicActionHandler(new MlsAsrAdapter_lastingRecognizer());
			}
		}
				
		// The online recognizer is chosen by language: "bg" uses GoogleOnlineAsrAdapter, "sr" uses
		// GoogleSearchOnlineAsrAdapter, and every other code uses MlsOnlineAsrAdapter.
		String currentLocale = LanguageManager.getMlsLanguage();
		
		if(currentLocale.equalsIgnoreCase("bg"))
		{
			mRouter.registerMaicActionHandler( new GoogleOnlineAsrAdapter());
		}else if(currentLocale.equalsIgnoreCase("sr")){
			mRouter.registerMaicActionHandler( new GoogleSearchOnlineAsrAdapter());
		}
		else{
			mRouter.registerMaicActionHandler( new MlsOnlineAsrAdapter());
		}
		
		// Kept in a field so getMaicUIU() can return the same instance that the router holds.
		mMaicUIU = new MaicUIU();
		mRouter.registerMaicActionHandler(mMaicUIU);
		
		//register the external intent builder
		mRouter.registerMaicActionHandler(new ExternalIntentExecutor(new MyExternalIntentBuilder()));
		// Registered on all device types, right after the external-intent executor.
		mRouter.registerMaicActionHandler(new AsrResultAdapter());
		PackageManager pm = App.getContext().getPackageManager();
		
		if(deviceType == DeviceType.WIFI_ONLY)
		{
			// On Lollipop and later the online adapter gets 300 as a second argument. On older
			// releases it is built with the context only. The offline Nuance adapter gets 300 on
			// both.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				if(LocaleUtilities.isCurrentLanguageOffline()){
					setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
				}else{
					setCurrentTTS(new OnlineTTSAdapter(App.getContext(), 300));
				}
				
			}else{
				if(LocaleUtilities.isCurrentLanguageOffline()){
					setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
				}else{
					setCurrentTTS(new OnlineTTSAdapter(App.getContext()));
				}
			}
			// This device type builds MaicGrammar with false. The telephony branch passes true.
			mMaicGrammar = new MaicGrammar(false);
			
			mMaicGrammar.addGrammarEntriesProvider(new BasicGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new AppsGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new ExternalFileGrammarEntriesProvider());
			mGrammarBuilder.addGrammar(mMaicGrammar);
			
			
			//help entries for basic usage
			mHelpBuilder.addHelpEntriesProvider(new BasicHelpEntriesProvider());
			
			mRouter.registerMaicActionHandler(new TalkAndDriveExecutor());
			mRouter.registerMaicActionHandler(new TalkAndExecutor());
			mRouter.registerMaicActionHandler(new LiveServicesExecutor());
			
			// Component states set here persist across restarts. DONT_KILL_APP keeps the running
			// process alive while the state changes.
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), VoiceCenterWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), AllInOneWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
			// Wi-Fi-only devices have SMS and hands-free receivers turned off. This branch leaves
			// MaicWifiOnlyWidgetProvider unchanged.
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), SmsReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), HandsFreeReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
		} else if(deviceType == DeviceType.TELEPHONY || deviceType == DeviceType.EASY)
		{
			// The TTS choice is the same as in the Wi-Fi-only branch. The offline or online
			// adapter is picked by LocaleUtilities.isCurrentLanguageOffline().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				Log.e("MF", "Adding TTS");
				if(LocaleUtilities.isCurrentLanguageOffline()){
					setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
				}else{
					setCurrentTTS(new OnlineTTSAdapter(App.getContext(), 300));
				}
				
			}else{
				if(LocaleUtilities.isCurrentLanguageOffline()){
					setCurrentTTS(new NuanceTTSAdapter(App.getContext(), 300));
				}else{
					setCurrentTTS(new OnlineTTSAdapter(App.getContext()));
				}
			}
			// Kept in a field and also registered, so getTalkAndCallGui() returns the instance the
			// router uses. On other device types it stays null.
			mTalkAndCallGui = new TalkAndCallGui();
			mRouter.registerMaicActionHandler(mTalkAndCallGui);
			
			// Telephony and easy devices build MaicGrammar with true and add the telephony grammar
			// entries before the external-file provider.
			mMaicGrammar = new MaicGrammar(true);
			
			mMaicGrammar.addGrammarEntriesProvider(new BasicGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new AppsGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new TelephonyGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new ExternalFileGrammarEntriesProvider());
			mGrammarBuilder.addGrammar(mMaicGrammar);
			
			
			
			// These two grammars are added only on telephony and easy devices.
			mGrammarBuilder.addGrammar(new PhoneTypesGrammar());
			mGrammarBuilder.addGrammar(new ContactsGrammar());
			
			mHelpBuilder.addHelpEntriesProvider(new TelephonyHelpEntriesProvider());
			//help entries for basic usage
			mHelpBuilder.addHelpEntriesProvider(new BasicHelpEntriesProvider());

			mRouter.registerMaicActionHandler(new TalkAndDriveExecutor());
			mRouter.registerMaicActionHandler(new TalkAndExecutor());
			mRouter.registerMaicActionHandler(new LiveServicesExecutor()); 
			mRouter.registerMaicActionHandler(new CallExecutor());
			
			
			// Enables the voice-center and all-in-one widgets that the Wi-Fi-only and TV branches
			// disable.
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), VoiceCenterWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), AllInOneWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			
			// Hides the Wi-Fi-only widget on telephony devices. The model check near the end of
			// init() enables it on iq7125avis.
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), MaicWifiOnlyWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			// The stored "handsfree_onoff" preference takes priority. When it was never set, the
			// maic_handsfree_default resource decides. The result turns media-button signals on or
			// off.
			boolean handsFree = PreferenceManager.getDefaultSharedPreferences(App.getContext()).getBoolean("handsfree_onoff", App.getContext().getResources().getBoolean(R.bool.maic_handsfree_default));
			if(handsFree)
			{
				Utilities.setMediaButtonSignals(true,App.getContext());
			}else{
				Utilities.setMediaButtonSignals(false,App.getContext());
			}
		}else if(deviceType == DeviceType.TV)
		{
			// On TV the TTS is chosen from the system locale rather than LanguageManager.
			if(Locale.getDefault().getLanguage().equalsIgnoreCase("el")){
				// Registered directly, not through setCurrentTTS(), so mTTS stays null and
				// isObbFileCorrupt() returns true on this path.
				mRouter.registerMaicActionHandler(new TvGalratorTtsAdapter(App.getContext()));
			}else{
				setCurrentTTS(new OnlineTTSAdapter(App.getContext()));
			}
			
			// TV grammar has no external-file provider and no telephony grammars.
			mMaicGrammar = new MaicGrammar(false);
			
			mMaicGrammar.addGrammarEntriesProvider(new BasicGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new AppsGrammarEntriesProvider());
			mMaicGrammar.addGrammarEntriesProvider(new TVGrammarEntriesProvider());
			mGrammarBuilder.addGrammar(mMaicGrammar);
			
			mHelpBuilder.addHelpEntriesProvider(new TvHelpEntriesProvider());
			
			// TV registers only TvExecutor and LiveServicesExecutor as extra executors, without
			// the talk-and executors or CallExecutor.
			mRouter.registerMaicActionHandler(new TvExecutor());
			
			mRouter.registerMaicActionHandler(new LiveServicesExecutor());
					
			
			// TV disables both phone widgets and also the hint, SMS and hands-free receivers.
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), VoiceCenterWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), AllInOneWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), HintUserPresentReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), SmsReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), HandsFreeReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			
		}else {
			Toast.makeText(App.getContext(), "Uknown Device Type", Toast.LENGTH_LONG).show();
		}
		
		///device model hack
		if(Build.MODEL.equalsIgnoreCase("iq7125avis"))
		
		{
			///enable the widget in this device
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), MaicWifiOnlyWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		
		}
		
		// The Diamond widget is enabled only when Build.DISPLAY contains "Diamond"
		// (case-sensitive) and disabled otherwise, on every device type.
		if (!Build.DISPLAY.contains("Diamond"))
		{
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), MaicDiamondWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
		else
		{
			pm.setComponentEnabledSetting(new ComponentName(App.getContext(), MaicDiamondWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}

	    // common MAIC action handlers
		mRouter.registerMaicActionHandler(new AppLauncherExecutor());
		// The handlers from here to the end of init() are registered on every device type, after
		// the type-specific ones.
		mRouter.registerMaicActionHandler(new GoolgeSearchExecutor());
		mRouter.registerMaicActionHandler(new GoogleMapsExecutor());
		mRouter.registerMaicActionHandler(new SearchBusinessActivityExecutor());
		// When the YouTube app package is installed, YoutubeSearchExecutor is registered.
		// Otherwise EasyTubeSearchExecutor takes its place.
		if(Utilities.isPackageInstalled(App.getContext(),"com.google.android.youtube")){
			mRouter.registerMaicActionHandler(new YoutubeSearchExecutor());
		}else{
			mRouter.registerMaicActionHandler(new EasyTubeSearchExecutor());
		}
		
		mRouter.registerMaicActionHandler(new SettingsExecutor());
		mRouter.registerMaicActionHandler(new CoreAppLauncherExecutor());
		mRouter.registerMaicActionHandler(new MlsPediaExecutor());
		mRouter.registerMaicActionHandler(new MlsTranslateExecutor());
		mRouter.registerMaicActionHandler(new CalculatorExecutor());
		mRouter.registerMaicActionHandler(new AlarmClockExecutor());
		// MasterAnalyzer is registered before AdvancedSearchResponseHandler, which comes last.
		mRouter.registerMaicActionHandler(new MasterAnalyzer());
		// Analyzers are stored in this order: YouTube, Pedia, Google search, business search. The
		// handler receives the list as built.
		ArrayList<IAdvancedResponseAnalyzer> advancedSearchAnalyzers = new ArrayList<IAdvancedResponseAnalyzer>();
		advancedSearchAnalyzers.add(new YoutubeSearchAnalyzer());
		advancedSearchAnalyzers.add(new PediaAnalyzer());
		advancedSearchAnalyzers.add(new GoogleSearchAnalyzer());
		advancedSearchAnalyzers.add(new SearchBusinessAnalyzer());
		mRouter.registerMaicActionHandler(new AdvancedSearchResponseHandler(advancedSearchAnalyzers));

		}
	public MaicRouter getMaicRouter(){
		return mRouter;
	}
	
	public MaicUIU getMaicUIU(){
		return mMaicUIU;
	}
	
	public IGui getMaicGui(){
		return mGui;
	}
	
	/**
	 * Builds a new phonetics object on each call. The codes el, ar, es, pt, bg, it, de, tr and pl
	 * have their own class; any other code, for example "fr", falls back to English.
	 */
	public IContactPhonetics getContactPhonetics(){
		if(LanguageManager.getMlsLanguage().equals("el")){
			return new ContactsPhonetics_el();
		}
		else if(LanguageManager.getMlsLanguage().equals("ar")){
			return new ContactsPhonetics_ar();
		}
		else if(LanguageManager.getMlsLanguage().equals("es")){
			return new ContactsPhonetics_es();
		}
		else if(LanguageManager.getMlsLanguage().equals("pt")){
			return new ContactsPhonetics_pt();
		}
		else if(LanguageManager.getMlsLanguage().equals("bg")){
			return new ContactsPhonetics_bg();
		}
		else if(LanguageManager.getMlsLanguage().equals("it")){
			return new ContactsPhonetics_it();
		}else if(LanguageManager.getMlsLanguage().equals("de")){
			return new ContactsPhonetics_de();
		}else if(LanguageManager.getMlsLanguage().equals("tr")){
			return new ContactsPhonetics_tr();
		}
		else if(LanguageManager.getMlsLanguage().equals("pl")){
			return new ContactsPhonetics_pl();
		}
		else{
			return new ContactsPhonetics_en();
		}
	}
	
	/**
	 * Returns false until resetLanguageFiles() has run, and false for any language it does not
	 * probe. For example, with only the Greek files present the list is ["el"], so the current
	 * language "en" yields false.
	 */
	public static boolean doCurrentLangFilesExist(){
		if(mAcousticFilesList != null && mAcousticFilesList.contains(LanguageManager.getMlsLanguage())){
			return true;
		}else{
			return false;
		}
	}
	public static void resetLanguageFiles(){
		// Replaces the whole list, so a repeat call reflects files added or deleted since the last
		// check.
		mAcousticFilesList = new ArrayList<String>();
		
		//check greek
		Context context = App.getContext();
		// A language is listed only when both its acoustic model file and the file from
		// getClcName() exist in the app's internal files directory. Seven languages are probed:
		// el, ar, en, es, it, de, tr.
		ContactsPhonetics_el cp_el = new ContactsPhonetics_el();
		File f_ac  = new File(context.getFilesDir(), cp_el.getAcousticModelName());
		File f_clc  = new File(context.getFilesDir(), cp_el.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("el");
		}
		
		//check arabic
		ContactsPhonetics_ar cp_ar = new ContactsPhonetics_ar();
		f_ac  = new File(context.getFilesDir(), cp_ar.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_ar.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("ar");
		}
		
		//check en
		
		ContactsPhonetics_en cp_en = new ContactsPhonetics_en();
		f_ac  = new File(context.getFilesDir(), cp_en.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_en.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("en");
		}
		
		//check es
		
		ContactsPhonetics_es cp_es = new ContactsPhonetics_es();
		f_ac  = new File(context.getFilesDir(), cp_es.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_es.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("es");
		}
		
		//check it
		ContactsPhonetics_it cp_it = new ContactsPhonetics_it();
		f_ac  = new File(context.getFilesDir(), cp_it.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_it.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("it");
		}
		
		//check de
		ContactsPhonetics_de cp_de = new ContactsPhonetics_de();
		f_ac  = new File(context.getFilesDir(), cp_de.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_de.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("de");
		}
		
		//check tr
		ContactsPhonetics_tr cp_tr = new ContactsPhonetics_tr();
		f_ac  = new File(context.getFilesDir(), cp_tr.getAcousticModelName());
		f_clc  = new File(context.getFilesDir(), cp_tr.getClcName());

		if (f_ac.exists() && f_clc.exists()) {
			mAcousticFilesList.add("tr");
		}
	}
	
	/**
	 * Unlike getContactPhonetics(), this method allows a null language and defaults to English. It
	 * maps only el, ar, de, es, pt and it. For example, "tr" gets Turkish phonetics but English
	 * ASR constants.
	 */
	public IAsrConstants getAsrConstants(){
		IAsrConstants asrConstants = new AsrConstants_en();
		String lang = LanguageManager.getMlsLanguage();
		if(lang!=null){
			 if(lang.equals("el")){
				asrConstants = new AsrConstants_el();
			}
			else if(lang.equals("ar")){
				asrConstants = new AsrConstants_ar();
			}else if(lang.equals("de")){
				asrConstants = new AsrConstants_de();
			}else if(lang.equals("es")){
				asrConstants = new AsrConstants_es();
			}else if(lang.equals("pt")){
				asrConstants = new AsrConstants_pt();
			}else if(lang.equals("it")){
				asrConstants = new AsrConstants_it();
			}
			
		}
		return asrConstants;
		
	}
	
	/**
	 * This only records the recognizer. It does not register it with the router.
	 */
	public void setActiveMaicAsr(IAsr asr){
		mAsr = asr;
	}
	
	public IAsr getActiveMaicAsr(){
		return mAsr;
	}

	public INuanceGrammarBuilder getGrammarBuilder() {
		return mGrammarBuilder;
	}

	public IHelpBuilder getHelpBuilder() {
		return mHelpBuilder;
	}
	
	public TalkAndCallGui getTalkAndCallGui(){
		return mTalkAndCallGui;
	}
	
	public TTSManager getTTSEngine() {
		return mTTSEngine;
	}
	
	public MaicGrammar getMaicGrammar(){
		return mMaicGrammar;
	}
	
	/**
	 * The only place mTTSEngine is assigned. getTTSEngine() returns null until this is called.
	 */
	public void setTTSEngine(TTSManager ttsEngine){
		mTTSEngine = ttsEngine;
	}
	

    /**
     * Lazily configures the shared Flog once. Later calls return the same object with its loggers
     * and tags unchanged.
     */
    public Flog getFlog() {
        if(mFlog == null) {
            mFlog = Flog.instance();
            ArrayList<Flog.IFlogger> loggers = new ArrayList<Flog.IFlogger>();
            
            // Non-TV devices log to maicLog.txt in the public Downloads directory. TV uses a fixed
            // path under /data/misc/mls.
            if (getDeviceType() != DeviceType.TV)
            {
            	loggers.add(new FileLogger(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "maicLog.txt").getAbsolutePath()));
            }
            else
            {
            	loggers.add(new FileLogger("/data/misc/mls/maicLog.txt"));
            }
            
            mFlog.setLoggers(loggers);
            
            HashSet<String> tagsAllow = new HashSet<String>();
            
            // An empty tag set is passed. How Flog treats it is up to Flog.
            mFlog.setTags(tagsAllow);
        }
        
        
        return mFlog;
    }
    
    /**
     * The previous TTS handler is unregistered before the new one is registered, so TTS chosen
     * through this method never stacks on the router. Handlers registered directly, like the Greek
     * TV adapter, are not tracked here.
     */
    public void setCurrentTTS(MaicRouter.MaicActionHandler tts){
    	if(mTTS!=null){
    		getMaicRouter().unregisterMaicActionHandler(mTTS);
    	}
    	
    	mTTS = tts;
    	getMaicRouter().registerMaicActionHandler(mTTS);
    }
    
    public boolean isObbFileCorrupt(){
    	if(mTTS instanceof NuanceTTSAdapter){
    		return NuanceTTSAdapter.isObbFileCorrupt();
    	}else{
    		// Any TTS other than the Nuance adapter, including no TTS at all, is reported as
    		// corrupt.
    		return true;
    	}
    	
    }
	

	
}
