package me.caldetor.android.utilities.networkingUtilities.downloadManager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Map;

import me.caldetor.android.utilities.loggerUtility.Logger;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.Download;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.DownloadStatus;
import me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.DownloadStatusReason;

/**
 * A simple class for managing downloads through the Android {@link DownloadManager}.
 * The downloads are tracked in memory.
 * It is necessary for the {@link me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers.DownloadUpdateReceiver}
 * to be declared in the application manifest.
 */
public class DownloadsManager {
    /**
     * This is process-wide static state shared by every caller and by DownloadUpdateReceiver.
     * Completed and failed downloads stay in the map; status, not removal, separates them from
     * pending ones.
     */
    private static HashMap<Long, Download> Downloads = new HashMap<>();

    /**
     * Creates a download request.
     * @param context The application, service or activity context.
     * @param download A {@link Download} object describing the download.
     * @return Returns the download id once the download request has been successfully submitted.
     * @throws UnknownServiceException Thrown if the download service cannot be retrieved.
     */
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.DOWNLOAD_WITHOUT_NOTIFICATION"})
    public static long createRequest(@NonNull Context context, @NonNull Download download)
            throws UnknownServiceException {
        Logger.LogInfo("Creating download request for: " + download.downloadURL);
        // The service may be unavailable. This throws before enqueueing, so nothing is tracked for
        // a request that was never submitted.
        DownloadManager dlManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dlManager == null) {
            throw new UnknownServiceException("Couldn't retrieve download service.");
        }
        // The id exists only after enqueue, so the map entry can be keyed only after this call.
        // The id is also written back onto the Download for later lookups.
        download.downloadID = dlManager.enqueue(download.request);
        Logger.LogDebug("Request ID: " + download.downloadID);
        Downloads.put(download.downloadID, download);
        return download.downloadID;
    }

    /**
     * Gets the {@link Download} object for a download.
     * @param downloadID The download id (provided when {@link DownloadsManager#createRequest(Context, Download)}
     *                   is called.
     * @return The object describing the download status, type etc.
     */
    @Nullable
    public static Download getDownload(long downloadID) {
        // Returns null for any id this process did not create through createRequest, for example
        // after the process restarted.
        if (Downloads.containsKey(downloadID)) {
            return Downloads.get(downloadID);
        }
        return null;
    }

    /**
     * Gets a list of all the pending downloads.
     * @return A HashMap of all the pending downloads.
     */
    public static HashMap<Long, Download> getPendingDownloads() {
        // Builds a new map on each call, so callers may modify it without touching the tracked
        // set. It holds the same Download objects, though.
        HashMap<Long, Download> pending = new HashMap<>();
        for (Map.Entry<Long, Download> entry : Downloads.entrySet()) {
            Download download = entry.getValue();
            // Pending, Started and Paused all count as pending; only Completed and Failure are
            // excluded.
            if (download.status != DownloadStatus.Completed && download.status !=
                    DownloadStatus.Failure) {
                pending.put(entry.getKey(), entry.getValue());
            }
        }
        return pending;
    }

    /**
     * Marks a download as failed.
     * @param downloadID The download id.
     * @param reason The reason of the failure.
     */
    public static void downloadFailed(long downloadID, DownloadStatusReason reason) {
        Download download = getDownload(downloadID);
        // Repeated failure reports are no-ops, so onDownloadFailure fires once per move into
        // Failure. A Completed download is not excluded here and can still be marked failed.
        if (download == null || download.status == DownloadStatus.Failure) {
            return;
        }
        Logger.LogError("Download Failed: " + String.valueOf(downloadID));
        // The reason and status are set before the callback, so the callback observes the failed
        // state.
        download.statusReason = reason;
        download.status = DownloadStatus.Failure;
        download.onDownloadFailure();
    }

    /**
     * Marks a download as complete.
     * @param downloadID The download id.
     */
    public static void downloadComplete(long downloadID) {
        Download download = getDownload(downloadID);
        // Guards against double delivery, such as a complete broadcast and a query both reporting
        // success. Because of it, onDownloadComplete runs once.
        if (download == null || download.status == DownloadStatus.Completed) {
            return;
        }
        Logger.LogInfo("Download Complete: " + String.valueOf(downloadID));
        // The status is set before the callback so that the callback and any re-entrant call see
        // Completed.
        download.status = DownloadStatus.Completed;
        download.onDownloadComplete();
    }

    /**
     * Notifies a download that its notification was clicked.
     * @param downloadID The download id.
     */
    public static void downloadClicked(long downloadID) {
        Download download = getDownload(downloadID);
        if (download == null) {
            return;
        }
        Logger.LogDebug("Notification Clicked: " + String.valueOf(downloadID));
        // There is no status check, so every click reaches the callback, even for finished
        // downloads.
        download.onNotificationClick();
    }

    /**
     * Get the status of a download.
     * @param context The application, service or activity context.
     * @param downloadID The download id.
     * @return A {@link Download} object for the download that was queried.
     */
    @Nullable
    public static Download queryDownload(@NonNull Context context, long downloadID) {
        Logger.LogDebug("Updating Download: " + String.valueOf(downloadID));
        // Untracked ids return null without querying the service.
        Download dl = getDownload(downloadID);
        if (dl == null) {
            return dl;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the service, the tracked object is returned unchanged, with its last known
        // values.
        if (manager == null) {
            return dl;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadID);
        Cursor cursor;

        cursor = manager.query(query);
        // An empty cursor also leaves the tracked object unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            //retrieve the data from the cursor
            dl.totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // The byte counts are refreshed on every query, whatever the status.
            dl.downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int statusColumnID = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(statusColumnID);
            switch (status) {
                case DownloadManager.STATUS_PAUSED: {
                    dl.status = DownloadStatus.Paused;
                    int reasonColumnID = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(reasonColumnID);
                    // An unmatched pause reason keeps the previous statusReason.
                    switch (reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI: {
                            dl.statusReason = DownloadStatusReason.WaitingForWifi;
                            break;
                        }
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK: {
                            dl.statusReason = DownloadStatusReason.WaitingForConnection;
                            break;
                        }
                        case DownloadManager.PAUSED_WAITING_TO_RETRY: {
                            dl.statusReason = DownloadStatusReason.WaitingToRetry;
                            break;
                        }
                        case DownloadManager.PAUSED_UNKNOWN: {
                            dl.statusReason = DownloadStatusReason.Unknown;
                            break;
                        }
                    }
                    break;
                }
                // Failure and success go through downloadFailed and downloadComplete, so their
                // callbacks fire and their once-only guards apply. Pending and running only set
                // the status.
                case DownloadManager.STATUS_FAILED: {
                    int reasonColumnID = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(reasonColumnID);
                    // Reasons below 1000 are HTTP status codes
                    if (reason < 1000) {
                        // For example, a reason of 404 is an HTTP status and maps to
                        // GenericHTTPError.
                        downloadFailed(downloadID, DownloadStatusReason.GenericHTTPError);
                    } else {
                        // A reason of 1000 or more with no case here leaves the status untouched.
                        switch (reason) {
                            case DownloadManager.ERROR_CANNOT_RESUME: {
                                downloadFailed(downloadID, DownloadStatusReason.GenericHTTPError);
                                break;
                            }
                            case DownloadManager.ERROR_DEVICE_NOT_FOUND: {
                                downloadFailed(downloadID, DownloadStatusReason.DeviceNotFound);
                                break;
                            }
                            case DownloadManager.ERROR_FILE_ALREADY_EXISTS: {
                                downloadFailed(downloadID, DownloadStatusReason.FileAlreadyExists);
                                break;
                            }
                            case DownloadManager.ERROR_FILE_ERROR: {
                                downloadFailed(downloadID, DownloadStatusReason.FileError);
                                break;
                            }
                            case DownloadManager.ERROR_HTTP_DATA_ERROR: {
                                downloadFailed(downloadID, DownloadStatusReason.HTTPDataError);
                                break;
                            }
                            case DownloadManager.ERROR_INSUFFICIENT_SPACE: {
                                downloadFailed(downloadID, DownloadStatusReason.InsufficientSpace);
                                break;
                            }
                            case DownloadManager.ERROR_TOO_MANY_REDIRECTS: {
                                downloadFailed(downloadID, DownloadStatusReason.TooManyRedirects);
                                break;
                            }
                            case DownloadManager.ERROR_UNHANDLED_HTTP_CODE: {
                                downloadFailed(downloadID, DownloadStatusReason.UnhandledHTTPCode);
                                break;
                            }
                            case DownloadManager.ERROR_UNKNOWN: {
                                downloadFailed(downloadID, DownloadStatusReason.Unknown);
                                break;
                            }
                        }
                    }
                    break;
                }
                case DownloadManager.STATUS_PENDING: {
                    dl.status = DownloadStatus.Pending;
                    break;
                }
                case DownloadManager.STATUS_RUNNING: {
                    // The platform's running state is reported as Started.
                    dl.status = DownloadStatus.Started;
                    break;
                }
                case DownloadManager.STATUS_SUCCESSFUL: {
                    downloadComplete(downloadID);
                    break;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return dl;
    }
}
