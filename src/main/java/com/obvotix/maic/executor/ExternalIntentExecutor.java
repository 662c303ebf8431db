/*
 * Runs configured external intents by id. An EXTERNAL_INTENT action carries an id; handleAction
 * loads the external phonetics JSON, getIntentJsonData finds the entry with that id, and the
 * injected builder turns its intentData into an ExternalIntent that is executed. Each handled
 * action answers the router exactly once, with true only when an intent was built and executed.
 * registerLogic must run before handleAction, since every reply goes through the stored router.
 */
package com.obvotix.maic.executor;

import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.ExternalIntentAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.externalintents.ExternalIntent;
import com.obvotix.maic.externalintents.ExternalIntentBuilder;
import com.obvotix.maic.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalIntentExecutor implements MaicRouter.MaicActionHandler, IExecutor{
	
	//the maic router to sent and receive actions
	private MaicRouter mMaicRouter;
	
	//the intent builder to build all supported intents
	private ExternalIntentBuilder mIntentBuilder;
	
	/**
	 * Handler for the external intents action
	 */
	public ExternalIntentExecutor(ExternalIntentBuilder builder){
		this.mIntentBuilder = builder;
	}
	
	@Override
	public boolean canHandleAction(IMaicAction action) {
		// Type matching ignores case and accepts the same two types that handleAction branches on;
		// any other type is refused.
		if (action.getType().equalsIgnoreCase("NEW_TASK")){
		    //handle the new task
			return true;
		}else if (action.getType().equalsIgnoreCase("EXTERNAL_INTENT")){
			//handle the action
			return true;
		}
		return false;
	}
	

	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();
		if (actionType.equalsIgnoreCase("NEW_TASK")){
			//cancel the current task
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			NewTaskResponseAction response = new NewTaskResponseAction();
			mMaicRouter.receiveHandlerRequest(response, this);
		}else if (actionType.equalsIgnoreCase("EXTERNAL_INTENT")){
			// The cast assumes every EXTERNAL_INTENT action is an ExternalIntentAction.
			ExternalIntentAction externalAction = (ExternalIntentAction) action;
			//get the external phonetics json object
			JSONObject externalPhonetics = Utilities.getExternalPhoneticsJsonObject(App.getContext());
			// A missing phonetics object or an unknown id both end in a false reply, and no intent
			// is built.
			if (externalPhonetics == null){
				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
				return;
			}
			//get the intent phonetic json object
			JSONObject intentJsonData = getIntentJsonData(externalPhonetics, externalAction.getmIntentId());
			if (intentJsonData == null){
				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
				return;
			}
			// A null from the builder also gives a false reply; only a built intent is executed
			// before the true reply.
			ExternalIntent externalIntent = mIntentBuilder.buildExternalIntent(intentJsonData);
			if (externalIntent != null){
				externalIntent.execute(App.getContext());
				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
			}else{
				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
			}
		}
	}

	@Override
	public void registerLogic(MaicRouter maicRouter) {
		this.mMaicRouter = maicRouter;
	}

	@Override
	public void cancelAction() {
		//no async
		//do nothing
		
	}
	
	/**
	 * Expects an object shaped {"data":[{"id":...,"intentData":{...}},...]} and returns the
	 * intentData of the first entry whose id equals intentId exactly, case-sensitive unlike the
	 * type checks. For example, ids "a" then "x" with intentId "x" return the second entry's
	 * intentData. It returns null when no id matches or on any JSONException; because the try
	 * wraps the whole loop, an entry lacking "id" or a matching entry lacking "intentData" ends
	 * the search there.
	 */
	private JSONObject getIntentJsonData(JSONObject externalIntents, String intentId){
		try {
			JSONArray externalIntentsArray = externalIntents.getJSONArray("data");
			for (int index = 0; index < externalIntentsArray.length(); index++){
				JSONObject externalIntentObject = externalIntentsArray.getJSONObject(index);
				String id = externalIntentObject.getString("id");
				if (id.equals(intentId)){
					return externalIntentObject.getJSONObject("intentData");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
