/*
 * Immutable holder for a phone number with its type label and numeric type code, all fixed by the
 * constructor and read through getters.
 */
package com.obvotix.maic.talkandcall;

public class PhoneNumber {
    private final String mNumber;
    private final String mType;
    private final int mTypeCode;
    
    public PhoneNumber(String aNum, String aType, int aTypeCode)
    {
    	mNumber = aNum;
    	mType = aType;
    	mTypeCode = aTypeCode;
    }
    
    public String getmNumber() {
		return mNumber;
	}
	public String getmType() {
		return mType;
	}
	public int getmTypeCode() {
		return mTypeCode;
	}
}
