/*
 * Carries an optional context string in an IMaicAction of type NEW_TASK; isSynced always answers
 * true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class NewTaskAction implements IMaicAction {
	
	private final String TYPE = "NEW_TASK";
	
	private String mUIUContext;

	/**
	 * In the no-argument form the context is explicitly null, so callers of getmUIUContext must
	 * handle null.
	 */
	public NewTaskAction() {
		mUIUContext = null;
	}
	
	public NewTaskAction(String context) {
		mUIUContext = context;
	}
	
	/**
	 * @return the mUIUContext
	 */
	public String getmUIUContext() {
		return mUIUContext;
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
