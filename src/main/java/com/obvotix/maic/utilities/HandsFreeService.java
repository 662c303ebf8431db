/*
 * Background service that claims media button presses through a MediaSession and turns a press
 * into a voice assistant request for the router. Each press is checked against the hands free
 * setting, the phone's call state and the key direction. It then queues one of two action lists: a
 * new task, a spoken prompt and command listening, or, on a securely locked screen, a new task and
 * only a locked device message. Each session lasts from a start command until the next start or
 * onDestroy.
 */
package com.obvotix.maic.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class HandsFreeService extends Service
{
	public HandsFreeService()
	{
	
	}
	
	private MediaSession m_objMediaSession;
	private AudioManager mAudioManager;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (null != m_objMediaSession)
		{
			// Deactivating before release stops the session from receiving further button events.
			m_objMediaSession.setActive(false);
			m_objMediaSession.release();
			m_objMediaSession = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A repeated start replaces the earlier session and releases it first, so the old one
		// stops competing for the buttons.
		if (null != m_objMediaSession)
		{
			m_objMediaSession.release();
		}
		
		m_objMediaSession = new MediaSession(this, "TAG");
		m_objMediaSession.setCallback(new MediaSession.Callback()
		{
		    @Override
			public boolean onMediaButtonEvent(Intent intent)
		    {
		    	// 1. Hands free = true
		    	// 2. Mobile is not calling
		    	// 3. Event is Button down

		    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(App.getContext());
			    // The preference defaults come from boolean resources, which decide the behavior
			    // before the user changes either setting.
			    boolean isHandsFreeOn = sharedPref.getBoolean("handsfree_onoff", App.getContext().getResources().getBoolean(R.bool.maic_handsfree_default));

			    TelephonyManager telMgr = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			    
			    KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			    
			    // Of the call states, only ringing blocks the press, so a call in progress does
			    // not. Acting on key down alone yields one request per press and release.
			    if (isHandsFreeOn == true && telMgr.getCallState() != TelephonyManager.CALL_STATE_RINGING && event.getAction() == KeyEvent.ACTION_DOWN)
			    {
			    	// Locked Screen Feature
			    	if (sharedPref.getBoolean("locked_screen_onoff", App.getContext().getResources().getBoolean(R.bool.locked_screen_default)) == true)
					{
						// With the locked screen option on, the full listening sequence runs
						// whether or not the device is locked; a secure lock cuts the response to
						// a spoken message only when the option is off.
						ArrayList<IMaicAction> actionArr = new ArrayList<IMaicAction>();
						actionArr.add(new NewTaskAction());
						actionArr.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talk_prompt2), true));
						actionArr.add(new AsrCommandRequestAction(IAsr.AsrGrammar.MAIC, App.getContext().getResources().getString(R.string.talk_prompt), MaicFactory.instance().getAsrConstants().getMaicThresshold()));
						MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
						
						// If the factory has no router yet, the press is dropped.
						if(router != null)	{
							router.receiveHandlerArraylistRequest(actionArr, null);
						}
						
					}
			    	else if (Utilities.isScreenSecureLocked(App.getContext()) == true)
					{
						ArrayList<IMaicAction> actionArr = new ArrayList<IMaicAction>();
						actionArr.add(new NewTaskAction());
						actionArr.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.device_locked_prompt), true));
						MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
						
						if(router != null)	{
							router.receiveHandlerArraylistRequest(actionArr, null);
						}
					}
			    	else
			    	{
						ArrayList<IMaicAction> actionArr = new ArrayList<IMaicAction>();
						actionArr.add(new NewTaskAction());
						actionArr.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talk_prompt2), true));
						actionArr.add(new AsrCommandRequestAction(IAsr.AsrGrammar.MAIC, App.getContext().getResources().getString(R.string.talk_prompt), MaicFactory.instance().getAsrConstants().getMaicThresshold()));
						MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
						
						if(router != null)	{
							router.receiveHandlerArraylistRequest(actionArr, null);
						}
			    	}		    	
			    }
		    	
		        // Default handling still runs after the request is queued, and its result is
		        // returned to the session.
		        return super.onMediaButtonEvent(intent);
		    }
		});
		
		// With MODIFY_PHONE_STATE, the session adds the priority flag described below; without it,
		// only the standard media button and transport flags are set.
		if (Utilities.hasPermission(this, Manifest.permission.MODIFY_PHONE_STATE))
		{
			Log.i("handsfree_test", "has MODIFY_PHONE_STATE");
			// 0x10000 is the system-only exclusive global priority flag
			m_objMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
					MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS | 0x10000);
		}
		else
		{
			Log.i("handsfree_test", "has no MODIFY_PHONE_STATE");
			m_objMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
					MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
		}
			
		m_objMediaSession.setActive(true);
		
		// START_STICKY asks the system to recreate the service after it is killed, and that
		// rebuilds the session through onStartCommand.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind, so the service is used only through start
		// commands.
		return null;
	}
}
