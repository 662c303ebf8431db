/*
 * Dispatches widget broadcasts to WidgetUtilities by exact, case-sensitive action match and calls
 * at most one handler per broadcast. Unknown or null actions only produce the two log lines.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvotix.voice_center.WidgetUtilities;

public class WidgetReceiver extends BroadcastReceiver {
    /**
     * Each constant must equal the action string its widget sends. Because equals is called on the
     * constant, a null action simply matches nothing.
     */
    private static final String MAIC_INTENT 				= "com.obvotix.maic.executeMaic" ;
    private static final String TALK_AND_CALL_INTENT 		= "com.obvotix.maic.executeTalkAndCall" ;
    private static final String TALK_AND_SMS_INTENT 		= "com.obvotix.maic.executeTalkAndSms" ;
    private static final String TALK_AND_SMS_CAR_INTENT 	= "com.obvotix.maic.executeTalkAndSmsInCar" ;
    private static final String TALK_AND_PHOTO_INTENT 		= "com.obvotix.maic.executeTalkAndPhoto" ;
    private static final String TALK_AND_WATCH_GR_INTENT 	= "com.obvotix.maic.executeTalkAndWatch_GR" ;
    private static final String TALK_AND_SEARCH_GR_INTENT 	= "com.obvotix.maic.executeTalkAndSearch_GR" ;
    private static final String TALK_AND_EMAIL_INTENT 		= "com.obvotix.maic.executeTalkAndEmail" ;
    private static final String TALK_AND_SEARCH_TV 			= "com.obvotix.maic.executeTalkAndSearch" ;
    private static final String TALK_AND_VIDEO_TV 			= "com.obvotix.maic.executeTalkAndVideo" ;

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.d("debug99", "Widget receiver action: " + action);
        Log.i("testNewWidgets", "WidgetReceiver received action = " + action);

        if( MAIC_INTENT.equals(action) ) {
            // This calls WidgetUtilities' own executeMaic, not
            // UserPresentBroadcastReceiver.executeMaic.
            WidgetUtilities.executeMaic();
        }
        else
        if( TALK_AND_CALL_INTENT.equals(action) ) {
            WidgetUtilities.executeTalkAndCall();
        }
        else
        if( TALK_AND_SMS_INTENT.equals(action) ) {
            WidgetUtilities.executeTalkAndSMS();
        }
        else
        if( TALK_AND_SMS_CAR_INTENT.equals(action) ) {
            WidgetUtilities.executeTalkAndSMSinCAR();
        }
        else
        if( TALK_AND_PHOTO_INTENT.equals(action) ) {
            WidgetUtilities.executeTalkAndPhoto();
        }
        else
        if( TALK_AND_WATCH_GR_INTENT.equals(action) ) {
            WidgetUtilities.executeYoutubeSearchGR();
        }
        else
        if( TALK_AND_SEARCH_GR_INTENT.equals(action) ) {
            WidgetUtilities.executeGoogleSearchGR();
        }
        else
        if( TALK_AND_EMAIL_INTENT.equals(action) ) {
            WidgetUtilities.executeTalkAndEmail();
        }
        else
        if( TALK_AND_SEARCH_TV.equals(action) ) {
            // The TV search action runs the same handler as TALK_AND_SEARCH_GR_INTENT.
            WidgetUtilities.executeGoogleSearchGR();
        }
        else
        if( TALK_AND_VIDEO_TV.equals(action) ) {
            // The TV video action likewise reuses the handler of TALK_AND_WATCH_GR_INTENT.
            WidgetUtilities.executeYoutubeSearchGR();
        }
    }
}
