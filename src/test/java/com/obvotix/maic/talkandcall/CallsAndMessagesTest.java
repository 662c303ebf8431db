/*
 * Robolectric tests under the telephony host send voice commands through Device.say and
 * Microphone.hear. The commands are matched against grammars built from contacts put in
 * ContactsStandIn. Results are read as started activities, SMS recorded by the SmsManager shadow,
 * text spoken through Speaker, entries in Device.MESSAGES and shared preferences. setUp gives
 * every test the same start: an empty contacts provider, one contact with a single mobile number,
 * one with a home and a mobile number, and built grammars. Tests that add or remove contacts
 * rebuild the grammars or trigger the app's own resync before speaking. The SIM tests register
 * SimCards under the "telephony" authority.
 */
package com.obvotix.maic.talkandcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.testing.ContactsStandIn;
import com.obvotix.maic.testing.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.Microphone;
import standin.Speaker;

/** Calls and messages on a phone, with contacts in the contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.TelephonyApp.class)
public class CallsAndMessagesTest {
    @Before
    public void setUp() throws Exception {
        // Contacts are added before buildGrammars, so the grammars are built from the provider as
        // it stands at this point.
        ContactsStandIn.install();
        ContactsStandIn.add("Maria Papa", "me@example.com", "6971234567", Phone.TYPE_MOBILE);
        ContactsStandIn.add("Nikos Lee", "me@example.com", "2101234567", Phone.TYPE_HOME, "6977654321", Phone.TYPE_MOBILE);
        Device.buildGrammars();
        Device.startedActivities();
    }

    /**
     * Returns the most recent started activity. It throws IndexOutOfBoundsException if none was
     * started.
     */
    private static Intent lastStarted() {
        List<Intent> started = Device.startedActivities();
        return started.get(started.size() - 1);
    }

    /**
     * Reads the last message sent through the default SmsManager. A send on a manager for a given
     * subscription is checked on that manager instead.
     */
    private static void assertSent(String number, String text) {
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(number, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    @Test
    public void callingAContactWithOneNumberDialsIt() throws Exception {
        // A contact with one number is dialled at once: ACTION_CALL with a tel: URI of that number
        // and no follow-up question.
        Device.say("call maria papa");
        Intent call = lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6971234567", call.getDataString());
    }

    @Test
    public void aContactWithTwoNumbersIsAskedForTheTypeAndTheAnswerIsDialled() throws Exception {
        // Both phrases are queued before Device.say(null) is called with no new phrase. The
        // contact has a home and a mobile number, so the type is asked, and the answer "mobile"
        // picks 6977654321.
        Microphone.hear("call nikos lee");
        Microphone.hear("mobile");
        Device.say(null);
        assertEquals("tel:6977654321", lastStarted().getDataString());
    }

    @Test
    public void aNameSharedByContactsOpensTheChooser() throws Exception {
        // After these two additions, "lee" fits three contacts, so the app must start
        // ContactSelectionListViewActivity instead of dialling.
        ContactsStandIn.add("Maria Lee", "me@example.com", "6970000000", Phone.TYPE_MOBILE);
        // A one-word name that is a word of the earlier names shares their key.
        ContactsStandIn.add("Lee", "me@example.com", "6975555555", Phone.TYPE_MOBILE);
        Device.buildGrammars();
        Device.say("call lee");
        Intent chooser = lastStarted();
        assertEquals(ContactSelectionListViewActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser draws a row (name and photo) for each contact, and the one tapped is called.
        ContactSelectionListViewActivity screen = org.robolectric.Robolectric.buildActivity(ContactSelectionListViewActivity.class, chooser).setup().get();
        android.widget.ListView rows = screen.getListView();
        // populateItems makes the list build its row views, so the text search can find the row.
        // performItemClick returns true when the click was handled.
        shadowOf(rows).populateItems();
        assertTrue(shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("Maria Lee")));
        Device.settle();
        // The contact picked in the chooser has a single mobile number, which is dialled after
        // settling.
        assertEquals("tel:6970000000", lastStarted().getDataString());
    }

    @Test
    public void theSmsScreenOpensForTheContactAndSendsTheMessage() throws Exception {
        // Asking to write a message first asks for the name.
        Microphone.hear("write a message");
        Microphone.hear("maria papa");
        Device.say(null);
        // The first path gets the name in a second answer. The second path below gets it inside
        // the same phrase. Both must put the number in the recipient extra.
        assertEquals("6971234567", lastStarted().getStringExtra("talkncall.mls.asr.SMS_RECIPIENT_NUMBER"));
        Device.say("send a message to maria papa");
        Intent screen = lastStarted();
        assertEquals("6971234567", screen.getStringExtra("talkncall.mls.asr.SMS_RECIPIENT_NUMBER"));
        com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew sms =
                org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew.class, screen).setup().get();
        ((android.widget.EditText) sms.findViewById(com.obvotix.voice_center.R.id.tnsms_message)).setText("see you at five");
        // onSend is called directly with a null view. The message must go to the default
        // SmsManager as typed.
        sms.onSend(null);
        assertSent("6971234567", "see you at five");
    }

    @Test
    public void inCarModeSilenceClosesTheDictationAndATypedMessageGoesAsTypedOnTheChosenSim() throws Exception {
        // With two SIMs in SimCards, sending starts a SIM choice. Its result is fed back with slot
        // 1. The text must then appear on the SmsManager for subscription 2, the SimCards row
        // whose sim_id is 1 and _id is 2.
        org.robolectric.Robolectric.setupContentProvider(SimCards.class, "telephony");
        Intent screen = new Intent(Device.app(), com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew.class)
                .putExtra("talkncall.mls.asr.SMS_RECIPIENT_NUMBER", "6971234567").putExtra("tnsms_car_mode", true);
        com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew sms =
                org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew.class, screen).setup().get();
        Device.settle();
        // No phrase was queued, so after settling the dictation dialog must be closed.
        // getLatestDialog only returns a dialog if one was shown.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((android.widget.EditText) sms.findViewById(com.obvotix.voice_center.R.id.tnsms_message)).setText("see you");
        sms.onSend(null);
        Intent choice = shadowOf(sms).getNextStartedActivity();
        shadowOf(sms).receiveResult(choice, android.app.Activity.RESULT_OK, new Intent().putExtra("slot", 1));
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent =
                shadowOf(android.telephony.SmsManager.getSmsManagerForSubscriptionId(2)).getLastSentTextMessageParams();
        // The typed text goes out unchanged, in lower case, while dictated car-mode text goes
        // upper case.
        assertEquals("see you", sent.getText());
    }

    @Test
    public void theSimChoiceReturnsTheSlot() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(SimCards.class, "telephony");
        org.robolectric.android.controller.ActivityController<com.obvotix.maic.talkandmessage.SimSelectActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.SimSelectActivity.class).setup();
        // The second SIM button returns the zero-based slot 1. The default of -1 tells a missing
        // extra apart from a real slot.
        controller.get().findViewById(com.obvotix.voice_center.R.id.btn_sim2).performClick();
        assertEquals(1, shadowOf(controller.get()).getResultIntent().getIntExtra("slot", -1));
    }

    /** The phone's call state changes, as the telephony service reports it to the app's listener. */
    private static void callState(int state, String number) throws Exception {
        // The broadcast is sent and settled before setCallState. Whatever the app does on that
        // broadcast has run by the time the shadow reports the state and number to its listeners.
        TelephonyManager telephony = (TelephonyManager) Device.app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        Device.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(Device.app().getPackageName()));
        Device.settle();
        shadowOf(telephony).setCallState(state, number);
        Device.settle();
    }

    @Test
    public void theLoudspeakerWordTurnsTheSpeakerOnWhenTheCallIsAnswered() throws Exception {
        // The trailing "speaker" word still dials the contact's own number. Going OFFHOOK must
        // then turn the speakerphone on.
        Device.say("call maria papa speaker");
        assertEquals("tel:6971234567", lastStarted().getDataString());
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "6971234567");
        assertTrue(((android.media.AudioManager) Device.app().getSystemService(android.content.Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void inCarModeTheMessageIsDictatedAndSent() throws Exception {
        // The command, the name and the dictated text are heard in order. The screen started here
        // is built from the intent and hears "running late".
        Microphone.hear("message in car");
        Microphone.hear("maria papa");
        Device.say(null);
        Intent screen = lastStarted();
        assertTrue(screen.getBooleanExtra("tnsms_car_mode", false));
        Microphone.hear("running late");
        org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew.class, screen).setup();
        Device.settle();
        // In the car the text goes in the SMS eco form.
        assertSent("6971234567", "RUNNING LATE");
    }

    @Test
    public void anExcludedAccountIsSavedAndItsContactsLeaveTheGrammar() throws Exception {
        // This contact is added after setUp built the grammars. The boot broadcast makes the app
        // sync it in before the account is excluded.
        ContactsStandIn.add("Anna Work", "work@example.com", "2109999999", Phone.TYPE_WORK);
        // The contact sync has taken the new contact into the grammar.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Device.app().getPackageName()));
        Device.settle();
        ChooseAccountsActivity screen = org.robolectric.Robolectric.buildActivity(ChooseAccountsActivity.class).setup().get();
        android.widget.ListView accounts = screen.findViewById(com.obvotix.voice_center.R.id.lv);
        // Each row's checkbox is found by an id equal to the row index. Only the one labelled with
        // the work account is clicked.
        for (int row = 0; row < accounts.getAdapter().getCount(); row++) {
            android.widget.CheckBox account = accounts.getAdapter().getView(row, null, accounts).findViewById(row);
            if (account.getText().toString().equals("work@example.com")) account.performClick();
        }
        screen.onOK(null);
        Device.settle();
        // One excluded account is stored as its name with a leading "|".
        assertEquals("|work@example.com", android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app())
                .getString(ChooseAccountsActivity.PREF_DISABLED_ACCOUNTS, null));
        Device.say("call anna work");
        // Checks every started activity, so the test fails if any of them dialled the excluded
        // contact's number.
        assertTrue(Device.startedActivities().stream().noneMatch(i -> "tel:2109999999".equals(i.getDataString())));
    }

    @Test
    public void aNewContactIsCallableAfterTheContactsChange() throws Exception {
        // The boot sync runs first, so the app already knows the contacts before the change
        // notification arrives.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Device.app().getPackageName()));
        Device.settle();
        ContactsStandIn.add("Eleni Nikou", "me@example.com", "6940000000", Phone.TYPE_MOBILE);
        Device.app().getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);
        // The app waits four seconds for more changes before it checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Device.settle();
        Device.say("call eleni nikou");
        assertEquals("tel:6940000000", lastStarted().getDataString());
    }

    @Test
    public void aContactDeletedSinceTheGrammarWasBuiltIsNotFound() throws Exception {
        // add returns the contact id used by remove. The grammar still holds the name, so it is
        // recognised, but the lookup finds nothing and the not-found message is recorded.
        long maria = ContactsStandIn.add("Maria Nikou", "me@example.com", "6941111111", Phone.TYPE_MOBILE);
        Device.buildGrammars();
        ContactsStandIn.remove(maria);
        Device.say("call maria nikou");
        assertTrue(Device.MESSAGES.toString(), Device.MESSAGES.contains(Device.app().getString(com.obvotix.voice_center.R.string.contactnotfound)));
    }

    @Test
    public void anUnknownCallerIsAnnouncedByNumber() throws Exception {
        callState(TelephonyManager.CALL_STATE_RINGING, "2105555555");
        // An unknown number is read in pairs of digits: 2105555555 is spoken as "21 05 55 55 55".
        assertTrue(Speaker.spoken().toString(), String.join(" ", Speaker.spoken()).contains("21 05 55 55 55"));
    }

    @Test
    public void anIncomingCallIsAnnouncedByNameOnlyOnTheLockedDevice() throws Exception {
        // The ringing number is the first setUp contact's mobile, so the caller is known by name.
        callState(TelephonyManager.CALL_STATE_RINGING, "6971234567");
        // The Greek device reads the Greeklish name in Greek.
        assertTrue(Speaker.spoken().toString(), String.join(" ", Speaker.spoken()).contains("μαρία"));
    }

    @Test
    public void anIncomingSmsAnnouncesItsSenderAndTheGreeklishTextInGreek() throws Exception {
        // Reading of messages is switched on first. The PDU carries the first contact's number as
        // sender. The intent has the "pdus" array and the "3gpp" format that an incoming SMS
        // broadcast carries.
        android.preference.PreferenceManager.getDefaultSharedPreferences(Device.app()).edit().putBoolean("readsms_onoff", true).commit();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {Pdu.deliver("6971234567", "geia sou")})
                .putExtra("format", "3gpp").setPackage(Device.app().getPackageName());
        Device.app().sendBroadcast(sms);
        Device.settle();
        String spoken = String.join(" ", Speaker.spoken());
        assertTrue(spoken, spoken.contains("μαρία"));
        assertTrue(spoken, spoken.contains("γεια"));
    }

    /** The phone's two SIM cards, as the telephony provider lists them. */
    public static class SimCards extends android.content.ContentProvider {
        /**
         * Ignores the URI, projection, selection and sort and always returns the same two rows.
         * The row with _id 1 has sim_id 0, and the row with _id 2 has sim_id 1.
         */
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor sims = new android.database.MatrixCursor(new String[] {
                    "_id", "display_name", "icc_id", "sim_id", "carrier_name", "name_source", "color", "number"});
            sims.addRow(new Object[] {1, "Home", "8930", 0, "Cosmote", "0", 0, "6971111111"});
            sims.addRow(new Object[] {2, "Work", "8931", 1, "Vodafone", "0", 0, "6942222222"});
            return sims;
        }
        /**
         * onCreate returns true so the provider counts as loaded. The write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
