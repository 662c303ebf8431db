/*
 * A payload-free IMaicAction of type TTS_FINISHED; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TTSFinishedAction implements IMaicAction {

	private final String TYPE = "TTS_FINISHED";
	
	/**
	 * Takes no arguments, so every instance is interchangeable apart from object identity.
	 */
	public TTSFinishedAction() {
	}
	
	/* (non-Javadoc)
	 * @see com.obvotix.maic.core.IMaicAction#getType()
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see com.obvotix.maic.core.IMaicAction#isSynced()
	 */
	@Override
	public boolean isSynced() {
		return false;
	}
}
