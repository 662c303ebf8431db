/*
 * Starts an activity of the com.obvotix.liveservices package named by a LIVE_SERVICE action. It
 * replies false when the package has no launch intent or the activity cannot be found, and true
 * after a successful start. NEW_TASK gets a NewTaskResponseAction. Replies go through the router
 * stored by registerLogic, which must run first.
 */
package com.obvotix.maic.executor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.LiveServiceAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

public class LiveServicesExecutor implements MaicRouter.MaicActionHandler, IExecutor{

	//the maic router to sent and receive actions
	private MaicRouter mMaicRouter;

	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")){
		    //handle the new task
			return true;
		}else if (action.getType().equalsIgnoreCase("LIVE_SERVICE")){
			//handle the action
			return true;
		}
		return false;
	}

	@Override
	public void handleAction(IMaicAction action) {
		
		String actionType = action.getType();
		if (actionType.equalsIgnoreCase("LIVE_SERVICE")){
			Log.i("MaicRouter", "LiveServicesExecutor received the liveService action");
			// A null launch intent means com.obvotix.liveservices is not installed or has no launcher
			// activity. The executor replies false and stops.
			if (App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.liveservices") ==null){
        		mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
        		return;
			}
			String activity = ((LiveServiceAction)action).getmActivity();
			// The activity string may carry arguments after '&'. "com.obvotix.liveservices.X&q"
			// splits into two parts, so the first part becomes the component and the "tts" extra
			// is set. "com.obvotix.liveservices.X" yields one part and is used whole. Split drops
			// trailing empty strings, so "X&" also yields one part and is used whole, ampersand
			// included.
			String[] activityParams =  activity.split("&"); 
			Intent intent=new Intent();
			//check if we have arguments
			if (activityParams.length > 1){
				intent.setComponent(new ComponentName("com.obvotix.liveservices", activityParams[0]));
				intent.putExtra("tts", true);
			}else{
				intent.setComponent(new ComponentName("com.obvotix.liveservices", activity));
			}
			// NEW_TASK is required for a start from a non-Activity context; CLEAR_TASK clears the
			// target's existing task first.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try{
                App.getContext().startActivity(intent);  
            }catch(ActivityNotFoundException e){
            	Log.e("jdoe", "Live services activity not found");
            	// The early return keeps the true reply below from also being sent after this
            	// false one.
            	mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
            	return;
            }
            mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
		}else if (actionType.equalsIgnoreCase("NEW_TASK")){
			//cancel the current task
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			NewTaskResponseAction response = new NewTaskResponseAction();
			mMaicRouter.receiveHandlerRequest(response, this);
		}

	}

	@Override
	public void registerLogic(MaicRouter maicRouter) {
		this.mMaicRouter = maicRouter;
	}

	@Override
	public void cancelAction() {
		//nothing to do
		
	}

}
