/*
 * Builds the 3G tablet widget with eleven voice-action buttons and dispatches their taps. onUpdate
 * makes a fresh RemoteViews for each widget id, has setOnClickIntents bind every button to a
 * package-limited broadcast carrying one of the action strings below, and pushes the view.
 * onReceive stores the incoming context, matches the action against those strings and calls the
 * matching WidgetUtilities method. It handles a deleted-widget broadcast itself and only
 * afterwards passes the intent to the base provider. A button and its branch must use the same
 * constant, since the string is the only link between them.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

public class MaicTablet3GWidgetProvider extends AppWidgetProvider {


	/**
	 * Each action string must differ from the others, because the PendingIntents built from them
	 * differ only by action.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_CALL = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_PHARMACY = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHARMACY_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_TRANSLATE = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TRANSLATE_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_PEDIA = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PEDIA_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_SMS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SMS_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_GAS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_GAS_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TALKPHOTO_Tablet3gWidgetProvider";
	public static String ACTION_WIDGET_YOUTUBE_GR_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_YOUTUBE_GR_Tablet3gWidgetProvider";
	public static String ACTION_WIDGET_YOUTUBE_EN_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_YOUTUBE_EN_Tablet3gWidgetProvider";
	public static String ACTION_WIDGET_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SEARCH_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_SELECTED ="com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_Tablet3gWidgetProvider";

	public static String ACTION_WIDGET_UNSELECTED ="com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_Tablet3gWidgetProvider";

	/**
	 * This is set from the context of each onReceive call and used for the onDeleted call and the
	 * final super.onReceive, so during dispatch it holds the context of the broadcast being
	 * handled.
	 */
	private Context mlocalCntx = null;

	/**
	 * Shared across instances and replaced on each pass of onUpdate before the buttons are bound,
	 * so every widget id receives the same bindings.
	 */
	private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center",
			R.layout.tablet3g_widget_layout);

	protected Handler taskHandler = new Handler();

	/** {@inheritDoc} */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}


	/** {@inheritDoc} */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
		// An empty id array pushes nothing. Each id gets a freshly built view, so click actions
		// from earlier passes do not accumulate on the shared RemoteViews.
		for (int appWidgetId : appWidgetIds) {
			remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.tablet3g_widget_layout);
			// This call must follow the replacement just above, because setOnClickIntents binds
			// into whatever the static field holds at that moment.
			setOnClickIntents(context);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * Binds each of the eleven buttons to a broadcast PendingIntent. It writes into the static
	 * remoteViews field without creating it, so callers must set that field first, as onUpdate
	 * does.
	 */
	private void setOnClickIntents(Context context) {

		Intent startMaicIntent = new Intent();
		startMaicIntent.addFlags(0);
		// Setting the package limits the broadcast to receivers in this app, where onReceive
		// matches it by action.
		startMaicIntent.setPackage("com.obvotix.voice_center");
		startMaicIntent.setAction(ACTION_WIDGET_MAIC);

		Intent startPhotoIntent = new Intent();
		startPhotoIntent.addFlags(0);
		startPhotoIntent.setPackage("com.obvotix.voice_center");
		startPhotoIntent.setAction(ACTION_WIDGET_PHOTO);

		Intent startLexIntent = new Intent();
		startLexIntent.addFlags(0);
		startLexIntent.setPackage("com.obvotix.voice_center");
		startLexIntent.setAction(ACTION_WIDGET_PEDIA);

		Intent startSearchIntent = new Intent();
		startSearchIntent.addFlags(0);
		startSearchIntent.setPackage("com.obvotix.voice_center");
		startSearchIntent.setAction(ACTION_WIDGET_SEARCH);

		Intent startYoutubeGrIntent = new Intent();
		startYoutubeGrIntent.addFlags(0);
		startYoutubeGrIntent.setPackage("com.obvotix.voice_center");
		startYoutubeGrIntent.setAction(ACTION_WIDGET_YOUTUBE_GR_SEARCH);

		Intent startYoutubeEnIntent = new Intent();
		startYoutubeEnIntent.addFlags(0);
		startYoutubeEnIntent.setPackage("com.obvotix.voice_center");
		startYoutubeEnIntent.setAction(ACTION_WIDGET_YOUTUBE_EN_SEARCH);

		Intent startGasIntent = new Intent();
		startGasIntent.addFlags(0);
		startGasIntent.setPackage("com.obvotix.voice_center");
		startGasIntent.setAction(ACTION_WIDGET_GAS);

		Intent startTranslateIntent = new Intent();
		startTranslateIntent.addFlags(0);
		startTranslateIntent.setPackage("com.obvotix.voice_center");
		startTranslateIntent.setAction(ACTION_WIDGET_TRANSLATE);

		Intent startDrugIntent = new Intent();
		startDrugIntent.addFlags(0);
		startDrugIntent.setPackage("com.obvotix.voice_center");
		startDrugIntent.setAction(ACTION_WIDGET_PHARMACY);

		Intent startCallIntent = new Intent();
		startCallIntent.addFlags(0);
		startCallIntent.setPackage("com.obvotix.voice_center");
		startCallIntent.setAction(ACTION_WIDGET_CALL);
		
		Intent startSMSIntent = new Intent();
		startSMSIntent.addFlags(0);
		startSMSIntent.setPackage("com.obvotix.voice_center");
		startSMSIntent.setAction(ACTION_WIDGET_SMS);
		
		// Every call passes the same value in the request-code slot with flags 0. A PendingIntent
		// is therefore told apart only by its action, and a matching one that already exists is
		// returned rather than recreated.
		PendingIntent pendingIntentStartMaic = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT, startMaicIntent, 0);

		PendingIntent pendingIntentStartPhoto = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startPhotoIntent, 0);

		PendingIntent pendingIntentStartLex = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startLexIntent, 0);

		PendingIntent pendingIntentStartSearch = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startSearchIntent, 0);

		PendingIntent pendingIntentStartYoutubeGR = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startYoutubeGrIntent, 0);

		PendingIntent pendingIntentStartYoutubeEN = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startYoutubeEnIntent, 0);

		PendingIntent pendingIntentStartGas = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startGasIntent, 0);

		PendingIntent pendingIntentStartTranslate = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startTranslateIntent, 0);

		PendingIntent pendingIntentStartPharmacy = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startDrugIntent, 0);

		PendingIntent pendingIntentStartCall = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startCallIntent, 0);
		
		PendingIntent pendingIntentStartSMS = PendingIntent.getBroadcast(
				context, PendingIntent.FLAG_CANCEL_CURRENT,startSMSIntent, 0);

		
		// Binding order does not matter, but each view id should appear once, since a later call
		// for the same view replaces its click action.
		remoteViews.setOnClickPendingIntent(R.id.talk_photo_tablet3g_button, pendingIntentStartPhoto);
		remoteViews.setOnClickPendingIntent(R.id.talkandwatchgr_tablet3g_button, pendingIntentStartYoutubeGR);
		remoteViews.setOnClickPendingIntent(R.id.gas_tablet3g_button, pendingIntentStartGas);
		remoteViews.setOnClickPendingIntent(R.id.pedia_tablet3g_button, pendingIntentStartLex);
		remoteViews.setOnClickPendingIntent(R.id.maic_tablet3g_button, pendingIntentStartMaic);
		remoteViews.setOnClickPendingIntent(R.id.translate_tablet3g_button, pendingIntentStartTranslate);
		remoteViews.setOnClickPendingIntent(R.id.search_tablet3g_button, pendingIntentStartSearch);
		remoteViews.setOnClickPendingIntent(R.id.talk_watch_en_tablet3g_button, pendingIntentStartYoutubeEN);
		remoteViews.setOnClickPendingIntent(R.id.pharmacy_tablet3g_button, pendingIntentStartPharmacy);
		remoteViews.setOnClickPendingIntent(R.id.call_tablet3g_button, pendingIntentStartCall);
		remoteViews.setOnClickPendingIntent(R.id.sms_tablet3g_button, pendingIntentStartSMS);
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the smartphone provider, this one checks its own actions first and hands the
		// intent to the base provider only at the end. The constants sit on the left of equals, so
		// a missing action falls through every branch.
		final String action = intent.getAction();
		mlocalCntx = context;

		if (ACTION_WIDGET_MAIC.equals(action)) {
			WidgetUtilities.executeMaic();
		}
		else if (ACTION_WIDGET_PHOTO.equals(action)) {
			WidgetUtilities.executeTalkAndPhoto();
		}
		else if (ACTION_WIDGET_YOUTUBE_GR_SEARCH.equals(action)) {
			WidgetUtilities.executeYoutubeSearchGR();
		}
		else if (ACTION_WIDGET_YOUTUBE_EN_SEARCH.equals(action)) {
			WidgetUtilities.executeYoutubeSearchEN();
		}
		else if (ACTION_WIDGET_SEARCH.equals(action)) {
			WidgetUtilities.executeGoogleSearchGR();
		}
		else if (ACTION_WIDGET_GAS.equals(action)) {
			WidgetUtilities.executeGas();
		}
		else if (ACTION_WIDGET_PHARMACY.equals(action)) {
			WidgetUtilities.executeDrug();
		}
		else if (ACTION_WIDGET_PEDIA.equals(action)) {
			WidgetUtilities.executePedia();
		}
		else if (ACTION_WIDGET_TRANSLATE.equals(action)) {
			WidgetUtilities.executeTranslate();
		}
		else if (ACTION_WIDGET_CALL.equals(action)) {
			WidgetUtilities.executeTalkAndCall();
		}
		else if (ACTION_WIDGET_SMS.equals(action)) {
			// The SMS button is routed to the in-car SMS handler.
			WidgetUtilities.executeTalkAndSMSinCAR();
		}
		else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// A missing EXTRA_APPWIDGET_ID yields INVALID_APPWIDGET_ID, which skips the onDeleted
			// call below. A valid id is wrapped in a one-element array to match onDeleted's
			// signature.
			final int appId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(mlocalCntx, new int[] { appId });
			}
		} 
		else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {


		}
		else if (ACTION_WIDGET_SELECTED.equals(action)) {


		} 
		else if (ACTION_WIDGET_UNSELECTED.equals(action)) {


		} 
		// Every broadcast ends here, including the custom actions and the deleted case. The base
		// provider then runs its own dispatch, so standard broadcasts such as enable and update
		// still reach onEnabled and onUpdate. The enabled, selected and unselected branches above
		// add nothing before this call.
		super.onReceive(mlocalCntx, intent);
	}

}
