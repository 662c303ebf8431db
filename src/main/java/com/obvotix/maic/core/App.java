/*
 * Runs the application-wide startup and keeps app-wide state. onCreate stores the singleton, sets
 * the volume, reads the system language and checks it against installed language packages, creates
 * a notification channel, and registers receivers for download-notification clicks, locale
 * changes, screen on/off and user-present events. It chains a crash handler, sets up crash
 * reporting or TV components by device type, starts accelerometer shake detection and schedules
 * the contacts grammar work. Static helpers send package-targeted broadcasts and trigger grammar
 * building; unzip extracts two model files from a language archive.
 */
package com.obvotix.maic.core;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.obvotix.maic.core.MaicFactory.DeviceType;
import com.obvotix.maic.downloadmanager.DataSource;
import com.obvotix.maic.downloadmanager.LanguageActivityNew;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.receivers.HintUserPresentReceiver;
import com.obvotix.maic.receivers.UserPresentBroadcastReceiver;
import com.obvotix.maic.settings.SettingsActivity;
import com.obvotix.maic.talkandcall.TalkAndCallContactsService;
import com.obvotix.maic.talkandcall.TalkAndContactsJobService;
import com.obvotix.maic.tts.NuanceTTSAdapter;
import com.obvotix.maic.utilities.ExceptionHandler;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.WidgetUtilities;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends MultiDexApplication implements SensorListener
{
	public static final String LANGUAGE_NOTIFICATION_CHANNEL_ID="my_notification_channel_lang";

	private ExceptionHandler mExceptionHandler;
	/**
	 * Set as the first step of onCreate; getContext() throws NullPointerException if it is called
	 * before that.
	 */
	private static App instance;
	private static MaicFactory mMaicFactory;
	public static int mMAICVoiceVolume;
	public static boolean mSMSorCallAnnounce;
	public boolean mNewTTS=false;
	/**
	 * Opens the language download screen when a download notification is tapped;
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
	 */
	BroadcastReceiver onNotificationClick=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context ctxt,Intent intent)
		{
			startActivity(new Intent(App.getContext(),LanguageActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	};
	/**
	 * A one-shot flag: LocaleBroadcastReceiver clears it and skips exactly one locale-change
	 * broadcast.
	 */
	public static boolean mIgnoreSystemLocaleChange=false;
	public static BroadcastReceiver mLocaleReceiver=new LocaleBroadcastReceiver();

	public static String sDefSystemLanguage;
	public static boolean sCurSystemLangExists;

	/**
	 * Resets the stored MLS locale to its default and reapplies it to the given context.
	 */
	private BroadcastReceiver mOrientationReceiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{
			LanguageManager.saveMlsLocale(null);
			String mlsLocale=LanguageManager.getMlsLocale();
			Log.d("testLocale","mLocaleReceiver = " + mlsLocale);
			LocaleUtilities.changeLocale(context,mlsLocale);
		}
	};

	public static App getInstance()
	{
		return instance;
	}

	public static Context getContext()
	{
		return instance.getApplicationContext();
	}

	public void onTerminate()
	{
		super.onTerminate();

		// Each call swallows exceptions, so a receiver that was never registered (the user-present
		// ones below API 26) does not abort the others.
		tryUregisterReceiver(onNotificationClick);
		tryUregisterReceiver(mLocaleReceiver);
		tryUregisterReceiver(mScreenReceiver);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			tryUregisterReceiver(mHintUserPresentReceiver);
			tryUregisterReceiver(mUserPresentBroadcastReceiver);
		}
	}

	private void tryUregisterReceiver(BroadcastReceiver broadcastReceiver)
	{
		try
		{
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Logs the title and status of only the first row the download manager returns.
	 */
	private void testRoutine()
	{
		DownloadManager.Query query=new DownloadManager.Query();

		DownloadManager manager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);

		Cursor cursor=manager.query(query);

		Log.e("xxx","Start");
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				int status=cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				String title=cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
				Log.e("xxx","Name: "+title+"  Status: "+status);
			}

			cursor.close();
		}

		Log.e("xxx","End");
	}
		
	@Override
	public void onCreate()
	{
        // Assigned before super.onCreate() so that code running from there on can already use
        // getInstance() and getContext().
        instance = this;
        super.onCreate();

        Log.e("App","App onCreate system"+Locale.getDefault().getLanguage());
        Log.e("App","App onCreate "+LanguageManager.getMlsLanguage());

		Intent restoreIntent=new Intent("com.obvotix.mlsfolderrestore.action.NOTIFY_PROCEDURE_FAIL");

		// Sends this broadcast only to the com.obvotix.voice_center package.
		sendTargetedBroadcast(restoreIntent,"com.obvotix.voice_center");

		Utilities.checkMaicVolumePreference();
		mMAICVoiceVolume=Utilities.getMAICVolume();

		// Must run before anything calls getDefaultUILanguage, which reads the statics it sets.
		setSysLang();

		createNotificationChannel();

		registerReceiver(onNotificationClick,new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));

		IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mLocaleReceiver, localeFilter);

		LocaleUtilities.changeLocale(this, LanguageManager.getMlsLocale());

		// Wraps the previous default handler, so uncaught exceptions still reach it.
		mExceptionHandler=new ExceptionHandler(this,Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);

		if(MaicFactory.getDeviceType()!=DeviceType.TV) 
		{
			// Crash reporting starts only on devices that are neither TV nor EASY; a failure to
			// start it is logged and startup continues.
			if(MaicFactory.getDeviceType()!=DeviceType.EASY && MaicFactory.getDeviceType()!=DeviceType.TV && MaicFactory.getDeviceType()!=DeviceType.EASY)
			try
			{
				Fabric.with(this, new Crashlytics());
				Crashlytics.setUserIdentifier(Build.MODEL);
			} catch (Exception e)
			{
				Log.e("Application", "crashlytics error:"+e.toString());
			}
		}
		else
		{
			// On TV devices, enables SettingsActivity and disables LaunchMaicActivity, without
			// killing the app.
			PackageManager p = getPackageManager();
			ComponentName componentName = new ComponentName(this, SettingsActivity.class);
			p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

			componentName = new ComponentName(this, LaunchMaicActivity.class);
			p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		}

		mMaicFactory=MaicFactory.instance();  // pick-up Language specific creators and instantiate mMaicFactory.

		// The accelerometer listener feeds onSensorChanged; ScreenReceiver later removes it while
		// the screen is off and adds it back when the screen turns on.
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver,filter);

		// The user-present receivers are registered only on API 26 and later, which matches the
		// unregister guard in onTerminate.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);

            registerReceiver(mHintUserPresentReceiver,userPresentFilter);
			registerReceiver(mUserPresentBroadcastReceiver,userPresentFilter);
		}
		initiateContactGrammarsService();
	}

	/**
	 * On API 24 and later, takes the language of the first locale in the configuration's list; on
	 * older versions it uses the single locale field.
	 */
	private void setSysLang(Configuration cfg)
	{
		sDefSystemLanguage=null;
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N)
		{
			sDefSystemLanguage=cfg.getLocales().get(0).getLanguage();
		}
		else
		{
			sDefSystemLanguage=cfg.locale.getLanguage();
		}
		sCurSystemLangExists=langExists(sDefSystemLanguage);
	}

	private void setSysLang()
	{
		sDefSystemLanguage=Locale.getDefault().getLanguage();
		sCurSystemLangExists=langExists(sDefSystemLanguage);
	}

	/**
	 * Case-insensitive match against each package's language code; an empty package list gives
	 * false.
	 */
	private boolean langExists(String lang)
	{
		boolean exists=false;
		
		List<com.obvotix.maic.downloadmanager.PackageInfo> listPak=DataSource.getInstance().getData();

		Iterator<com.obvotix.maic.downloadmanager.PackageInfo> iter=listPak.iterator();
		while(iter.hasNext())
		{
			com.obvotix.maic.downloadmanager.PackageInfo pak=iter.next();

			if(lang.equalsIgnoreCase(pak.getLanguageCode()))
			{
				exists=true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Falls back to "en" when the system language has no installed package: system "de" with no
	 * German package gives "en".
	 */
	public static String getDefaultUILanguage()
	{
		String uiLang="en";

		if(sCurSystemLangExists==true)
		{
			uiLang=sDefSystemLanguage;
		}

		return uiLang;		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Language of System changed
		super.onConfigurationChanged(newConfig);

		setSysLang(newConfig);
	}

	private void createNotificationChannel()
	{
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
		{
			int importance=NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel=new NotificationChannel(LANGUAGE_NOTIFICATION_CHANNEL_ID,"language_channel",importance);

			// Register the channel with the system
			NotificationManager notificationManager=(NotificationManager)App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager!=null)
			{
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * If either announcement preference is on but notification permission is missing, turns both
	 * off; commit() writes synchronously.
	 */
	private void checkNotificationAccess()
	{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(App.getContext());
		boolean b1=sp.getBoolean("readcalls_onoff",false);
		boolean b2=sp.getBoolean("readsmssender_onoff",false);

		if(b1==true || b2==true)
		{
			if(Utilities.isNotificationPermissionGranted()==false)
			{
				SharedPreferences.Editor editor=sp.edit();

				editor.putBoolean("readcalls_onoff",false);
				editor.putBoolean("readsmssender_onoff",false);

				editor.commit();
			}
		}

	}
	
	public void logFirebaseEvent(String tag)
	{
		// Skipped on TV, where onCreate never initializes Fabric.
		if(MaicFactory.getDeviceType()!=DeviceType.TV)
			Crashlytics.log(tag);
	}
	
	public MaicFactory getMaicFactory()
	{
		return mMaicFactory;
	}

	/**
	 * Picks the MLS locale after the system language changes. langIT is the first package whose
	 * language code matches the system language; countryIT is the first whose country code and
	 * language code both equal it. With no match at all, the locale stored before the reset below
	 * is applied again.
	 */
	public static class LocaleBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context,Intent intent)
		{
			if(mIgnoreSystemLocaleChange==true)
			{
				mIgnoreSystemLocaleChange=false;
				return;
			}
			
			String lang2Select=null;
			
			List<com.obvotix.maic.downloadmanager.PackageInfo> listPak=DataSource.getInstance().getData();
			
			int countryIT=-1;
			int langIT=-1;
			int idx=-1;
			Iterator<com.obvotix.maic.downloadmanager.PackageInfo> iter=listPak.iterator();
			while(iter.hasNext())
			{
				com.obvotix.maic.downloadmanager.PackageInfo pak=iter.next();
				
				idx=idx+1;
				
				if(Locale.getDefault().getLanguage().equalsIgnoreCase(pak.getLanguageCode()) && langIT<0)
				{
					// just language
					langIT=idx;
				}
				if(Locale.getDefault().getLanguage().equalsIgnoreCase(pak.getCountryCode()) && Locale.getDefault().getLanguage().equalsIgnoreCase(pak.getLanguageCode()) && countryIT<0)
				{
					// country and language
					countryIT=idx;
				}
			}

			if(countryIT<0 && langIT<0)
			{
				// Language not installed
				// Keep MLS language as is
				lang2Select=LanguageManager.getMlsLocale();
			}

			if(MaicFactory.getDeviceType()==DeviceType.TV)
			{
				// TV Mode. Ensure MLS Language follows the system language
				LanguageManager.saveMlsLocale(null);
			}

			// Resets the stored MLS locale to its default on every device type; the TV branch
			// above does the same.
			LanguageManager.saveMlsLocale(null);
			Log.d("testLocale","mLocaleReceiver = " + LanguageManager.getMlsLocale());
			// Only a language match: the stored locale JSON gets that package's country, so system
			// "fr" with a package fr/CA at index 2 gives country "CA".
			if(countryIT<0 &&langIT>=0)
			{
				// Only Language is available:
				// Change MLS country so that it matches default language
				try
				{
					JSONObject jLocale=new JSONObject(LanguageManager.getMlsLocale());

					jLocale.put("country",listPak.get(langIT).getCountryCode());
					LanguageManager.saveMlsLocale(jLocale.toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			LocaleUtilities.changeLocale(context,lang2Select!=null?lang2Select:LanguageManager.getMlsLocale());

			// Offline languages need grammars rebuilt for the new locale; userInitiated is true
			// here and false in startBuildingGrammars.
			if(LocaleUtilities.isCurrentLanguageOffline())
			{
				NuanceTTSAdapter.fixlangFileNames();
				Intent intent2BuildGram=new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
				
				intent2BuildGram.putExtra("userInitiated",true);
				sendTargetedBroadcast(getContext(),intent2BuildGram,"com.obvotix.voice_center");
			}

			if(MaicFactory.isDeviceEasy())
			{
				LanguageManager.notifyMlsAppsForLocaleChange();
			}
		}

	}
	
	private static SensorManager sensorMgr;
	private static final int SHAKE_THRESHOLD = 1000; // threshold
	private static final int SHAKE_INTERVAL = 1500;

	/**
	 * Shake-detection state, written only by onSensorChanged: the last sample time and axes, the
	 * last launch time, and the progress of the three-shake sequence.
	 */
	long lastUpdate = 0;
	float last_x = 0;
	float last_y = 0;
	float last_z = 0;

	long lastExecute = 0;
	boolean second = false;
	boolean third = false;
	long lastTime = 0;

	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{

	}

	@Override
	public void onSensorChanged(int sensor, float[] values)
	{
		if (sensor != SensorManager.SENSOR_ACCELEROMETER)
			return;

		// Samples at most every 100 ms, and speed is the axis change per elapsed ms times 10000: a
		// Y change of 15 over 101 ms gives about 1485, which passes the threshold of 1000. X and Y
		// must both exceed 1000 for a sample to count as a shake.
		long curTime = System.currentTimeMillis();
		// only allow one update every 100ms.
		if ((curTime - lastUpdate) > 100)
		{
			long diffTime = (curTime - lastUpdate);
			lastUpdate = curTime;

			float x = values[SensorManager.DATA_X];
			float y = values[SensorManager.DATA_Y];
			float z = values[SensorManager.DATA_Z];

			float diffY = Math.abs(y - last_y);
			float diffX = Math.abs(x - last_x);
			float diffZ = Math.abs(z - last_z);

			float speedY=(diffY / diffTime) * 10000;
			float speedX=(diffX / diffTime) * 10000;

			// three shakes within a second of each other launch Maic
			if (speedY>SHAKE_THRESHOLD && speedX>1000)
			{
				// The first shake arms second and the next, within 1000 ms, arms third; a third
				// shake within 1000 ms of the second launches Maic, at most once per 5000 ms, and
				// not while the screen is securely locked or a call is active. A gap of 1000 ms or
				// more resets the sequence.
				if (second)
				{
					if (curTime - lastTime < 1000)
					{
						if (third)
						{
							if (curTime - lastExecute > 5000)
							{
								lastExecute = curTime;
								if (!Utilities.isScreenSecureLocked(App.getContext()) && !Utilities.isCallActive(App.getContext()))
								{
									WidgetUtilities.executeMaic();
								}
							}
							second = false;
							third = false;
							lastTime = 0;
						}
						else
						{
							third = true;
							lastTime = curTime;
						}
					}
					else
					{
						second = false;
						third = false;
						lastTime = 0;
					}
				}
				else
				{
					second = true;
					lastTime = curTime;
				}
			}

			// Updated only on accepted samples, so differences span the same interval as diffTime.
			last_x = x;
			last_y = y;
			last_z = z;
		}

	}

    ScreenReceiver mScreenReceiver=new ScreenReceiver();
    UserPresentBroadcastReceiver mUserPresentBroadcastReceiver=new UserPresentBroadcastReceiver();
	HintUserPresentReceiver mHintUserPresentReceiver=new HintUserPresentReceiver();

    /**
     * Stops accelerometer updates while the screen is off and restarts them when it turns on.
     */
    public class ScreenReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				sensorMgr.unregisterListener(App.this);
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				sensorMgr.registerListener(App.this,
						SensorManager.SENSOR_ACCELEROMETER,
						SensorManager.SENSOR_DELAY_GAME);
			}

		}

	}


	public static void sendTargetedBroadcast(Intent intent,String targetPackage)
	{
		sendTargetedBroadcast(null,intent,targetPackage);
	}

    /**
     * A null context falls back to the application context. "ALL" sends one copy to each installed
     * package by resetting the package on the same intent, so the caller's intent ends up set to
     * the last package.
     */
    public static void sendTargetedBroadcast(Context ctxt, Intent intent,String targetPackage)
	{
        if(ctxt==null){ctxt=App.getContext();}

		if(targetPackage.equals("ALL"))
		{
			List<ApplicationInfo> apList =App.getContext().getPackageManager().getInstalledApplications(0);
			for (ApplicationInfo ap : apList)
			{
				intent.setPackage(ap.packageName);
				ctxt.sendBroadcast(intent);
			}
		}
		else
		{
			intent.setPackage(targetPackage);
			ctxt.sendBroadcast(intent);
		}
	}
	
	public void unzip(String zipFile,String targetDirectory)
    {
        // Paths ending in "null" are skipped without opening anything.
        if(zipFile.endsWith("null"))
            return;

        String DeviceDir = getContext().getFilesDir().getAbsolutePath().toString();
        String SdCardDir = Environment.getExternalStorageDirectory().toString();

        ZipInputStream zis=null;
        FileOutputStream fo=null;
        try {
			int entriesCount=0;
			File tmpFile;
			String fileName;
			String sdCardCanonicalDir=new File(SdCardDir).getCanonicalPath()+File.separator;

			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(fis);
			ZipEntry ze=null;
			// Extracts only the acoustic model and CLC entries to external storage, dropping the
			// first 9 characters of each entry name: "abcdefgh/model.dat" becomes
			// <storage>/model.dat. Entries whose canonical path falls outside that directory are
			// skipped, as are files whose existing size equals the entry size. The loop stops once
			// two files have been written.
			while ((ze=zis.getNextEntry()) != null) {
				// extract only the acoustic model and the CLC files
				if(!ze.isDirectory() && (ze.getName().contains(MaicFactory.instance().getContactPhonetics().getAcousticModelName())||ze.getName().contains(MaicFactory.instance().getContactPhonetics().getClcName()))) {
					fileName=SdCardDir + "/" + ze.getName().substring(9);
					Log.e("xxx55", "File to extract: " + fileName+" ("+ze.getName()+")");

					tmpFile=new File(fileName);

					if(!tmpFile.getCanonicalPath().startsWith(sdCardCanonicalDir))
						continue;

					if( tmpFile.length() == ze.getSize() && tmpFile.exists())
						continue;

					if(tmpFile.exists())
					{
					}

					fo = new FileOutputStream(fileName);
					BufferedOutputStream bufferOut = new BufferedOutputStream(fo);
					byte[] bytes = new byte[1024];
					int bytesRead;
					while ((bytesRead = zis.read(bytes)) != -1) {
						Log.e("xxx5", "file chunk read bytes " + bytesRead);
						bufferOut.write(bytes, 0, bytesRead);
					}
					bufferOut.flush();
					zis.closeEntry();
					fo.close();

					tmpFile=new File(fileName);
					Log.e("xxx55", "File extracted size is: " + tmpFile.length());
					entriesCount++;
				}
				if(entriesCount==2)
					break;
			}
			zis.close();
        } catch (Exception e) {
            Log.e("Extract files exception", String.valueOf(e.getMessage()));
        } finally {
            try { if(fo!=null) fo.close(); } catch (Exception e) {}
            try { if(zis!=null) zis.close(); } catch (Exception e) {}
        }

        Log.e("xxx55", "Unzip stop for file: " + zipFile);
        Log.e("millisend", ""+System.currentTimeMillis());
    }

	public static void startBuildingGrammars()
	{
		Intent i=new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
		i.putExtra("userInitiated",false);
		sendTargetedBroadcast(i,"com.obvotix.voice_center");			
	}
	
	
	public void initiateContactGrammarsService()
	{
		// Waits 5 seconds on a background thread, then starts the contacts service below API 24
		// unless it is already running; on API 24 and later it schedules job 1002 with any network
		// required, and scheduling the same id replaces a pending job.
		Thread thread = new Thread(new Runnable()
	    {
	        public void run()
		    {
	            try
		        {
	            Thread.sleep(5000);  // Wait for 5 seconds, Then, check if service is running or not, Start accordingly
	            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
	            {
	            	if(!TalkAndCallContactsService.mIsRunning)
	            		App.getContext().startService(new Intent(App.getContext(), TalkAndCallContactsService.class));
	            }
	            else
	            {   		
	            	ComponentName serviceComponent = new ComponentName(App.getContext(), TalkAndContactsJobService.class);
	            	JobInfo.Builder builder = new JobInfo.Builder(1002, serviceComponent);
	            	builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
	            	JobScheduler jobScheduler = (JobScheduler)App.getContext().getSystemService(JOB_SCHEDULER_SERVICE);                           
	            	jobScheduler.schedule(builder.build());  
	            }
	        }
	        catch(InterruptedException e)
	        {
	            e.printStackTrace();
	        }
	    }
	});
	
	thread.start();
	}
}
