/*
 * Wraps a math expression string in an IMaicAction of fixed type CALCULATOR; isSynced always
 * answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class CalculatorAction implements IMaicAction {

	private final String TYPE = "CALCULATOR";
	
	private String mMathExp;
	
	public CalculatorAction(String mathExp) {
		mMathExp = mathExp;
	}
	
	/**
	 * Returns the expression text as given; nothing here parses or evaluates it.
	 */
	public String getMathExpression() {
		return mMathExp;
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
