/*
 * Carries only a prompt message in an IMaicAction of type ASR_ONLINE_COMMAND_REQUEST; isSynced
 * always answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrOnlineCommandRequestAction implements IMaicAction {
	private final String TYPE = "ASR_ONLINE_COMMAND_REQUEST";
	
	/**
	 * Final and set once by the constructor; null is accepted as given.
	 */
	private final String mPromptUserMessage;

	public AsrOnlineCommandRequestAction(String promptUserMessage) {
		mPromptUserMessage = promptUserMessage;
	}

	/**
	 * @return the mPromptUserMessage
	 */
	public String getmPromptUserMessage() {
		return mPromptUserMessage;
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
