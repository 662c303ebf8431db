package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class AsrSpeechRequestAction implements IMaicAction {
	
	private final String TYPE = "ASR_SPEECH_REQUEST";
	
	/**
	 * The language is a free string; no set of allowed values is enforced here.
	 */
	private final String mLanguage;
	
	private String mMessagePrompt;
	
	private boolean mresultFeedBack;
	
	/**
	 * The tip text and message prompt are separate strings; either may be null, and nothing checks
	 * them.
	 */
	private String mTipText;
	
	/**
	 *  FIXME string language should be some kind of enum
	 */
	public AsrSpeechRequestAction(String language, String messagePrompt, boolean resultFeedBack, String tipText) {
		mLanguage = language;
		mMessagePrompt = messagePrompt;
		mresultFeedBack = resultFeedBack;
		mTipText = tipText;
	}

	/**
	 * @return the mLanguage
	 */
	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * @return the mMessagePrompt
	 */
	public String getMessagePrompt() {
		return mMessagePrompt;
	}

	/**
	 * @return the mresultFeedBack
	 */
	public boolean isResultFeedBack() {
		return mresultFeedBack;
	}

	/**
	 * @return the mTipText
	 */
	public String getTipText() {
		return mTipText;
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
		// Synced, while AsrSpeechResponseAction reports unsynced.
		return true;
	}
}
