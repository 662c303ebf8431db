/*
 * Drives a two-button widget whose buttons send package-scoped broadcasts carrying one of two
 * YouTube action strings. onReceive matches the action and calls
 * WidgetUtilities.executeYoutubeSearchGR or executeYoutubeSearchEN, then hands every intent to
 * AppWidgetProvider.onReceive, which routes update broadcasts to onUpdate.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

public class TalknWatchWidgetProvider extends AppWidgetProvider {
	PackageManager manager = null;
    public static String ACTION_WIDGET_YOYTUBE_GR = "com.obvotix.voice_center.youtube_widget.ell_TalknWatchWidgetProvider";
    public static String ACTION_WIDGET_YOYTUBE_EN = "com.obvotix.voice_center.youtube_widget.eng_TalknWatchWidgetProvider";

    
    private Context mlocalCntx = null;
    private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.youtube_widget_layout);
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mlocalCntx = context;
		final int N = appWidgetIds.length;
        // Unlike the other providers, the views are built once per update call. Each loop pass
        // re-binds the same two buttons on that one object and pushes it to the next id, so all
        // ids share identical bindings.
        remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.youtube_widget_layout);
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            setOnClickIntents(context);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    private void setOnClickIntents(Context context)
    {
        
        Intent intentYoutubeGR = new Intent();
        intentYoutubeGR.addFlags(0);
        intentYoutubeGR.setPackage("com.obvotix.voice_center");
        intentYoutubeGR.setAction(ACTION_WIDGET_YOYTUBE_GR);
        
        Intent intentYoutubeEN = new Intent();
        intentYoutubeEN.addFlags(0);
        intentYoutubeEN.setPackage("com.obvotix.voice_center");
        intentYoutubeEN.setAction(ACTION_WIDGET_YOYTUBE_EN);
        
        // Both use the value of FLAG_CANCEL_CURRENT as the request code with flags 0 and differ
        // only by action, which keeps them separate PendingIntents.
        PendingIntent pendingIntentYoutubeGR = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeGR, 0);
        PendingIntent pendingIntentYoutubeEN = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeEN, 0);
        

        remoteViews.setOnClickPendingIntent(R.id.youtube_gr, pendingIntentYoutubeGR);
        remoteViews.setOnClickPendingIntent(R.id.youtube_en, pendingIntentYoutubeEN);
    }
    
    
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction(); 
		this.mlocalCntx = context;
        if (ACTION_WIDGET_YOYTUBE_GR.equals(action))
        {
            WidgetUtilities.executeYoutubeSearchGR();
        }
        else if (ACTION_WIDGET_YOYTUBE_EN.equals(action))
        {
            WidgetUtilities.executeYoutubeSearchEN();
        }
		// Called for every action, matched or not, so system widget broadcasts still reach
		// onUpdate.
		super.onReceive(context, intent);
	}
}
