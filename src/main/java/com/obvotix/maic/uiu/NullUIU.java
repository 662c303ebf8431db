/*
 * Reacts to router actions for a small voice command set: one recognized command launches an app,
 * another starts a two-step search dialog, and the follow-up free speech result becomes a search
 * request. The mContext field carries state between the two steps. It is set when the search
 * command arrives and cleared on NEW_TASK, so a speech result is acted on only after the search
 * prompt. registerLogic must run before handleAction, since replies go back through the stored
 * router.
 */
package com.obvotix.maic.uiu;

import android.util.Log;

import com.obvotix.maic.actions.AsrCommandResponseAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.GoogleSearchAction;
import com.obvotix.maic.actions.LaunchAppAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.utilities.Utilities;

import java.util.ArrayList;

public class NullUIU implements MaicRouter.MaicActionHandler, IUiu {

	/**
	 * Accepts exactly the three action types that handleAction branches on, compared without
	 * regard to case.
	 */
	@Override
	public boolean canHandleAction(IMaicAction action) {
		
		if(action.getType().equalsIgnoreCase("NEW_TASK"))	{
			return true;
		}

		if(action.getType().equalsIgnoreCase("ASR_COMMAND_RESPONSE"))	{
			return true;
		}
		
		if(action.getType().equalsIgnoreCase("ASR_SPEECH_RESPONSE"))	{
			return true;
		}

		return false;

	
	}

	
	@Override
	public void handleAction(IMaicAction action) {

		String actionType = action.getType();

		if(actionType.equalsIgnoreCase("ASR_COMMAND_RESPONSE")) {
			// An action typed ASR_COMMAND_RESPONSE is assumed to be an AsrCommandResponseAction;
			// any other class would fail this cast.
			AsrCommandResponseAction arca = (AsrCommandResponseAction) action;
			String result = arca.getRecognitionResult();
			Log.i("MaicRouter", "UIU received ASR result = " + result + " with conf = " + arca.getResultConfidence());
			
			if(result.equalsIgnoreCase("φέησμπουκ"))	{
				
				// Starts from one package and switches to the other only when that one is
				// installed, so a device with both launches the second.
				LaunchAppAction launchAppAction = new LaunchAppAction("com.facebook.lite");
				
				if(Utilities.isPackageInstalled(App.getContext(), "com.facebook.katana"))	{
					launchAppAction = new LaunchAppAction("com.facebook.katana");
				}
				
				
				if(mMaicRouter != null)	{
					mMaicRouter.receiveHandlerRequest(launchAppAction, this);
				}
				
			}
			
			if(result.equalsIgnoreCase("αναζήτηση"))	{
				
				// Recording the search context here lets the next ASR_SPEECH_RESPONSE be treated
				// as a query; the prompt is spoken, then recognition starts in the current
				// language.
				mContext = ContextType.GOOGLE_SEARCH_GR;
				ArrayList<IMaicAction> actionArr = new ArrayList<IMaicAction>();
				actionArr.add(new TTSRequestAction("Πείτε το θέμα για αναζήτηση", true));
				actionArr.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), "Πείτε το θέμα για αναζήτηση", true, null));
				mMaicRouter.receiveHandlerArraylistRequest(actionArr, this);
				
			}
		}	
		else if(actionType.equalsIgnoreCase("ASR_SPEECH_RESPONSE")) {
			
			Log.i("MaicRouter", "UIU received ASR speech result");

			
			
			// Speech results that arrive in any other context, including null, are logged and
			// dropped.
			if(mContext == ContextType.GOOGLE_SEARCH_GR)	{
				
				AsrSpeechResponseAction arca = (AsrSpeechResponseAction) action;
				mMaicRouter.receiveHandlerRequest(new GoogleSearchAction(arca.getRecognitionResult()), this);
				
				
			}
			

		}
		else if(actionType.equalsIgnoreCase("NEW_TASK")) {
			
			Log.i("MaicRouter", "UIU received NEW_TASK command");
			// Clearing the context abandons a pending search when a new task begins.
			mContext = null;
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);

		}
		
		
		
	}

	
	private ContextType mContext;
	@Override
	public void registerLogic(MaicRouter router) {

		mMaicRouter = router;

	}

	@Override
	public void cancelAction() {

	}

	private MaicRouter mMaicRouter;
	
	
	private enum ContextType	{
		GOOGLE_SEARCH_GR, GOOGLE_SEARCH_EN
	}
}
