/*
 * A payload-free IMaicAction whose only content is its fixed type CANCEL_TASK; isSynced always
 * answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class CancelTaskAction implements IMaicAction {

	private final String TYPE = "CANCEL_TASK";
	
	public CancelTaskAction() {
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
