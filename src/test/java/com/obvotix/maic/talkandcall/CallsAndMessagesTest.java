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

/** V13, V14, C1-C5: calls and messages on a phone, with contacts in the contacts provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.TelephonyApp.class)
public class CallsAndMessagesTest {
    @Before
    public void setUp() throws Exception {
        ContactsStandIn.install();
        ContactsStandIn.add("Maria Papa", "me@example.com", "6971234567", Phone.TYPE_MOBILE);
        ContactsStandIn.add("Nikos Lee", "me@example.com", "2101234567", Phone.TYPE_HOME, "6977654321", Phone.TYPE_MOBILE);
        Device.buildGrammars();
        Device.startedActivities();
    }

    private static Intent lastStarted() {
        List<Intent> started = Device.startedActivities();
        return started.get(started.size() - 1);
    }

    @Test
    public void callingAContactWithOneNumberDialsIt() throws Exception {
        Device.say("call maria papa");
        Intent call = lastStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:6971234567", call.getDataString());
    }

    @Test
    public void aContactWithTwoNumbersIsAskedForTheTypeAndTheAnswerIsDialled() throws Exception {
        Microphone.hear("call nikos lee");
        Microphone.hear("mobile");
        Device.say(null);
        assertEquals("tel:6977654321", lastStarted().getDataString());
    }

    @Test
    public void aNameSharedByContactsOpensTheChooser() throws Exception {
        ContactsStandIn.add("Maria Lee", "me@example.com", "6970000000", Phone.TYPE_MOBILE);
        Device.buildGrammars();
        Device.say("call lee");
        assertEquals(ContactSelectionListViewActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void theSmsScreenOpensForTheContactAndSendsTheMessage() throws Exception {
        Device.say("send a message to maria papa");
        Intent screen = lastStarted();
        assertEquals("6971234567", screen.getStringExtra("talkncall.mls.asr.SMS_RECIPIENT_NUMBER"));
        com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew sms =
                org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew.class, screen).setup().get();
        ((android.widget.EditText) sms.findViewById(com.obvotix.voice_center.R.id.tnsms_message)).setText("see you at five");
        sms.onSend(null);
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("6971234567", sent.getDestinationAddress());
        assertEquals("see you at five", sent.getText());
    }

    @Test
    public void theSimChoiceReturnsTheSlot() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(SimCards.class, "telephony");
        org.robolectric.android.controller.ActivityController<com.obvotix.maic.talkandmessage.SimSelectActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.obvotix.maic.talkandmessage.SimSelectActivity.class).setup();
        controller.get().findViewById(com.obvotix.voice_center.R.id.btn_sim2).performClick();
        assertEquals(1, shadowOf(controller.get()).getResultIntent().getIntExtra("slot", -1));
    }

    @Test
    public void anIncomingCallIsAnnouncedByNameOnlyOnTheLockedDevice() throws Exception {
        TelephonyManager telephony = (TelephonyManager) Device.app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        Device.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(Device.app().getPackageName()));
        Device.settle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "6971234567");
        Device.settle();
        // The Greek device reads the Greeklish name in Greek.
        assertTrue(Speaker.spoken().toString(), String.join(" ", Speaker.spoken()).contains("μαρία"));
    }

    @Test
    public void anIncomingSmsAnnouncesItsSenderAndTheGreeklishTextInGreek() throws Exception {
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
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            android.database.MatrixCursor sims = new android.database.MatrixCursor(new String[] {
                    "_id", "display_name", "icc_id", "sim_id", "carrier_name", "name_source", "color", "number"});
            sims.addRow(new Object[] {1, "Home", "8930", 0, "Cosmote", "0", 0, "6971111111"});
            sims.addRow(new Object[] {2, "Work", "8931", 1, "Vodafone", "0", 0, "6942222222"});
            return sims;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }
}
