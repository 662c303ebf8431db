/*
 * Turns recognizer results and contact picks into the next steps of a voice task: the handler
 * registers with a MaicRouter through registerLogic, accepts five action types in canHandleAction,
 * and in handleAction maps each one to spoken prompts, new ASR requests, calls, SMS sends or app
 * launches, which it hands back through receiveHandlerRequest or receiveHandlerArraylistRequest. A
 * per-instance string map carries the task state between calls: TYPE picks the current flow, while
 * CONTACT_ID, CONTACT_NAME, EXPECTED_PHONE_TYPE_1/2 and PHONE_NUMBER_ID record where a call or SMS
 * dialogue stopped. A NEW_TASK action clears that map and sets TYPE, and many ASR command results
 * also reset or set TYPE when they start a flow. Two static fields, a speakerphone flag and a
 * retry counter, are shared by every instance and feed the spoken and shown messages.
 */
package com.obvotix.maic.uiu;

import android.content.Intent;
import android.os.Build;
import android.provider.AlarmClock;
import android.util.Log;

import com.obvotix.maic.actions.AdvancedSearchAction;
import com.obvotix.maic.actions.AlarmClockAction;
import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.AsrCommandResponseAction;
import com.obvotix.maic.actions.AsrErrorResponseAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.CalculatorAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.ChooseContactAction;
import com.obvotix.maic.actions.ChoosePhoneNumberAction;
import com.obvotix.maic.actions.ContactSelectedAction;
import com.obvotix.maic.actions.CoreAppLaunchAction;
import com.obvotix.maic.actions.ExternalIntentAction;
import com.obvotix.maic.actions.GoogleMapsAction;
import com.obvotix.maic.actions.GoogleSearchAction;
import com.obvotix.maic.actions.LaunchAppAction;
import com.obvotix.maic.actions.LiveServiceAction;
import com.obvotix.maic.actions.MlsPediaAction;
import com.obvotix.maic.actions.MlsTranslateAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.PhoneCallAction;
import com.obvotix.maic.actions.PhoneNumberSelectedAction;
import com.obvotix.maic.actions.ReadyToCallAction;
import com.obvotix.maic.actions.SearchBusinessSpeechResponseAction;
import com.obvotix.maic.actions.SendSmsAction;
import com.obvotix.maic.actions.SettingAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.actions.TalkAndDriveAction;
import com.obvotix.maic.actions.TalkAndEmailAction;
import com.obvotix.maic.actions.TvCommandAction;
import com.obvotix.maic.actions.YoutubeSearchAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.gui.SearchTips;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.talkandcall.PhoneNumber;
import com.obvotix.maic.talkandcall.TalkAndCallUtilities;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The User Interface Unit. UIU's responsibility is handle the
 * ui forwards. It is registered as an {@link MaicRouter.MaicActionHandler} implementation.
 * The implementation of UIU must handle the ASR and TTS requests. After,
 * it forwards to the corresponding app to handle the voice context.
 */
public class MaicUIU implements MaicRouter.MaicActionHandler, IUiu {

    // Variables
    // Reference to MaicRouter
    private MaicRouter mMaicRouter;
    // UIU Context, it gets life from the start of every task and its destroyed at the end of the task (calling clear()).
    private HashMap<String, String> mContext = new HashMap<>();
    // Informs Tts that needs to speak with loudspeaker mode.
    public static boolean mSpeakerphoneOn = false;
    // A counter for the Talk and call failures
    private static int mTalkAndFailureCounter = 0;

    /**
     * Returns the context map object itself, not a copy, so a caller sees every later change and
     * any change it makes steers the next handleAction call; the raw HashMap type drops the String
     * generics.
     */
    public HashMap getUIUContext() {
        return mContext;
    }

