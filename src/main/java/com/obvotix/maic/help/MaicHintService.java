/*
 * Shows a short-lived floating hint at the top of the screen. It uses the caller's "message" extra
 * if there is one; otherwise it shows only while the home launcher is in front, with a hint word
 * built from the help entries. onStartCommand inflates and adds the view, starts a 50 ms timer
 * that posts a home-screen check to mHandler, and posts a 4-second stop. A touch, leaving home (in
 * default mode only) or the timeout each call stopSelf, and onDestroy removes the view. Hint words
 * alternate between priority and normal entries, and the rotation position for each list is kept
 * in SharedPreferences.
 */
package com.obvotix.maic.help;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaicHintService extends Service{
	
	private WindowManager windowManager;
	/**
	 * Set true when the hint ends by a touch or by leaving the home screen; onDestroy then removes
	 * the view without the exit animation and clears the flag again.
	 */
	private boolean mTerminated;
	/**
	 * Both lists are reset to empty on each qualifying start and then filled by
	 * fillMaicOperationArrayLists, split by each entry's priority flag.
	 */
	private ArrayList<MaicOperation> mPrioritylist ;
	private ArrayList<MaicOperation> mNormallist;

	@Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported, so the service can only be started.
        return null;
    }
	private View myHintView;
	private static final long CHECK_INTERVAL = 50;
	private Handler mHandler 	= new Handler();

	private WindowManager.LayoutParams params;
	/**
	 * Static so the timer task can read it; null means default mode, where the hint closes as soon
	 * as the home screen is left.
	 */
	static String message;
	private Timer mTimer = null;

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Service", "onStartCommand");
		// Cleared first so a message from an earlier start is not reused by a start without the
		// extra.
		message = null;
		if ((intent != null) && (intent.hasExtra("message"))) {
			message = intent.getStringExtra("message");
		}
		mTerminated = false;
		if ((message != null) || (isCurrentTopActivityHome(getApplicationContext()))){
			// Fresh lists, because fillMaicOperationArrayLists only appends and would otherwise
			// add duplicates from a previous start.
			mPrioritylist = new ArrayList<>();
			mNormallist = new ArrayList<>();

			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// A hint still attached from an earlier start is removed so that only one overlay is
			// on screen.
			if (myHintView != null && (myHintView.getParent() != null)) {
				windowManager.removeView(myHintView);
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			myHintView = layoutInflater.inflate(R.layout.maic_hint, null);
			TextView txtText = (TextView) myHintView.findViewById(R.id.maic_hinttext);
			if (message!=null) {
				txtText.setText(message);	
			}else {
				txtText.setText(("Πατήστε στη MAIC και πείτε \"" + getRandomHintWord() + "\""));
			}

			// A phone-type overlay window that is not focusable, so key input keeps going to
			// whatever is underneath.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

	        params.windowAnimations = android.R.style.Animation_Toast;

			// Centered horizontally and offset 30 px down from the top edge.
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			params.x = 0;
			params.y = 30;
			OnTouchListener touchListener = new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Only the first touch-down acts, and returning false leaves the event
					// unconsumed. The help screen opens only for the "el" language, and NEW_TASK
					// is needed because a Service starts it.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mTerminated = true;
						if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")){
							Intent intent = new Intent(getBaseContext(), HelpActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						stopSelf();
					}

					return false;
				}
			};

			myHintView.setOnTouchListener(touchListener);
			// If the window cannot be added the error is ignored, and the timer and timeout still
			// run, so the service stops after 4 s.
			try {
				windowManager.addView(myHintView, params);
			}catch (Exception ignored){

			}

			// A Timer cannot be reused once cancelled, so any earlier one is cancelled and
			// replaced; this keeps repeated starts from running several check tasks at once.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = new Timer();
			}
			else {
				mTimer = new Timer();
			}
			try {
				// Checks run immediately and then every 50 ms, the same value as CHECK_INTERVAL.
				mTimer.scheduleAtFixedRate(new CheckActivityTimerTask(), 0, 50);
			}catch (java.lang.IllegalStateException ignored){}
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Drops every pending post on mHandler, including queued home checks, before
					// cancelling the timer and stopping.
					mHandler.removeCallbacksAndMessages(null);
					if (mTimer!=null)
						mTimer.cancel();
					stopSelf();
				}
			}, 4000);
		}
		else{
			stopSelf();
		}
		// The service is not recreated if the system kills it.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myHintView != null) {
			// When ended by a touch or by leaving home, the animation is set to 0 and applied
			// first so the view vanishes at once; after the 4 s timeout mTerminated is still
			// false, so the view leaves with the toast animation.
			if (mTerminated) {
				params.windowAnimations = 0;
				if (myHintView.getParent() != null) {
					windowManager.updateViewLayout(myHintView, params);
				}
				if (myHintView != null && (myHintView.getParent() != null)) {
					windowManager.removeView(myHintView);
				}
				mTerminated = false;
			} else if (myHintView!=null && (myHintView.getParent() != null)){
				windowManager.removeView(myHintView);
			}
		}
	}

	/**
	 * Runs on the Timer's own thread and only posts to mHandler, so the home check and stopSelf
	 * run on the thread that created the handler with the service.
	 */
	class CheckActivityTimerTask extends TimerTask {

		@Override
		public void run() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {					
					// With a caller message the hint never closes on an app switch, only by a
					// touch or the timeout.
					if (message == null) {
						if (!isCurrentTopActivityHome(getApplicationContext())) {
							mHandler.removeCallbacksAndMessages(null);
							if (mTimer!=null)
								mTimer.cancel();
							mTerminated = true;
							stopSelf();
						}
					}
				}
			});
		}
	}

	/**
	 * Not random: each call alternates between the priority and normal list through
	 * getShowPriotity, then steps through the chosen list using its stored index. Example: a
	 * stored index of 3 with 3 priority entries wraps, returns entry 0 and stores 1; a stored
	 * index of 1 returns entry 1 and stores 2.
	 */
	private String getRandomHintWord(){
		fillMaicOperationArrayLists();

		String result;

		if (getShowPriotity(this)) {
			int pos = getPriorityWordsIndex(this);
			if (pos >= mPrioritylist.size()){
				pos = 0;
				savePriorityWordsIndex(pos + 1,this);
				result  = mPrioritylist.get(pos).getmName();
			}else {
				result  = mPrioritylist.get(pos).getmName();
				pos++;
				savePriorityWordsIndex(pos, this);
			}
		}else {
			int pos = getWordsIndex(this);
			if (pos >= mNormallist.size()){
				pos = 0;
				saveWordsIndex(pos + 1,this);
				result  = mNormallist.get(pos).getmName();
			}else {
				result  = mNormallist.get(pos).getmName();
				pos++;
				saveWordsIndex(pos, this);
			}

		}

		return result;
	}

	private void fillMaicOperationArrayLists(){
		ArrayList<MaicOperation> operationList = App.getInstance().getMaicFactory().getHelpBuilder().getAllHelpEntries();
		
		if (mPrioritylist == null){
			mPrioritylist = new ArrayList<>();
		}
		if (mNormallist == null){
			mNormallist = new ArrayList<>();
		}

		for (MaicOperation operation:operationList){
			if (operation.ismPriority()){
				mPrioritylist.add(operation);
			}else {
				mNormallist.add(operation);
			}
		}
	}

	private static void saveWordsIndex(int index, Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// save in the preferences file
		SharedPreferences.Editor ed;
		ed = myPrefs.edit();
		ed.putInt("hintIndex", index);
		ed.commit();
	}

	private static int getWordsIndex(Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// retrieve from the preferences file
		return myPrefs.getInt("hintIndex",0);
	}

	private static void savePriorityWordsIndex(int index, Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// save in the preferences file
		SharedPreferences.Editor ed;
		ed = myPrefs.edit();
		ed.putInt("hintPriorityIndex", index);
		ed.commit();
	}

	private static int getPriorityWordsIndex(Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// retrieve from the preferences file
		return myPrefs.getInt("hintPriorityIndex",0);
	}

	private static void saveShowPriotity(boolean priority, Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// save in the preferences file
		SharedPreferences.Editor ed;
		ed = myPrefs.edit();
		ed.putBoolean("priority", priority);
		ed.commit();
	}

	/**
	 * Reading has a side effect: the stored flag defaults to true and is flipped on every call, so
	 * calls return true, false, true, and so on.
	 */
	private static boolean getShowPriotity(Context context)
	{
		// get shared preferences file
		SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename),
				0);
		// retrieve from the preferences file
		boolean value = myPrefs.getBoolean("priority",true);

		//save reverse of priority for the next call
		saveShowPriotity(!value,context);

		return value;
	}
	/**
	 * Compares the package of the newest task's top activity with the package that resolves the
	 * default HOME intent. Any exception, such as an empty task list or no home resolved, gives
	 * false.
	 */
	private boolean isCurrentTopActivityHome(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		try{
			List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
			ComponentName componentName = taskInfo.get(0).topActivity;
			Log.d("HintDebug", "CURRENT Activity ::"
					+ taskInfo.get(0).topActivity.getClassName() + "Package Name :  "
					+ componentName.getPackageName());
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			PackageManager pm = getPackageManager();
			ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			String HomeLauncherPackageName = ri.activityInfo.packageName;
			if (componentName.getPackageName().equalsIgnoreCase(HomeLauncherPackageName)) {
				return true;
			}
		}catch (Exception e){

		}

		return false;
	}

}
