/*
 * Sends a spoken phrase to a translation activity. With a Live Services version that Utilities
 * judges suitable, it targets TranslateActivity there; otherwise it uses the launch intent of
 * com.obvotix.mlstranslate. The phrase travels as the "translate_term" extra, and the router gets
 * one reply carrying the launched flag. NEW_TASK gets a NewTaskResponseAction through the router
 * stored by registerLogic.
 */
package com.obvotix.maic.executor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.MlsTranslateAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Utilities;

public class MlsTranslateExecutor implements MaicRouter.MaicActionHandler, IExecutor {

	//the maic router to sent and receive actions
	private MaicRouter mMaicRouter;

	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")){
		    //handle the new task
			return true;
		}else if (action.getType().equalsIgnoreCase("MLSTRANSLATE")){
			//handle the action
			return true;
		}
		return false;
	}

	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();
		if (actionType.equalsIgnoreCase("MLSTRANSLATE")){
			Log.i("MaicRouter", "MlsTranslateExecutor received the mlstranslate action");
			String translateTerm = ((MlsTranslateAction)action).getTranslateText();
			//check if liveServices or the translate app is installed.

			boolean launched = true;
			// Only the else branch below sets launched to false, when mlstranslate has no launch
			// intent; this branch keeps it true even if its start throws
			// ActivityNotFoundException.
			if (Utilities.isLiveServicesRightVersionInstalled(App.getContext())){
				Intent intent=new Intent();
				intent.setComponent(new ComponentName("com.obvotix.liveservices", "com.obvotix.liveservices.TranslateActivity"));
				intent.putExtra("translate_term", translateTerm);
				// NEW_TASK lets the start run from a non-Activity context; CLEAR_TASK clears the
				// target's task first.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try{
                	App.getContext().startActivity(intent);  
                }catch(ActivityNotFoundException e){
                	Log.e("jdoe", "Live services activity not found");
                }
			}else{
				// This is null when com.obvotix.mlstranslate is not installed or has no launcher
				// activity; then nothing is launched.
				Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.mlstranslate");
				if (intent!=null){
					intent.putExtra("translate_term", translateTerm);										
					// setFlags overwrites the launch intent's existing flags with these two.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					try{
						// A RuntimeException from this start is only printed; launched stays true
						// because an intent existed.
						App.getContext().startActivity(intent);				
			        }catch(RuntimeException e){
			            e.printStackTrace();
			        }
				}else{
					launched = false;
				}
			}
			ExecutorResponseAction responseAction = new ExecutorResponseAction(launched);
            //send the response to the router
			mMaicRouter.receiveHandlerRequest(responseAction, this);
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
		//no async
		//do nothing
	}
}
