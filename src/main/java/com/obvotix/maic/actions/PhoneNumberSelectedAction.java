/*
 * Carries one phone number string in an IMaicAction of type PHONE_NUMBER_SELECTED; isSynced always
 * answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class PhoneNumberSelectedAction implements IMaicAction {

	private final String TYPE = "PHONE_NUMBER_SELECTED";
	
	/**
	 * A single final number, whereas the CHOOSE_PHONE_NUMBER action holds arrays of numbers and
	 * types.
	 */
	private final String mPhoneNumber;
	
	public PhoneNumberSelectedAction(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	
	/**
	 * @return the mPhoneNumber
	 */
	public String getmPhoneNumber() {
		return mPhoneNumber;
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
