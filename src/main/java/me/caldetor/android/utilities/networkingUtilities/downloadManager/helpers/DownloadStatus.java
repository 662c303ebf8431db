/*
 * Lifecycle states that DownloadsManager assigns to each tracked download.
 */
package me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers;

/**
 * Simple download status enum.
 */
@SuppressWarnings("unused")
public enum DownloadStatus {
    Pending, Started, Completed, Failure, Paused
}
