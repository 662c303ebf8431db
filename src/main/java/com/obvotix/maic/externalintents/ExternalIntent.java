package com.obvotix.maic.externalintents;

import android.content.Context;
import android.content.Intent;

/**
 * An intent for another app that an external phrase starts: an activity, a broadcast or a
 * service.
 */
public class ExternalIntent {
	public enum Kind { ACTIVITY, BROADCAST, SERVICE }

	private final Kind mKind;
	private final Intent mIntent;

	public ExternalIntent(Kind kind, Intent intent) {
		mKind = kind;
		mIntent = intent;
	}

	public void execute(Context context) {
		if (mKind == Kind.BROADCAST) {
			context.sendBroadcast(mIntent);
		} else if (mKind == Kind.SERVICE) {
			context.startService(mIntent);
		} else {
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
}
