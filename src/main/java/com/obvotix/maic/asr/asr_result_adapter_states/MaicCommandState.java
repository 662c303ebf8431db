/*
 * Turns one text result from an online recognizer into a single response, which goes out through
 * the adapter's MaicRouter. The input is tested in a fixed order: a call prefix followed by a
 * name, an sms prefix followed by a name, a phone number, a bare call or sms prefix, and finally
 * an exact lookup in a command table built from every grammar provider. The prefix checks read
 * string arrays from app resources and the default Locale on each call. The command table and its
 * language live in static fields, so all instances share one cache.
 */
package com.obvotix.maic.asr.asr_result_adapter_states;

import android.os.Build;
import android.util.Log;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.AsrCommandResponseAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.asr.AsrResultAdapter;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.grammarbuilding.GrammarEntry;
import com.obvotix.maic.grammarbuilding.IGrammarEntriesProvider;
import com.obvotix.maic.talkandcall.TalkAndCallUtilities;
import com.obvotix.maic.utilities.CyrillicLatinConverter;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Handles input while no task-specific state is active. Actions go to the adapter's router, with
 * the adapter passed as the request origin, so the router knows which adapter produced them.
 */
public class MaicCommandState implements IAsrResultAdapterState {

    /**
     * Language code the static table was built for. It is compared with the current default
     * language to decide whether the cached table is still valid.
     */
    private static String lang;
    /**
     * Per-instance reference that createMaicSearchTable replaces on each lookup. After the first
     * lookup it points at the same map as the static cache.
     */
    private HashMap<String, String> mMaicSearchTable;
    /**
     * Static cache shared by every instance. It maps a lower-cased spoken alternative to
     * "action@data".
     */
    private static HashMap<String, String> maicSearchTable;
    private AsrResultAdapter mAsrResultAdapter;

    public MaicCommandState(AsrResultAdapter asrResultAdapter) {
        mMaicSearchTable = new HashMap<>();
        this.mAsrResultAdapter = asrResultAdapter;
    }

    /*
    This method is called when the input text comes from an online recognition service.
    If the text contains the 'CALL X' (or 'SMS X') command where X is a contact, the adapter sends
    an AsrCommandResponseAction with a string of the format "call #X#" (or "sms #X#") followed by
    the matching contact IDs separated by '@'.

    Otherwise, if the text is a phone number, the phone type and the number are sent. A bare call or sms
    prefix starts the corresponding task asking for a name. Otherwise the adapter checks for commands that are
    perfect matches with the input string and sends the matching action, or
    AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED. Call and sms handling is skipped on TV devices.
     */
    public void processOnlineRecognitionInput(String text) {
        // On TV the call and sms branches are skipped, both the name and bare-prefix forms, so the
        // text falls through to the phone number and command table checks.
        boolean isTV = false;
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {
            isTV = true;
        }
        // The call check runs before the sms check, so text that starts with prefixes from both
        // lists is treated as a call. A bare prefix with no name fails inputStartsWithCallPrefix
        // and is handled further down.
        if (inputStartsWithCallPrefix(text) && isTV == false) {
            text = removeCallPrefix(text);
            ArrayList<String> contactsIDs = TalkAndCallUtilities.getContactIDFromDisplayName(text, App.getContext());
            // The empty check also guards the substring(1) below, which would throw on the empty
            // string built from no IDs.
            if (contactsIDs.isEmpty()) {
                String actionMessage = "AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED";
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, -1L, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            } else {
                // Example: for name "Ana" with IDs 12 and 40, multiCalli becomes "@12@40", and
                // substring(1) drops the leading '@', giving "call #Ana#12@40".
                String actionMessage = "call #" + text + "#";
                String multiCalli = "";
                for (String contactID : contactsIDs) {
                    multiCalli = multiCalli + "@" + contactID;
                }
                actionMessage = actionMessage + multiCalli.substring(1);
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            }
        }
        else if (inputStartsWithSmsPrefix(text) && isTV == false) {
            text = removeSmsPrefix(text);
            ArrayList<String> contactsIDs = TalkAndCallUtilities.getContactIDFromDisplayName(text, App.getContext());
            if (contactsIDs.isEmpty()) {
                String actionMessage = "AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED";
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, -1L, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            } else {
                // Same format as the call branch, with "sms" in place of "call", e.g. "sms
                // #Ana#12@40".
                String actionMessage = "sms" + " #" + text + "#";
                String multiCalli = "";
                for (String contactID : contactsIDs) {
                    multiCalli = multiCalli + "@" + contactID;
                }
                actionMessage = actionMessage + multiCalli.substring(1);
                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            }
        }
        else {
            String transformedText = text;
            // Locale.getScript exists only from API 21, so older devices skip the Cyrillic
            // conversion and use the text unchanged.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Locale current = Locale.getDefault();
                if (current.getLanguage().equalsIgnoreCase("sr") && !current.getScript().equalsIgnoreCase("Latn")) {
                    transformedText = CyrillicLatinConverter.latinToCyrillic(text);
                }
            }


            // Only the phone-type check and its message use the converted text. The bare-prefix
            // checks and the table lookup below still use the original text.
            int phoneType = TalkAndCallUtilities.getPhoneType(transformedText, App.getContext());

            if (phoneType > 0) {
                // Example: if getPhoneType returns 2 for "555123", the message is "2=555123".
                String actionMessage = phoneType + "=" + transformedText;

                AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
                if (mAsrResultAdapter.getMaicRouter() != null)
                    mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
            } else if (isCallPrefix(text)&& isTV == false) {
                // The running task is cancelled before the new task list is routed. The list then
                // starts the contacts task, speaks the name prompt and opens recognition with the
                // contacts grammar and threshold.
                mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                ArrayList<IMaicAction> maicactions = new ArrayList<>();
                maicactions.add(new NewTaskAction("talkncall.obvotix.com"));
                maicactions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
                maicactions.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, App.getContext().getResources().getString(R.string.tell_name_prompt), MaicFactory.instance().getAsrConstants().getContactsThresshold()));

                MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
                if (maicRouter != null) {
                    maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(maicactions), null);
                }
            } else if (isSmsPrefix(text)&& isTV == false) {
                // Mirrors the call case, but starts the sms task. It still requests the
                // TALK_AND_CALL grammar, because the expected answer is a contact name.
                mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                ArrayList<IMaicAction> maicactions = new ArrayList<>();
                maicactions.add(new NewTaskAction("talknsmsincar.obvotix.com"));
                maicactions.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
                maicactions.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, App.getContext().getResources().getString(R.string.tell_name_prompt), MaicFactory.instance().getAsrConstants().getContactsThresshold()));

                MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
                if (maicRouter != null) {
                    maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(maicactions), null);
                }
            } else {
                mMaicSearchTable = createMaicSearchTable();
                // Keys are lower-cased when the table is built, but the text is looked up
                // unchanged. A match therefore needs the exact text in lower case.
                if (mMaicSearchTable.containsKey(text)) {
                    String actionMessage = mMaicSearchTable.get(text);
                    AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, 9999, false);
                    if (mAsrResultAdapter.getMaicRouter() != null)
                        mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);

                } else {
                    Log.i("jdoe", "jdoe debug onStartVoiceRecognitionFinished fail");
                    String actionMessage = "AsrResultAdapter.ONLINE_RECOGNITION_NOT_MATCHED";
                    AsrCommandResponseAction asrCommandResponseAction = new AsrCommandResponseAction(actionMessage, -1L, false);
                    if (mAsrResultAdapter.getMaicRouter() != null)
                        mAsrResultAdapter.getMaicRouter().receiveHandlerRequest(asrCommandResponseAction, mAsrResultAdapter);
                }
            }
        }
    }

    // On TV the table is cached as long as the language does not change; otherwise it is rebuilt every time.
    private HashMap<String, String> createMaicSearchTable() {
        // The table is rebuilt on every call unless the device is a TV. On a TV it is rebuilt only
        // when nothing is cached yet or the default language has changed since the last build.
        if (MaicFactory.getDeviceType() != MaicFactory.DeviceType.TV ||
                lang==null ||
                !lang.equalsIgnoreCase(Locale.getDefault().getLanguage()) ||
                maicSearchTable==null)
        {
            maicSearchTable = new HashMap<>();
            lang = Locale.getDefault().getLanguage();
            for (IGrammarEntriesProvider igrammarProviders : MaicFactory.instance().getMaicGrammar().getGrammarProviders()) {
                // Every non-null alternative of every entry becomes a key. When two entries share
                // an alternative, the one put later overwrites the earlier value.
                for (GrammarEntry gEntry : igrammarProviders.getGrammarEntries()) {
                    String[] alternativeCallsArr = gEntry.getmAlternativeCalls();
                    String action = gEntry.getmAction();
                    String data = gEntry.getmData();
                    if (alternativeCallsArr != null) {
                        for (int i = 0; i < alternativeCallsArr.length; i++) {
                            if (alternativeCallsArr[i] != null)
                                maicSearchTable.put(alternativeCallsArr[i].toLowerCase(), action + "@" + data);
                        }
                    }
                }
            }
        }
        return maicSearchTable;
    }

    private boolean inputStartsWithCallPrefix(String text) {
        boolean startsWithCallPrefix = false;
        // Both sides are upper-cased, so the start match ignores case. Only talk_and_call_prefix
        // is scanned here, not asr_grammar_talk_and_call.
        String capitalized = text.toUpperCase();
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_call_prefix);
        for (int i = 0; i < prefixes.length; i++) {
            // isCallPrefix excludes text that is nothing but a prefix, so a bare "call" returns
            // false and reaches the bare-prefix branch.
            if (capitalized.startsWith(prefixes[i].toUpperCase()) && !isCallPrefix(capitalized)) {
                startsWithCallPrefix = true;
                break;
            }
        }
        return startsWithCallPrefix;
    }
    private boolean inputStartsWithSmsPrefix(String text) {
        boolean startsWithSmsPrefix = false;
        String capitalized = text.toUpperCase();
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_sms_prefix);
        for (int i = 0; i < prefixes.length; i++) {
            // Same test as for calls, but without a break. The result is unchanged, because the
            // flag is only ever set to true.
            if (capitalized.startsWith(prefixes[i].toUpperCase()) && !isSmsPrefix(capitalized)) {
                startsWithSmsPrefix = true;
            }
        }
        return startsWithSmsPrefix;
    }

    private String removeCallPrefix(String input) {
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_call_prefix);
        // Longest first, so that when both "ab" and "abc" are prefixes, "abc x" loses "abc" rather
        // than "ab".
        Arrays.sort(prefixes, new Comparator<String>() {    // sort prefixes by string length, longest first
            public int compare(String o1, String o2) {
                return o2.length() - o1.length();
            }
        });

        String name = "";
        for (int i = 0; i < prefixes.length; i++) {
            // Unlike inputStartsWithCallPrefix, this match is case-sensitive. String.replace
            // removes every occurrence of the prefix, not only the leading one, and the rest is
            // then trimmed.
            if (input.startsWith(prefixes[i])) {
                name = input.replace(prefixes[i], "").trim();
                return name;
            }
        }
        // The grammar array is tried only after no resource prefix matched. It is scanned in
        // resource order, not sorted by length.
        prefixes = App.getContext().getResources().getStringArray(R.array.asr_grammar_talk_and_call);
        for (int i = 0; i < prefixes.length; i++) {
            if (input.startsWith(prefixes[i])) {
                name = input.replace(prefixes[i], "").trim();
                return name;
            }
        }
        // No prefix matched in either array, so the whole input, trimmed, is used as the name.
        return input.trim(); // no prefix found
    }

    private boolean isCallPrefix(String label) {
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_call_prefix);
        boolean isPrefix = false;
        for (int i = 0; i < prefixes.length; i++) {
            // The match is whole-string, trimmed and case-insensitive, so " CALL " equals a prefix
            // "call".
            if (label.trim().equalsIgnoreCase(prefixes[i].trim())) {
                isPrefix = true;
                break;
            }
        }
        if (!isPrefix) {
            prefixes = App.getContext().getResources().getStringArray(R.array.asr_grammar_talk_and_call);
            for (int i = 0; i < prefixes.length; i++) {
                if (label.trim().equalsIgnoreCase(prefixes[i].trim())) {
                    isPrefix = true;
                    break;
                }
            }
        }
        return isPrefix;
    }

    private String removeSmsPrefix(String input) {
        String name = input;
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_sms_prefix);
        Arrays.sort(prefixes, new Comparator<String>() {    // sort prefixes by string length, longest first
            public int compare(String o1, String o2) {
                return o2.length() - o1.length();
            }
        });

        for (int i = 0; i < prefixes.length; i++) {
            if (input.startsWith(prefixes[i])) {
                name = input.replace(prefixes[i], "").trim();
                break;
            }
        }
        // The name still equals the input only when no prefix in the first array matched. Only
        // then is the in-car sms grammar array tried.
        if (name.equalsIgnoreCase(input)) {
            prefixes = App.getContext().getResources().getStringArray(R.array.asr_grammar_talk_and_sms_in_car);
            for (int i = 0; i < prefixes.length; i++) {
                if (input.startsWith(prefixes[i])) {
                    name = input.replace(prefixes[i], "").trim();
                    return name;
                }
            }
            // Unlike removeCallPrefix, the input is returned untrimmed when no prefix matches.
            return name;
        } else
            return name;
    }
    private boolean isSmsPrefix(String label) {
        String prefixes[] = App.getContext().getResources().getStringArray(R.array.talk_and_sms_prefix);
        boolean isPrefix = false;
        for (int i = 0; i < prefixes.length; i++) {
            if (label.trim().equalsIgnoreCase(prefixes[i].trim())) {
                isPrefix = true;
                break;
            }
        }
        if (!isPrefix) {
            prefixes = App.getContext().getResources().getStringArray(R.array.asr_grammar_talk_and_sms_in_car);
            for (int i = 0; i < prefixes.length; i++) {
                // Unlike the first loop, this one has no break, but the result is the same,
                // because the flag only ever becomes true.
                if (label.trim().equalsIgnoreCase(prefixes[i].trim()))
                    isPrefix = true;
            }
        }
        return isPrefix;
    }
}
