/*
 * Builds the smartphone home-screen widget and turns its button taps back into app actions.
 * onUpdate has setOnClickIntents rebuild the shared RemoteViews, binding each button to a
 * broadcast PendingIntent whose Intent carries one of the action strings below, then pushes that
 * view to the widget id. A tap sends that broadcast inside the app's package. onReceive first lets
 * the base provider handle the standard widget broadcasts, then compares the action with the same
 * strings and calls the matching WidgetUtilities method. The strings are the only link between
 * binding and dispatch, so a button and its branch must use the same constant.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;

public class MaicSmartphoneWidgetProvider extends AppWidgetProvider  {

	/**
	 * Each action string must differ from the others, because the PendingIntents built from them
	 * differ only by action.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_smartphone";
	public static String ACTION_WIDGET_CALL = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL_smartphone";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHOTO_smartphone";
	public static String ACTION_WIDGET_YOYTUBE_GR = "com.obvotix.voice_center.youtube_widget.ell2_smartphone";

	public static String ACTION_WIDGET_TNSMS_CAR = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_CAR_smartphone";
	public static String ACTION_WIDGET_TNSMS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_smartphone";
	public static String ACTION_WIDGET_EMAIL = "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL_smartphone";

	public static String ACTION_WIDGET_VOICE_SEARCH = "com.obvotix.voice_center.search_widget.voicesearch2_smartphone";
	
	/**
	 * Every instance of this widget shares this one RemoteViews, rebuilt on each update, so every
	 * widget id gets the same click bindings.
	 */
	private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_maic_smartphone_layout);

	protected Handler taskHandler = new Handler();

	/** {@inheritDoc} */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}


	/** {@inheritDoc} */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array updates nothing. The view is rebuilt before each push, so
		// updateAppWidget always receives the object that setOnClickIntents just bound.
		for (int appWidgetId : appWidgetIds) {
			setOnClickIntents(context);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}


	/**
	 * Create intents for each of our buttons to launch the actual actions.
	 */
	private void setOnClickIntents(Context context) {
		// Replacing the shared object instead of reusing it keeps click actions from earlier
		// updates from piling up, since each setOnClickPendingIntent call adds another action to a
		// RemoteViews.
		remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_maic_smartphone_layout);
		Intent startMaicIntent = new Intent();
		startMaicIntent.addFlags(0);
		// Setting the package limits the broadcast to receivers in this app, where onReceive below
		// matches it by action.
		startMaicIntent.setPackage("com.obvotix.voice_center");
		startMaicIntent.setAction(ACTION_WIDGET_MAIC);

		Intent startCallIntent = new Intent();
		startCallIntent.addFlags(0);
		startCallIntent.setPackage("com.obvotix.voice_center");
		startCallIntent.setAction(ACTION_WIDGET_CALL);

		Intent startTnsmsIntent = new Intent();
		startTnsmsIntent.addFlags(0);
		startTnsmsIntent.setPackage("com.obvotix.voice_center");
		startTnsmsIntent.setAction(ACTION_WIDGET_TNSMS);

		Intent startTnsmsIntentCar = new Intent();
		startTnsmsIntentCar.addFlags(0);
		startTnsmsIntentCar.setPackage("com.obvotix.voice_center");
		startTnsmsIntentCar.setAction(ACTION_WIDGET_TNSMS_CAR);

		Intent startEmailIntent = new Intent();
		startEmailIntent.addFlags(0);
		startEmailIntent.setPackage("com.obvotix.voice_center");
		startEmailIntent.setAction(ACTION_WIDGET_EMAIL);	
		
		Intent startYoutubeSearchIntent = new Intent();
		startYoutubeSearchIntent.addFlags(0);
		startYoutubeSearchIntent.setPackage("com.obvotix.voice_center");
		startYoutubeSearchIntent.setAction(ACTION_WIDGET_YOYTUBE_GR);

		Intent startVoiceSearchIntent = new Intent();
		startVoiceSearchIntent.addFlags(0);
		startVoiceSearchIntent.setPackage("com.obvotix.voice_center");
		startVoiceSearchIntent.setAction(ACTION_WIDGET_VOICE_SEARCH);

		Intent startPhotoIntent = new Intent();
		startPhotoIntent.addFlags(0);
		startPhotoIntent.setPackage("com.obvotix.voice_center");
		startPhotoIntent.setAction(ACTION_WIDGET_PHOTO);

		// getBroadcast takes the request code as its second argument, and all these calls pass the
		// same value with flags 0. A PendingIntent is therefore told apart only by its Intent's
		// action, and a matching one that already exists is returned rather than recreated.
		PendingIntent pendingIntentStartMaic = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startMaicIntent, 0);
		PendingIntent pendingIntentStartCall = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startCallIntent, 0);
		PendingIntent pendingIntentStartTnsms = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startTnsmsIntent, 0);
		PendingIntent pendingIntentStartTnsmsCar = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startTnsmsIntentCar, 0);
		PendingIntent pendingIntentStartYoutubeSearch = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startYoutubeSearchIntent, 0);
		PendingIntent pendingIntentStartVoiceSearch = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startVoiceSearchIntent, 0);
		PendingIntent pendingIntentStartPhoto = PendingIntent.getBroadcast(context, PendingIntent.FLAG_CANCEL_CURRENT,startPhotoIntent, 0);


		// Each view id gets the broadcast for its own action. A later call for the same view id
		// would replace its click action.
		remoteViews.setOnClickPendingIntent(R.id.button_maic_smartphone, pendingIntentStartMaic);
		remoteViews.setOnClickPendingIntent(R.id.button_call_smartphone, pendingIntentStartCall);
		remoteViews.setOnClickPendingIntent(R.id.button_tnsms_smartphone, pendingIntentStartTnsms);
		remoteViews.setOnClickPendingIntent(R.id.button_tnsms_incar_smartphone, pendingIntentStartTnsmsCar);
		remoteViews.setOnClickPendingIntent(R.id.button_photo_smartphone, pendingIntentStartPhoto);
		remoteViews.setOnClickPendingIntent(R.id.button_youtube_smartphone, pendingIntentStartYoutubeSearch);
		remoteViews.setOnClickPendingIntent(R.id.button_search_smartphone, pendingIntentStartVoiceSearch);

	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Running the base handler first lets standard widget broadcasts, such as update requests,
		// reach onUpdate and the other callbacks before the custom actions are checked.
		super.onReceive(context, intent);
		// Each constant is compared with action, not the reverse, so an Intent with no action
		// matches no branch instead of throwing.
		final String action = intent.getAction();
		// Only the first matching action runs. Any other action is left to the base handling
		// above.
		if (ACTION_WIDGET_MAIC.equals(action)){
			// Only the MAIC and call taps are logged, both at debug priority, before their handler
			// runs. The other branches call their handler directly.
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,"maicStart","Maic Button Was Pressed",Flog.Priority.DEBUG);
			// The handlers take no arguments, so neither the context nor the intent is passed on.
			WidgetUtilities.executeMaic();
		}
		else if (ACTION_WIDGET_CALL.equals(action)){
			MaicFactory.instance().getFlog().log(Flog.Classification.START,"diamond","T&C Button Was Pressed",Flog.Priority.DEBUG);
			WidgetUtilities.executeTalkAndCall();
		}
		else if (ACTION_WIDGET_TNSMS.equals(action)){
			WidgetUtilities.executeTalkAndSMS();
		}
		else if (ACTION_WIDGET_TNSMS_CAR.equals(action)){
			WidgetUtilities.executeTalkAndSMSinCAR();
		}
		else if (ACTION_WIDGET_EMAIL.equals(action)){
			WidgetUtilities.executeTalkAndEmail();
		}
		else if (ACTION_WIDGET_YOYTUBE_GR.equals(action)){
			WidgetUtilities.executeYoutubeSearchGR();
		}
		else if (ACTION_WIDGET_VOICE_SEARCH.equals(action)){
			WidgetUtilities.executeGoogleSearchGR();
		}
		else if (ACTION_WIDGET_PHOTO.equals(action)){
			WidgetUtilities.executeTalkAndPhoto();
		}
	}
}
