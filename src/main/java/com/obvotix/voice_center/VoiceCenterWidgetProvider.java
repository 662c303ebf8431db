/*
 * Builds the home-screen widget's button layout and routes its clicks back into the same provider.
 * onUpdate gives every placed widget id a fresh RemoteViews from widget_layout. setOnClickIntents
 * writes into the shared static remoteViews field and attaches one broadcast PendingIntent per
 * button, each carrying its own action string and aimed at this class. When a button is pressed,
 * onReceive logs the action and matches it against the ACTION_WIDGET_* constants. It then calls
 * the matching WidgetUtilities routine or opens the help screen, and finally hands every intent to
 * the base class.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.utilities.Flog;

/**
 * Widget provider for the voice center buttons.
 */
public class VoiceCenterWidgetProvider extends AppWidgetProvider {

	// Action ids
	public static String ACTION_WIDGET_CALL = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL";
	/**
	 * onReceive compares incoming actions with these strings using equals, so an intent's action
	 * must match one of them exactly to reach its branch.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC";
	public static String ACTION_WIDGET_TNSMS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS";
	public static String ACTION_WIDGET_TNSMS_CAR = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_CAR";
	public static String ACTION_WIDGET_EMAIL = "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHOTO";
	public static String ACTION_WIDGET_HELP = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_HELP";
	public static String KEY_EXTRA_MODE = "com.obvotix.voice_center.ButtonWidget.KEY_EXTRA_MODE";
	public static String ACTION_WIDGET_SELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED";
	public static String ACTION_WIDGET_UNSELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED";
	/**
	 * This RemoteViews object is rebuilt for each widget id on every onUpdate call. The
	 * button ids used below must exist in widget_layout.
	 */
	private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout);

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.appwidget.AppWidgetProvider#onUpdate(android.content.Context,
	 * android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Every id gets a fresh view with the same click targets, so all placed widgets
		// behave identically.
		for (int widgetId : appWidgetIds) {

			// setOnClickIntents reads the static field rather than taking a parameter, so the new
			// instance must be assigned before that call for the click targets to land on this
			// widget's views.
			remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout);
			setOnClickIntents(context);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	private void setOnClickIntents(Context context)
	{
		String packageName = "com.obvotix.voice_center";
		String widgetClassName = "com.obvotix.voice_center.VoiceCenterWidgetProvider";

		// Every intent names this provider as its explicit component, so a click is delivered as a
		// broadcast to onReceive below and not to other receivers of the same action.
		ComponentName compName = new ComponentName(packageName, widgetClassName);

			Intent intentMaic = new Intent();
			intentMaic.addFlags(0);
			intentMaic.setComponent(compName);
			// This literal has the same text as ACTION_WIDGET_MAIC, and onReceive compares against
			// the constant, so the two must stay identical.
			intentMaic.setAction("com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC");

			Intent intentTC = new Intent();
			intentTC.addFlags(0);
			intentTC.setComponent(compName);
			intentTC.setAction(ACTION_WIDGET_CALL);

			Intent intentSMS = new Intent();
			intentSMS.addFlags(0);
			intentSMS.setComponent(compName);
			intentSMS.setAction(ACTION_WIDGET_TNSMS);

			Intent intentSMSCAR = new Intent();
			intentSMSCAR.addFlags(0);
			intentSMSCAR.setComponent(compName);
			intentSMSCAR.setAction(ACTION_WIDGET_TNSMS_CAR);

			Intent intentPhoto = new Intent();
			intentPhoto.addFlags(0);
			intentPhoto.setComponent(compName);
			intentPhoto.setAction(ACTION_WIDGET_PHOTO);

			Intent intentHelp = new Intent();
			intentHelp.addFlags(0);
			intentHelp.setComponent(compName);
			intentHelp.setAction(ACTION_WIDGET_HELP);

			// All six use the same request code and flags. PendingIntent treats intents with
			// different actions as distinct, so the action alone keeps each button's intent
			// separate. With flags 0, an existing matching PendingIntent is returned as it is.
			PendingIntent pendingIntentMaic = PendingIntent.getBroadcast(context, 0x1 << 28, intentMaic, 0);
			PendingIntent pendingIntentTC = PendingIntent.getBroadcast(context, 0x1 << 28, intentTC, 0);
			PendingIntent pendingIntentSMS = PendingIntent.getBroadcast(context, 0x1 << 28, intentSMS, 0);
			PendingIntent pendingIntentSMSCAR = PendingIntent.getBroadcast(context, 0x1 << 28, intentSMSCAR, 0);
			PendingIntent pendingIntentPhoto = PendingIntent.getBroadcast(context, 0x1 << 28, intentPhoto, 0);
			PendingIntent pendingIntentHelp = PendingIntent.getBroadcast(context, 0x1 << 28, intentHelp, 0);

			// Pairs each button in widget_layout with one action: maic, call, sms, smscar,
			// talkphoto and help, in that order.
			remoteViews.setOnClickPendingIntent(R.id.button_maic, pendingIntentMaic);
			remoteViews.setOnClickPendingIntent(R.id.button_call, pendingIntentTC);
			remoteViews.setOnClickPendingIntent(R.id.button_sms, pendingIntentSMS);
			remoteViews.setOnClickPendingIntent(R.id.button_smscar, pendingIntentSMSCAR);
			remoteViews.setOnClickPendingIntent(R.id.button_talkphoto, pendingIntentPhoto);
			remoteViews.setOnClickPendingIntent(R.id.button_help, pendingIntentHelp);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        MaicFactory.instance().getFlog().log(Flog.Classification.START, "maicStart", "VoiceCenterWidgetProvider onReceive() entered", Flog.Priority.DEBUG);

		// The constants are on the left of each equals, so an intent with no action matches no
		// branch and only reaches super.onReceive.
		final String action = intent.getAction();
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "VoiceCenterWidgetProvider onReceive() entered with action = " + action, Flog.Priority.DEBUG);

		if (ACTION_WIDGET_MAIC.equals(action)) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "Maic Button Was Pressed", Flog.Priority.DEBUG);
			WidgetUtilities.executeMaic();
		} else if (ACTION_WIDGET_CALL.equals(action)) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "T&C Button Was Pressed", Flog.Priority.DEBUG);
			WidgetUtilities.executeTalkAndCall();
		} else if (ACTION_WIDGET_TNSMS.equals(action)) {
			WidgetUtilities.executeTalkAndSMS();
		} else if (ACTION_WIDGET_TNSMS_CAR.equals(action)) {
			WidgetUtilities.executeTalkAndSMSinCAR();
		} else if (ACTION_WIDGET_EMAIL.equals(action)) {
			WidgetUtilities.executeTalkAndEmail();
		} else if (ACTION_WIDGET_PHOTO.equals(action)) {
			WidgetUtilities.executeTalkAndPhoto();
		} else if (ACTION_WIDGET_HELP.equals(action)) {
			// The help screen opens only when LanguageManager reports "el", compared ignoring
			// case; for any other language the press does nothing here.
			if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
				Intent newActivityIntent = new Intent(context, HelpActivity.class);
				// A broadcast receiver's context is not an activity, so starting an activity from
				// it needs FLAG_ACTIVITY_NEW_TASK.
				newActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(newActivityIntent);
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// Falls back to INVALID_APPWIDGET_ID when the extra is absent, and only a valid id is
			// forwarded to onDeleted, wrapped in a one-element array.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[]{appWidgetId});
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action) || ACTION_WIDGET_SELECTED.equals(action)) {
		} else if (ACTION_WIDGET_UNSELECTED.equals(action)) {
		}

		// Runs for every action, including those handled above, so standard widget broadcasts such
		// as updates still reach onUpdate through the base class.
		super.onReceive(context, intent);
	}
}
