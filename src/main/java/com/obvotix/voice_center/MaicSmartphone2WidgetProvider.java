/*
 * Widget provider for a multi-button panel whose buttons send broadcasts, restricted to this
 * package, that onReceive maps to WidgetUtilities actions. onUpdate calls setOnClickIntents, which
 * recreates the shared static RemoteViews and binds a broadcast PendingIntent to each button, then
 * pushes that view to each widget id. Unlike the other providers here, onReceive calls the base
 * class first. Standard widget callbacks such as onUpdate therefore finish before the button
 * dispatch runs, and deleted-widget handling follows in a separate check.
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

public class MaicSmartphone2WidgetProvider extends AppWidgetProvider {

    /**
     * Action strings for the button broadcasts. onReceive compares against them, so each must be
     * unique. The PendingIntents also depend on them to stay distinct, because all of them share
     * one request code.
     */
    public static String ACTION_WIDGET_CALL =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CALL_smartphone2";
    public static String ACTION_WIDGET_MAIC =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_smartphone2";
    public static String ACTION_WIDGET_TNSMS =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_smartphone2";
    public static String ACTION_WIDGET_TNSMS_CAR =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TNSMS_CAR_smartphone2";
    public static String ACTION_WIDGET_VOICE_SEARCH =
        "com.obvotix.voice_center.search_widget.voicesearch2_smartphone2";
    public static String ACTION_WIDGET_YOYTUBE_GR =
        "com.obvotix.voice_center.youtube_widget.ell2_smartphone2";
    public static String ACTION_WIDGET_EMAIL =
        "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL_smartphone2";
    public static String ACTION_WIDGET_CONTACT  =
        "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_CONTACT_smartphone2";

    /**
     * Shared by all instances. setOnClickIntents replaces it on every call, so the view pushed in
     * onUpdate is the one that just received the handlers.
     */
    private static RemoteViews remoteViews =
        new RemoteViews("com.obvotix.voice_center", R.layout.widget_maic_smartphone2_layout);

    protected Handler taskHandler = new Handler();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        for (int widgetId : widgetIds) {
            // setOnClickIntents rebuilds remoteViews itself, so each widget id gets a fresh view
            // with new handlers. The update must come after this call, or the previous view would
            // be pushed.
            setOnClickIntents(context);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Replaces the shared view first, then builds a broadcast intent per action, restricted to
     * this package, and binds each wrapped PendingIntent to its button id. Because the view is
     * rebuilt here, callers need not reset it before calling.
     */
    private void setOnClickIntents(Context context) {
        remoteViews =
            new RemoteViews("com.obvotix.voice_center", R.layout.widget_maic_smartphone2_layout);
        // Set action handlers for several buttons.
        Intent buttonMaicIntent = new Intent();
        buttonMaicIntent.addFlags(0);
        buttonMaicIntent.setPackage("com.obvotix.voice_center");
        buttonMaicIntent.setAction(ACTION_WIDGET_MAIC);

        Intent buttonCallIntent = new Intent();
        buttonCallIntent.addFlags(0);
        buttonCallIntent.setPackage("com.obvotix.voice_center");
        buttonCallIntent.setAction(ACTION_WIDGET_CALL);

        Intent buttonTnSMSIntent = new Intent();
        buttonTnSMSIntent.addFlags(0);
        buttonTnSMSIntent.setPackage("com.obvotix.voice_center");
        buttonTnSMSIntent.setAction(ACTION_WIDGET_TNSMS);

        Intent buttonTnSMSCARIntent = new Intent();
        buttonTnSMSCARIntent.addFlags(0);
        buttonTnSMSCARIntent.setPackage("com.obvotix.voice_center");
        buttonTnSMSCARIntent.setAction(ACTION_WIDGET_TNSMS_CAR);

        Intent buttonEMAILIntent = new Intent();
        buttonEMAILIntent.addFlags(0);
        buttonEMAILIntent.setPackage("com.obvotix.voice_center");
        buttonEMAILIntent.setAction(ACTION_WIDGET_EMAIL);

        Intent buttonYoutubeIntent = new Intent();
        buttonYoutubeIntent.addFlags(0);
        buttonYoutubeIntent.setPackage("com.obvotix.voice_center");
        buttonYoutubeIntent.setAction(ACTION_WIDGET_YOYTUBE_GR);

        Intent buttonVoiceSearchIntent = new Intent();
        buttonVoiceSearchIntent.addFlags(0);
        buttonVoiceSearchIntent.setPackage("com.obvotix.voice_center");
        buttonVoiceSearchIntent.setAction(ACTION_WIDGET_VOICE_SEARCH);

        Intent buttonContactIntent = new Intent();
        buttonContactIntent.addFlags(0);
        buttonContactIntent.setPackage("com.obvotix.voice_center");
        buttonContactIntent.setAction(ACTION_WIDGET_CONTACT);

        // All getBroadcast calls pass the same request code, so the actions alone keep these
        // PendingIntents from matching one another.
        PendingIntent pendingMaic =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonMaicIntent,
                                       0);

        PendingIntent pendingCall =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonCallIntent, 0);

        PendingIntent pendingTnSMS =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonTnSMSIntent,
                                       0);

        PendingIntent pendingTnSMSCAR =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonTnSMSCARIntent,
                                       0);

        PendingIntent pendingYoutube =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonYoutubeIntent, 0);

        PendingIntent pendingVoiceSearch =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonVoiceSearchIntent, 0);

        PendingIntent pendingContact =
            PendingIntent.getBroadcast(context,
                                       PendingIntent.FLAG_CANCEL_CURRENT,
                                       buttonContactIntent, 0);

        // Binds each button id to its action. A button id that is not bound here sends no
        // broadcast to this provider when tapped.
        remoteViews.setOnClickPendingIntent(R.id.button_maic_smartphone, pendingMaic);
        remoteViews.setOnClickPendingIntent(R.id.button_call_smartphone, pendingCall);
        remoteViews.setOnClickPendingIntent(R.id.button_tnsms_smartphone, pendingTnSMS);
        remoteViews.setOnClickPendingIntent(R.id.button_tnsms_incar_smartphone, pendingTnSMSCAR);
        remoteViews.setOnClickPendingIntent(R.id.button_contact_smartphone, pendingContact);
        remoteViews.setOnClickPendingIntent(R.id.button_youtube_smartphone, pendingYoutube);
        remoteViews.setOnClickPendingIntent(R.id.button_search_smartphone, pendingVoiceSearch);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first, so its standard broadcast handling, such as calling onUpdate,
        // happens before the button actions below.
        super.onReceive(context, intent);

        String action = intent.getAction();

        // At most one button branch runs. Only the main and call buttons write a log entry before
        // delegating.
        if (ACTION_WIDGET_MAIC.equals(action)) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,
                                                 "maicStart",
                                                 "Maic Button Was Pressed",
                                                 Flog.Priority.DEBUG);

            WidgetUtilities.executeMaic();
        } else if (ACTION_WIDGET_CALL.equals(action)) {
            // Logged with the START classification and the "diamond" tag, unlike the main button's
            // NORMAL entry under "maicStart".
            MaicFactory.instance().getFlog()
                .log(Flog.Classification.START, "diamond", "T&C Button Was Pressed",
                     Flog.Priority.DEBUG);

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
            WidgetUtilities.executeGoogleSearchGR();
        } else if (ACTION_WIDGET_CONTACT.equals(action)) {
            WidgetUtilities.executeTalkAndContact();
        }

        // Checked separately from the button chain. The id defaults to INVALID_APPWIDGET_ID when
        // the extra is absent, and only a valid id is passed to onDeleted.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        }
    }
}
