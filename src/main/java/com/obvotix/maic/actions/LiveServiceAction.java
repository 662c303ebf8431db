/*
 * Carries an activity string in an IMaicAction of type LIVE_SERVICE; isSynced always answers
 * false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class LiveServiceAction implements IMaicAction {
	
	private final String TYPE = "LIVE_SERVICE";
	
	/**
	 * Filled only by the constructor's act argument and read back through getmActivity; no setter
	 * exists.
	 */
	private String mActivity;
	
	public LiveServiceAction(String act) {
		mActivity = act;
	}
	
	public String getmActivity() {
		return mActivity;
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
