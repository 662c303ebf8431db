/*
 * Extends AsyncTask so outside code can observe a task's lifecycle through a listener object
 * instead of subclassing. The latest progress values, result and result time stay readable after
 * the callbacks fire. Each overridden callback records its state first, then forwards to the
 * single listener if one is set, then calls the AsyncTask implementation. MultiListener is itself
 * a listener that fans each callback out to a set of listeners, so several observers can share one
 * task.
 */
package com.alex.utilities.general;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.Set;

public abstract class FreeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	public static interface IListener<Progress, Result>
	{
		public void onPreExecute();

		public void onPostExecute(Result result);

		public void onProgressUpdate(Progress... values);

		public void onCancelled();

	}

	/**
	 * No-op implementation, so callers override only the callbacks they need.
	 */
	public static class BaseListener<Progress, Result> implements IListener<Progress, Result>
	{
		public void onPreExecute() {}

		public void onPostExecute(Result result) {}

		public void onProgressUpdate(Progress... values) {}

		public void onCancelled() {}

	}

	public static class MultiListener<Progress, Result> implements IListener<Progress, Result>
	{
		/**
		 * A HashSet ignores a listener added twice (by equals) and notifies listeners in no fixed
		 * order.
		 */
		private Set<IListener<Progress, Result>> mListeners = new HashSet<IListener<Progress, Result>>();

		public void add(IListener<Progress, Result> listener) {
			mListeners.add(listener);
		}

		public void remove(IListener<Progress, Result> listener) {
			mListeners.remove(listener);
		}

		public void onPreExecute() {
			for (IListener<Progress, Result> listener : mListeners) {
				listener.onPreExecute();
			}
		}

		public void onPostExecute(Result result) {
			for (IListener<Progress, Result> listener : mListeners) {
				listener.onPostExecute(result);
			}
		}

		public void onProgressUpdate(Progress... values) {
			for (IListener<Progress, Result> listener : mListeners) {
				listener.onProgressUpdate(values);
			}
		}

		public void onCancelled() {
			for (IListener<Progress, Result> listener : mListeners) {
				listener.onCancelled();
			}
		}

	}

	private IListener<Progress, Result> mListener = null;
	private Progress[] mProgress;
	private Result mResult;
	/**
	 * Stays -1 until the first onPostExecute, then holds the wall-clock milliseconds at which the
	 * last result arrived.
	 */
	private Long mLastResultTimeStamp = -1L;

	public void setListener(IListener<Progress, Result> listener) {
		mListener = listener;
	}

	public Progress[] getLastProgress() {
		return mProgress;
	}

	public Result getLastResult() {
		return mResult;
	}

	public Long getLastResultTimeStamp() {
		return mLastResultTimeStamp;
	}

	@Override
	protected void onPreExecute() {

		if (mListener != null) {
			mListener.onPreExecute();
		}

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Result result) {
		// Result and time are stored before the listener runs, so a listener that calls
		// getLastResult already sees the new value.
		mLastResultTimeStamp = System.currentTimeMillis();
		mResult = result;
		if (mListener != null) {
			mListener.onPostExecute(result);
		}

		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		// Only the latest values array is kept, and earlier progress is overwritten.
		mProgress = values;
		if (mListener != null) {
			mListener.onProgressUpdate(values);
		}

		super.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask's onCancelled(Result) calls this no-argument version by default, so listeners
		// hear of a cancellation either way.
		if (mListener != null) {
			mListener.onCancelled();
		}

		super.onCancelled();
	}

}
