/*
 * Carries a setting string in an IMaicAction of type SETTING; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class SettingAction implements IMaicAction {

	private final String TYPE = "SETTING";
	
	/**
	 * Holds the raw string; no set of allowed setting names is enforced here.
	 */
	private String mSetting;

	public SettingAction(String setting) {
		mSetting = setting;
	}
	
	/**
	 * @return the mSetting
	 */
	public String getmSetting() {
		return mSetting;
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
