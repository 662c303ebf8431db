/*
 * Maps launcher button broadcasts to assistant actions. Three actions start the voice assistant,
 * the talk-and-call flow and the talk-and-SMS flow through WidgetUtilities. A fourth action sends
 * a CancelTaskAction to the router.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.WidgetUtilities;

public class MlsEasyLauncherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String intentName = intent.getAction();

        // A null action would throw on equals. Actions that match none of the four strings are
        // ignored.
        if(intentName.equals("com.obvotix.seniorlauncher.maic_button_pressed")){
            WidgetUtilities.executeMaic();
        }
        else if(intentName.equals("com.obvotix.seniorlauncher.talkandcall_button_pressed")){
            WidgetUtilities.executeTalkAndCall();
        }
        else if(intentName.equals("com.obvotix.seniorlauncher.talkandsms_button_pressed")){
            WidgetUtilities.executeTalkAndSMSinCAR();
        }
        else if(intentName.equals("com.obvotix.seniorlauncher.cancel_pressed")){
            // The cancel goes straight to the router returned by the factory instance.
            MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
        }
    }
}
