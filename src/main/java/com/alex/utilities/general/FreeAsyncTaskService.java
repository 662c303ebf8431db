/*
 * Runs an abstract background job inside an Android Service, one run at a time, and lets clients
 * observe it through listeners that outlive single runs. Each accepted startJob builds a new
 * ServiceAsyncTask wired to the shared MultiListener, because an AsyncTask can execute only once.
 * The task calls job with itself as the ProgressNotifier, so job can publish progress. The status
 * and last-value getters read whichever task is current.
 */
package com.alex.utilities.general;

import android.app.Service;
import android.os.AsyncTask;
import android.util.Log;

public abstract class FreeAsyncTaskService<Params, Progress, Result> extends Service
{
	private static final String TAG = FreeAsyncTaskService.class.getSimpleName();

	private class ServiceAsyncTask extends FreeAsyncTask<Params, Progress, Result> implements ProgressNotifier<Progress>
	{
		@Override
		protected Result doInBackground(Params... params) {
			// Passing this lets job reach publishProgress, which is protected in AsyncTask and so
			// not callable from the service itself.
			return job(this, params);
		}

		public void onProgressNotification(Progress... values) {
			publishProgress(values);
		}
	}

	public static interface ProgressNotifier<Progress>
	{
		public void onProgressNotification(Progress... values);
	}

	// replaced by a fresh task on every startJob that is not refused
	private ServiceAsyncTask mServiceAsyncTask = new ServiceAsyncTask();
	private FreeAsyncTask.MultiListener<Progress, Result> mMultiListener = new FreeAsyncTask.MultiListener<Progress, Result>();

	public AsyncTask.Status getStatus() {
		return mServiceAsyncTask.getStatus();
	}

	public Result getLastResult() {
		return mServiceAsyncTask.getLastResult();
	}

	public Long getLastResultTimeStamp() {
		return mServiceAsyncTask.getLastResultTimeStamp();
	}

	public Progress[] getLastProgress() {
		return mServiceAsyncTask.getLastProgress();
	}

	public boolean startJob(Params... params) {

		// A job still running keeps its task; the new one is refused.
		if (getStatus() == AsyncTask.Status.RUNNING) {
			return false;
		}

		// Replacing the task resets getLastResult and getLastProgress to null and the timestamp to
		// -1 until the new run posts values.
		mServiceAsyncTask = new ServiceAsyncTask();
		// The same MultiListener is reused across runs, so listeners added before or after
		// startJob all receive callbacks.
		mServiceAsyncTask.setListener(mMultiListener);
		Log.i(TAG, "startJob: Running");
		Log.i("status", getStatus().toString());

		mServiceAsyncTask.execute(params);
		return true;
	}

	public void addListener(FreeAsyncTask.IListener<Progress, Result> listener) {
		mMultiListener.add(listener);
	}

	public void removeListener(FreeAsyncTask.IListener<Progress, Result> listener) {
		mMultiListener.remove(listener);
	}

	// gets called from within an AsyncTask, so its technically not on the UI-thread.
	protected abstract Result job(ProgressNotifier<Progress> notifier, Params... params);

}
