/*
 * Classifies the active connection as none, mobile or Wi-Fi, using ConnectivityManager's active
 * network info.
 */
package com.alex.utilities.general;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network
{
	public static enum NetState
	{
		NONE, WIFI, MOBILE;
	}

	public static NetState getNetState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
		// No active network, or one that exists but is not connected, counts as NONE.
		if (activeNetworkInfo == null) {
			return NetState.NONE;
		}
		if (!activeNetworkInfo.isConnected()) {
			return NetState.NONE;
		}
		if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetState.MOBILE;
		} else {
			return NetState.WIFI;
		}

	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetState(context) == NetState.NONE ? false : true;
	}

}
