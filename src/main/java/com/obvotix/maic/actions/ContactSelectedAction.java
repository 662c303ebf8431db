/*
 * Carries a single contact id string in an IMaicAction of type CONTACT_SELECTED; isSynced always
 * answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ContactSelectedAction implements IMaicAction {
	
	private final String TYPE = "CONTACT_SELECTED";
	
	/**
	 * One id string, whereas the CHOOSE_CONTACT action holds an array of them.
	 */
	private final String mContactId;
	
	public ContactSelectedAction(String contactId) {
		mContactId = contactId;
	}

	/**
	 * @return the mContactId
	 */
	public String getmContactId() {
		return mContactId;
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
