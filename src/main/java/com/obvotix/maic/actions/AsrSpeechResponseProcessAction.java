/*
 * Holds one recognition result string in an IMaicAction of type ASR_SPEECH_RESPONSE_PROCESS;
 * isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrSpeechResponseProcessAction implements IMaicAction {
	
/**
 * Same shape as the ASR_SPEECH_RESPONSE action; this key is the only difference between them.
 */
private final String TYPE = "ASR_SPEECH_RESPONSE_PROCESS";
	
	/**
	 * Not final, but no setter exists, so it keeps the constructor's value.
	 */
	private String mRecognitionResult;
	
	public AsrSpeechResponseProcessAction(String recognitionResult) {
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
