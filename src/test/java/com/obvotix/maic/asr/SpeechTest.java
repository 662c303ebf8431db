package com.obvotix.maic.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.AppStartTest;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.testing.Device;
import com.obvotix.maic.tts.OnlineTTSAdapter;
import com.obvotix.ttsservicelibrary.Actions;
import com.obvotix.ttsservicelibrary.Keys;
import com.obvotix.ttsservicelibrary.PlayCallback;
import com.obvotix.ttsservicelibrary.TTS;
import com.obvotix.voice_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import standin.Servers;
import standin.Speaker;

/** P1-P5: grammars, recognition, speech output and the TTS library client. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Before
    public void setUp() {
        Speaker.spoken().clear();
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Device.file(file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    @Config(application = AppStartTest.TelephonyApp.class)
    public void theBuildGrammarBroadcastWritesAndCompilesEachGrammar() throws Exception {
        Device.installApp("com.example.notes", "Notes");
        Device.buildGrammars();
        String maic = read("maicGrammar.fcf");
        assertTrue(maic.contains("\"BasicGrammarEntriesProvider.Camera@\" !pronounce(PRONAS\"camera\")"));
        assertTrue(maic.contains("\"BasicGrammarEntriesProvider.LaunchApp@com.example.notes\" !pronounce(PRONAS\"notes\")"));
        assertTrue(maic.contains("TelephonyGrammarEntriesProvider.TalkAndCall@"));
        assertTrue(read("phonetypesGrammar.fcf").contains("\"2=mobile\""));
        assertTrue(read("calculatorGrammar.fcf").contains("<calculation>: <number> <operator> <number>;"));
        assertTrue(read("alarmGrammar.fcf").contains("\"alarm@7\" !pronounce(PRONAS\"επτά\")"));
        // No contacts: no contact grammar, so asking to call finds no grammar to listen with.
        assertFalse(Device.file("talkandcallGrammar.bnf").exists());
        Device.say("call");
        assertTrue(Device.MESSAGES.contains(Device.app().getString(R.string.nogrammar)));
    }

    @Test
    public void withoutTheRecognizerFilesNoGrammarIsCompiledAndListeningAsksForOne() throws Exception {
        Device.file(new com.obvotix.maic.talkandcall.ContactsPhonetics_en().getClcName()).delete();
        Device.buildGrammars();
        assertFalse(Device.file("maicGrammar.fcf").exists());
        Device.say("camera");
        assertTrue(Device.MESSAGES.contains(Device.app().getString(R.string.nogrammar)));
    }

    @Test
    public void anOnlineLanguageIsRecognizedBySpeechKitAndSpokenByTheOnlineTts() throws Exception {
        Servers.start();
        String croatian = "{\"language\":\"hr\",\"country\":\"HR\"}";
        LanguageManager.saveMlsLocale(croatian);
        LocaleUtilities.changeLocale(Device.app(), croatian);
        assertTrue(App.getInstance().getMaicFactory().getMaicRouter().getHandlerList().stream().anyMatch(h -> h instanceof OnlineTTSAdapter));
        Device.say("turn off wifi");
        assertEquals(Device.app().getString(R.string.wifi_off), Speaker.spoken().get(Speaker.spoken().size() - 1));
    }

    @Test
    public void theTtsLibraryAsksTheTtsAppToSpeakAndReportsItsEnd() throws Exception {
        final boolean[] completed = {false};
        TTS.getInstance(Device.app(), "Afroditi").Play("καλημέρα", new PlayCallback() {
            public void onPlayStarted() {}
            public void onPlayComplete() { completed[0] = true; }
            public void onError() {}
            public void onLipsChanged(int width, int height, String letterPosition) {}
        });
        Intent play = null;
        for (int wait = 0; wait < 100 && play == null; wait++) {
            Device.settle();
            for (Intent sent : shadowOf(Device.app()).getBroadcastIntents()) {
                if (Actions.TTSSent.Play.equals(sent.getAction())) play = sent;
            }
        }
        assertEquals("καλημέρα", play.getStringExtra(Keys.TextKey));
        assertEquals("Afroditi", play.getStringExtra(Keys.Voice));
        Device.app().sendBroadcast(new Intent(Actions.TTSReplies.End).putExtra(Keys.IdentifierKey, play.getStringExtra(Keys.IdentifierKey)));
        Device.settle();
        assertTrue(completed[0]);
    }
}
