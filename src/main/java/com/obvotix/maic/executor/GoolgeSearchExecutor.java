/*
 * Runs a web search for a GOOGLE_SEARCH action's text and reports the outcome to the router. On a
 * TV device type it opens a Google search URL with ACTION_VIEW. On other devices it tries a
 * web-search handler, then falls back to Firefox, and shows a toast when neither can start.
 * NEW_TASK gets a NewTaskResponseAction, and each handled action produces one reply through the
 * router stored by registerLogic.
 */
package com.obvotix.maic.executor;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.GoogleSearchAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.voice_center.R;

public class GoolgeSearchExecutor implements MaicRouter.MaicActionHandler, IExecutor{
	
	//the maic router to sent and receive actions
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
		if (type.equalsIgnoreCase("GOOGLE_SEARCH")){
			Log.i("MaicRouter", "GoogleSearchExecutor received the gooleSearch action");
			String searchTerm = ((GoogleSearchAction)action).getSearchText();
			ExecutorResponseAction responseAction = null;
			//launch search based on type
			if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://www.google.gr/search?q=" + Uri.encode(searchTerm)));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				App.getContext().startActivity(intent);
				responseAction = new ExecutorResponseAction(true);
			}else{
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				// ACTION_WEB_SEARCH carries the raw term in SearchManager.QUERY, so no URL
				// encoding is applied here.
				intent.putExtra(SearchManager.QUERY, searchTerm);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// CLEAR_TASK together with NEW_TASK clears any existing task of the target before
				// it starts.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// resolveActivity returns null when no installed activity handles web search, and
				// that sends control to the Firefox attempt instead of a start that would fail.
				if (intent.resolveActivity(App.getContext().getPackageManager()) != null){
					App.getContext().startActivity(intent);	
					responseAction = new ExecutorResponseAction(true);
				}else{
					//try firefox
			        try{
			              Intent searchFF = new Intent(Intent.ACTION_MAIN, null);
			              searchFF.addCategory(Intent.CATEGORY_LAUNCHER);
			              searchFF.setComponent(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App"));
			              // setAction replaces the ACTION_MAIN given to the constructor, and
			              // setFlags below replaces all flags with NEW_TASK alone.
			              searchFF.setAction("org.mozilla.gecko.LOAD");
			              searchFF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			              searchFF.putExtra("args", "--url="+searchTerm);
			              searchFF.setData(Uri.parse(searchTerm));
			              App.getContext().startActivity(searchFF);
			              responseAction = new ExecutorResponseAction(true);
			          }catch(ActivityNotFoundException e){
			        	  Toast.makeText(App.getContext(),App.getContext().getResources().getString(R.string.search_business_executor_no_search_app),Toast.LENGTH_LONG).show();
			              responseAction = new ExecutorResponseAction(false);
			          }
				}
	        	
			}
            //send the response to the router
			mMaicRouter.receiveHandlerRequest(responseAction, this);
		}else if (type.equalsIgnoreCase("NEW_TASK")){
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
		//do nothing
		
	}

}
