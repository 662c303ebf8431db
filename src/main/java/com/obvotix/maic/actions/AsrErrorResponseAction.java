/*
 * A payload-free IMaicAction whose only content is its fixed type ASR_ERROR_RESPONSE; isSynced
 * always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrErrorResponseAction implements IMaicAction {
	
	private final String TYPE = "ASR_ERROR_RESPONSE";
	
	public AsrErrorResponseAction() {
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
