/*
 * Shows a short floating hint over the home screen that names one voice command to say. onStartJob
 * builds an overlay view and picks the command through getRandomHintWord, which alternates between
 * priority and normal entries and keeps its place in shared preferences. A timer checks every 50
 * ms whether the home app is still in front. A delayed runnable removes the hint after 4 seconds,
 * and a touch also removes it. Every removal goes through destroyMessage, followed by stopSelf.
 */
package com.obvotix.maic.help;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MaicHintJobService extends JobService {

	/**
	 * Milliseconds between checks that the launcher is still the top activity.
	 */
	private static final long CHECK_INTERVAL = 50;
	private Handler mHandler = new Handler();
	private Timer mTimer = null;
	/**
	 * Set when the hint is closed by a touch or by leaving the home screen; destroyMessage then
	 * removes it without the exit animation and clears the flag.
	 */
	private boolean mTerminated;

	private ArrayList<MaicOperation> mPrioritylist;
	private ArrayList<MaicOperation> mNormallist;
	/**
	 * Custom hint text; onStartJob clears it, and while it is null the hint is dismissed once home
	 * is left.
	 */
	static String message;

	private View myHintView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams paramss;


	@Override
	public boolean onStartJob(JobParameters js) {

		Log.e("Hint Job Service", "onStartCommand");

		// With message cleared, the check below depends only on whether the launcher is the top
		// activity; if it is not, nothing is shown and the service stops.
		message = null;
		mTerminated = false;
		if(message == null && !isCurrentTopActivityHome(getApplicationContext())) {
			destroyMessage();
			stopSelf();
		} else {

			mPrioritylist = new ArrayList<>();
			mNormallist = new ArrayList<>();
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			LayoutInflater layoutInflater =
			        (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myHintView = layoutInflater.inflate(R.layout.maic_hint, null);
			TextView hintText = myHintView.findViewById(R.id.maic_hinttext);

			if(message != null) {
				hintText.setText(message);
			} else {
				String wordPrefix = "Πατήστε στη MAIC και πείτε \"";
				String randomHint = getRandomHintWord();
				String wordPostfix = "\"";
				hintText.setText(wordPrefix + randomHint + wordPostfix);
			}

			int LAYOUT_FLAG;
			// From Android 8.0, apps must use TYPE_APPLICATION_OVERLAY for overlay windows instead
			// of TYPE_SYSTEM_ALERT.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}

			// FLAG_NOT_FOCUSABLE keeps key input going to the app underneath; the view sits
			// centered at the top, 30 pixels down, and animates like a toast.
			paramss = new WindowManager.LayoutParams(
			        WindowManager.LayoutParams.WRAP_CONTENT,
			        WindowManager.LayoutParams.WRAP_CONTENT,
					LAYOUT_FLAG,
			        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			        PixelFormat.TRANSPARENT);
			paramss.windowAnimations = android.R.style.Animation_Toast;

			paramss.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			paramss.x = 0;
			paramss.x = 0;
			paramss.y = 30;
			View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the initial press acts. It marks the hint terminated so it vanishes
					// without animation, and opens HelpActivity in a new task only when the
					// language is "el". Returning false leaves the event unconsumed.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						mTerminated = true;
						if(LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
							Intent helpScreenActivity = new Intent(getBaseContext(), HelpActivity.class);
							helpScreenActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(helpScreenActivity);
						}

						destroyMessage();
						stopSelf();
					}
					return false;
				}
			};

			myHintView.setOnTouchListener(mViewTouchListener);

			// addView can fail, for example when drawing over other apps is not allowed; the
			// exception is logged and the timers below still run.
			try {
				windowManager.addView(myHintView, paramss);
			} catch (Exception e) {
				Log.e("", e.getMessage().toString());
			}
			if (mTimer != null)
				mTimer.cancel();
			else //recreate the timer
				mTimer = new Timer();
			try {
				// Starts with no delay and repeats every CHECK_INTERVAL ms until a check or the
				// 4-second runnable cancels the timer.
				mTimer.scheduleAtFixedRate(new CheckActivityTimerTask(), 0, CHECK_INTERVAL);
			} catch (java.lang.IllegalStateException e) {
			}
			// After 4000 ms the hint is removed; removeCallbacksAndMessages also drops any check
			// runnables still queued on the handler.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mHandler.removeCallbacksAndMessages(null);
					if(mTimer != null)
						mTimer.cancel();
					destroyMessage();
					stopSelf();
				}
			}, 4000);
		}
		// Returning false tells JobScheduler the work is finished, so it does not wait for
		// jobFinished.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters jp) {
		Log.e("Hint Job Service", "onStopJob fired");
		// Removes the view at once if it is still attached; returning false asks JobScheduler not
		// to reschedule.
		if (myHintView != null && myHintView.getParent() != null) {
			windowManager.removeViewImmediate(myHintView);
		}
		return false;
	}

	private void destroyMessage() {

		if (myHintView != null) {
			if(mTerminated) {
				// Clearing windowAnimations and applying it with updateViewLayout makes the
				// removal below happen without the toast exit animation.
				paramss.windowAnimations = 0;
				if (myHintView.getParent() != null) {
					windowManager.updateViewLayout(myHintView, paramss);
					if (myHintView != null && myHintView.getParent() != null) {
						windowManager.removeView(myHintView);
					}
				}
				mTerminated = false;
			} else {
				if (myHintView != null && myHintView.getParent() != null) {
					windowManager.removeView(myHintView);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("JS", "onDestroy fired");
	}


	/**
	 * Turns alternate between the priority and normal lists through getShowPriotity. Each list has
	 * its own stored index. With three entries and a stored index of 1, entry 1 is returned and 2
	 * is saved. With index 3, the stored index is reset to 0 and entry 0 is returned. The chosen
	 * list must hold at least one entry, or get(0) throws.
	 */
	private String getRandomHintWord() {
		fillMaicOperationArrayLists();

		if (getShowPriotity(this)) {
			//get priority word
			int priorityWordsIndex = getPriorityWordsIndex(this);
			if (priorityWordsIndex >= mPrioritylist.size()) {
				savePriorityWordsIndex(0, this);
				return mPrioritylist.get(0).getmName();
			}
			String toShow = mPrioritylist.get(priorityWordsIndex).getmName();
			//update tracker
			priorityWordsIndex ++;
			savePriorityWordsIndex(priorityWordsIndex, this);

			return toShow;
		} else {
			//get normal word
			int wordsIndex = getWordsIndex(this);
			if (wordsIndex >= mNormallist.size()) {
				saveWordsIndex(0, this);
				return mNormallist.get(0).getmName();
			}
			String toShow = mNormallist.get(wordsIndex).getmName();
			//update tracker
			wordsIndex ++;
			saveWordsIndex(wordsIndex, this);
			return toShow;
		}
	}


	/**
	 * Splits the combined help entries by their priority flag and appends them to the lists,
	 * creating either list here if it is still null.
	 */
	private void fillMaicOperationArrayLists() {
		ArrayList<MaicOperation> entries = App.getInstance().getMaicFactory().getHelpBuilder().getAllHelpEntries();

		if (mPrioritylist == null) {
			mPrioritylist = new ArrayList<>();
		}
		if (mNormallist == null) {
			mNormallist = new ArrayList<>();
		}
		for (MaicOperation entry : entries) {
			if (entry.ismPriority()) {
				mPrioritylist.add(entry);
			} else {
				mNormallist.add(entry);
			}
		}

	}


	private static void saveWordsIndex(int index, Context context) {
		SharedPreferences.Editor editor =
				context.getSharedPreferences(
						context.getString(R.string.sharedPreferencesFilename),
						Context.MODE_PRIVATE).
						edit();
		editor.putInt("hintIndex", index);
		editor.commit();
	}

	private static int getWordsIndex(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.sharedPreferencesFilename), MODE_PRIVATE);
		int toReturn = sharedPref.getInt("hintIndex", 0);
		return toReturn;
	}


	private static void savePriorityWordsIndex(int index, Context context) {
		SharedPreferences.Editor editor =
				context.getSharedPreferences(
						context.getString(R.string.sharedPreferencesFilename),
						Context.MODE_PRIVATE).
						edit();
		editor.putInt("hintPriorityIndex", index);
		editor.commit();
	}

	private static int getPriorityWordsIndex(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.sharedPreferencesFilename), MODE_PRIVATE);
		int toReturn = sharedPref.getInt("hintPriorityIndex", 0);
		return toReturn;
	}


	private static void saveShowPriotity(boolean show, Context context) {
		SharedPreferences.Editor editor =
				context.getSharedPreferences(
						context.getString(R.string.sharedPreferencesFilename),
						Context.MODE_PRIVATE).
						edit();
		editor.putBoolean("priority", show);
		editor.commit();

	}

	/**
	 * Reads the flag, which defaults to true, and saves its negation, so successive calls return
	 * true, false, true and so on across jobs.
	 */
	private static boolean getShowPriotity(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.sharedPreferencesFilename), MODE_PRIVATE);
		boolean toReturn = sharedPref.getBoolean("priority", true);
		saveShowPriotity(!toReturn, context);
		return toReturn;
	}

	/**
	 * Runs on the Timer's background thread, so the check is posted to mHandler to touch the
	 * window on the thread that created the service.
	 */
	class CheckActivityTimerTask extends TimerTask {

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Dismiss the hint once the home screen is no longer in front
					if(message == null && !isCurrentTopActivityHome(getApplicationContext())) {
						mHandler.removeCallbacksAndMessages(null);
						if(mTimer != null)
							mTimer.cancel();
						mTerminated = true;
						destroyMessage();
						stopSelf();
					}
				}
			});
		}
	}

	/**
	 * Compares the package of the top activity in the most recent task with the default home
	 * package. Any exception gives false, which counts as not home and dismisses the hint.
	 */
	private boolean isCurrentTopActivityHome(Context context){
		ActivityManager manager = (ActivityManager) context.getSystemService(
				ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = null;
		try {
			taskInfo = manager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;

			Log.d("hintdebug", "CURRENT Activity ::" + taskInfo.get(0).topActivity.getClassName() + "Package Name :  " + componentInfo.getPackageName());

			if (comparePackageWithHomePackage(componentInfo)) {
				return true;
			}
			return false;
		}catch (Exception e){
			return false;
		}
	}
	/**
	 * Resolves the default handler of ACTION_MAIN with CATEGORY_HOME and compares its package
	 * name, ignoring case.
	 */
	private boolean comparePackageWithHomePackage(ComponentName componentInfo){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		String currentHomePackage = resolveInfo.activityInfo.packageName;
		if (componentInfo.getPackageName().equalsIgnoreCase(currentHomePackage))
			return true;
		return false;
	}
}
