/*
 * Carries an external intent id string in an IMaicAction of type EXTERNAL_INTENT; isSynced always
 * answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ExternalIntentAction implements IMaicAction {
	
	private final String TYPE = "EXTERNAL_INTENT";

	/**
	 * Final and set once from the constructor's intentID argument; read back through getmIntentId.
	 */
	private final String mExternalIntentId;
	
	public ExternalIntentAction(String intentID) {
		mExternalIntentId = intentID;
	}
	
	
	/**
	 * @return the mExternalIntentId
	 */
	public String getmIntentId() {
		return mExternalIntentId;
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
