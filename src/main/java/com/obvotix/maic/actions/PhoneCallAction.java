/*
 * Carries a phone number string in an IMaicAction of type CALL_PHONE; isSynced always answers
 * false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class PhoneCallAction implements IMaicAction {

	/**
	 * The key is CALL_PHONE, in a different word order from the class name, so match getType
	 * against this exact string.
	 */
	private final String TYPE = "CALL_PHONE";
	
	private String mPhoneNumber;
	
	public PhoneCallAction(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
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
