/*
 * Carries one recognition result string in an IMaicAction of type SEARCH_BUSINESS_SPEECH_RESPONSE;
 * isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class SearchBusinessSpeechResponseAction implements IMaicAction {
	
	/**
	 * Public and static, so other code can read the key as SearchBusinessSpeechResponseAction.TYPE
	 * without building an action.
	 */
	public static final String TYPE = "SEARCH_BUSINESS_SPEECH_RESPONSE";
	
	private String mRecognitionResult;
	
	public SearchBusinessSpeechResponseAction(String recognitionResult) {
		mRecognitionResult = recognitionResult;
	}
	
	/**
	 *  Get recognition result
	 */
	public String getRecognitionResult() {
		return mRecognitionResult;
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
