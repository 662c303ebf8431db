/*
 * Records a success flag in an IMaicAction of type EXECUTOR_RESPONSE; isSynced always answers
 * false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ExecutorResponseAction implements IMaicAction {

	private final String TYPE = "EXECUTOR_RESPONSE";
	
	private boolean mSuccess;
	
	/**
	 * The flag is fixed at construction; there is no setter.
	 */
	public ExecutorResponseAction(boolean success) {
		mSuccess = success;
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
