/*
 * Holds an alarm time string in an IMaicAction of fixed type ALARM_CLOCK; isSynced always answers
 * false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AlarmClockAction implements IMaicAction {

	private final String TYPE = "ALARM_CLOCK";
	
	/**
	 * Kept as the raw string given; no time format is parsed or checked here.
	 */
	private String mTime;
	
	public AlarmClockAction(String time) {
		mTime = time;
	}
	
	public String getAlarmClockTime() {
		return mTime;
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
