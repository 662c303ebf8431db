/*
 * Carries a phone number in an IMaicAction of type READY_TO_CALL_PHONE; unlike the CALL_PHONE
 * action, isSynced always answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ReadyToCallAction implements IMaicAction {

	private final String TYPE = "READY_TO_CALL_PHONE";
	
	private final String mPhoneNumber;
	
	public ReadyToCallAction(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	
	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean isSynced() {
		return true;
	}
}
