/*
 * Opens Google Maps directions to a spoken destination. A GOOGLE_MAPS action's search text becomes
 * a maps URL, which is launched in the Maps app when that package is installed; the router then
 * gets a true or false reply. NEW_TASK gets a NewTaskResponseAction. The router set by
 * registerLogic is needed before any action is handled.
 */
package com.obvotix.maic.executor;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.GoogleMapsAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Utilities;

public class GoogleMapsExecutor implements MaicRouter.MaicActionHandler, IExecutor{
	
	//the maic router to sent and receive actions
	private MaicRouter mMaicRouter;
	
	
	@Override
	public boolean canHandleAction(IMaicAction action) {
		if (action.getType().equalsIgnoreCase("NEW_TASK")){
		    //handle the new task
			return true;
		}else if (action.getType().equalsIgnoreCase("GOOGLE_MAPS")){
			//handle the action
			return true;
		}
		return false;
	}
	

	@Override
	public void handleAction(IMaicAction action) {
		String actionType = action.getType();
		if (actionType.equalsIgnoreCase("GOOGLE_MAPS")){
			Log.i("MaicRouter", "GoogleMapsExecutor received the gooleSearch action");
			String searchTerm = ((GoogleMapsAction)action).getSearchText();
			ExecutorResponseAction responseAction = null;
			//check if google maps are installed on the device.
			if ((Utilities.isPackageInstalled(App.getContext(), "com.google.android.apps.maps"))){
				// The term is percent-encoded and set as the destination address (daddr); for
				// example "main st" becomes daddr=main%20st.
				String uri = "https://maps.google.com/maps?f=d&daddr=" + Uri.encode(searchTerm);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// Setting the component makes the intent explicit, so the Maps activity opens the
				// URL rather than a browser or chooser.
				intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
				// Android requires this flag when an activity is started from a context outside an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				App.getContext().startActivity(intent);
				responseAction = new ExecutorResponseAction(true);
			}else{
			    //otherwise inform that there is an error
				responseAction = new ExecutorResponseAction(false);
			}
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
