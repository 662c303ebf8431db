/*
 * Passes download-manager broadcasts on to the in-memory tracker in DownloadsManager. Each id in a
 * notification-click broadcast goes to downloadClicked, and a completion broadcast goes to
 * downloadComplete. Other actions, and intents that lack an action, extras or ids, are ignored.
 */
package me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.caldetor.android.utilities.networkingUtilities.downloadManager.DownloadsManager;

/**
 * A simple {@link BroadcastReceiver} for updating the tracked downloads
 * when a download is completed or the user clicks on the download notification.
 */
@SuppressWarnings("unused")
public class DownloadUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // One click broadcast can carry several ids, so each one is forwarded in turn, and
        // downloadClicked drops any id it does not track.
        if (action.contentEquals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS)) {
                return;
            }
            long[] downloadIDs = extras.getLongArray(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            if (downloadIDs == null) {
                return;
            }
            for (long dID : downloadIDs) {
                DownloadsManager.downloadClicked(dID);
            }
        } else if (action.contentEquals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            Bundle extras = intent.getExtras();
            // The key is checked first because Bundle.getLong returns 0 for a missing key, and
            // that value would then be passed on as if it were a download id.
            if (extras == null || !extras.containsKey(DownloadManager.EXTRA_DOWNLOAD_ID)) {
                return;
            }
            long downloadID = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            // downloadComplete ignores unknown ids and ids already marked Completed, so a repeated
            // broadcast does not run onDownloadComplete twice.
            DownloadsManager.downloadComplete(downloadID);
        }
    }
}
