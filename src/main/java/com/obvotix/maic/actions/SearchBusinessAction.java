/*
 * Wraps a search text in an IMaicAction of type SEARCH_BUSINESS; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class SearchBusinessAction implements IMaicAction {

	/**
	 * Public and static, unlike most keys in this package, so other code can compare against
	 * SearchBusinessAction.TYPE without an instance.
	 */
	public static final String TYPE = "SEARCH_BUSINESS";
	
	private String mText;
	
	/**
	 *  在初始化的时候直接用string来进行搜索
	 */
	public SearchBusinessAction(String text) {
		mText = text;
	}
	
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
