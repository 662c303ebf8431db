/*
 * Drives a six-button widget on the widget_layout_notelephony layout. onUpdate binds each button
 * to a package-scoped broadcast with one of the action strings below and pushes the views to every
 * widget id. onReceive matches the returned action: most actions go to a WidgetUtilities call, the
 * email action starts an activity in another package, and the help action opens HelpActivity only
 * when the language code is "el". Every intent then passes to AppWidgetProvider.onReceive, which
 * routes system update broadcasts to onUpdate.
 */
package com.obvotix.voice_center;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;

public class MaicWifiOnlyWidgetProvider extends AppWidgetProvider {
	PackageManager manager = null;
    /**
     * The suffix keeps each action unequal to the same-named constants of the other providers, so
     * broadcasts from their buttons never match a branch here.
     */
    public static String ACTION_WIDGET_MAIC = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_MAIC_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_HELP = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_HELP_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_YOYTUBE_GR = "com.obvotix.voice_center.youtube_widget.ell2_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_YOYTUBE_EN = "com.obvotix.voice_center.youtube_widget.eng2_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_VOICE_SEARCH = "com.obvotix.voice_center.search_widget.voicesearch2_MaicWifiOnlyWidgetProvider";
    
    public static String ACTION_WIDGET_PHOTO = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_PHOTO_MaicWifiOnlyWidgetProvider";
    
    public static String ACTION_WIDGET_WRITE_SEARCH = "com.obvotix.voice_center.search_widget.writesearch2_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_EMAIL = "com.obvotix.voice_center.ComposeEmailWidget.ACTION_WIDGET_EMAIL_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_SELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_SELECTED_MaicWifiOnlyWidgetProvider";
    public static String ACTION_WIDGET_UNSELECTED = "com.obvotix.voice_center.ButtonWidget.ACTION_WIDGET_UNSELECTED_MaicWifiOnlyWidgetProvider";
    
    public enum OperationMode {omUnknown, omTnCALL, omTnSMS, omTnSMSCar, omEMAIL, omMaic};
    
    private Context mlocalCntx = null;
    private OperationMode m_operationMode = OperationMode.omUnknown;
    
