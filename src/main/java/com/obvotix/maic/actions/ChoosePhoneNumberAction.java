/*
 * Carries a contact name with two string arrays, phone numbers and phone types, in an IMaicAction
 * of type CHOOSE_PHONE_NUMBER; isSynced always answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ChoosePhoneNumberAction implements IMaicAction {

	private final String TYPE = "CHOOSE_PHONE_NUMBER";
	
	private final String mContactName;
	private final String[] mPhoneNumbers;
	private final String[] mPhoneTypes;
	
	/**
	 * Both arrays are stored as given, neither copied nor checked, so nothing ensures they have
	 * the same length or that entries at one index belong together.
	 */
	public ChoosePhoneNumberAction(String contactName, String[] phoneNumbers, String[] phoneTypes) {
		mContactName = contactName;
		mPhoneNumbers = phoneNumbers;
		mPhoneTypes = phoneTypes;
	}
	


	/**
	 * @return the mContactName
	 */
	public String getmContactName() {
		return mContactName;
	}



	/**
	 * @return the mPhoneNumbers
	 */
	public String[] getmPhoneNumbers() {
		return mPhoneNumbers;
	}



	/**
	 * @return the mPhoneTypes
	 */
	public String[] getmPhoneTypes() {
		return mPhoneTypes;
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
