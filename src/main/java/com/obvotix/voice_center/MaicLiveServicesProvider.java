/*
 * Home-screen widget provider that wires five buttons to broadcasts back into its own package and
 * routes each received broadcast to a WidgetUtilities action. onUpdate rebuilds the shared static
 * RemoteViews for each widget id, has setOnClickIntents attach one broadcast PendingIntent per
 * button to it, and pushes it to the AppWidgetManager. When a button is tapped, the system
 * delivers that action to onReceive. onReceive logs the action, matches it against the action
 * constants and then hands the intent to the base class, so the standard widget lifecycle
 * callbacks still run.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;

public class MaicLiveServicesProvider extends AppWidgetProvider {

    /**
     * Action strings carried by the button broadcasts. Each must be unique so onReceive can tell
     * the buttons apart and so their PendingIntents are not treated as the same one. The SELECTED
     * and UNSELECTED actions are matched in onReceive but are not bound to any button in
     * setOnClickIntents.
     */
    public static String ACTION_WIDGET_SELECTED =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_SELECTED_MaicLiveServices";
    public static String ACTION_WIDGET_UNSELECTED =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_UNSELECTED_MaicLiveServices";
    public static String ACTION_WIDGET_MAIC =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_MAIC_MaicLiveServices";
    public static String ACTION_WIDGET_PEDIA =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_PEDIA_MaicLiveServices";
    public static String ACTION_WIDGET_TRANSLATE =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_TRANSLATE_MaicLiveServices";
    public static String ACTION_WIDGET_GAS =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_GAS_MaicLiveServices";
    public static String ACTION_WIDGET_DRUG =
        "com.obvotix.voice_center.LiveServicesWidget.ACTION_WIDGET_DRUG_MaicLiveServices";

    /**
     * Shared by every instance of this provider. onUpdate replaces it before each widget is
     * configured, so the click handlers attached by setOnClickIntents land on the fresh instance
     * rather than accumulating on an old one.
     */
    private static RemoteViews remoteViews =
        new RemoteViews("com.obvotix.voice_center", R.layout.widget_liveservices_layout);

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            // Recreated for each widget id before setOnClickIntents runs, because that method
            // writes into this static field. Reversing the two steps would push a view that lacks
            // the new click handlers.
            remoteViews =
                new RemoteViews("com.obvotix.voice_center", R.layout.widget_liveservices_layout);
            setOnClickIntents(context);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Builds one broadcast Intent per button, restricted to this package, wraps each in a
     * broadcast PendingIntent and binds it to the matching view id in remoteViews. setPackage
     * limits delivery to this app, where onReceive picks the action up.
     */
    private void setOnClickIntents(Context context) {

        // Set action handlers for several buttons.
        Intent buttonMaicIntent = new Intent();
        buttonMaicIntent.addFlags(0);
        buttonMaicIntent.setPackage("com.obvotix.voice_center");
        buttonMaicIntent.setAction(ACTION_WIDGET_MAIC);

        Intent buttonPediaIntent = new Intent();
        buttonPediaIntent.addFlags(0);
        buttonPediaIntent.setPackage("com.obvotix.voice_center");
        buttonPediaIntent.setAction(ACTION_WIDGET_PEDIA);

        Intent buttonTranslateIntent = new Intent();
        buttonTranslateIntent.addFlags(0);
        buttonTranslateIntent.setPackage("com.obvotix.voice_center");
        buttonTranslateIntent.setAction(ACTION_WIDGET_TRANSLATE);

        Intent buttonGasIntent = new Intent();
        buttonGasIntent.addFlags(0);
        buttonGasIntent.setPackage("com.obvotix.voice_center");
        buttonGasIntent.setAction(ACTION_WIDGET_GAS);

        Intent buttonDrugIntent = new Intent();
        buttonDrugIntent.addFlags(0);
        buttonDrugIntent.setPackage("com.obvotix.voice_center");
        buttonDrugIntent.setAction(ACTION_WIDGET_DRUG);

        // The second argument of getBroadcast is the request code, and all five calls pass the
        // same value. It is therefore the differing actions that keep the five PendingIntents
        // distinct, since Android compares intents including their action when matching
        // PendingIntents.
        PendingIntent pendingMaic =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonMaicIntent,
                                       0);

        PendingIntent pendingPedia =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonPediaIntent,
                                       0);

        PendingIntent pendingTranslate =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonTranslateIntent,
                                       0);

        PendingIntent pendingGas =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonGasIntent,
                                       0);

        PendingIntent pendingDrug =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonDrugIntent,
                                       0);

        // Each call binds one view id in the layout to one action. The order of these calls does
        // not matter, since each touches a different view.
        remoteViews.setOnClickPendingIntent(R.id.button_maic_liveservices, pendingMaic);
        remoteViews.setOnClickPendingIntent(R.id.button_pedia, pendingPedia);
        remoteViews.setOnClickPendingIntent(R.id.button_gas, pendingGas);
        remoteViews.setOnClickPendingIntent(R.id.button_translate, pendingTranslate);
        remoteViews.setOnClickPendingIntent(R.id.button_drug, pendingDrug);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs entry and the received action at debug priority before dispatching, so every
        // broadcast reaching this provider is traced, including lifecycle ones.
        MaicFactory.instance().getFlog().log(Flog.Classification.START, "maicStart", "VoiceCenterWidgetProvider onReceive() entered", Flog.Priority.DEBUG);

        String action = intent.getAction();

        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,
                                            "maicStart",
                                            "VoiceCenterWidgetProvider onReceive() entered with action = " + action,
                                            Flog.Priority.DEBUG);

        // Only one branch runs per action. Unmatched actions, such as the standard update
        // broadcast, pass through the chain untouched and are handled by the base class below.
        if (ACTION_WIDGET_MAIC.equals(action)) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "Maic Button Was Pressed", Flog.Priority.DEBUG);
            WidgetUtilities.executeMaic();
        } else if (ACTION_WIDGET_PEDIA.equals(action)) {
            WidgetUtilities.executePedia();
        } else if (ACTION_WIDGET_TRANSLATE.equals(action)) {
            WidgetUtilities.executeTranslate();
        } else if (ACTION_WIDGET_GAS.equals(action)) {
            WidgetUtilities.executeGas();
        } else if (ACTION_WIDGET_DRUG.equals(action)) {
            WidgetUtilities.executeDrug();
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // The deleted widget's id is read with INVALID_APPWIDGET_ID as the default, so a
            // broadcast without the extra is filtered out by the check below instead of reaching
            // onDeleted.
            final int appWidgetId = intent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        } else if (ACTION_WIDGET_SELECTED.equals(action)) {
        } else if (ACTION_WIDGET_UNSELECTED.equals(action)) {
        }

        // Called after the custom handling so the base class can dispatch standard widget
        // broadcasts, such as updates, to onUpdate and the other lifecycle callbacks.
        super.onReceive(context, intent);
    }
}
