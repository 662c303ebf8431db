/*
 * Exercises the speech path under Robolectric: the grammar files written by a build, recognition
 * by the offline, platform and cloud recognizers, spoken replies, and the TTS library's broadcast
 * exchange. Each test prepares the device through Device, supplies what the user says with
 * Device.say or Microphone.hear, and then checks grammar text, the strings recorded by Speaker,
 * shown messages or started activities. Speaker's record is cleared before every test, so the
 * last-item and count checks see only that test's speech. Tests of online languages start Servers
 * first and switch language the way the language screen does.
 */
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

/** Grammars, recognition, speech output and the TTS library client. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Before
    public void setUp() {
        // Speaker.spoken() persists across tests; without this clear, the last-element check and
        // the prompt count below would include earlier tests' speech.
        Speaker.spoken().clear();
    }

    private static String read(String file) throws Exception {
        // Decodes as UTF-8 so that non-ASCII pronunciations such as the alarm entry compare
        // correctly as Java strings.
        return new String(Files.readAllBytes(Device.file(file).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    @Config(application = AppStartTest.TelephonyApp.class)
    public void theBuildGrammarBroadcastWritesAndCompilesEachGrammar() throws Exception {
        Device.installApp("com.example.notes", "Notes");
        Device.buildGrammars();
        String maic = read("maicGrammar.fcf");
        // Entries have the form "Provider.Action@argument" !pronounce(PRONAS"spoken form"): the
        // camera entry has an empty argument, while the launch entry carries the package name and
        // the app label in lower case.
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
        // Deletes the file whose name ContactsPhonetics_en reports as the CLC file; without it the
        // build writes no maicGrammar.fcf, and listening shows the nogrammar message.
        Device.file(new com.obvotix.maic.talkandcall.ContactsPhonetics_en().getClcName()).delete();
        Device.buildGrammars();
        assertFalse(Device.file("maicGrammar.fcf").exists());
        Device.say("camera");
        assertTrue(Device.MESSAGES.contains(Device.app().getString(R.string.nogrammar)));
    }

    /** The user's language becomes the given one, as the language screen sets it. */
    private static void switchLanguage(String language, String country) {
        // Builds the same JSON the language screen stores, for example
        // {"language":"hr","country":"HR"}. It is both saved as the app's language and applied to
        // the app's locale, so resource strings and language lookups follow it.
        String locale = "{\"language\":\"" + language + "\",\"country\":\"" + country + "\"}";
        LanguageManager.saveMlsLocale(locale);
        LocaleUtilities.changeLocale(Device.app(), locale);
    }

    /**
     * The device runs while the user waits: the clock moves on 100 ms at a time and worker threads
     * get their turn, until done or thirty seconds have passed.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws Exception {
        // At most 300 rounds of 100 ms of looper time make the thirty seconds. The condition is
        // checked before each round, so a satisfied supplier returns at once. The real 20 ms sleep
        // gives worker threads time to run, because idleFor only advances the main looper.
        for (int wait = 0; wait < 300 && !done.getAsBoolean(); wait++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    @Config(application = AppStartTest.TelephonyApp.class)
    public void anOnlineLanguageIsRecognizedBySpeechKitAndSpokenByTheOnlineTts() throws Exception {
        Servers.start();
        switchLanguage("hr", "HR");
        // For Croatian the router must hold an OnlineTTSAdapter among its handlers.
        assertTrue(App.getInstance().getMaicFactory().getMaicRouter().getHandlerList().stream().anyMatch(h -> h instanceof OnlineTTSAdapter));
        Device.say("turn off wifi");
        // Only the last spoken string is compared, because prompts may be spoken before the reply.
        assertEquals(Device.app().getString(R.string.wifi_off), Speaker.spoken().get(Speaker.spoken().size() - 1));
        // Each of the call words calls the named contact.
        com.obvotix.maic.testing.ContactsStandIn.install();
        com.obvotix.maic.testing.ContactsStandIn.add("Maria Papa", "me@example.com", "6971234567", android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        Device.say("dial maria papa");
        List<Intent> started = Device.startedActivities();
        // The dial request carries the contact's number in a tel: URI, and it is the last activity
        // started.
        assertEquals("tel:6971234567", started.get(started.size() - 1).getDataString());
        // A prompt fetched once is played from the cache the next time.
        for (int ask = 0; ask < 2; ask++) {
            standin.Microphone.hear("call");
            standin.Microphone.hear("maria papa");
            Device.say(null);
        }
        // The prompt is counted case-insensitively over all recorded speech. A count of one over
        // two rounds means the second round's prompt did not pass through Speaker again.
        assertEquals(1, Speaker.spoken().stream().filter(Device.app().getString(R.string.tell_name_prompt)::equalsIgnoreCase).count());
    }

    @Test
    public void serbianIsHeardByThePlatformRecognizerAndSearchedInCyrillic() throws Exception {
        Servers.start();
        Device.installApp("com.example.browser", "Browser", Intent.ACTION_WEB_SEARCH);
        switchLanguage("sr", "RS");
        // setPackage makes the broadcast an explicit one that reaches the app's own receiver.
        Device.app().sendBroadcast(new Intent("com.obvotix.maic.executeTalkAndSearch_GR").setPackage(Device.app().getPackageName()));
        // The prompt is spoken, then the platform recognizer listens.
        runUntil(() -> org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                && shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent() != null);
        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(List.of("dobar dan")));
        // Hands a single hypothesis to the app's recognition listener, as the platform recognizer
        // would. The query of the resulting search must be the Cyrillic form of this Latin text.
        shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        Device.settle();
        List<Intent> started = Device.startedActivities();
        assertEquals("добар дан", started.get(started.size() - 1).getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void bulgarianIsRecognizedByTheCloudRecognizerFromTheRecordedVoice() throws Exception {
        Servers.start();
        Device.installApp("com.example.browser", "Browser", Intent.ACTION_WEB_SEARCH);
        // Bulgarian speaks with the voice of its language pack.
        Device.installLanguagePack(Device.app(), new com.obvotix.maic.talkandcall.ContactsPhonetics_bg(), "daria", 286402481L);
        switchLanguage("bg", "BG");
        // The system binds the app's speech service.
        com.obvotix.maic.asr.google.SpeechService service = org.robolectric.Robolectric.buildService(com.obvotix.maic.asr.google.SpeechService.class).create().get();
        // Robolectric does not bind services by itself. Registering the created service's binder
        // for its component makes bindService hand it to the caller.
        shadowOf(Device.app()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(Device.app(), com.obvotix.maic.asr.google.SpeechService.class), service.onBind(new Intent()));
        // The user waits half a second, speaks for a moment, then is silent.
        final int[] chunks = {0};
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int chunk = chunks[0]++;
                // Each read returns a full buffer after about 10 ms. Chunks 50 to 59 hold non-zero
                // bytes and all others zeros, so the signal is about 500 ms of silence, about 100
                // ms of sound, and then silence.
                java.util.Arrays.fill(data, offset, offset + size, chunk >= 50 && chunk < 60 ? (byte) 0x40 : 0);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that sleep cleared, so the reading thread can
                    // still see the interruption.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The search query must equal exactly this queued phrase.
        standin.Microphone.hear("времето в софия");
        Device.app().sendBroadcast(new Intent("com.obvotix.maic.executeTalkAndSearch_GR").setPackage(Device.app().getPackageName()));
        Intent[] search = {null};
        runUntil(() -> {
            // Scans every started activity on each round and keeps the last web search, so the
            // wait ends as soon as one appears.
            for (Intent started : Device.startedActivities()) if (Intent.ACTION_WEB_SEARCH.equals(started.getAction())) search[0] = started;
            return search[0] != null;
        });
        assertEquals("времето в софия", search[0].getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void theTtsLibraryAsksTheTtsAppToSpeakAndReportsItsEnd() throws Exception {
        final boolean[] completed = {false};
        // The callback records only completion, which arrives when the TTS app replies that it has
        // finished.
        TTS.getInstance(Device.app(), "Afroditi").Play("καλημέρα", new PlayCallback() {
            public void onPlayStarted() {}
            public void onPlayComplete() { completed[0] = true; }
            public void onError() {}
            public void onLipsChanged(int width, int height, String letterPosition) {}
        });
        Intent play = null;
        // Polls up to 100 settles for the Play broadcast, because the library may send it from
        // another thread.
        for (int wait = 0; wait < 100 && play == null; wait++) {
            Device.settle();
            for (Intent sent : shadowOf(Device.app()).getBroadcastIntents()) {
                if (Actions.TTSSent.Play.equals(sent.getAction())) play = sent;
            }
        }
        assertEquals("καλημέρα", play.getStringExtra(Keys.TextKey));
        assertEquals("Afroditi", play.getStringExtra(Keys.Voice));
        // Replies with End carrying the request's own identifier, so the library can match the
        // reply to this Play and call onPlayComplete.
        Device.app().sendBroadcast(new Intent(Actions.TTSReplies.End).putExtra(Keys.IdentifierKey, play.getStringExtra(Keys.IdentifierKey)));
        Device.settle();
        assertTrue(completed[0]);
    }
}
