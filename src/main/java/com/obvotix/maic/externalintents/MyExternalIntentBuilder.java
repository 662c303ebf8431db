/*
 * Turns a JSON description into an ExternalIntent and returns null when it gives neither an action
 * nor a package. A class name is used only together with a package and makes the intent explicit;
 * without a class, the package only restricts which app resolves it. A missing or unrecognised
 * type falls back to starting an activity.
 */
package com.obvotix.maic.externalintents;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads "intentData" as {"type": "activity" | "broadcast" | "service", "action", "package",
 * "class", "data", "extras": {name: text}}; every field is optional, but an intent needs an action
 * or a package.
 */
public class MyExternalIntentBuilder implements ExternalIntentBuilder {
	@Override
	public ExternalIntent buildExternalIntent(JSONObject intentData) {
		// The null fallback makes an absent key read as null rather than as an empty string.
		String action = intentData.optString("action", null);
		String packageName = intentData.optString("package", null);
		if (action == null && packageName == null) {
			return null;
		}
		Intent intent = new Intent();
		if (action != null) {
			intent.setAction(action);
		}
		if (packageName != null) {
			String className = intentData.optString("class", null);
			if (className != null) {
				intent.setClassName(packageName, className);
			} else {
				intent.setPackage(packageName);
			}
		}
		String data = intentData.optString("data", null);
		if (data != null) {
			intent.setData(Uri.parse(data));
		}
		JSONObject extras = intentData.optJSONObject("extras");
		if (extras != null) {
			for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
				String key = keys.next();
				// Every extra is stored as a string, so a JSON number 5 arrives as the text "5".
				intent.putExtra(key, extras.optString(key));
			}
		}
		String type = intentData.optString("type", "activity");
		ExternalIntent.Kind kind = type.equalsIgnoreCase("broadcast") ? ExternalIntent.Kind.BROADCAST
				: type.equalsIgnoreCase("service") ? ExternalIntent.Kind.SERVICE : ExternalIntent.Kind.ACTIVITY;
		return new ExternalIntent(kind, intent);
	}
}
