/*
 * Carries a recognized text, its confidence as a long and a flag for whether the user stopped
 * recognition, as an IMaicAction of type ASR_COMMAND_RESPONSE; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrCommandResponseAction implements IMaicAction {
	
	private final String TYPE = "ASR_COMMAND_RESPONSE";
	
	private String mRecognitionResult;
	private long mResultConfidence;
	private boolean mStoppedByUser;
	
	/**
	 * Values are stored as given and none is validated, so a null result or a negative confidence
	 * passes through unchanged.
	 */
	public AsrCommandResponseAction(String recognitionResult,
			long resultConfidence, boolean stoppedByuser) {
		mRecognitionResult = recognitionResult;
		mResultConfidence = resultConfidence;
		mStoppedByUser = stoppedByuser;
	}

	/**
	 * @return the mRecognitionResult
	 */
	public String getRecognitionResult() {
		return mRecognitionResult;
	}

	/**
	 * @return the mResultConfidence
	 */
	public long getResultConfidence() {
		return mResultConfidence;
	}

	/**
	 * @return the mStoppedByUser
	 */
	public boolean isStoppedByUser() {
		return mStoppedByUser;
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
