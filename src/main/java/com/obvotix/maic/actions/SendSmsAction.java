/*
 * Bundles a contact id, a contact name, a phone number and a car-mode flag into an IMaicAction of
 * type SEND_SMS; isSynced always answers false. All four fields are final, are set once in the
 * constructor and each has its own getter.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class SendSmsAction implements IMaicAction {
	
	private final String TYPE = "SEND_SMS";
	
	private final String mContactId;
	private final String mContactName;
	private final String mPhoneNumber;
	private final boolean mCarMode;
	
	/**
	 * Arguments are stored as given; nothing checks that the id, name and number refer to the same
	 * contact.
	 */
	public SendSmsAction(String contactId, String contactName, String phoneNumber, boolean carMode) {
		mContactId = contactId;
		mContactName = contactName;
		mPhoneNumber = phoneNumber;
		mCarMode = carMode;
	}

	/**
	 * @return the mContactId
	 */
	public String getmContactId() {
		return mContactId;
	}

	/**
	 * @return the mContactName
	 */
	public String getmContactName() {
		return mContactName;
	}

	/**
	 * @return the mPhoneNumber
	 */
	public String getmPhoneNumber() {
		return mPhoneNumber;
	}

	
	/**
	 * @return the mCarMode
	 */
	public boolean ismCarMode() {
		return mCarMode;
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