    /**
     * Matches the action type case-insensitively against the same five names that handleAction
     * dispatches on, and returns false for every other type.
     */
    @Override
    public boolean canHandleAction(IMaicAction action) {

        boolean canHandle = false;

        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            canHandle = true;
        } else if (action.getType().equalsIgnoreCase("ASR_COMMAND_RESPONSE")) {
            canHandle = true;
        } else if (action.getType().equalsIgnoreCase("ASR_SPEECH_RESPONSE")) {
            canHandle = true;
        } else if (action.getType().equalsIgnoreCase("PHONE_NUMBER_SELECTED")) {
            canHandle = true;
        } else if (action.getType().equalsIgnoreCase("CONTACT_SELECTED")) {
            canHandle = true;
        }
        return canHandle;
    }

    /**
     * Dispatches on the action type with case-insensitive comparisons, reading and updating the
     * context map as it goes. Each branch builds one action or a list of actions and sends it to
     * the router only when a router is registered; a type outside the five handled ones only
     * produces the two debug log lines.
     */
    @Override
    public void handleAction(IMaicAction action) {

        Log.d("debug99", "Maic UIU handle start");
        // Obtain the action type
        String actionType = action.getType();

        // Grammar-based recognition result. The cast relies on the type string matching the
        // AsrCommandResponseAction class.
        if (actionType.equalsIgnoreCase("ASR_COMMAND_RESPONSE")) {
            AsrCommandResponseAction response = (AsrCommandResponseAction) action;
            String rawResult = response.getRecognitionResult();
            // A null result is treated as a recognizer failure: an AsrErrorResponseAction goes to
            // the router and the context map is left as it was, so a pending dialogue can still
            // receive a later answer.
            if( rawResult == null ){ // asr encountered an error
                if( mMaicRouter != null ){
                    mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                }
                return;
            } else {
                // The confidence is logged here, passed to talkandcallResultImprove, and compared
                // further down with the active ASR's threshold.
                long confidence = response.getResultConfidence();
                Log.i("MaicRouter", "UIU received ASR result before edit = " + rawResult + " with conf = " + confidence);
                // Transform the result a little bit depending on the situation
                // so we can interpret this command
                String result = TalkAndCallUtilities.talkandcallResultImprove(rawResult, confidence);
                // The edited result may carry markers that the next steps strip in order: a "%"
                // speakerphone marker, a "#...#" display name, then a "$" phone-type suffix or "@"
                // separators handled further down.
                Log.i("MaicRouter", "UIU received ASR result after edit = " + result + " with conf = " + confidence);
                // if the result has a "%1" then we have to activate the loudspeaker option
                if( (result != null) && (result.contains("%1")) ){
                    // Example: "42%1" splits on "%" into ["42", "1"], so result becomes "42". With
                    // any other number of pieces the result keeps the marker, but the speakerphone
                    // flag is still set. Nothing in this class sets the flag back to false, so
                    // once set it stays on for every later message built here.
                    String tokens[] = result.split("\\%");
                    if( tokens.length == 2 ){
                        result = tokens[0].trim();
                    }
                    mSpeakerphoneOn = true;
                }
                // obtain the display name if exists and cancel it
                if( (result != null) && (result.contains("#")) ){
                    // first obtain the display name
                    String displayName = result.substring(result.indexOf("#") + 1, result.lastIndexOf("#"));
                    // The display name is the text between the first and the last "#", with
                    // underscores turned into spaces. Example: "42#Main_Office#" gives "Main
                    // Office", and the greedy replaceAll below removes everything from the first
                    // to the last "#", leaving "42".
                    displayName = displayName.replace("_", " ");
                    // then cancel the display name from the result
                    result = result.replaceAll("#.*#", "");
                    // The name is stored through TalkAndCallUtilities; the spoken texts built
                    // below take the contact name from getLastContactNameForTTS, while the shown
                    // texts use getContactDisplayName.
                    TalkAndCallUtilities.saveLastContactNameForTTS(displayName, App.getContext());
                }
                // check the confidence
                long threshold = App.getInstance().getMaicFactory().getActiveMaicAsr().getConfidenceThreshold();
                // A result at or above the threshold is interpreted as a command; a lower one goes
                // to the fallback branch further down. Example: with a threshold of 50, a
                // confidence of exactly 50 passes.
                if( confidence >= threshold ) {
                    // Analytics event that counts results over the threshold.
                    App.getInstance().logFirebaseEvent("Maic_ASR_result_OVER_confThresshold");
                    // An alarm result is passed whole to AlarmClockAction. TYPE is set to a null
                    // value rather than removed, so the checks that test get("TYPE") != null treat
                    // the task as having no active flow. The method returns before the retry
                    // counter is reset.
                    if (result.startsWith("alarm@")) {
                        mContext.put("TYPE", null);
                        ArrayList<IMaicAction> actionList = new ArrayList<>();
                        actionList.add(new AlarmClockAction(result));
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerArraylistRequest(actionList, this);
                        }
                        return;
                    } else {
                        // reset the counter
                        mTalkAndFailureCounter = 0;

                        // if the result has space check if the first token is the "call" key word
                        if (result.trim().contains(" ")) {
                            // A leading "call" or "sms" word starts a fresh telephony flow inline.
                            // Example: "call 42" gives firstToken "call", TYPE set to the call
                            // type and result "42". The "sms" word selects the in-car SMS type,
                            // not the plain SMS type. Any other first word leaves the context
                            // untouched.
                            String firstToken = result.substring(0, result.indexOf(" "));
                            if (firstToken.equals("call")) {
                                // Clearing drops any CONTACT_ID left by an earlier dialogue, so
                                // the result is read as a contact id in the first-turn path below
                                // instead of as a phone-type answer.
                                mContext.clear();
                                mContext.put("TYPE", "talkncall.obvotix.com");
                                result = result.substring(result.indexOf(" ") + 1).trim();
                            } else if (firstToken.equals("sms")) {
                                mContext.clear();
                                mContext.put("TYPE", "talknsmsincar.obvotix.com");
                                result = result.substring(result.indexOf(" ") + 1).trim();
                            }
                        }

                        // talk and call / talk and sms context
                        if (mContext != null && mContext.containsKey("TYPE") && mContext.get("TYPE") != null &&
                                (mContext.get("TYPE").equals("talkncall.obvotix.com") || mContext.get("TYPE").equals("talknsms.obvotix.com") || mContext.get("TYPE").equals("talknsmsincar.obvotix.com"))) {
                            // Suffix added to shown and spoken call texts: a newline, plus the
                            // loudspeaker notice only when the speakerphone flag is set.
                            String speakerPhoneMessage = " \n" + (mSpeakerphoneOn ? App.getContext().getResources().getString(R.string.loudspeaker_mode) : "");;
                            // A stored CONTACT_ID means the user was already asked which phone
                            // type to use, so this result is the answer to that question rather
                            // than a new contact.
                            if (mContext.containsKey("CONTACT_ID")) {
                                MaicFactory.instance().getFlog().log(Flog.Classification.END, "diamond", "MaicUIU received phone type = " + result, Flog.Priority.DEBUG);
                                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "UIU has received ASRCommand response with the phone type", Flog.Priority.DEBUG);
                                String values[] = null;
                                // The answer must have the form "code=label", where the code is
                                // compared with the stored EXPECTED_PHONE_TYPE values and the
                                // label is the text that is shown and spoken. An answer without
                                // "=" is rejected as a recognizer error.
                                if (result.contains("=")) {
                                    values = result.split("=");

                                    // Exactly two parts are needed. Example: "a=b=c" gives three
                                    // parts and "a=" gives one, because split drops a trailing
                                    // empty string, so both end in AsrErrorResponseAction.
                                    if (values.length != 2) {
                                        if (mMaicRouter != null) {
                                            mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                                        }
                                        return;
                                    }
                                } else {
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                                    }
                                    return;
                                }
                                // The name used in the shown message comes from the stored contact
                                // id.
                                String contactName = TalkAndCallUtilities.getContactDisplayName(mContext.get("CONTACT_ID"), App.getContext());
                                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "UIU has received ASRCommand response with the phone type, contactName = " + contactName, Flog.Priority.DEBUG);
                                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "UIU has received ASRCommand response with the phone type, phoneType = " + result, Flog.Priority.DEBUG);
                                // Looks up the contact's number for the spoken type code; a null
                                // result leads to the number-not-found message below.
                                String phoneNumber = TalkAndCallUtilities.getContactsSpecificPhoneNumber(mContext.get("CONTACT_ID"), values[0], App.getContext());

                                // the user was asked to choose between two phone types
                                if (mContext.containsKey("EXPECTED_PHONE_TYPE_1") &&
                                        mContext.containsKey("EXPECTED_PHONE_TYPE_2")) {
                                    // Both keys exist only after the two-phone question was asked.
                                    // If the spoken code matches neither stored code, the
                                    // contact's top number is used instead: defaultPhone[0] is
                                    // dialled and defaultPhone[1] is spoken. This fallback queues
                                    // a PhoneCallAction whatever the TYPE is.
                                    String phoneType1 = mContext.get("EXPECTED_PHONE_TYPE_1");
                                    String phoneType2 = mContext.get("EXPECTED_PHONE_TYPE_2");
                                    //if user does not speaks the exact phone type
                                    if (!values[0].equalsIgnoreCase(phoneType1) && !values[0].equalsIgnoreCase(phoneType2)) {
                                        // Play the default
                                        String defaultPhone[] = TalkAndCallUtilities.getTopPhoneNumberFromContact(mContext.get("CONTACT_ID"), App.getContext());
                                        ArrayList<IMaicAction> actions = new ArrayList<>();
                                        actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " , " + defaultPhone[1] + speakerPhoneMessage, true));
                                        actions.add(new PhoneCallAction(defaultPhone[0]));
                                        if (mMaicRouter != null) {
                                            mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                        }
                                        return;
                                    }
                                }

                                // With a number found, the TYPE chooses the outcome: the call type
                                // shows a message with display value 0 and queues TTS then
                                // PhoneCallAction; both SMS types show a message with 2500 and
                                // queue TTS then SendSmsAction, and they differ only in the last
                                // SendSmsAction argument, false for plain SMS and true for in-car
                                // SMS.
                                if (phoneNumber != null) {
                                    ArrayList<IMaicAction> actions = new ArrayList<>();
                                    if (mContext.get("TYPE").equals("talkncall.obvotix.com")) {
                                        // The shown call message includes the spoken label
                                        // values[1] and the loudspeaker suffix.
                                        MaicFactory.instance().getMaicGui().showMaicMessage(
                                                App.getContext().getResources().getString(R.string.talkandcall_call) + " \n" + contactName + " \n" + values[1] + speakerPhoneMessage,
                                                0,
                                                false,
                                                true,
                                                null);
                                        actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + values[1] + speakerPhoneMessage, true));
                                        actions.add(new PhoneCallAction(phoneNumber));
                                    } else if (mContext.get("TYPE").equals("talknsms.obvotix.com")) {
                                        MaicFactory.instance().getMaicGui().showMaicMessage(
                                                App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName + " \n" + values[1],
                                                2500,
                                                false,
                                                true,
                                                null);
                                        actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + values[1], true));
                                        actions.add(new SendSmsAction(mContext.get("CONTACT_ID"), contactName, phoneNumber, false));
                                    } else if( mContext.get("TYPE").equals("talknsmsincar.obvotix.com") ){
                                        MaicFactory.instance().getMaicGui().showMaicMessage(
                                                App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName + " \n" + values[1],
                                                2500,
                                                false,
                                                true,
                                                null);
                                        actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + values[1], true));
                                        actions.add(new SendSmsAction(mContext.get("CONTACT_ID"), contactName, phoneNumber, true));
                                    }
                                    // Marks the end of the phone-type dialogue in the Flog trace
                                    // started when the question was asked.
                                    MaicFactory.instance().getFlog().log(Flog.Classification.END, "askPhoneType", "UIU ready to " +
                                            "send tts request and phone call request", Flog.Priority.DEBUG);
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                    }
                                } else {
                                    // No number for that type: the message is shown and spoken,
                                    // and CONTACT_ID stays in the context, so another command
                                    // response without a "call" or "sms" prefix is again read as a
                                    // phone-type answer.
                                    MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.number_not_found), 3500, false, false, null);
                                    ArrayList<IMaicAction> actions = new ArrayList<>();
                                    actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.number_not_found), true));
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                    }
                                }
                            } else {
                                // First turn: the result is a contact id, optionally followed by
                                // "$" and a phone-type code. Example: "42$2" gives result "42" and
                                // phoneNumber "2"; until it is resolved further down, phoneNumber
                                // holds that code rather than a number. "42$19" turns the
                                // speakerphone flag on and leaves no code. Without exactly two "$"
                                // pieces the result is used unchanged.
                                String phoneNumber = null;
                                if (result.contains("$")) {
                                    String array[] = result.split("\\$");

                                    if (array.length == 2) {
                                        result = array[0].trim();
                                        phoneNumber = array[1].trim();
                                        if (phoneNumber.equalsIgnoreCase("19")) {
                                            mSpeakerphoneOn = true;
                                            phoneNumber = null;
                                        }
                                    }
                                }
                                // A single id means one matching contact; several ids joined by
                                // "@" mean the user must pick one. Example: "42@57" gives ["42",
                                // "57"], which goes to ChooseContactAction in the branch further
                                // down.
                                String type[] = result.split("@");
                                if (type.length == 1) {
                                    // A null display name means the id did not resolve to a
                                    // contact: a not-found message, an error response to the
                                    // router, and no further steps.
                                    String contactName = TalkAndCallUtilities.getContactDisplayName(result, App.getContext());
                                    if (contactName == null) {
                                        MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.contactnotfound), 3000, false, false, null);
                                        // fire return error
                                        if (mMaicRouter != null) {
                                            mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                                        }
                                        return;
                                    }
                                    // All numbers of the contact decide the next step: one number
                                    // acts at once, several numbers either use the spoken type,
                                    // ask a two-way question, or show a list.
                                    ArrayList<PhoneNumber> phones = TalkAndCallUtilities.getContactPhoneNumbers(result, App.getContext());

                                    // With exactly one number any spoken type code is ignored.
                                    // This path queues ReadyToCallAction for a call, while the
                                    // phone-type answer path queues PhoneCallAction.
                                    if (phones.size() == 1) {
                                        String phoneNumberStr = phones.get(0).getmNumber();
                                        ArrayList<IMaicAction> actions = new ArrayList<>();
                                        if (mContext.get("TYPE").equals("talkncall.obvotix.com")) {
                                            MaicFactory.instance().getMaicGui().showMaicMessage(
                                                    App.getContext().getResources().getString(R.string.talkandcall_call) + " \n" + contactName + speakerPhoneMessage,
                                                    0,
                                                    false,
                                                    true,
                                                    null);
                                            actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + speakerPhoneMessage, true));
                                            actions.add(new ReadyToCallAction(phoneNumberStr));
                                        } else if (mContext.get("TYPE").equals("talknsms.obvotix.com")) {
                                            MaicFactory.instance().getMaicGui().showMaicMessage(
                                                    App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName,
                                                    3500,
                                                    false,
                                                    true,
                                                    null);
                                            actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                                            // The first SendSmsAction argument is the contact id
                                            // kept in result.
                                            actions.add(new SendSmsAction(result, contactName, phoneNumberStr, false));
                                        } else if ( mContext.get("TYPE").equals("talknsmsincar.obvotix.com") ){
                                            MaicFactory.instance().getMaicGui().showMaicMessage(
                                                    App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName,
                                                    3500,
                                                    false,
                                                    true,
                                                    null);
                                            actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                                            actions.add(new SendSmsAction(result, contactName, phoneNumberStr, true));
                                        }
                                        if (mMaicRouter != null) {
                                            mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                        }
                                    } else {
                                        // A spoken type code is resolved to the contact's real
                                        // number, reusing the same variable. The spoken text adds
                                        // the label that getPhoneNumberType finds for that number
                                        // in phones.
                                        if (phoneNumber != null) {
                                            phoneNumber = TalkAndCallUtilities.getContactsSpecificPhoneNumber(result, phoneNumber, App.getContext());
                                            if (phoneNumber != null) {
                                                ArrayList<IMaicAction> actions = new ArrayList<>();
                                                if (mContext.get("TYPE").equals("talkncall.obvotix.com")) {
                                                    MaicFactory.instance().getMaicGui().showMaicMessage(
                                                            App.getContext().getResources().getString(R.string.talkandcall_call) + " \n" + contactName + speakerPhoneMessage,
                                                            0,
                                                            false,
                                                            true,
                                                            null);
                                                    actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + TalkAndCallUtilities.getPhoneNumberType(phoneNumber, phones) + speakerPhoneMessage, true));
                                                    actions.add(new ReadyToCallAction(phoneNumber));
                                                } else if (mContext.get("TYPE").equals("talknsms.obvotix.com")) {
                                                    MaicFactory.instance().getMaicGui().showMaicMessage(
                                                            App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName,
                                                            3500,
                                                            false,
                                                            true,
                                                            null);
                                                    actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + ", " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + TalkAndCallUtilities.getPhoneNumberType(phoneNumber, phones), true));
                                                    actions.add(new SendSmsAction(result, contactName, phoneNumber, false));
                                                } else if (mContext.get("TYPE").equals("talknsmsincar.obvotix.com")) {
                                                    MaicFactory.instance().getMaicGui().showMaicMessage(
                                                            App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + contactName,
                                                            3500,
                                                            false,
                                                            true,
                                                            null);
                                                    actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + TalkAndCallUtilities.getPhoneNumberType(phoneNumber, phones), true));
                                                    actions.add(new SendSmsAction(result, contactName, phoneNumber, true));
                                                }
                                                if (mMaicRouter != null) {
                                                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                                }
                                            } else { // user says -> call <name> <phone type> but the contact does not have that number
                                                // The contact has no number of the spoken type, so
                                                // the user is asked to pick from every number, with
                                                // numbers and type labels passed as parallel arrays.
                                                ArrayList<IMaicAction> list = new ArrayList<>();
                                                list.add(new TTSRequestAction(TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + App.getContext().getResources().getString(R.string.talkandcall_choosenumber), true));
                                                list.add(new ChoosePhoneNumberAction(contactName, TalkAndCallUtilities.getPhoneNumbersStringArray(phones), TalkAndCallUtilities.getPhoneTypesStringArray(phones)));
                                                if (mMaicRouter != null) {
                                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                                }
                                            }
                                        } else if (TalkAndCallUtilities.needsToAskUser(phones)) {
                                            // Starts the two-way question: the contact and the
                                            // type codes of the first two entries of phones are
                                            // stored, so the answer comes back as a command
                                            // response and is checked against
                                            // EXPECTED_PHONE_TYPE_1/2 in the CONTACT_ID branch
                                            // above.
                                            MaicFactory.instance().getFlog().log(Flog.Classification.START, "askPhoneType", "One Contact found that has two phones", Flog.Priority.DEBUG);
                                            mContext.put("CONTACT_ID", result);
                                            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "Put to UIU context the CONTACT_ID=" + result, Flog.Priority.DEBUG);
                                            mContext.put("CONTACT_NAME", contactName);
                                            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "Put to UIU context the CONTACT_NAME=" + contactName, Flog.Priority.DEBUG);
                                            // Type codes are stored as decimal strings so they can
                                            // be compared with the code part of a "code=label"
                                            // answer.
                                            mContext.put("EXPECTED_PHONE_TYPE_1", Integer.toString(phones.get(0).getmTypeCode()));
                                            mContext.put("EXPECTED_PHONE_TYPE_2", Integer.toString(phones.get(1).getmTypeCode()));
                                            ArrayList<IMaicAction> list = new ArrayList<>();
                                            String displayMessage = contactName
                                                    + " \n "
                                                    + phones.get(0).getmType()
                                                    + " " + App.getContext().getResources().getString(R.string.or) + " " +
                                                    phones.get(1).getmType();

                                            // The spoken question uses the stored TTS name, while
                                            // the shown question uses the contact display name.
                                            String ttsData = TalkAndCallUtilities.getLastContactNameForTTS(App.getContext())
                                                    + " \n "
                                                    + phones.get(0).getmType()
                                                    + " " + App.getContext().getResources().getString(R.string.or) + " " +
                                                    phones.get(1).getmType();
                                            list.add(new TTSRequestAction(ttsData, true));
                                            // The answer is recognized with the PHONE_TYPES
                                            // grammar and its own confidence threshold from
                                            // AsrConstants.
                                            list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.PHONE_TYPES, displayMessage, MaicFactory.instance().getAsrConstants().getPhoneTypesThresshold()));
                                            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "askPhoneType", "Ready to send the Asr request for the recognition of the phonetype", Flog.Priority.DEBUG);
                                            if (mMaicRouter != null) {
                                                // The list is passed through the router's
                                                // filterActionsByCurrentLanguage before it is sent.
                                                mMaicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(list), this);
                                            }
                                        } else {
                                            // Shows every number for the user to pick. CONTACT_ID
                                            // and CONTACT_NAME are stored because the SMS branches
                                            // of PHONE_NUMBER_SELECTED send nothing without both
                                            // keys.
                                            ArrayList<IMaicAction> list = new ArrayList<>();
                                            list.add(new TTSRequestAction(TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + App.getContext().getResources().getString(R.string.talkandcall_choosenumber), true));
                                            list.add(new ChoosePhoneNumberAction(contactName, TalkAndCallUtilities.getPhoneNumbersStringArray(phones), TalkAndCallUtilities.getPhoneTypesStringArray(phones)));
                                            if (mContext != null) {
                                                mContext.put("CONTACT_ID", result);
                                                mContext.put("CONTACT_NAME", contactName);
                                            }
                                            if (mMaicRouter != null) {
                                                mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                            }
                                        }
                                    }
                                } else {
                                    // Several contacts matched: a spoken type code is kept under
                                    // PHONE_NUMBER_ID so that CONTACT_SELECTED can resolve it once
                                    // the user picks one of them.
                                    if( phoneNumber != null ){
                                        mContext.put("PHONE_NUMBER_ID", phoneNumber);
                                    }
                                    ArrayList<IMaicAction> list = new ArrayList<>();
                                    // The prompt uses the stored TTS name before the pick-one
                                    // phrase, and ChooseContactAction gets every id from the "@"
                                    // split.
                                    list.add(new TTSRequestAction(TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " , " + App.getContext().getResources().getString(R.string.talkandcall_pleasechoose), true));
                                    list.add(new ChooseContactAction(type));
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                    }
                                }
                            }
                        } else {
                        // a pending phonetic calculator request consumes the result
                        if (mContext != null
                                && mContext.containsKey("TYPE")
                                && mContext.get("TYPE") != null
                                && mContext.get("TYPE").equals("BasicGrammarEntriesProvider.PHONETIC_CALCULATOR")) {
                            // A pending calculator prompt consumes this result. With a Greek
                            // default locale the result goes to CalculatorAction and TYPE is set
                            // to a null value; otherwise the calculator app is opened. There is no
                            // return, so the same result is then also checked against the command
                            // entries below.
                            if (Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
                                mContext.put("TYPE", null);
                                ArrayList<IMaicAction> actionList = new ArrayList<>();
                                actionList.add(new CalculatorAction(result));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(actionList, this);
                                }
                            } else {
                                executeCalculatorApp();
                            }

                        }

                        // final actions
                        String actionDetails[] = result.split("@");
                        // Command results have the form "Entry" or "Entry@argument". Example: an
                        // entry name followed by "@x" splits into the name and "x"; the entries
                        // that build an action from actionDetails[1] read that argument. Results
                        // with more than one "@" match nothing here.
                        if (actionDetails.length > 0 && actionDetails.length <= 2) {
                            // Launches the app named by the argument and logs an analytics event.
                            if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.LaunchApp")) {
                                LaunchAppAction action2 = new LaunchAppAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("LAUNCH_APP_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.PHONETIC_NAVIGATION")) {
                                // Sets TYPE so that the free speech answer to this prompt is
                                // turned into a GoogleMapsAction by the ASR_SPEECH_RESPONSE
                                // branch. The speech language comes from LocaleUtilities for the
                                // current language, and a tip text is shown with the prompt.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.PHONETIC_NAVIGATION");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message = App.getContext().getResources().getString(R.string.say_destination_prompt);
                                String tipMessage = App.getContext().getResources().getString(R.string.say_destination_tip);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, tipMessage));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("PHONETIC_NAVIGATION_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchGr")) {

                                // Both Google search entries end in GoogleSearchAction in the
                                // speech branch; this one listens in the current language.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.GoogleSearchGr");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message = App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, null));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("GOOGLE_SEARCH_GR_launched_from_MAIC");

                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchEn")) {

                                // Same flow as the entry above, but the speech language is fixed
                                // to en_US.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.GoogleSearchEn");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message =  App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction("en_US", message, true, null));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("GOOGLE_SEARCH_EN_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchGr")) {
                                // Both YouTube entries end in YoutubeSearchAction in the speech
                                // branch; this one listens in the current language and the other
                                // one in en_US.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.YoutubeSearchGr");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message =  App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, null));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("YOUTUBE_SEARCH_GR_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchEn")) {
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.YoutubeSearchEn");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message = App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction("en_US", message, true, null));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("YOUTUBE_SEARCH_EN_launched_from_MAIC");

                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.MlsPedia")) {
                                // The spoken query becomes an MlsPediaAction in the speech branch.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.MlsPedia");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message = App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));
                                list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, null));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("MLSPEDIA_launched_from_MAIC");

                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.AdvancedSearch")) {

                                // Advanced search prompt; a search tip is attached only when the
                                // current language is "el", otherwise the tip argument is null.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.AdvancedSearch");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                String message =  App.getContext().getResources().getString(R.string.search_prompt);
                                list.add(new TTSRequestAction(message, true));

                                if (LanguageManager.getMlsLanguage().equals("el")) {
                                    String tips = SearchTips.getSearchTip(App.getContext());
                                    list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, tips));
                                } else {
                                    list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, null));
                                }

                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("ADVANCED_SEARCH_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.MlsTranslate")) {
                                // For every language except "bg", the user is prompted and the
                                // speech branch builds the MlsTranslateAction; for "bg" an
                                // MlsTranslateAction with empty text is sent at once, with no
                                // prompt and no TYPE change.
                                if (!LanguageManager.getMlsLanguage().equalsIgnoreCase("bg")) {
                                    mContext.put("TYPE", "BasicGrammarEntriesProvider.MlsTranslate");

                                    ArrayList<IMaicAction> list = new ArrayList<>();
                                    String message = App.getContext().getResources().getString(R.string.translate_prompt);
                                    list.add(new TTSRequestAction(message, true));
                                    list.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()), message, true, null));
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                    }
                                } else {
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerRequest(new MlsTranslateAction(""), this);
                                    }
                                }
                                App.getInstance().logFirebaseEvent("MLSTRANSLATE_launched_from_MAIC");

                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Setting")) {
                                // The argument after "@" is passed on to SettingAction.
                                SettingAction action2 = new SettingAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("Settings_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.LiveServices")) {
                                // The argument after "@" selects the live service.
                                LiveServiceAction action2 = new LiveServiceAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("LIVE_SERVICES_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Camera")) {
                                // This and the entries that follow map a command to a
                                // CoreAppLaunchAction type and log one analytics event each; none
                                // of them changes the context map.
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.CAMERA);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("Camera_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.MESSAGES")) {
                                // This entry uses the telephony provider prefix, not the basic
                                // one; the comparison ignores case but otherwise needs the exact
                                // text.
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.MESSAGES);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("Messages_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.TalkAndPhoto")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.TALK_AND_PHOTO);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_PHOTO_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.SystemSettings")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.SYSTEM_SETTINGS);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("SYSTEM_SETTINGS_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.FlashLight")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.FLASHLIGHT);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("FLASH_LIGHT_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Clock")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.CLOCK);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("CLOCK_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Calendar")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.CALENDAR);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("CALENDAR_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Radio")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.RADIO);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("RADIO_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.FileManager")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.FILE_MANAGER);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("FILE_MANAGER_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.MusicPlayer")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.MUSIC_PLAYER);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("MUSIC_PLAYER_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Gallery")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.GALLERY);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("GALLERY_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Contacts")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.CONTACTS);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("CONTACTS_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Internet")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.INTERNET);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("INTERNET_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.Help")) {
                                CoreAppLaunchAction action2 = new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.HELP);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("HELP_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.TalkAndEmail")) {
                                // Takes no argument, unlike the drive entry below, which passes
                                // actionDetails[1].
                                TalkAndEmailAction action2 = new TalkAndEmailAction();
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_EMAIL_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.TalkAndDrive")) {
                                TalkAndDriveAction action2 = new TalkAndDriveAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_DRIVE_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.TalkAndCall")) {
                                // Starts a call dialogue: clearing removes earlier contact keys,
                                // TYPE selects the call flow, and the name answer comes back as a
                                // command response that the talk-and-call branch above reads as a
                                // contact id.
                                mContext.clear();
                                mContext.put("TYPE", "talkncall.obvotix.com");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
                                list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, (App.getContext().getResources().getString(R.string.tell_name_prompt)), MaicFactory.instance().getAsrConstants().getContactsThresshold()));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_CALL_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.TalkAndSms")) {
                                // Same prompt, grammar and threshold as the call entry; only the
                                // TYPE differs, which later picks SendSmsAction with false.
                                mContext.clear();
                                mContext.put("TYPE", "talknsms.obvotix.com");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
                                list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, (App.getContext().getResources().getString(R.string.tell_name_prompt)), MaicFactory.instance().getAsrConstants().getContactsThresshold()));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_SMS_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.TalkAndSmsInCar")) {
                                // As above, but with the in-car SMS type, which later picks
                                // SendSmsAction with true.
                                mContext.clear();
                                mContext.put("TYPE", "talknsmsincar.obvotix.com");

                                ArrayList<IMaicAction> list = new ArrayList<>();
                                list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
                                list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, (App.getContext().getResources().getString(R.string.tell_name_prompt)), MaicFactory.instance().getAsrConstants().getContactsThresshold()));
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                }
                                App.getInstance().logFirebaseEvent("TALK_AND_SMS_IN_CAR_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.VoiceTelephonyAlerts.On")) {
                                // The on and off entries for voice telephony alerts and for
                                // handsfree differ only in the entry name and the analytics event;
                                // the argument is passed to SettingAction.
                                SettingAction action2 = new SettingAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("VOICE_TELEPHONY_ALERTS_ON_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("TelephonyGrammarEntriesProvider.VoiceTelephonyAlerts.Off")) {
                                SettingAction action2 = new SettingAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("VOICE_TELEPHONY_ALERTS_OFF_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.HANDSFREE_ON")) {
                                SettingAction action2 = new SettingAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("HANDSFREE_ON_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.HANDSFREE_OFF")) {
                                SettingAction action2 = new SettingAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                                App.getInstance().logFirebaseEvent("HANDSFREE_OFF_launched_from_MAIC");
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.PHONETIC_CALCULATOR")) {
                                // With a Greek default locale a calculator prompt is issued and
                                // TYPE is set, so the next command response is caught by the
                                // calculator check above; other locales open the calculator app at
                                // once, and only the Greek path logs the event.
                                if (Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
                                    mContext.put("TYPE", "BasicGrammarEntriesProvider.PHONETIC_CALCULATOR");

                                    ArrayList<IMaicAction> list = new ArrayList<>();
                                    String message = App.getContext().getResources().getString(R.string.calculator_prompt);
                                    list.add(new TTSRequestAction(message, true));
                                    list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.PHONETIC_CALCULATOR, (App.getContext().getResources().getString(R.string.calculator_prompt)), MaicFactory.instance().getAsrConstants().getCalculatorThresshold()));
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                    }
                                    App.getInstance().logFirebaseEvent("PHONETIC_CALCULATOR_launched_from_MAIC");
                                } else {
                                    executeCalculatorApp();
                                }
                            } else if (actionDetails[0].equalsIgnoreCase("BasicGrammarEntriesProvider.PHONETIC_ALARM")) {
                                // TYPE is set in both language paths. For "el" the user is asked
                                // with the ALARM grammar and its threshold; other languages go
                                // straight to the system alarm screen.
                                mContext.put("TYPE", "BasicGrammarEntriesProvider.PHONETIC_ALARM");

                                if (LanguageManager.getMlsLanguage().equals("el")) {
                                    ArrayList<IMaicAction> list = new ArrayList<>();
                                    String message = App.getContext().getResources().getString(R.string.alarm_prompt);
                                    list.add(new TTSRequestAction(message, true));
                                    list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.ALARM, (App.getContext().getResources().getString(R.string.alarm_prompt)), MaicFactory.instance().getAsrConstants().getAlarmThresshold()));
                                    if (mMaicRouter != null) {
                                        mMaicRouter.receiveHandlerArraylistRequest(list, this);
                                    }
                                    App.getInstance().logFirebaseEvent("PHONETIC_ALARM_launched_from_MAIC");
                                } else {
                                    // Standard intent for setting an alarm; NEW_TASK is needed to
                                    // start an activity from a context that is not an Activity,
                                    // and CLEAR_TASK clears that task before the screen opens.
                                    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    // The activity starts only when some app handles the intent;
                                    // otherwise nothing happens and nothing is sent to the router.
                                    if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                                        App.getContext().startActivity(intent);
                                    }
                                }

                            } else if (actionDetails[0].equalsIgnoreCase("TVGrammarEntriesProvider.TV_Command")) {
                                // TV and external entries pass the argument on and log no
                                // analytics event. A result matching no entry sends nothing at
                                // all.
                                TvCommandAction action2 = new TvCommandAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                            } else if (actionDetails[0].equalsIgnoreCase("ExternalFileGrammarEntriesProvider.ExternalPhonetic")) {
                                ExternalIntentAction action2 = new ExternalIntentAction(actionDetails[1]);
                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerRequest(action2, this);
                                }
                            }
                        }
                        }
                    }
                } else {
                    // This marker result from online recognition is reported as an error; the
                    // not-understood message is skipped when the user stopped the recognition.
                    if( result.equals("AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED") ){
                        App.getInstance().logFirebaseEvent("Maic_Online_ASR_not_matched");
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                        }
                        if( !response.isStoppedByUser() ) {
                            MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.not_understand), 2500, false, false, null);
                        }
                        return;
                    } else {
                        // Below the threshold, an active call or SMS dialogue is not aborted: with
                        // a known contact the best guess is used, otherwise the name is asked
                        // again.
                        App.getInstance().logFirebaseEvent("Maic_ASR_result_BELOW_confThresshold");
                        if (mContext != null && mContext.containsKey("TYPE") && mContext.get("TYPE") != null
                                && (mContext.get("TYPE").equals("talkncall.obvotix.com") ||
                                mContext.get("TYPE").equals("talknsms.obvotix.com") ||
                                mContext.get("TYPE").equals("talknsmsincar.obvotix.com"))) {
                            if (mContext.containsKey("CONTACT_ID")) {
                                ArrayList<IMaicAction> actions = new ArrayList<>();
                                // defaultPhone[0] is the number that is used and defaultPhone[1]
                                // the label that is spoken, unless a valid phone-type answer
                                // replaces them below.
                                String defaultPhone[] = TalkAndCallUtilities.getTopPhoneNumberFromContact(mContext.get("CONTACT_ID"), App.getContext());
                                String speakerPhoneMessage = "";
                                String tts = "";
                                // SMS types get no loudspeaker text; the call type gets it only
                                // when the speakerphone flag is set.
                                if (mContext.get("TYPE").equals("talknsms.obvotix.com") || mContext.get("TYPE").equals("talknsmsincar.obvotix.com")) {
                                    speakerPhoneMessage = " \n";
                                    tts = App.getContext().getResources().getString(R.string.talkandcall_sms);
                                } else {
                                    speakerPhoneMessage = " \n" + (mSpeakerphoneOn ? App.getContext().getResources().getString(R.string.loudspeaker_mode) : "");
                                    tts = App.getContext().getResources().getString(R.string.talkandcall_call);
                                }
                                String phoneNumber = defaultPhone[0];
                                String values[] = null;
                                // An empty result falls back to the default number and label.
                                if (result.equalsIgnoreCase("")) {
                                    actions.add(new TTSRequestAction(tts
                                            + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " , " + defaultPhone[1] + speakerPhoneMessage, true));
                                } else {
                                    // A "code=label" answer is used only if the code equals one of
                                    // the stored expected codes; if those keys are missing, get
                                    // returns null, equalsIgnoreCase returns false, and the
                                    // default is kept.
                                    if (result.contains("=")) {
                                        values = result.split("=");
                                        if (values.length == 2) {
                                            String phoneType1 = mContext.get("EXPECTED_PHONE_TYPE_1");
                                            String phoneType2 = mContext.get("EXPECTED_PHONE_TYPE_2");
                                            if (!values[0].equalsIgnoreCase(phoneType1) && !values[0].equalsIgnoreCase(phoneType2)) {
                                                actions.add(new TTSRequestAction(tts
                                                        + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + defaultPhone[1] + speakerPhoneMessage, true));
                                            } else {
                                                phoneNumber = TalkAndCallUtilities.getContactsSpecificPhoneNumber(mContext.get("CONTACT_ID"), values[0], App.getContext());
                                                actions.add(new TTSRequestAction(tts
                                                        + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " , " + values[1] + speakerPhoneMessage, true));
                                            }
                                        } else {
                                            actions.add(new TTSRequestAction(tts
                                                    + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " , " + defaultPhone[1] + speakerPhoneMessage, true));
                                        }
                                    } else {
                                        actions.add(new TTSRequestAction(tts
                                                + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + defaultPhone[1] + speakerPhoneMessage, true));
                                    }
                                }
                                // The display name is looked up again for the shown SMS message.
                                String name = TalkAndCallUtilities.getContactDisplayName(mContext.get("CONTACT_ID"), App.getContext());

                                // In both SMS types this path passes true as the last
                                // SendSmsAction argument; the shown label is values[1] for a valid
                                // answer and defaultPhone[1] otherwise. The call type queues
                                // PhoneCallAction without a shown message.
                                if (mContext.get("TYPE").equals("talknsms.obvotix.com") || mContext.get("TYPE").equals("talknsmsincar.obvotix.com")) {
                                    MaicFactory.instance().getMaicGui().showMaicMessage(
                                            App.getContext().getResources().getString(R.string.talkandcall_sms) + " \n" + name + " \n" + ((values != null && values.length == 2) ? values[1] : defaultPhone[1]),
                                            2500, false, true, null);
                                    actions.add(new SendSmsAction(mContext.get("CONTACT_ID"), name, phoneNumber, true));
                                } else {
                                    actions.add(new PhoneCallAction(phoneNumber));
                                }

                                if (mMaicRouter != null) {
                                    mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                }
                            } else {

                                // If the user was not understood ask him again,
                                // with a total of 2 requests
                                if (mTalkAndFailureCounter < 2) {
                                    // The counter allows two re-asks: at 0 and at 1 the name is
                                    // requested again and the counter rises, and at 2 it is reset
                                    // and the contacts app opens after a spoken notice. The
                                    // counter is static, and it is also reset on NEW_TASK and on
                                    // every accepted non-alarm result.
                                    ArrayList<IMaicAction> list = new ArrayList<>();
                                    list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, (App.getContext().getResources().getString(R.string.tell_name_prompt)), MaicFactory.instance().getAsrConstants().getContactsThresshold()));
                                    if (mMaicRouter != null) {
                                        // The re-ask sends only the ASR request, without a spoken
                                        // prompt, and passes null instead of this as the handler
                                        // argument.
                                        mMaicRouter.receiveHandlerArraylistRequest(list, null);
                                    }
                                    mTalkAndFailureCounter++;
                                } else {
                                    // reset the counter
                                    mTalkAndFailureCounter = 0;

                                    // send the request to get back to Contacts
                                    if (mMaicRouter != null) {
                                        ArrayList<IMaicAction> actions = new ArrayList<>();
                                        actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.not_understand_atall), true));
                                        actions.add(new CoreAppLaunchAction(CoreAppLaunchAction.CoreAppType.CONTACTS));
                                        mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                                    }
                                }

                            }
                        } else {
                            // Any other flow below the threshold reports an error, with the
                            // not-understood message unless the user stopped the recognition.
                            if (mMaicRouter != null) {
                                mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                            }
                            if( !response.isStoppedByUser() ) {
                                MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.not_understand), 2500, false, false, null);
                            }
                        }
                    }
                }
            }

        } else if (actionType.equalsIgnoreCase("CONTACT_SELECTED")) {
            // The user picked one contact from the ChooseContactAction list; the id and name are
            // stored before the null check, so a null name is stored too.
            ContactSelectedAction contactSelectedAction = (ContactSelectedAction) action;
            String contactID = contactSelectedAction.getmContactId();
            String contactName = TalkAndCallUtilities.getContactDisplayName(contactID, App.getContext());
            mContext.put("CONTACT_ID", contactID);
            mContext.put("CONTACT_NAME", contactName);
            if (contactName == null) {
                MaicFactory.instance().getMaicGui().showMaicMessage(App.getContext().getResources().getString(R.string.contactnotfound), 3000, false, false, null);
                // fire return error
                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerRequest(new AsrErrorResponseAction(), this);
                }
                return;
            }
            // check if contact has more than one phones
            ArrayList<PhoneNumber> phones = TalkAndCallUtilities.getContactPhoneNumbers(contactID, App.getContext());
            // look if contact has more than one phone
            if (phones.size() == 1) {
                // play the default manuever
                String phoneNumberStr = phones.get(0).getmNumber();
                // One number: TYPE picks the call or SMS action, with no shown message. With no
                // TYPE, or an unknown one, the list stays empty and the empty list is still sent.
                ArrayList<IMaicAction> list = new ArrayList<>();
                if (mContext != null && mContext.containsKey("TYPE") && mContext.get("TYPE") != null) {
                    if (mContext.get("TYPE").equals("talkncall.obvotix.com")) {
                        list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                        list.add(new PhoneCallAction(phoneNumberStr));
                    } else if (mContext.get("TYPE").equals("talknsms.obvotix.com")) {
                        list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                        list.add(new SendSmsAction(contactID, contactName, phoneNumberStr, false));
                    } else if (mContext.get("TYPE").equals("talknsmsincar.obvotix.com")) {
                        list.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                        list.add(new SendSmsAction(contactID, contactName, phoneNumberStr, true));
                    }
                }
                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerArraylistRequest(list, this);
                }
            } else {
                // contacts has more than 1 phone so play TTSRequestAction for Number selection
                if (mContext != null && mContext.containsKey("PHONE_NUMBER_ID")) {
                    String phoneNumber = mContext.get("PHONE_NUMBER_ID");
                    phoneNumber = TalkAndCallUtilities.getContactsSpecificPhoneNumber(contactID, phoneNumber, App.getContext());
                    if (phoneNumber != null) {
                        ArrayList<IMaicAction> actions = new ArrayList<>();
                        if (mContext != null && mContext.containsKey("TYPE") && mContext.get("TYPE") != null) {
                            if (mContext.get("TYPE").equals("talkncall.obvotix.com")) {
                                // Only the call text names the number type and the loudspeaker
                                // notice; the SMS texts speak just the name.
                                String speakerPhoneMessage = " \n" + (mSpeakerphoneOn ? App.getContext().getResources().getString(R.string.loudspeaker_mode) : "");
                                actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_call) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + " " + TalkAndCallUtilities.getPhoneNumberType(phoneNumber, phones) + speakerPhoneMessage, true));
                                actions.add(new PhoneCallAction(phoneNumber));
                            } else if (mContext.get("TYPE").equals("talknsms.obvotix.com")) {
                                actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                                actions.add(new SendSmsAction(contactID, contactName, phoneNumber, false));
                            } else if (mContext.get("TYPE").equals("talknsmsincar.obvotix.com")) {
                                actions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.talkandcall_sms) + " " + TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()), true));
                                actions.add(new SendSmsAction(contactID, contactName, phoneNumber, true));
                            }
                        }
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerArraylistRequest(actions, this);
                        }
                    } else { // user says -> call <Name> <Type> but the contact does not have that number so we have to select other number
                        // The chosen contact has no number of the spoken type, so every number is
                        // offered.
                        ArrayList<IMaicAction> list = new ArrayList<>();
                        list.add(new TTSRequestAction(TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + App.getContext().getResources().getString(R.string.talkandcall_choosenumber), true));
                        list.add(new ChoosePhoneNumberAction(contactName, TalkAndCallUtilities.getPhoneNumbersStringArray(phones), TalkAndCallUtilities.getPhoneTypesStringArray(phones)));
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerArraylistRequest(list, this);
                        }
                    }
                } else {
                    // Same two-way question as in the command path; CONTACT_NAME is already stored
                    // above, and the answer is handled by the CONTACT_ID branch of the command
                    // response.
                    if (TalkAndCallUtilities.needsToAskUser(phones)) {
                        mContext.put("CONTACT_ID", contactID);
                        mContext.put("EXPECTED_PHONE_TYPE_1", Integer.toString(phones.get(0).getmTypeCode()));
                        mContext.put("EXPECTED_PHONE_TYPE_2", Integer.toString(phones.get(1).getmTypeCode()));
                        ArrayList<IMaicAction> list = new ArrayList<>();

                        String displayMessage = contactName
                                + " \n"
                                + phones.get(0).getmType()
                                + " " + App.getContext().getResources().getString(R.string.or) + " " +
                                phones.get(1).getmType();

                        String ttsData = TalkAndCallUtilities.getLastContactNameForTTS(App.getContext())
                                + " \n"
                                + phones.get(0).getmType()
                                + " " + App.getContext().getResources().getString(R.string.or) + " " +
                                phones.get(1).getmType();
                        list.add(new TTSRequestAction(ttsData, true));
                        list.add(new AsrCommandRequestAction(IAsr.AsrGrammar.PHONE_TYPES, displayMessage, MaicFactory.instance().getAsrConstants().getPhoneTypesThresshold()));
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(list), this);
                        }
                    } else {
                        // Otherwise the full list is offered, and PHONE_NUMBER_SELECTED later
                        // reads the stored id and name.
                        ArrayList<IMaicAction> list = new ArrayList<>();
                        list.add(new TTSRequestAction(TalkAndCallUtilities.getLastContactNameForTTS(App.getContext()) + App.getContext().getResources().getString(R.string.talkandcall_choosenumber), true));
                        list.add(new ChoosePhoneNumberAction(contactName, TalkAndCallUtilities.getPhoneNumbersStringArray(phones), TalkAndCallUtilities.getPhoneTypesStringArray(phones)));
                        if (mMaicRouter != null) {
                            mMaicRouter.receiveHandlerArraylistRequest(list, this);
                        }
                    }
                }
            }
        } else if (actionType.equalsIgnoreCase("ASR_SPEECH_RESPONSE")) {
            // Free speech result: TYPE, set when the prompt was issued, picks the action. A null
            // TYPE or one that no branch names leaves the result unused. These calls use the
            // router without a null check, so registerLogic must have run first.
            Log.i("MaicRouter", "UIU received ASR speech result");
            if (mContext != null && mContext.get("TYPE") != null) {

                if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.PHONETIC_NAVIGATION")) {
                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new GoogleMapsAction(response.getRecognitionResult()), this);
                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchGr")
                        || mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.GoogleSearchEn")) {
                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new GoogleSearchAction(response.getRecognitionResult()), this);

                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchEn")
                        || mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.YoutubeSearchGr")) {
                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    // A query starting with one of the localized YouTube prefixes loses a fixed 5
                    // or 10 characters and is sent with true; any other query is sent whole with
                    // false. The counts are fixed, so they line up with the prefixes only while
                    // those strings keep those lengths.
                    String query = response.getRecognitionResult();
                    if (query.startsWith(App.getContext().getResources().getString(R.string.maic_uiu_youtube_search_1))
                            || query.startsWith(App.getContext().getResources().getString(R.string.maic_uiu_youtube_search_2))
                            || query.startsWith(App.getContext().getResources().getString(R.string.maic_uiu_youtube_search_3))) {
                        query = query.substring(5).trim();
                        mMaicRouter.receiveHandlerRequest(new YoutubeSearchAction(query, true), this);
                    } else if (query.startsWith(App.getContext().getResources().getString(R.string.maic_uiu_youtube_search_4))) {
                        query = query.substring(10).trim();
                        mMaicRouter.receiveHandlerRequest(new YoutubeSearchAction(query, true), this);
                    } else {
                        // use the default manuever
                        mMaicRouter.receiveHandlerRequest(new YoutubeSearchAction(query, false), this);
                    }
                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.MlsPedia")) {

                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new MlsPediaAction(response.getRecognitionResult()), this);

                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.MlsTranslate")) {

                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new MlsTranslateAction(response.getRecognitionResult()), this);
                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.AdvancedSearch")) {

                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new AdvancedSearchAction(response.getRecognitionResult()), this);
                } else if (mContext.get("TYPE").equalsIgnoreCase("BasicGrammarEntriesProvider.AdvancedGoogleSearchTalkMode")) {
                    AsrSpeechResponseAction response = (AsrSpeechResponseAction) action;
                    mMaicRouter.receiveHandlerRequest(new SearchBusinessSpeechResponseAction(response.getRecognitionResult()), this);
                }
            }
        } else if (actionType.equalsIgnoreCase("PHONE_NUMBER_SELECTED")) {
            // The user picked a number from the ChoosePhoneNumberAction list. TYPE must be set: a
            // call needs only the number, while an SMS also needs the stored CONTACT_ID and
            // CONTACT_NAME, and without them nothing is sent.
            String phoneNumber = ((PhoneNumberSelectedAction) action).getmPhoneNumber();
            if (mContext.get("TYPE").equalsIgnoreCase("talkncall.obvotix.com")) {
                PhoneCallAction phoneCallAction = new PhoneCallAction(phoneNumber);

                if (mMaicRouter != null) {
                    mMaicRouter.receiveHandlerRequest(phoneCallAction, this);
                }
            } else if (mContext.get("TYPE").equalsIgnoreCase("talknsms.obvotix.com")) {
                if (mContext.containsKey("CONTACT_ID") && mContext.containsKey("CONTACT_NAME")) {
                    String contactID = mContext.get("CONTACT_ID");
                    String contactName = mContext.get("CONTACT_NAME");
                    SendSmsAction sendSmsAction = new SendSmsAction(contactID, contactName, phoneNumber, false);
                    if (mMaicRouter != null) {
                        mMaicRouter.receiveHandlerRequest(sendSmsAction, this);
                    }
                }
            } else if (mContext.get("TYPE").equalsIgnoreCase("talknsmsincar.obvotix.com")) {
                if (mContext.containsKey("CONTACT_ID") && mContext.containsKey("CONTACT_NAME")) {
                    String contactID = mContext.get("CONTACT_ID");
                    String contactName = mContext.get("CONTACT_NAME");
                    SendSmsAction sendSmsAction = new SendSmsAction(contactID, contactName, phoneNumber, true);
                    if (mMaicRouter != null) {
                        mMaicRouter.receiveHandlerRequest(sendSmsAction, this);
                    }
                }
            }
        } else if (actionType.equalsIgnoreCase("NEW_TASK")) {
            // Starts a task: the retry counter and the context map are reset, TYPE takes the
            // context carried by the action, and a NewTaskResponseAction is returned. The router
            // is used without a null check here.
            Log.i("MaicRouter", "UIU received NEW_TASK command");
            NewTaskAction newTaskAction = (NewTaskAction) action;
            // reset the counter
            mTalkAndFailureCounter = 0;
            // clear the context
            mContext.clear();
            // put the new context
            mContext.put("TYPE",newTaskAction.getmUIUContext());
            // send the response back to maic router
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        }
        Log.d("debug99", "Maic UIU handle end");
    }

    /**
     * Stores the router that receives every request built here; until it is called, the guarded
     * sends are skipped.
     */
    @Override
    public void registerLogic(MaicRouter router) {
        mMaicRouter = router;
    }

    /**
     * Has no effect; the context map and counters keep their values.
     */
    @Override
    public void cancelAction() {
    }

    /**
     * Returns nothing and, in the first two cases, tells the router nothing. If the launch intent
     * or a calculator app is missing, nothing happens at all.
     */
    private void executeCalculatorApp() {
        // Opens the calculator: the own calculator app on easy devices,
        // otherwise the generic calculator intent.
        if( MaicFactory.isDeviceEasy() ){
            // getLaunchIntentForPackage returns null when no launchable app with that package
            // exists.
            Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.calculator");
            if( intent != null ) {
                // Notify the calculator app that this call was performed by maic
                intent.putExtra("launched_from_maic", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getContext().startActivity(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // API Level 15 & upper
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            // CATEGORY_APP_CALCULATOR was added in API level 15, which is why this branch needs
            // the version check.
            intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The resolveActivity check keeps startActivity from being called when no app handles
            // the calculator category.
            if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                App.getContext().startActivity(intent);
            }
        } else {
            // On older versions the task is cancelled and a not-understood message is shown, and
            // only when a router is registered.
            if( mMaicRouter != null ){
                mMaicRouter.receiveHandlerRequest(new CancelTaskAction(), this);
                // Hides the current message so the not-understood message takes its place.
                MaicFactory.instance().getMaicGui().hideMaicMessage();
                MaicFactory.instance().getMaicGui().showMaicMessage(
                        App.getContext().getResources().getString(R.string.not_understand),
                        2500,
                        false,
                        false,
                        null
                );
            }
        }
    }
}
