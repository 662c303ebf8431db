package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AdvancedSearchAction implements IMaicAction {

	private final String TYPE = "ADVANCED_SEARCH";
	
	private String mText;
	
	/**
	 *  在初始化的时候直接用string来进行搜索
	 */
	public AdvancedSearchAction(String text) {
		mText = text;
	}
	
	/**
	 * Returns the string exactly as given to the constructor, null included.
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
