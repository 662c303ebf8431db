package me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.util.UUID;

/**
 * A description of a download request.
 * This object should not be referenced in an {@link android.app.Activity} as it may leak.
 */
@SuppressWarnings("unused")
public abstract class Download {
    /**
     * The human readable download description.
     */
    public String description;
    /**
     * The human readable download title.
     */
    public String title;
    /**
     * Whether or not to hide the download notification.
     */
    public boolean isSilent;
    /**
     * Defines whether this download is allowed over a metered connection or not.
     */
    public boolean isOverMetered;
    /**
     * The URL of the download.
     */
    public String downloadURL;
    /**
     * The status of the download.
     */
    public DownloadStatus status;
    /**
     * The reason for the current status of the download.
     */
    public DownloadStatusReason statusReason;
    /**
     * The download location (android file path).
     */
    public String downloadLocation;
    /**
     * The download request handler.
     */
    public DownloadManager.Request request;
    /**
     * The download id provided after the {@link me.caldetor.android.utilities.networkingUtilities.downloadManager.DownloadsManager#createRequest(Context, Download)}
     * method has been called.
     */
    public long downloadID;
    /**
     * The total amount of bytes to download.
     */
    public long totalBytes;
    /**
     * The total amount of bytes downloaded.
     */
    public long downloadedBytes;

    /**
     * Instantiate a new download object as described by the parameters.
     * @param context A context (activity, service or application).
     * @param downloadURL The URL of the download.
     * @param title The human readable download title.
     * @param description The human readable download description.
     * @param isOverMetered Defines whether this download is allowed over a metered connection or not.
     * @param isSilent Whether or not to hide the download notification.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public Download(@NonNull Context context, @NonNull String downloadURL, @Nullable String title,
                    @Nullable String description, boolean isOverMetered, boolean isSilent) {
        // The fields are copied into the request below only once. Changing title, description or
        // the flags after construction does not change what is enqueued.
        this.downloadURL = downloadURL;
        this.title = title;
        this.description = description;
        this.isSilent = isSilent;
        this.isOverMetered = isOverMetered;
        // Every new download starts as Pending until DownloadsManager updates it.
        status = DownloadStatus.Pending;
        request = new DownloadManager.Request(Uri.parse(downloadURL));
        request.setDescription(description);
        request.setTitle(title);
        request.setAllowedOverMetered(isOverMetered);
        request.setVisibleInDownloadsUi(false);
        // The hidden visibility applies only when isSilent is true, which is why createRequest
        // requires DOWNLOAD_WITHOUT_NOTIFICATION.
        if (!isSilent) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // This may be null when external storage is unavailable. In that case no destination is
        // set and downloadLocation stays null.
        File downloadFolder = context.getExternalCacheDir();
        if (downloadFolder != null && downloadFolder.exists()) {
            // A random UUID file name keeps concurrent downloads in the same cache folder from
            // colliding.
            File file = new File(downloadFolder.getAbsolutePath() + "/" +
                    UUID.randomUUID().toString());
            request.setDestinationUri(Uri.fromFile(file));
            downloadLocation = file.getAbsolutePath();
        }
    }

    /**
     * The actions to take when the download is completed successfully.
     */
    public abstract void onDownloadComplete();

    /**
     * The actions to take when the download failed.
     */
    public abstract void onDownloadFailure();

    /**
     * The actions to take when the user clicks on the download notification.
     */
    public abstract void onNotificationClick();
}
