/*
 * Wraps a text in an IMaicAction of type TTS_REQUEST; unlike the other actions here, isSynced
 * returns a flag chosen by the caller.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TTSRequestAction implements IMaicAction {

	private final String TYPE = "TTS_REQUEST";
	
	private String mText;
	
	private boolean mSynched;
	
	/**
	 *  在初始化的时候直接用string来进行TTS
	 */
	public TTSRequestAction(String text, boolean synched) {
		mText = text;
		mSynched = synched;
	}
	
	public String getTtsText() {
		return mText;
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
		// Returns the constructor's synched argument, so actions of the same TTS_REQUEST type can
		// answer either true or false.
		return mSynched;
	}
}
