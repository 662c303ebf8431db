/*
 * Drives LanguageActivityNew through its list rows and dialogs to check switching to an installed
 * language pack and downloading a missing one. choose and confirm reset the screen's static
 * last-click time before each click, so the one-second guard never drops them. rebuilt waits for
 * the grammar rebuild that a switch requests. Downloads are finished by hand: the test writes a
 * pack at the request's destination, marks the request successful and broadcasts DOWNLOAD_COMPLETE
 * with its id. Each test sets its own network state: Wi-Fi, mobile data or none.
 */
package com.obvotix.maic.downloadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.talkandcall.ContactsPhonetics_el;
import com.obvotix.maic.talkandcall.ContactsPhonetics_es;
import com.obvotix.maic.testing.Device;
import com.obvotix.voice_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The language screen switches to a present pack, downloads a missing one and extracts it. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesTest {
    /**
     * Row positions in the screen's language list; they must follow the list's order.
     */
    private static final int GREEK = 0, SPANISH = 4;

    /** The screen ignores a click within a second of the last one; the user's clicks here lie further apart. */
    private static void pause() {
        // Long.MIN_VALUE / 2 places the last click far in the past, while leaving room to subtract
        // it from the current time without overflowing a long, which Long.MIN_VALUE itself would
        // not.
        ReflectionHelpers.setStaticField(LanguageActivityNew.class, "mLastClick", Long.MIN_VALUE / 2);
    }

    private static void choose(LanguageActivityNew screen, int row) {
        pause();
        ListView list = screen.findViewById(R.id.listView);
        // performItemClick needs a row view, so getView builds one without a recycled view; the
        // row number also serves as the item id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static String latestDialogMessage() {
        // Reads the standard message TextView of the latest dialog.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        pause();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The rebuild that the screen sends three seconds after a switch, and the work it starts. */
    private static boolean rebuilt() throws Exception {
        // Up to 40 rounds of 100 ms, about four seconds, which covers the three-second delay. It
        // returns false instead of failing, so a caller may ignore the result.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            Device.settle();
            if (Device.rebuildRequested()) return true;
        }
        return false;
    }

    @Test
    public void aLanguageWhosePackIsPresentIsSwitchedToAndTheGrammarRebuilt() throws Exception {
        // The pack is placed in the OBB directory under the name the screen looks for, so Greek
        // counts as present and is switched to without a download.
        Device.languagePack(new File(Device.app().getObbDir(), "main.1300032.com.obvotix.voice_center.obb.melina"), new ContactsPhonetics_el(), "melina", 284952427L);
        LanguageActivityNew screen = Robolectric.buildActivity(LanguageActivityNew.class).setup().get();
        choose(screen, GREEK);
        // The language changes as soon as the row is chosen, with no dialog.
        assertEquals("el", LanguageManager.getMlsLanguage());
        assertTrue(rebuilt());
    }

    private static void connectWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers Wi-Fi as connected; withoutNetwork… calls this only after checking that
        // nothing was enqueued.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The Spanish row is chosen and its download confirmed; the download manager then finishes it with a file of this size. */
    private static void downloadSpanishPack(LanguageActivityNew screen, long size) throws Exception {
        choose(screen, SPANISH);
        confirm();
        DownloadManager downloads = (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The screen exposes the id of its last enqueued download, which is used to find the
        // request.
        long id = LanguageActivityNew.getFileId();
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals("http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.marisol", shadowOf(request).getUri().toString());
        // Writes a Spanish pack of the given size where the download manager would have put the
        // file.
        Device.languagePack(new File(shadowOf(request).getDestination().getPath()), new ContactsPhonetics_es(), "marisol", size);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The same completion broadcast the system sends, carrying the request's id.
        Device.app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Device.settle();
    }

    @Test
    public void theDownloadButtonOfAMissingPackAsksToDownloadIt() {
        LanguageActivityNew screen = Robolectric.buildActivity(LanguageActivityNew.class).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Taps the download button inside the Spanish row rather than the row itself.
        list.getAdapter().getView(SPANISH, null, list).findViewById(R.id.updateSingleItem).performClick();
        assertTrue(latestDialogMessage().startsWith(screen.getString(R.string.ask_download_language1)));
    }

    private static boolean spanishModelExtracted() {
        return new File(Device.app().getFilesDir(), new ContactsPhonetics_es().getAcousticModelName()).exists();
    }

    @Test
    public void aMissingPackIsDownloadedExtractedAndSwitchedTo() throws Exception {
        connectWifi();
        LanguageActivityNew screen = Robolectric.buildActivity(LanguageActivityNew.class).setup().get();
        downloadSpanishPack(screen, 255691883L);
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the one for the finished download, titled with the pack's
        // name.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("MAIC Español", done.extras.getString(Notification.EXTRA_TITLE));
        // The screen asks whether to switch to the new language, which it names.
        String asked = latestDialogMessage();
        // The dialog text is passed as the failure message, so a failure shows what was asked.
        assertTrue(asked, asked.contains("(Español)"));
        confirm();
        assertEquals("es", LanguageManager.getMlsLanguage());
        assertTrue(rebuilt());
        // After the switch the Spanish acoustic model file exists in internal storage.
        assertTrue(spanishModelExtracted());
    }

    @Test
    public void onMobileDataTheUserIsWarnedAndTheDownloadMayUseMobileData() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is set as the active network, unlike connectWifi, which registers Wi-Fi by
        // type.
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        LanguageActivityNew screen = Robolectric.buildActivity(LanguageActivityNew.class).setup().get();
        choose(screen, SPANISH);
        String asked = latestDialogMessage();
        // Matches the whole question, with any language name that begins with a non-space
        // character.
        assertTrue(asked, asked.matches("The language files for \\S.* are not installed\\. Download them now\\?"));
        confirm();
        // The first confirmation answers the download question just read; the second answers the
        // further dialog on mobile data, after which the request is enqueued.
        confirm();
        DownloadManager downloads = (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(downloads).getRequest(LanguageActivityNew.getFileId());
        // The request may use both network types, so the download is not held back until Wi-Fi is
        // available.
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, shadowOf(request).getAllowedNetworkTypes());
    }

    @Test
    public void withoutNetworkNothingIsDownloadedAndAPackOfTheWrongSizeIsNotExtracted() throws Exception {
        LanguageActivityNew screen = Robolectric.buildActivity(LanguageActivityNew.class).setup().get();
        choose(screen, SPANISH);
        confirm();
        DownloadManager downloads = (DownloadManager) Device.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // With no network, confirming enqueues nothing.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        connectWifi();
        // 1000000 differs from the size that succeeds in the previous test, so this pack counts as
        // invalid.
        downloadSpanishPack(screen, 1000000L);
        confirm();
        // The switch and its rebuild find no valid pack: nothing is extracted.
        rebuilt();
        assertFalse(spanishModelExtracted());
    }
}
