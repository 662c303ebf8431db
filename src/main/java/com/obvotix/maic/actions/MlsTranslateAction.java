/*
 * Wraps a text in an IMaicAction of type MLSTRANSLATE; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class MlsTranslateAction implements IMaicAction {
	
	private final String TYPE = "MLSTRANSLATE";
	
	private String mText;
	
	public MlsTranslateAction(String text) {
		mText = text;
	}
	
	/**
	 * Returns the constructor's text unchanged; this action holds no source or target language.
	 */
	public String getTranslateText() {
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
		return false;
	}
}
