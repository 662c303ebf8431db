package com.obvotix.maic.asr.asr_result_adapter_states;

import android.util.Log;

import com.obvotix.maic.actions.AsrCommandResponseAction;
import com.obvotix.maic.asr.AsrResultAdapter;
import com.obvotix.maic.core.App;
import com.obvotix.maic.talkandcall.TalkAndCallUtilities;
import com.obvotix.maic.utilities.CyrillicLatinConverter;

import java.util.ArrayList;
import java.util.Locale;

/*
Processes the input command from the TalkAndState.
 */
public class TalkAndState implements IAsrResultAdapterState {

    private AsrResultAdapter mAsrResultAdapter;

    public TalkAndState(AsrResultAdapter asrResultAdapter) {

        this.mAsrResultAdapter = asrResultAdapter;
    }

    /*
    It is called when the input string comes from an online recognition service.
    The input text is checked if it matches a person in the contacts list.
    If yes returns as a result an AsrCommandResponseAction with the content #X# followed by
    the matching contact IDs separated by '@'.

    If no the input string is checked if it is a phone number, and if yes an AsrCommandResponseAction
    with the phone data X=Y is sent, where X is the phone type and Y is the number.

    But if the input string does not represent a person in the contact list, neither a number an AsrCommandResponseAction
    with the AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED action is sent.
     */
    public void processOnlineRecognitionInput(String text) {
        // Contacts are checked first. Only text with no matching contact is tried as a phone
        // number.
        ArrayList<String> contactsIDs = TalkAndCallUtilities.getContactIDFromDisplayName(text, App.getContext());


        if (contactsIDs.isEmpty()) {
            String actionMessage;
            // For Serbian in a non-Latin script the text is converted to Cyrillic before the
            // number check, and the converted form is sent.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr") && !Locale.getDefault().getScript().equalsIgnoreCase("Latn")) {
                actionMessage = CyrillicLatinConverter.latinToCyrillic(text);
            } else actionMessage = text;
            int phoneType = TalkAndCallUtilities.getPhoneType(actionMessage, App.getContext());
            if (phoneType > 0) {
                // Example: type 2 and "0601234" give "2=0601234".
                actionMessage = phoneType + "=" + actionMessage;
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);

            } else {
                String errorMessage = "AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED";
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(errorMessage, -1L, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            }
        } else {
            // Example: "ana" with IDs 3 and 7 gives "#ana#3@7". Unlike the command state, no call
            // or sms word comes first. substring(1) drops the leading '@', which works because the
            // list is not empty here.
            String actionMessage = "#" + text + "#";

            String multiCalli = "";
            for (String contactID : contactsIDs) {
                multiCalli = multiCalli + "@" + contactID;
            }
            actionMessage = actionMessage + multiCalli.substring(1);
            Log.d("", "");
            AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
            if (mAsrResultAdapter.getMaicRouter() != null)
                mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
        }
    }

}
