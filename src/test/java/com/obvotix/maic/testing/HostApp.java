package com.obvotix.maic.testing;

import com.obvotix.maic.core.App;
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
        java.util.Locale.setDefault(java.util.Locale.US);
        while (standin.Microphone.next() != null) { }
        standin.Speaker.spoken().clear();
        Device.MESSAGES.clear();
        Device.SERVICES.clear();
        Device.unlock(this);
        try {
            // DataSource's size of the English pack, whose voice is "ava".
            Device.installLanguagePack(this, new ContactsPhonetics_en(), "ava", 194499175L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
