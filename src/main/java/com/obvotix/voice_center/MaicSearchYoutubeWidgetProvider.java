/*
 * Widget provider for a button panel with a main button, a help button, and search and youtube
 * actions that each come in GR and EN variants. Every button sends a broadcast back into this
 * package, and onReceive acts on it. onUpdate rebuilds the shared static RemoteViews for each
 * widget id, setOnClickIntents binds a broadcast PendingIntent per button, and the result is
 * pushed to the AppWidgetManager. onReceive stores the context and package manager, runs the
 * branch that matches the action, then passes the intent to the base class.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.tts.TvGalratorTtsAdapter;

public class MaicSearchYoutubeWidgetProvider extends AppWidgetProvider {
    /**
     * Action strings for the button broadcasts. Each must differ from the others, because
     * onReceive dispatches on the action alone and the PendingIntents are told apart only by it.
     * SELECTED and UNSELECTED are matched in onReceive but are not bound to any button in
     * setOnClickIntents.
     */
    public static String ACTION_WIDGET_SELECTED =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_MAIC =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_HELP =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_HELP_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_UNSELECTED =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_MaicSearchYoutubeWidgetProvider";

	public static String ACTION_WIDGET_VOICE_SEARCH_GR =
        "com.obvotix.voice_center.search_widget.voicesearch.ell_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_VOICE_SEARCH_EN =
        "com.obvotix.voice_center.search_widget.voicesearch.eng_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_YOYTUBE_GR =
        "com.obvotix.voice_center.youtube_widget.ell_MaicSearchYoutubeWidgetProvider";
    public static String ACTION_WIDGET_YOYTUBE_EN =
        "com.obvotix.voice_center.youtube_widget.eng_MaicSearchYoutubeWidgetProvider";

    public enum OperationMode {omUnknown, omTnCALL, omTnSMS, omTnSMSCar, omEMAIL, omMaic}

    /**
     * Shared by all instances. onUpdate replaces it before setOnClickIntents writes the handlers
     * into it.
     */
    private static RemoteViews remoteViews =
        new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout_msy);

    private OperationMode m_operationMode = OperationMode.omUnknown;

    private Context m_localCntx = null;
    PackageManager manager;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            // Must be recreated before setOnClickIntents, which reads this static field, so each
            // widget gets a view that carries the current handlers.
            remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout_msy);
            setOnClickIntents(context);
            widgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Creates six broadcast intents restricted to this package, wraps each in a broadcast
     * PendingIntent and binds it to its button id. All six getBroadcast calls pass the same
     * request code, so keeping them distinct rests on their different actions.
     */
    private void setOnClickIntents(Context context) {
        // Set action handlers for several buttons.
        // Maic + Help
        Intent buttonMaicIntent = new Intent();
        buttonMaicIntent.addFlags(0);
        buttonMaicIntent.setPackage("com.obvotix.voice_center");
        buttonMaicIntent.setAction(ACTION_WIDGET_MAIC);

        Intent buttonHelpIntent = new Intent();
        buttonHelpIntent.addFlags(0);
        buttonHelpIntent.setPackage("com.obvotix.voice_center");
        buttonHelpIntent.setAction(ACTION_WIDGET_HELP);

        // Seach Intents
        Intent voiceSearchIntent_En = new Intent();
        voiceSearchIntent_En.addFlags(0);
        voiceSearchIntent_En.setPackage("com.obvotix.voice_center");
        voiceSearchIntent_En.setAction(ACTION_WIDGET_VOICE_SEARCH_EN);

        Intent voiceSearchIntent_Gr = new Intent();
        voiceSearchIntent_Gr.addFlags(0);
        voiceSearchIntent_Gr.setPackage("com.obvotix.voice_center");
        voiceSearchIntent_Gr.setAction(ACTION_WIDGET_VOICE_SEARCH_GR);

        // Youtube Intents
        Intent youtubeSearchIntent_Gr = new Intent();
        youtubeSearchIntent_Gr.addFlags(0);
        youtubeSearchIntent_Gr.setPackage("com.obvotix.voice_center");
        youtubeSearchIntent_Gr.setAction(ACTION_WIDGET_YOYTUBE_GR);

        Intent youtubeSearchIntent_En = new Intent();
        youtubeSearchIntent_En.addFlags(0);
        youtubeSearchIntent_En.setPackage("com.obvotix.voice_center");
        youtubeSearchIntent_En.setAction(ACTION_WIDGET_YOYTUBE_EN);

        // Define pending actions
        //Maic + Help
        PendingIntent pendingMaic =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonMaicIntent, 0);

        PendingIntent pendingHelp =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonHelpIntent, 0);

        // Search Actions
        PendingIntent pendingSearchEn =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       voiceSearchIntent_En, 0);

        PendingIntent pendingSearchGr =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       voiceSearchIntent_Gr, 0);

        // Youtube Actions
        PendingIntent pendingYoutubeGr =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       youtubeSearchIntent_Gr, 0);

        PendingIntent pendingYoutubeEn =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       youtubeSearchIntent_En, 0);

        // Set pending options to specific UI elements
        remoteViews.setOnClickPendingIntent(R.id.button_maic, pendingMaic);
        remoteViews.setOnClickPendingIntent(R.id.button_help, pendingHelp);
        remoteViews.setOnClickPendingIntent(R.id.button_search_gr, pendingSearchGr);
        remoteViews.setOnClickPendingIntent(R.id.button_search_en, pendingSearchEn);
        remoteViews.setOnClickPendingIntent(R.id.button_youtube_gr, pendingYoutubeGr);
        remoteViews.setOnClickPendingIntent(R.id.button_youtube_en, pendingYoutubeEn);
    }

    // To receive and handle button events
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Stored on the instance for the branches below; they hold whatever context the latest
        // broadcast supplied.
        manager = context.getPackageManager();
        m_localCntx = context; // assign localContext in order to use this variable in event handlers.

        // Lifecycle actions are checked first, then the button actions. Only one branch runs, and
        // unknown actions fall through to the base class.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // A missing EXTRA_APPWIDGET_ID yields INVALID_APPWIDGET_ID, which the check below
            // filters out.
            final int appWidgetId = intent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        } else if (ACTION_WIDGET_SELECTED.equals(action)) {
        } else if (ACTION_WIDGET_HELP.equals(action)) {
            // start help from here
            if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
                Intent intentHelp = new Intent(context, HelpActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the context passed to a receiver is not
                // an Activity, and starting an activity from such a context without it throws.
                intentHelp.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intentHelp);
            }
        } else if (ACTION_WIDGET_MAIC.equals(action)) {
        	// The forced volume is applied only when the broadcast carries the "forcedTTSVolume"
        	// extra and the device type is TV. getIntExtra falls back to -1 if the value cannot be
        	// read as an int. The intents built in setOnClickIntents carry no extras, so only
        	// broadcasts from elsewhere reach this path. The volume is set before executeMaic,
        	// which runs in either case.
        	if ((intent.hasExtra("forcedTTSVolume")) && (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)) {
        		Log.i("testVolume", "widget pressed with extra forcedTTSVolume = " + intent.getIntExtra("forcedTTSVolume",-1));
        		TvGalratorTtsAdapter.setForcedTTSVolume(intent.getIntExtra("forcedTTSVolume",-1));
        	}
            WidgetUtilities.executeMaic();
        } else if (ACTION_WIDGET_UNSELECTED.equals(action)) {
        } else if (ACTION_WIDGET_YOYTUBE_GR.equals(action)) {
            WidgetUtilities.executeYoutubeSearchGR();
        } else if (ACTION_WIDGET_YOYTUBE_EN.equals(action)) {
            WidgetUtilities.executeYoutubeSearchEN();
        } else if (ACTION_WIDGET_VOICE_SEARCH_EN.equals(action)) {
            WidgetUtilities.executeGoogleSearchEN();
        } else if (ACTION_WIDGET_VOICE_SEARCH_GR.equals(action)) {
            WidgetUtilities.executeGoogleSearchGR();
        }

        // Called last so the base class can route standard widget broadcasts to onUpdate and the
        // other callbacks.
        super.onReceive(context, intent);
    }
}
