/*
 * Lazily creates one Volley request queue for the process and adds requests to it. The first
 * caller's context is reduced to its application context, and contexts passed by later callers are
 * ignored.
 */
package com.obvotix.maic.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue.
 */
public class NetworkRequestExecutor {
	private static NetworkRequestExecutor sInstance;
	private final RequestQueue mRequestQueue;

	private NetworkRequestExecutor(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized NetworkRequestExecutor getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NetworkRequestExecutor(context);
		}
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}
}
