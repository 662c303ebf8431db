/*
 * Names one built-in app kind from the nested CoreAppType enum in an IMaicAction of type
 * CORE_APP_LAUNCH; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class CoreAppLaunchAction implements IMaicAction {
	
	private final String TYPE = "CORE_APP_LAUNCH";

	/**
	 * Enum of different Core Apps 
	 *
	 */
	public static enum CoreAppType {
		/**
		 * Fourteen constants follow; any code relying on ordinal() or on values() indexes depends
		 * on this order, so append rather than reorder.
		 */
		RADIO,
		CAMERA,
		CALENDAR,
		FLASHLIGHT,
		FILE_MANAGER,
		CONTACTS,
		INTERNET,
		HELP,
		CLOCK,
		SYSTEM_SETTINGS,
		MUSIC_PLAYER,
		GALLERY,
		TALK_AND_PHOTO,
		MESSAGES
	};
	
	private CoreAppType mCoreAppType;
	
	/**
	 * Null is stored as given, and getmCoreAppType then returns null.
	 */
	public CoreAppLaunchAction(CoreAppType cat) {
		mCoreAppType = cat;
	}
	
	/**
	 * @return the mCoreAppType
	 */
	public CoreAppType getmCoreAppType() {
		return mCoreAppType;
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
