/*
 * Bundles a recognition grammar, a prompt message and a confidence threshold into an IMaicAction
 * of type ASR_COMMAND_REQUEST. All three fields are final and set once in the constructor, and
 * isSynced always answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.IMaicAction;

public class AsrCommandRequestAction implements IMaicAction {

	private final String TYPE = "ASR_COMMAND_REQUEST";
	
	private final IAsr.AsrGrammar mGrammar;
	private final String mPromptUserMessage;
	/**
	 * Stored as a long with no range check here, so the scale of the threshold is left to the
	 * caller.
	 */
	private final long mConfidenceThreshold;
	
	public AsrCommandRequestAction(IAsr.AsrGrammar grammar, String promptUserMessage, long confidenceThreshold) {
		mGrammar = grammar;
		mPromptUserMessage = promptUserMessage;
		mConfidenceThreshold = confidenceThreshold;
	}

	/**
	 * @return the mGrammar
	 */
	public IAsr.AsrGrammar getmGrammar() {
		return mGrammar;
	}

	/**
	 * @return the mPromptUserMessage
	 */
	public String getmPromptUserMessage() {
		return mPromptUserMessage;
	}

	/**
	 * @return the mConfidenceThreshold
	 */
	public long getmConfidenceThreshold() {
		return mConfidenceThreshold;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean isSynced() {
		return true;
	}

}
