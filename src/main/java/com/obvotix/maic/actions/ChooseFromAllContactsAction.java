/*
 * A payload-free IMaicAction of type CHOOSE_CONTACT_FROM_ALL; unlike the CHOOSE_CONTACT action it
 * holds no contact ids, and isSynced always answers true.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class ChooseFromAllContactsAction implements IMaicAction {

	private final String TYPE = "CHOOSE_CONTACT_FROM_ALL";
	
	public ChooseFromAllContactsAction() {
	}
	
	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public boolean isSynced() {
		return true;
	}

}
