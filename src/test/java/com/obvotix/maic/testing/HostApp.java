package com.obvotix.maic.testing;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voicerecognition.RecognitionWrapper;

import com.obvotix.maic.talkandcall.ContactsPhonetics_en;

/**
 * The app as Robolectric hosts it, on an unlocked device (see Device) that has the English
 * language pack. The JVM has no default uncaught-exception handler, which every Android process
 * has and ExceptionHandler chains to, so one that prints is installed first.
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
        // A new device: English, nothing heard or spoken yet (these live in JVM-wide state).
        java.util.Locale.setDefault(deviceLocale());
        // The language the user chose, as LanguageManager keeps it.
        getSharedPreferences(getString(com.obvotix.voice_center.R.string.sharedPreferencesFilename), MODE_PRIVATE).edit()
                .putString("mlsLocale", "{\"language\":\"" + deviceLocale().getLanguage() + "\",\"country\":\"" + deviceLocale().getCountry() + "\"}")
                .commit();
        // A new process: the app's singletons start empty.
        clear(MaicFactory.class, "sInstance");
        clear(RecognitionWrapper.class, "sInstance");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obvotix.voice_center.WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        com.obvotix.maic.uiu.MaicUIU.mSpeakerphoneOn = false;
        clear(com.obvotix.maic.grammarbuilding.GrammarCreationService.class, "mGrammars");
        clear(com.obvotix.maic.grammarbuilding.GrammarCreationJobService.class, "mGrammars");
        clear(com.obvotix.maic.gui.MobileMessageJobService.class, "myMessageView");
        com.obvotix.maic.talkandcall.TalkAndContactsJobService.mIsRunning = false;
        com.obvotix.maic.talkandcall.TalkAndCallContactsService.mIsRunning = false;
        while (standin.Microphone.next() != null) { }
        standin.Speaker.spoken().clear();
        Device.MESSAGES.clear();
        Device.SERVICES.clear();
        Device.JOBS.clear();
        Device.unlock(this);
        userPresentOnlyAtRunTime();
        try {
            installLanguagePack();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * An app that targets SDK 26+ gets the implicit USER_PRESENT only through the receivers it
     * registers at run time; the manifest's receivers (registered by Robolectric before onCreate)
     * keep their other actions.
     */
    private void userPresentOnlyAtRunTime() {
        for (org.robolectric.shadows.ShadowApplication.Wrapper manifest : org.robolectric.Shadows.shadowOf(this).getRegisteredReceivers()) {
            if (!manifest.getIntentFilter().hasAction(android.content.Intent.ACTION_USER_PRESENT)) continue;
            unregisterReceiver(manifest.getBroadcastReceiver());
            android.content.IntentFilter others = new android.content.IntentFilter();
            for (int i = 0; i < manifest.getIntentFilter().countActions(); i++) {
                String action = manifest.getIntentFilter().getAction(i);
                if (!action.equals(android.content.Intent.ACTION_USER_PRESENT)) others.addAction(action);
            }
            if (others.countActions() > 0) registerReceiver(manifest.getBroadcastReceiver(), others);
        }
    }

    private static void clear(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field singleton = owner.getDeclaredField(field);
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected java.util.Locale deviceLocale() {
        return java.util.Locale.US;
    }

    /** A Greek device with the Greek language pack. */
    public static class Greek extends HostApp {
        @Override
        protected java.util.Locale deviceLocale() {
            return new java.util.Locale("el", "GR");
        }

        @Override
        protected void installLanguagePack() throws Exception {
            // DataSource's size of the Greek pack, whose voice is "melina".
            Device.installLanguagePack(this, new com.obvotix.maic.talkandcall.ContactsPhonetics_el(), "melina", 284952427L);
        }
    }

    protected void installLanguagePack() throws Exception {
        // DataSource's size of the English pack, whose voice is "ava".
        Device.installLanguagePack(this, new ContactsPhonetics_en(), "ava", 194499175L);
    }
}
