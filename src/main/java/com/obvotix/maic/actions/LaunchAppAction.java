/*
 * Carries a package name string in an IMaicAction of type LAUNCH_APP; isSynced always answers
 * false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class LaunchAppAction implements IMaicAction {
	
	private final String TYPE = "LAUNCH_APP";
	
	private String mPackageName;
	
	/**
	 * The name is not checked against installed packages here.
	 */
	public LaunchAppAction(String packageName) {
		mPackageName = packageName;
	}
	
	/**
	 * @return the mPackageName
	 */
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean isSynced() {
		return false;
	}

}
