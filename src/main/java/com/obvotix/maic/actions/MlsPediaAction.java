/*
 * Wraps a search text in an IMaicAction of type MLSPEDIA; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class MlsPediaAction implements IMaicAction {

	private final String TYPE = "MLSPEDIA";
	
	private String mText;
	
	/**
	 *  在初始化的时候直接用string来进行搜索
	 */
	public MlsPediaAction(String text) {
		mText = text;
	}
	
	/**
	 * Returns the text from the constructor unchanged; nothing here trims or validates it.
	 */
	public String getSearchText() {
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
