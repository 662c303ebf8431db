/*
 * A payload-free IMaicAction of type NEW_TASK_RESPONSE; isSynced always answers false, unlike the
 * NEW_TASK action, which answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class NewTaskResponseAction implements IMaicAction {
	
	private final String TYPE = "NEW_TASK_RESPONSE";
	
	public NewTaskResponseAction() {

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
