/*
 * Keeps one shared phone state listener registered and reacts to call state changes. It announces
 * the caller by speech, resets media button handling, manages the speakerphone, and cancels the
 * running task. The listener only acts on devices matched by brand, manufacturer or a fixed device
 * ID; on any other device it just records the state. The last state is kept in a named preferences
 * file, so each change is compared with the one before it. A new ringing speaks the caller's name
 * or number after two seconds, a new idle resets media button signals, a repeated idle turns the
 * speakerphone off, and off-hook cancels the task.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.utilities.Utilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class IncomingCallReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener outlives any single receiver instance. onReceive creates it only
     * when it is null, and destroyPhoneStateListener unregisters and clears it so that the next
     * broadcast creates a new one.
     */
    private static MyPhoneStateListener PhoneListener = null;

    public static void destroyPhoneStateListener(Context context)
    {
        TelephonyManager t = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops all callbacks to this listener before the reference is dropped.
        t.listen(PhoneListener, PhoneStateListener.LISTEN_NONE);
        PhoneListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try{
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            if(PhoneListener == null)
                PhoneListener = new MyPhoneStateListener(context);
            // The listener is registered for call state changes on every broadcast. Any exception
            // from getting the service or registering is logged and swallowed.
            telephony.listen(PhoneListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

        }catch(Exception e){
            Log.e("Phone Receive Error", " " + e);
        }

    }


    private enum PhoneState {
        RINGING, TALKING, IDLE
    }


    /**
     * Inner listener that keeps the context passed when it was created, which is the context of
     * the broadcast that first created it.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        private Context appContext ;
        public MyPhoneStateListener(Context context) {
            appContext = context;
        }



        public void onCallStateChanged(int state,String incomingNumber){
            TelephonyManager telephonyManager = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The device ID is used only in the device match below; a null ID fails that part of
            // the match.
            final String deviceID = telephonyManager.getDeviceId();

            // Only matched devices get any handling, but the state is still saved at the end for
            // every device.
            if((Build.BRAND.equalsIgnoreCase("MLS") || Build.MANUFACTURER.equalsIgnoreCase("MLS"))
                    || (deviceID != null && deviceID.equals("359906070324152"))){

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

                Log.d("MyPhoneListener",state+"   incoming no:" + incomingNumber);
                TelephonyManager telephonyManager1 = (TelephonyManager)appContext.getSystemService(Context.TELEPHONY_SERVICE);
                // State 1 is CALL_STATE_RINGING. Comparing it with the saved state means the
                // caller is announced once per ring and not again on a repeated ringing callback.
                if( state == 1 && state != getLastCallState(appContext) )
                {
                    //PROCESS INFORMATION ON INCOMING CALL
                    boolean caller_name_option = sharedPreferences.getBoolean("readcalls_onoff",
                            appContext.getResources().getBoolean(R.bool.maic_speak_caller_name_default));
                    // A null incoming number skips the announcement entirely, as does the
                    // readcalls_onoff preference being off.
                    if(caller_name_option && incomingNumber != null)
                    {

                    String tts_message;

                    String contactName = Utilities.getContactName(appContext, incomingNumber);
                    // A caller with no contact is announced by number, formatted for speech. A
                    // name for which wordHasTono is false goes through transformNameForTts, and
                    // the original name is kept when that call returns null or an empty string.
                    if(contactName == null){
                        tts_message = Utilities.phoneNumber_format_forTTS(incomingNumber);
                    }else if(!Utilities.wordHasTono(contactName)) {
                        String transformedContactName = Utilities.transformNameForTts(contactName);
                        if(transformedContactName != null && !transformedContactName.equalsIgnoreCase("")){
                            contactName = transformedContactName;
                        }
                        tts_message = contactName;
                    }else {
                        tts_message = contactName;
                    }
                    // For tr, the announce phrase comes after the name; for other languages it
                    // comes before, so caller Anna gives the phrase followed by Anna.
                    if(LanguageManager.getMlsLanguage().equalsIgnoreCase("tr")) {
                        tts_message += " " + App.getContext().getResources().getString(R.string.announce_call_from);
                    }else{
                        tts_message = App.getContext().getResources().getString(R.string.announce_call_from) + " " + tts_message;
                    }
                    AudioManager audiomanage = (AudioManager)App.getContext().getSystemService(App.getContext().AUDIO_SERVICE);
                    // Only normal ringer mode speaks the announcement; silent and vibrate modes
                    // skip it.
                    if(audiomanage.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {//if we are in normal mode with sound

                        // Copied into a final variable so the delayed Runnable can capture it.
                        final String tts_message_final = tts_message;
                        //delay before sending to router
                        new Handler().postDelayed(new Runnable() {
                            // Runs 2000 ms later on the looper of the thread that created the
                            // Handler. The text passes through SMS_EnglishToGreek before it is
                            // spoken.
                            public void run() {
                                ArrayList<IMaicAction> actionsArraylist = new ArrayList<>();
                                actionsArraylist.add(new NewTaskAction());
                                actionsArraylist.add(new TTSRequestAction(Utilities.SMS_EnglishToGreek(tts_message_final), true));

                                MaicRouter mRouter = App.getInstance().getMaicFactory().getMaicRouter();
                                if (mRouter != null) {
                                    mRouter.receiveHandlerArraylistRequest(actionsArraylist, null);
                                    Log.i("callerDebug", "caller_name: tts request sent to router");
                                }
                            }
                        }, 2000);
                    }
                    }
                    //END PROCESS INFORMATION ON INCOMING CALL


                }
                else if(state == 0 && state != getLastCallState(appContext) )
                {
                    // On the first return to idle from another state, media button signals are
                    // switched to match the hands-free preference, which defaults to true here.
                    boolean hands_free_option = sharedPreferences.getBoolean("handsfree_onoff", true);
                    if(hands_free_option){
                        Utilities.setMediaButtonSignals(true, App.getContext());
                    }else{
                        Utilities.setMediaButtonSignals(false, App.getContext());
                    }
                }
                else if(state == 0)
                {
                    // Only a repeated idle reaches this point, because a new idle takes the branch
                    // above. It turns the speakerphone off and clears the shared flag.
                    if(MaicFactory.instance().getMaicUIU().mSpeakerphoneOn== true){
                        AudioManager audioManager = (AudioManager)App.getContext().getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setSpeakerphoneOn(false);
                        MaicFactory.instance().getMaicUIU().mSpeakerphoneOn = false;
                    }
                }
                else if(state == 2)
                {
                    // call is off-hook
                    if(App.getInstance().getMaicFactory().getMaicRouter() != null){
                        // State 2 is off-hook. The current task is cancelled whenever a router
                        // exists.
                        MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                    }

                    // The speakerphone is turned on when the shared flag is set. The flag is not
                    // cleared here, so a call answered while it is set stays on speaker.
                    if(MaicFactory.instance().getMaicUIU().mSpeakerphoneOn == true) {
                        AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setSpeakerphoneOn(true);
                    }
                }

            }

            // Saved for every state and on every device, so the next callback can tell a new state
            // from a repeated one.
            saveLastCallState(state, appContext);
        }
    }

    /**
     * Uses the named preferences file from the string resource rather than the default
     * preferences. A null context skips the save.
     */
    private static void saveLastCallState(int state, Context context) {

        if(context == null)
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Insert preference
        editor.putInt("lastCallState", state);

        // Commit the edits
        editor.commit();
    }

    /**
     * Returns -1 when nothing has been saved yet, so the first ringing or idle counts as new. A
     * null context returns 0, which makes an idle state look repeated.
     */
    private static int getLastCallState(Context context) {

        if(context == null)
            return 0;

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);

        int lastCallState = sharedPreferences.getInt("lastCallState", -1);

        return lastCallState;
    }
}
