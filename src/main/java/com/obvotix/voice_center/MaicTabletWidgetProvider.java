/*
 * Drives a home-screen widget of nine buttons. onUpdate rebuilds the wifionly_all_widget_layout
 * views and binds each button to a broadcast carrying one of the action strings below, then pushes
 * the views to every widget id. A tap sends that broadcast back into the package, where onReceive
 * matches the action and calls the matching WidgetUtilities method. Every intent, custom or
 * system, then goes on to AppWidgetProvider.onReceive, which routes update broadcasts to onUpdate.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

public class MaicTabletWidgetProvider extends AppWidgetProvider {
	protected Handler taskHandler = new Handler();
	/**
	 * Each action ends in a provider-specific suffix, so it never equals the same-named constant
	 * of the other widget providers, and onReceive here reacts only to the actions this widget's
	 * buttons send. The fields are static but not final, so reassigning one changes what
	 * setOnClickIntents sends and what onReceive matches.
	 */
	public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TALKPHOTO_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_PEDIA = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PEDIA_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_YOUTUBE_GR_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_YOUTUBE_GR_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_YOUTUBE_EN_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_YOUTUBE_EN_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_SEARCH = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SEARCH_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_GAS = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_GAS_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_PHARMACY = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHARMACY_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_TRANSLATE = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_TRANSLATE_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_SELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_WifiOnlyAllWidgetProvider";
	public static String ACTION_WIDGET_UNSELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_WifiOnlyAllWidgetProvider";
	/**
	 * Static, so it outlives a provider instance, which the system may create afresh for each
	 * broadcast; onUpdate never pushes this initial value because setOnClickIntents replaces it
	 * first.
	 */
	private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.wifionly_all_widget_layout);
	private Context mlocalCntx = null;
	@Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
	}

    /**
     * With ids {3, 7}, the loop rebuilds and binds the views twice, pushing each copy to one id;
     * an empty array pushes nothing.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            setOnClickIntents(context);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    private void setOnClickIntents(Context context)
    {
    	// Starting from a fresh object drops every binding made on the previous views, so this
    	// must run before any other change that should survive the push.
    	remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.wifionly_all_widget_layout);
    	// Setting only the package, not a receiver class, limits delivery to that package, and the
    	// action alone tells onReceive which button was tapped; addFlags(0) leaves the flags
    	// unchanged.
    	Intent intentMaic = new Intent();
    	intentMaic.addFlags(0);
        intentMaic.setPackage("com.obvotix.voice_center");
    	intentMaic.setAction(ACTION_WIDGET_MAIC);
        
        Intent intentTalkandPhoto = new Intent();
        intentTalkandPhoto.addFlags(0);
        intentTalkandPhoto.setPackage("com.obvotix.voice_center");
        intentTalkandPhoto.setAction(ACTION_WIDGET_PHOTO);
        
        Intent intentPedia = new Intent();
        intentPedia.addFlags(0);
        intentPedia.setPackage("com.obvotix.voice_center");
        intentPedia.setAction(ACTION_WIDGET_PEDIA);
        
        Intent intentSearch = new Intent();
        intentSearch.addFlags(0);
        intentSearch.setPackage("com.obvotix.voice_center");
        intentSearch.setAction(ACTION_WIDGET_SEARCH);
        
        Intent intentYoutubeGR = new Intent();
        intentYoutubeGR.addFlags(0);
        intentYoutubeGR.setPackage("com.obvotix.voice_center");
        intentYoutubeGR.setAction(ACTION_WIDGET_YOUTUBE_GR_SEARCH);
        
        Intent intentYoutubeEN = new Intent();
        intentYoutubeEN.addFlags(0);
        intentYoutubeEN.setPackage("com.obvotix.voice_center");
        intentYoutubeEN.setAction(ACTION_WIDGET_YOUTUBE_EN_SEARCH);
        
        Intent intentGas = new Intent();
        intentGas.addFlags(0);
        intentGas.setPackage("com.obvotix.voice_center");
        intentGas.setAction(ACTION_WIDGET_GAS);
        
        Intent intentTranslate = new Intent();
        intentTranslate.addFlags(0);
        intentTranslate.setPackage("com.obvotix.voice_center");
        intentTranslate.setAction(ACTION_WIDGET_TRANSLATE);
        
        Intent intentPharm = new Intent();
        intentPharm.addFlags(0);
        intentPharm.setPackage("com.obvotix.voice_center");
        intentPharm.setAction(ACTION_WIDGET_PHARMACY);

        // The second argument is the request code, here the numeric value of FLAG_CANCEL_CURRENT,
        // and the flags are 0. All nine share that code, but their differing actions keep them
        // separate PendingIntents, and a later call for an equal intent returns the existing one.
        PendingIntent pendingIntentMaic = PendingIntent.getBroadcast(context,
            PendingIntent.FLAG_CANCEL_CURRENT, intentMaic, 0);
        PendingIntent pendingIntentTalkandPhoto = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentTalkandPhoto, 0);
        PendingIntent pendingIntentPedia = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentPedia, 0);
        PendingIntent pendingIntentSearch = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentSearch, 0);
        PendingIntent pendingIntentYoutubeGR = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeGR, 0);
        PendingIntent pendingIntentYoutubeEN = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeEN, 0);
        PendingIntent pendingIntentGas = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentGas, 0);
        PendingIntent pendingIntentTranslate = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentTranslate, 0);
        PendingIntent pendingIntentPharmacy = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentPharm, 0);
        
        // Each view id must exist in wifionly_all_widget_layout; swapping two PendingIntents here
        // swaps which WidgetUtilities call a button triggers.
        remoteViews.setOnClickPendingIntent(R.id.talk_photo_button, pendingIntentTalkandPhoto);
        remoteViews.setOnClickPendingIntent(R.id.talk_watch_gr_button, pendingIntentYoutubeGR);
        remoteViews.setOnClickPendingIntent(R.id.gas_button, pendingIntentGas);
        remoteViews.setOnClickPendingIntent(R.id.pedia_button, pendingIntentPedia);
        remoteViews.setOnClickPendingIntent(R.id.maic_button, pendingIntentMaic);
        remoteViews.setOnClickPendingIntent(R.id.translate_button, pendingIntentTranslate);
        remoteViews.setOnClickPendingIntent(R.id.search_button, pendingIntentSearch);
        remoteViews.setOnClickPendingIntent(R.id.talk_watch_en_button, pendingIntentYoutubeEN);
        remoteViews.setOnClickPendingIntent(R.id.pharmacy_button, pendingIntentPharmacy);
    }
    
    
	public void onReceive(Context context, Intent intent){
		// At most one branch below runs; an action matching none, such as a system update, goes
		// straight to the super call.
		String action = intent.getAction(); 
		this.mlocalCntx = context;
		if (ACTION_WIDGET_MAIC.equals(action)) {
			WidgetUtilities.executeMaic();
		} else if (ACTION_WIDGET_PHOTO.equals(action)) {
			WidgetUtilities.executeTalkAndPhoto();
		} else if (ACTION_WIDGET_YOUTUBE_GR_SEARCH.equals(action)) {
            WidgetUtilities.executeYoutubeSearchGR();
		} else if (ACTION_WIDGET_YOUTUBE_EN_SEARCH.equals(action)) {
            WidgetUtilities.executeYoutubeSearchEN();
        } else if (ACTION_WIDGET_SEARCH.equals(action)) {
            WidgetUtilities.executeGoogleSearchGR();
		} else if (ACTION_WIDGET_GAS.equals(action)) {
	        WidgetUtilities.executeGas();
	    } else if (ACTION_WIDGET_PHARMACY.equals(action)) {
            WidgetUtilities.executeDrug();
        } else if (ACTION_WIDGET_PEDIA.equals(action)) {
            WidgetUtilities.executePedia();
        } else if (ACTION_WIDGET_TRANSLATE.equals(action)) {
            WidgetUtilities.executeTranslate();
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // A missing id extra falls back to INVALID_APPWIDGET_ID, and onDeleted then runs only
            // for a real id, wrapped in a one-element array.
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)
            || ACTION_WIDGET_SELECTED.equals(action))
        {
        }
        else if (ACTION_WIDGET_UNSELECTED.equals(action))
        {
        }

		// Reached for every action, including the enabled, selected and unselected ones whose
		// branches are empty, so AppWidgetProvider still receives the system widget broadcasts it
		// handles.
		super.onReceive(context, intent);
	}
}
