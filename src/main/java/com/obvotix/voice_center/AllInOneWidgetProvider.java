/*
 * Drives a home-screen widget with ten buttons, each bound to a broadcast aimed back at this app's
 * own package with its own action string. onUpdate builds a fresh RemoteViews for every widget id,
 * lets setOnClickIntents attach the click broadcasts, and pushes the views to AppWidgetManager. A
 * button press returns through onReceive, which matches the action against the constants. It then
 * hands the action to WidgetUtilities, opens help, or launches a search app. Every broadcast,
 * lifecycle ones included, finally reaches the base class through super.onReceive.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;

public class AllInOneWidgetProvider extends AppWidgetProvider {

	/**
	 * The action strings are the only thing that tells the click broadcasts apart, and the
	 * provider-name suffix keeps them distinct from the similarly named actions of the other
	 * providers in this package.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_CALL = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_TNSMS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_TNSMS_CAR = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_CAR_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_EMAIL = "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_SELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_UNSELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_HELP = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_HELP_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_YOYTUBE_GR = "com.obvotix.voice_center.youtube_widget.ell2_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_YOYTUBE_EN = "com.obvotix.voice_center.youtube_widget.eng2_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_VOICE_SEARCH = "com.obvotix.voice_center.search_widget.voicesearch2_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_WRITE_SEARCH = "com.obvotix.voice_center.search_widget.writesearch2_AllInOneWidgetProvider";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TALKPHOTO_AllInOneWidgetProvider";
	public static String KEY_EXTRA_MODE = "com.obvotix.voice_center.ButtonWidget.KEY_EXTRA_MODE_AllInOneWidgetProvider";
	
	protected Handler taskHandler;

	/**
	 * Shared by all instances of this class; onUpdate replaces it with a fresh copy before each
	 * widget, so click bindings always start from the bare layout.
	 */
	private static RemoteViews remoteViews = new RemoteViews(
			BuildConfig.APPLICATION_ID, R.layout.allinone_widget_layout);

	/**
	 * Set at the start of every onReceive and read only by the write-search branch, to reach the
	 * package manager and start the search app.
	 */
	private Context mlocalCntx = null;

	public AllInOneWidgetProvider() {
		taskHandler = new Handler();
	}

	@Override
	public void onEnabled(Context context) {
        // Runs when the first instance of this widget is placed; nothing beyond the base class is
        // set up here.
        super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// appWidgetIds lists every placed instance the system wants refreshed; an empty array
		// means the loop sends nothing.
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// A new RemoteViews each pass keeps earlier setOnClickPendingIntent actions from
			// accumulating, since RemoteViews records every setter call and replays them on the
			// host.
			remoteViews = new RemoteViews(
					BuildConfig.APPLICATION_ID, R.layout.allinone_widget_layout);
			// Must run after the field is replaced and before updateAppWidget, because it writes
			// into the static remoteViews instead of returning views.
			setOnClickIntents(context);
			// The same view content goes to every id; only the target widget differs between
			// passes.
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

	/**
	 * Builds one package-restricted broadcast per button and binds it as that button's click
	 * action. Every PendingIntent uses the same request code, the int value of
	 * FLAG_ACTIVITY_NEW_TASK, so the intents stay distinct only through their action strings. Two
	 * buttons given the same action would share one PendingIntent.
	 */
	private void setOnClickIntents(Context context) {
		
		Intent intent = new Intent();
		intent.addFlags(0);
		// setPackage limits delivery of the click broadcast to receivers inside this app.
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
		Intent photo_ntent = new Intent();
		photo_ntent.addFlags(0);
		photo_ntent.setPackage(BuildConfig.APPLICATION_ID);
		photo_ntent.setAction(ACTION_WIDGET_PHOTO);
		Intent help_intent = new Intent();
		help_intent.addFlags(0);
		help_intent.setPackage(BuildConfig.APPLICATION_ID);
		help_intent.setAction(ACTION_WIDGET_HELP);
		Intent write_intent = new Intent();
		write_intent.addFlags(0);
		write_intent.setPackage(BuildConfig.APPLICATION_ID);
		write_intent.setAction(ACTION_WIDGET_WRITE_SEARCH);
		Intent voice_intent = new Intent();
		voice_intent.addFlags(0);
		voice_intent.setPackage(BuildConfig.APPLICATION_ID);
		voice_intent.setAction(ACTION_WIDGET_VOICE_SEARCH);
		Intent youtube_gr_intent = new Intent();
		youtube_gr_intent.addFlags(0);
		youtube_gr_intent.setPackage(BuildConfig.APPLICATION_ID);
		youtube_gr_intent.setAction(ACTION_WIDGET_YOYTUBE_GR);
		Intent youtube_en_intent = new Intent();
		youtube_en_intent.addFlags(0);
		youtube_en_intent.setPackage(BuildConfig.APPLICATION_ID);
		youtube_en_intent.setAction(ACTION_WIDGET_YOYTUBE_EN);

		// With flags 0, getBroadcast returns an existing PendingIntent unchanged when one with
		// equal action, package and request code already exists, so repeated updates reuse the
		// same tokens.
		PendingIntent pendingIntentMaic = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent, 0);
		PendingIntent pendingIntentCall = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_call, 0);
		PendingIntent pendingIntentSMS = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_sms, 0);
		PendingIntent pendingIntentSMSCAR = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, intent_sms_in_car, 0);
		PendingIntent pendingIntentPhoto = PendingIntent.getBroadcast(context,
				Intent.FLAG_ACTIVITY_NEW_TASK, photo_ntent, 0);
		PendingIntent pendingIntentHelp = PendingIntent.getBroadcast(
				context, Intent.FLAG_ACTIVITY_NEW_TASK, help_intent, 0);
		PendingIntent pendingIntentwrite = PendingIntent.getBroadcast(
				context, Intent.FLAG_ACTIVITY_NEW_TASK, write_intent, 0);
		PendingIntent pendingIntentvoice = PendingIntent.getBroadcast(
				context, Intent.FLAG_ACTIVITY_NEW_TASK, voice_intent, 0);
		PendingIntent pendingIntentVideoGR = PendingIntent.getBroadcast(
				context, Intent.FLAG_ACTIVITY_NEW_TASK, youtube_gr_intent, 0);
		PendingIntent pendingIntentVideoEN = PendingIntent.getBroadcast(
				context, Intent.FLAG_ACTIVITY_NEW_TASK, youtube_en_intent, 0);

		// Each button id in allinone_widget_layout receives exactly one of the ten pending intents
		// built above.
		remoteViews.setOnClickPendingIntent(R.id.button_maic,
				pendingIntentMaic);
		remoteViews.setOnClickPendingIntent(R.id.button_call,
				pendingIntentCall);
		remoteViews.setOnClickPendingIntent(R.id.button_sms,
				pendingIntentSMS);
		remoteViews.setOnClickPendingIntent(R.id.button_smscar,
				pendingIntentSMSCAR);
		remoteViews.setOnClickPendingIntent(R.id.button_talkphoto,
				pendingIntentPhoto);
		remoteViews.setOnClickPendingIntent(R.id.button_help,
				pendingIntentHelp);
		remoteViews.setOnClickPendingIntent(R.id.write_search_button,
				pendingIntentwrite);
		remoteViews.setOnClickPendingIntent(R.id.voice_search_button,
				pendingIntentvoice);
		remoteViews.setOnClickPendingIntent(R.id.youtube_gr,
				pendingIntentVideoGR);
		remoteViews.setOnClickPendingIntent(R.id.youtube_en,
				pendingIntentVideoEN);
	}

	/**
	 * Dispatches on the action of any broadcast this provider gets. Button actions run their
	 * feature, the deleted lifecycle action is handled here, and every action then goes on to the
	 * base class.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		mlocalCntx = context;
		
		// Each branch compares with constant.equals(action), so a broadcast with a null action
		// falls through every branch without an exception.
		if (ACTION_WIDGET_MAIC.equals(action)) {
			WidgetUtilities.executeMaic();
		} else if (ACTION_WIDGET_CALL.equals(action)) {
		    WidgetUtilities.executeTalkAndCall();
		} else if (ACTION_WIDGET_TNSMS.equals(action)) {
			WidgetUtilities.executeTalkAndSMS();
		} else if (ACTION_WIDGET_TNSMS_CAR.equals(action)) {
			WidgetUtilities.executeTalkAndSMSinCAR();
		} else
			// Widget Lifecicle
			if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
				// Reads the single deleted widget id, defaulting to INVALID_APPWIDGET_ID when the
				// extra is absent; only a real id is passed on to onDeleted.
				final int appWidgetId = intent.getExtras().getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					this.onDeleted(context, new int[] { appWidgetId });
				}
			} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED
					.equals(action)) {
			} else if (ACTION_WIDGET_SELECTED.equals(action)) {
			} else if (ACTION_WIDGET_EMAIL.equals(action)) {
				WidgetUtilities.executeTalkAndEmail();
			} else if (ACTION_WIDGET_PHOTO.equals(action)) {
				WidgetUtilities.executeTalkAndPhoto();
			} else if (ACTION_WIDGET_HELP.equals(action)) {
				// Help opens only when the current language code equals el, ignoring case; for any
				// other language the click does nothing.
				if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
					Intent intenth = new Intent(context,HelpActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
					// receiver's context rather than from an activity.
					intenth.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intenth);
				}
			} else if (ACTION_WIDGET_UNSELECTED.equals(action)) {
			} else if (ACTION_WIDGET_YOYTUBE_GR.equals(action)) {
				WidgetUtilities.executeYoutubeSearchGR();
			} else if (ACTION_WIDGET_YOYTUBE_EN.equals(action)) {
				WidgetUtilities.executeYoutubeSearchEN();
			} else if (ACTION_WIDGET_WRITE_SEARCH.equals(action)) {
					// Tries the launcher entry of the platform quick search box first, then the
					// second package name. If neither is installed or launchable,
					// getLaunchIntentForPackage returns null and the tap is ignored.
					Intent intent_search = mlocalCntx
							.getPackageManager()
							.getLaunchIntentForPackage("com.android.quicksearchbox");
					if(intent_search==null)
						intent_search = mlocalCntx
						.getPackageManager()
						.getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
					if (intent_search != null) {
						mlocalCntx.startActivity(intent_search);
					}
			} else if (ACTION_WIDGET_VOICE_SEARCH.equals(action)) {
				// Voice search goes to the same WidgetUtilities handler that the diamond widget's
				// search button uses.
				WidgetUtilities.executeGoogleSearchGR();
			}
		// Runs for every action, button ones included, so the base class can route standard widget
		// broadcasts such as updates to onUpdate.
		super.onReceive(context, intent);
	}
}
