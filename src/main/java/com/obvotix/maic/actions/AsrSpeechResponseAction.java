/*
 * Carries one recognition result string as an IMaicAction of type ASR_SPEECH_RESPONSE; isSynced
 * always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrSpeechResponseAction implements IMaicAction {
	
	/**
	 * Only this key separates it from the otherwise identical action of type
	 * ASR_SPEECH_RESPONSE_PROCESS.
	 */
	private final String TYPE = "ASR_SPEECH_RESPONSE";
	
	private String mRecognitionResult;
	
	public AsrSpeechResponseAction(String recognitionResult) {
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
