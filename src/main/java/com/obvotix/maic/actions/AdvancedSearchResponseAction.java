/*
 * Wraps a JSONObject payload in an IMaicAction of the fixed type ADVANCED_SEARCH_RESPONSE;
 * isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

import org.json.JSONObject;

public class AdvancedSearchResponseAction implements IMaicAction {
	
	private final String TYPE = "ADVANCED_SEARCH_RESPONSE";
	
	private JSONObject mData;
	
	public AdvancedSearchResponseAction(JSONObject data) {
		mData = data;
	}
	
	/**
	 * Returns the same JSONObject reference that was passed in, not a copy, so changes made
	 * through it alter this action's data.
	 */
	public JSONObject getData() {
		return mData;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obvotix.maic.core.IMaicAction#getType()
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvotix.maic.core.IMaicAction#isSynced()
	 */
	@Override
	public boolean isSynced() {
		return false;
	}

}
