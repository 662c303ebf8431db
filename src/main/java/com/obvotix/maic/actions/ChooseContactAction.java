/*
 * Carries an array of contact id strings in an IMaicAction of type CHOOSE_CONTACT; isSynced always
 * answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ChooseContactAction implements IMaicAction {

	private final String TYPE = "CHOOSE_CONTACT";
	
	private final String[] mContactIds;
	
	/**
	 * Keeps the caller's array reference without copying, so later edits to that array show
	 * through getmContactIds.
	 */
	public ChooseContactAction(String[] contactIds) {
		mContactIds = contactIds;
	}
	

	/**
	 * @return the mContactIds
	 */
	public String[] getmContactIds() {
		return mContactIds;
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
		return true;
	}

}
