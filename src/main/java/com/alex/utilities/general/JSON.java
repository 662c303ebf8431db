/*
 * Fetches a URL through Downloader with JSON headers and parses the body into a JSONObject. It
 * also has small helpers that build a JSONObject from string pairs and turn a JSONArray into
 * strings. downloadJSON builds on downloadString, and both report failure as null rather than
 * throwing.
 */
package com.alex.utilities.general;

import android.util.Log;

import com.alex.utilities.downloader.Downloader;
import com.alex.utilities.downloader.StringDownloadTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Helpers for downloading and decoding JSON. */
public class JSON
{
	private static final String LOGTAG = JSON.class.getCanonicalName();

	public static JSONObject getJSONObject(Map<String, String> params) {
		JSONObject jsonObject = new JSONObject();

		// Each value is stored as a string, and a put that fails skips only that entry.
		for (Map.Entry<String, String> item : params.entrySet()) {
			try {
				jsonObject.put(item.getKey(), item.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonObject;
	}

	public static List<String> getList(JSONArray array) {
		List<String> list = new ArrayList<String>();
		try {
			// A JSONException stops the loop, so the list holds only the elements converted before
			// it.
			for (int i = 0; i < array.length(); i++) {
				list.add(removeBackSlashes(array.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String downloadString(String url) {
		return downloadString(url, null);
	}

	public static String downloadString(String url, JSONObject postParams) {
		Assert.assertNotNull(url);

		Map<String, String> headers = new HashMap<String, String>();
		if (postParams != null) {
			// Content-Type is sent only with a body; the body is the params' JSON text, or null
			// when no params are given.
			headers.put("Content-Type", "application/json");
		}
		headers.put("Accept", "application/json");

		StringDownloadTarget downloadTarget = new StringDownloadTarget();
		if (!Downloader.download(url, postParams != null ? postParams.toString() : null, headers, downloadTarget, null)) {
			Log.i(LOGTAG, "downloadString failed url:" + url);
			return null;
		}

		return downloadTarget.getString();
	}

	public static JSONObject downloadJSON(String url) {
		return downloadJSON(url, null);
	}

	public static JSONObject downloadJSON(String url, JSONObject postParams) {

		Assert.assertNotNull(url);

		String response = downloadString(url, postParams);

		// A failed download and an empty body both yield null before any parsing.
		if ((response == null) || response.isEmpty()) {
			return null;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			Log.e(LOGTAG, "JSON unable to parse:" + response);
		}

		return json;
	}

	public static String removeBackSlashes(String string) {
		return string.replaceAll("\\\\/", "/");
	}
}
