/*
 * Search widget provider with two buttons: a text-search button that opens a quick-search app, and
 * a voice-search button delegated to WidgetUtilities. onUpdate rebuilds the shared static
 * RemoteViews for each widget and attaches both broadcast PendingIntents through
 * setOnClickIntents. The broadcasts come back to onReceive, which acts on them and then calls the
 * base class.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class MaicSearchWidgetProvider extends AppWidgetProvider {
    //Ui-elements and intent-filters for Search Widget
    public static String ACTION_WIDGET_WRITE_SEARCH = "com.obvotix.voice_center.search_widget.writesearch_SearchWidgetProvider";
    public static String ACTION_WIDGET_VOICE_SEARCH = "com.obvotix.voice_center.search_widget.voicesearch_SearchWidgetProvider";

    /**
     * Shared static view, replaced for each widget in onUpdate before the click handlers are
     * attached to it.
     */
    private static RemoteViews remoteViews =
        new RemoteViews("com.obvotix.voice_center", R.layout.search_widget_layout);

    private Context m_localCntx = null;
    PackageManager manager;

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        m_localCntx = context;
        for (int widgetId : widgetIds) {
            remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.search_widget_layout);
            setOnClickIntents(context);
            manager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Both PendingIntents pass the same request code, so only their distinct actions keep the
     * system from treating them as one.
     */
    private void setOnClickIntents(Context context) {
        Intent buttonWriteSearchIntent = new Intent();
        buttonWriteSearchIntent.addFlags(0);
        buttonWriteSearchIntent.setPackage("com.obvotix.voice_center");
        buttonWriteSearchIntent.setAction(ACTION_WIDGET_WRITE_SEARCH);

        Intent buttonVoiceSearchIntent = new Intent();
        buttonVoiceSearchIntent.addFlags(0);
        buttonVoiceSearchIntent.setPackage("com.obvotix.voice_center");
        buttonVoiceSearchIntent.setAction(ACTION_WIDGET_VOICE_SEARCH);

        PendingIntent pendingWriteSearch = PendingIntent.getBroadcast(
            context,
            PendingIntent.FLAG_CANCEL_CURRENT,
            buttonWriteSearchIntent, 0);

        PendingIntent pendingVoiceSearch = PendingIntent.getBroadcast(
            context,
            PendingIntent.FLAG_CANCEL_CURRENT,
            buttonVoiceSearchIntent, 0);

        remoteViews.setOnClickPendingIntent(R.id.write_search_button, pendingWriteSearch);
        remoteViews.setOnClickPendingIntent(R.id.voice_search_button, pendingVoiceSearch);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        m_localCntx = context; // assign localContext in order to use this variable in event handlers.

        if (ACTION_WIDGET_WRITE_SEARCH.equals(action)) {
            // Tries the platform quick search box first and falls back to the Google search app.
            // getLaunchIntentForPackage returns null when a package is absent or has no launcher
            // entry, and if both lookups fail the tap is silently ignored.
            Intent searchBoxintent = m_localCntx.getPackageManager()
                .getLaunchIntentForPackage("com.android.quicksearchbox");

            if (searchBoxintent == null) {
                searchBoxintent = m_localCntx.getPackageManager()
                    .getLaunchIntentForPackage("com.google.android.googlequicksearchbox");
            }

            if (searchBoxintent != null) {
                m_localCntx.startActivity(searchBoxintent);
            }
        } else if (ACTION_WIDGET_VOICE_SEARCH.equals(action)) {
            WidgetUtilities.executeGoogleSearchGR();
        }

        // Called last so standard widget broadcasts still reach onUpdate and the other base-class
        // callbacks.
        super.onReceive(context, intent);
    }

}
