/*
 * Answers search actions without launching anything. A GOOGLE_SEARCH action is only logged and
 * answered with a true response, and NEW_TASK gets a NewTaskResponseAction; both replies go
 * through the router stored by registerLogic.
 */
package com.obvotix.maic.executor;

import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.GoogleSearchAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

public class NullExecutor implements  MaicRouter.MaicActionHandler, IExecutor {

	/**
	 * Set by registerLogic; handleAction uses it for every reply, so registration must come first.
	 */
	private MaicRouter mMaicRouter;
	
	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")){
			return true;
		}else if (action.getType().equalsIgnoreCase("GOOGLE_SEARCH")){
			//handle the action
			return true;
		}
		return false;
	}

	@Override
	public void handleAction(IMaicAction action) {
		String type = action.getType();
		if (type.equalsIgnoreCase("NEW_TASK")){
			//cancel the current task
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			NewTaskResponseAction response = new NewTaskResponseAction();
			mMaicRouter.receiveHandlerRequest(response, this);
		}else if (type.equalsIgnoreCase("GOOGLE_SEARCH")){
			Log.i("MaicRouter", "Executor received GOOGLE_SEARCH command");
			GoogleSearchAction googleAction = (GoogleSearchAction) action;
			Log.i("MaicRouter", "Executor launches google search for term :" + googleAction.getSearchText());
			// The reply is true although no search is started; the term appears only in the log.
			ExecutorResponseAction responseAction = new ExecutorResponseAction(true);
			mMaicRouter.receiveHandlerRequest(responseAction, this);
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

}
