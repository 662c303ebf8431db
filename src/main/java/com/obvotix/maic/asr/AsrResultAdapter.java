/*
 * Routes two router action types. A new-task action picks a processing state from the task's
 * context string and replies with a new-task response. A speech-response action runs the
 * recognized text through a replaceable language-specific step and then hands it to the current
 * state. The chosen state persists across speech results until the next new task arrives.
 */
package com.obvotix.maic.asr;

import com.obvotix.maic.actions.AsrSpeechResponseProcessAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.asr.asr_result_adapter_states.IAsrResultAdapterState;
import com.obvotix.maic.asr.asr_result_adapter_states.MaicCommandState;
import com.obvotix.maic.asr.asr_result_adapter_states.TalkAndState;
import com.obvotix.maic.asr.language_process_behaviors.EnglishProcessBehavior;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import java.util.HashMap;

public class AsrResultAdapter implements MaicRouter.MaicActionHandler {

	public static final String ONLINE_RECOGNITION_NOT_MATCHED = "AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED";

	private MaicRouter mMaicRouter;
	/**
	 * This same handler is passed back to the router with each response so that the router can
	 * tell who answered.
	 */
	private final MaicRouter.MaicActionHandler mSelf = this;

	private ISpecificLanguageProcessBehavior mSpecificLanguageProcessBehavior;

	/**
	 * Cleared and refilled on each NEW_TASK, so it only ever holds the TYPE entry of the latest
	 * task.
	 */
	private HashMap<String, String> mMaicContext = new HashMap<String, String>();
	/**
	 * The two states are built once and reused; mCurrentState always points at one of them.
	 */
	private IAsrResultAdapterState mTalkAndState, mMaicCommandState, mCurrentState;

	/**
	 * English processing is the default until setProcessInputBehavior replaces it. Commands are
	 * the starting state, used before any task arrives.
	 */
	public AsrResultAdapter() {
		setProcessInputBehavior(new EnglishProcessBehavior());

		mTalkAndState = new TalkAndState(this);
		mMaicCommandState = new MaicCommandState(this);

		mCurrentState = mMaicCommandState;
	}

	@Override
	public boolean canHandleAction(IMaicAction action) {
		boolean result = false;

		// Type names are matched case-insensitively, for example "new_task" is accepted.
		if (action.getType().equalsIgnoreCase("NEW_TASK")) result = true;
		else if (action.getType().equalsIgnoreCase("ASR_SPEECH_RESPONSE_PROCESS")) result = true;

		return result;
	}

	private void processOnlineRecognitionInput(String recognitionText) {
		mCurrentState.processOnlineRecognitionInput(recognitionText);
	}

	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();

		if (actionType.equalsIgnoreCase("NEW_TASK")) {
			NewTaskAction ac = (NewTaskAction)action;

			// (1) set maic context
			mMaicContext.clear();
			// HashMap accepts a null value, so a task without a context stores null here; the
			// check below sends that case to the command state.
			mMaicContext.put("TYPE", ac.getmUIUContext());

			// (2) set state
			if (mMaicContext!=null && mMaicContext.containsKey("TYPE") && mMaicContext.get("TYPE")!=null) {
				// Only these three exact context strings select the talk state; any other string,
				// including different letter case, selects commands.
				if (mMaicContext.get("TYPE").equals("talkncall.obvotix.com") || 
						mMaicContext.get("TYPE").equals("talknsms.obvotix.com") ||			
						mMaicContext.get("TYPE").equals("talknsmsincar.obvotix.com")
						) mCurrentState = mTalkAndState;
				else {		
					mCurrentState = mMaicCommandState;	
				}
			}
			else mCurrentState = mMaicCommandState;

			// mMaicRouter must already be set by registerLogic, or this call throws
			// NullPointerException.
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), mSelf);
		}

		else if (actionType.equalsIgnoreCase("ASR_SPEECH_RESPONSE_PROCESS")) {

			AsrSpeechResponseProcessAction ac = (AsrSpeechResponseProcessAction)action;
			String recognitionText = ac.getRecognitionResult();

			// apply language-specific processing before passing the text to the current state
			String parsedText = recognitionText;
			// With the behavior set to null, the raw recognition text goes to the state unchanged.
			if (mSpecificLanguageProcessBehavior!=null) parsedText = mSpecificLanguageProcessBehavior.processInput(recognitionText);
			else parsedText = recognitionText;

			mCurrentState.processOnlineRecognitionInput(parsedText);
		}
	}
	
	@Override
	public void cancelAction() {

	}


	@Override
	public void registerLogic(MaicRouter maicRouter) {
		this.mMaicRouter = maicRouter;
	}

	public void setProcessInputBehavior(ISpecificLanguageProcessBehavior processInputBehavior) {
		this.mSpecificLanguageProcessBehavior = processInputBehavior;
	}



	/**
	 * Returns null until registerLogic has been called.
	 */
	public MaicRouter getMaicRouter() {
		return mMaicRouter;
	}
	
}
