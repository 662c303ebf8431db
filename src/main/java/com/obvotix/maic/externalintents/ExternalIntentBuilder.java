package com.obvotix.maic.externalintents;

import org.json.JSONObject;

/**
 * Builds the intent that an entry of maic_external_phonetics.json describes in its "intentData".
 */
public interface ExternalIntentBuilder {
	/** The intent, or null when the data does not describe one. */
	ExternalIntent buildExternalIntent(JSONObject intentData);
}
