/*
 * Runs a widget with seven buttons, each wired to a broadcast aimed at this app's own package that
 * comes back to this provider. onUpdate gives each widget id a newly built RemoteViews, has
 * setOnClickIntents bind the click broadcasts into it, and sends it to AppWidgetManager. onReceive
 * lets the base class handle the broadcast, then matches the action against the _diamond constants
 * and calls one WidgetUtilities method per button. Deleted-widget broadcasts are forwarded to
 * onDeleted with their single id.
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

public class MaicDiamondWidgetProvider extends AppWidgetProvider {

	/**
	 * The _diamond suffix keeps these strings distinct from the similarly named actions of the
	 * other widget providers in this package.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_diamond";
	public static String ACTION_WIDGET_CALL = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL_diamond";
	public static String ACTION_WIDGET_TNSMS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_diamond";
	public static String ACTION_WIDGET_TNSMS_CAR = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_CAR_diamond";
	public static String ACTION_WIDGET_YOYTUBE_GR = "com.obvotix.voice_center.youtube_widget.ell2_diamond";
	public static String ACTION_WIDGET_VOICE_SEARCH = "com.obvotix.voice_center.search_widget.voicesearch2_diamond";

	public static String ACTION_WIDGET_EMAIL = "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL_diamond";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHOTO_diamond";
	
	protected Handler taskHandler;

	/**
	 * One RemoteViews field is shared by all instances; it is rebuilt fresh before each widget update.
	 */
	private static RemoteViews remoteViews = new RemoteViews(
			BuildConfig.APPLICATION_ID, R.layout.widget_maic_diamond_layout);

	public MaicDiamondWidgetProvider() {
		taskHandler = new Handler();
	}

	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance is placed; no setup happens beyond the base class.
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Each entry of appWidgetIds is a placed instance to refresh; for an empty array the loop
		// does nothing.
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Replacing the static field before setOnClickIntents gives each widget a layout with
			// no earlier click actions recorded on it.
			remoteViews = new RemoteViews(
					BuildConfig.APPLICATION_ID, R.layout.widget_maic_diamond_layout);
			setOnClickIntents(context);
			// Must follow setOnClickIntents, which writes into the static field instead of
			// returning the views.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * Creates package-limited broadcasts, one per action, and binds seven of them to buttons. All
	 * PendingIntents share the request code FLAG_ACTIVITY_NEW_TASK, so the action string alone
	 * keeps them apart. With flags 0, getBroadcast hands back an existing matching PendingIntent
	 * unchanged.
	 */
	private void setOnClickIntents(Context context) {

		Intent intent = new Intent();
		intent.addFlags(0);
		intent.setPackage(BuildConfig.APPLICATION_ID);
		intent.setAction(ACTION_WIDGET_MAIC);
		Intent intent_call = new Intent();
		intent_call.addFlags(0);
		intent_call.setPackage(BuildConfig.APPLICATION_ID);
		intent_call.setAction(ACTION_WIDGET_CALL);
		Intent intent_sms = new Intent();
		intent_sms.addFlags(0);
		intent_sms.setPackage(BuildConfig.APPLICATION_ID);
		intent_sms.setAction(ACTION_WIDGET_TNSMS);
		Intent intent_sms_in_car = new Intent();
		intent_sms_in_car.addFlags(0);
		intent_sms_in_car.setPackage(BuildConfig.APPLICATION_ID);
		intent_sms_in_car.setAction(ACTION_WIDGET_TNSMS_CAR);
		Intent intent_email = new Intent();
		intent_email.addFlags(0);
		intent_email.setPackage(BuildConfig.APPLICATION_ID);
		intent_email.setAction(ACTION_WIDGET_EMAIL);
		
		Intent intent_youtube = new Intent();
		intent_youtube.addFlags(0);
		intent_youtube.setPackage(BuildConfig.APPLICATION_ID);
		intent_youtube.setAction(ACTION_WIDGET_YOYTUBE_GR);
		
		Intent intent_search = new Intent();
		intent_search.addFlags(0);
		intent_search.setPackage(BuildConfig.APPLICATION_ID);
		intent_search.setAction(ACTION_WIDGET_VOICE_SEARCH);

		Intent photo_ntent = new Intent();
		photo_ntent.addFlags(0);
		photo_ntent.setPackage(BuildConfig.APPLICATION_ID);
		photo_ntent.setAction(ACTION_WIDGET_PHOTO);

		PendingIntent pendingIntentMaic = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent, 0);
		PendingIntent pendingIntentCall = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_call, 0);
		PendingIntent pendingIntentSMS = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_sms, 0);
		PendingIntent pendingIntentSMSCAR = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_sms_in_car, 0);
		PendingIntent pendingIntentYoutube = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_youtube, 0);
		PendingIntent pendingIntentSearch = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_search, 0);
		PendingIntent pendingIntentPhoto = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, photo_ntent, 0);

		// Each button id in widget_maic_diamond_layout receives one PendingIntent, whose action
		// onReceive maps to the matching WidgetUtilities call.
		remoteViews.setOnClickPendingIntent(R.id.button_maic_diamond,
				pendingIntentMaic);
		remoteViews.setOnClickPendingIntent(R.id.button_call_diamond,
				pendingIntentCall);
		remoteViews.setOnClickPendingIntent(R.id.button_tnsms_diamond,
				pendingIntentSMS);
		remoteViews.setOnClickPendingIntent(R.id.button_tnsms_incar_diamond,
				pendingIntentSMSCAR);
		remoteViews.setOnClickPendingIntent(R.id.button_youtube_diamond,
				pendingIntentYoutube);
		remoteViews.setOnClickPendingIntent(R.id.button_search_diamond,
				pendingIntentSearch);
		remoteViews.setOnClickPendingIntent(R.id.button_photo_diamond,
				pendingIntentPhoto);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class sees the broadcast before the button dispatch below, so standard widget
		// updates reach onUpdate first.
		super.onReceive(context, intent);
		final String action = intent.getAction();
		if (ACTION_WIDGET_MAIC.equals(action)) {
			// Only the maic and talk-and-call branches write a DEBUG log, under different tags,
			// before running their action.
			MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,"maicStart", "Maic Button Was Pressed", Flog.Priority.DEBUG);
			WidgetUtilities.executeMaic();
		} else if (ACTION_WIDGET_CALL.equals(action)) {
			MaicFactory.instance().getFlog().log(Flog.Classification.START,"diamond", "T&C Button Was Pressed", Flog.Priority.DEBUG);
			WidgetUtilities.executeTalkAndCall();
		} else if (ACTION_WIDGET_TNSMS.equals(action)) {
			WidgetUtilities.executeTalkAndSMS();
		} else if (ACTION_WIDGET_TNSMS_CAR.equals(action)) {

			WidgetUtilities.executeTalkAndSMSinCAR();
		} else if (ACTION_WIDGET_EMAIL.equals(action)) {
			WidgetUtilities.executeTalkAndEmail();
		} else if (ACTION_WIDGET_YOYTUBE_GR.equals(action)) {
			WidgetUtilities.executeYoutubeSearchGR();
		} else if (ACTION_WIDGET_VOICE_SEARCH.equals(action)) {
			// Voice search reuses the WidgetUtilities handler that the all-in-one widget's
			// voice-search button also calls.
			WidgetUtilities.executeGoogleSearchGR();
		} else if (ACTION_WIDGET_PHOTO.equals(action)) {
			WidgetUtilities.executeTalkAndPhoto();
		}

		// Checked apart from the button chain. A deleted broadcast carries one widget id, which
		// defaults to INVALID_APPWIDGET_ID when the extra is missing, and only a real id reaches
		// onDeleted.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		}
		super.onReceive(context, intent);
	}

}