    /**
     * Static and replaced for each widget id before any button is bound, so onUpdate never pushes
     * this initial value.
     */
    private static RemoteViews remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout_notelephony);
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With ids {3, 7}, the views are rebuilt and bound twice, each copy going to one id; an
        // empty array changes nothing.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            remoteViews = new RemoteViews("com.obvotix.voice_center", R.layout.widget_layout_notelephony);
            setOnClickIntentsNoTelephony(context);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Only adds click bindings to whatever object remoteViews holds, so it must run right after
     * that field is replaced, as onUpdate does.
     */
    private void setOnClickIntentsNoTelephony(Context context)
    {
    	// Setting only the package limits delivery to that package, and the action alone tells
    	// onReceive which button was tapped; addFlags(0) leaves the flags unchanged.
    	Intent intentMaic = new Intent();
    	intentMaic.addFlags(0);
        intentMaic.setPackage("com.obvotix.voice_center");
    	intentMaic.setAction(ACTION_WIDGET_MAIC);
    	
        Intent intentTalkandPhoto = new Intent();
        intentTalkandPhoto.addFlags(0);
        intentTalkandPhoto.setPackage("com.obvotix.voice_center");
        intentTalkandPhoto.setAction(ACTION_WIDGET_PHOTO);
        
        Intent intentHelp = new Intent();
        intentHelp.addFlags(0);
        intentHelp.setPackage("com.obvotix.voice_center");
        intentHelp.setAction(ACTION_WIDGET_HELP);

        Intent intentYoutubeGR = new Intent();
        intentYoutubeGR.addFlags(0);
        intentYoutubeGR.setPackage("com.obvotix.voice_center");
        intentYoutubeGR.setAction(ACTION_WIDGET_YOYTUBE_GR);
        
        Intent intentYoutubeEN = new Intent();
        intentYoutubeEN.addFlags(0);
        intentYoutubeEN.setPackage("com.obvotix.voice_center");
        intentYoutubeEN.setAction(ACTION_WIDGET_YOYTUBE_EN);
        
        Intent intentVoiceSearch = new Intent();
        intentVoiceSearch.addFlags(0);
        intentVoiceSearch.setPackage("com.obvotix.voice_center");
        intentVoiceSearch.setAction(ACTION_WIDGET_VOICE_SEARCH);
        
        
        // The request code is the value of FLAG_CANCEL_CURRENT and the flags are 0. The six
        // PendingIntents stay separate because their actions differ, and an equal later request
        // returns the existing one.
        PendingIntent pendingIntentMaic = PendingIntent.getBroadcast(context,
            PendingIntent.FLAG_CANCEL_CURRENT, intentMaic, 0);
        PendingIntent pendingIntentTalkandPhoto = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentTalkandPhoto, 0);
        PendingIntent pendingIntentHelp = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentHelp, 0);
        PendingIntent pendingIntentYoutubeGR = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeGR, 0);
        PendingIntent pendingIntentYoutubeEN = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentYoutubeEN, 0);
        PendingIntent pendingIntentVoiceSearch = PendingIntent.getBroadcast(context,
                PendingIntent.FLAG_CANCEL_CURRENT, intentVoiceSearch, 0);
        

        remoteViews.setOnClickPendingIntent(R.id.button_maic_notelephony, pendingIntentMaic);
        remoteViews.setOnClickPendingIntent(R.id.button_talkphoto_notelephony, pendingIntentTalkandPhoto);
        remoteViews.setOnClickPendingIntent(R.id.button_help_notelephony, pendingIntentHelp);
        remoteViews.setOnClickPendingIntent(R.id.button_youtube_gr_notelephony, pendingIntentYoutubeGR);
        remoteViews.setOnClickPendingIntent(R.id.button_youtube_en_notelephony, pendingIntentYoutubeEN);
        remoteViews.setOnClickPendingIntent(R.id.button_voice_search_notelephony, pendingIntentVoiceSearch);
    }
    
    
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction(); 
		// Both fields are refreshed on every broadcast, because the provider instance may be new
		// each time and the help branch reads mlocalCntx.
		manager = context.getPackageManager();
		this.mlocalCntx = context;
	 		
		// A missing id extra falls back to INVALID_APPWIDGET_ID, and onDeleted runs only for a
		// real id.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)
            || ACTION_WIDGET_SELECTED.equals(action))
        {
        }
		else if (ACTION_WIDGET_EMAIL.equals(action)) {
            // The explicit component names an activity in another package. FLAG_ACTIVITY_NEW_TASK
            // is required to start an activity from a receiver's context. resolveActivity returns
            // null when no installed activity matches, so the start is skipped rather than
            // attempted.
            Intent intentEmail = new Intent();
            intentEmail.setComponent(new ComponentName("com.obvotix.talkandcall",
                "com.obvotix.talkandcall.ComposeEmailActivity"));
            intentEmail.setAction(ACTION_WIDGET_EMAIL);
            intentEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(intentEmail.resolveActivity(context.getPackageManager()) != null) {
                try {         
                    context.startActivity(intentEmail);
                }
                catch (RuntimeException e) {}//ignore failures to start the activity
            }
        }
		else if (ACTION_WIDGET_PHOTO.equals(action))
        {
            WidgetUtilities.executeTalkAndPhoto();
        }
		else if (ACTION_WIDGET_HELP.equals(action))
        {
			// Only an "el" language code, compared case-insensitively, opens HelpActivity; for any
			// other language a help tap does nothing beyond the super call.
			if(LanguageManager.getMlsLanguage().equalsIgnoreCase("el")){
				Intent intent0 = new Intent(mlocalCntx,HelpActivity.class);
				intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mlocalCntx.startActivity(intent0);
			}
        }
        else if (ACTION_WIDGET_MAIC.equals(action))
        {
            WidgetUtilities.executeMaic();
        }
        else if (ACTION_WIDGET_UNSELECTED.equals(action))
        {
        }
        else if (ACTION_WIDGET_YOYTUBE_GR.equals(action))
        {
            WidgetUtilities.executeYoutubeSearchGR();
        }
        else if (ACTION_WIDGET_YOYTUBE_EN.equals(action))
        {
            WidgetUtilities.executeYoutubeSearchEN();
        }
        else if (ACTION_WIDGET_VOICE_SEARCH.equals(action))
        {
            WidgetUtilities.executeGoogleSearchGR();
        }
		// Reached for every action, including those with empty branches, so AppWidgetProvider
		// still handles the system widget broadcasts.
		super.onReceive(context, intent);
	}
}
