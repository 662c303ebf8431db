/*
 * Reasons paired with a download status; the first three describe pauses, most others describe
 * failures, and Unknown serves both.
 */
package me.caldetor.android.utilities.networkingUtilities.downloadManager.helpers;

/**
 * Simple download status description enum.
 */
@SuppressWarnings("unused")
public enum DownloadStatusReason {
    WaitingForWifi, WaitingForConnection, WaitingToRetry,
    CannotResume, DeviceNotFound, FileAlreadyExists,
    FileError, HTTPDataError, InsufficientSpace,
    TooManyRedirects, UnhandledHTTPCode, GenericHTTPError,
    Unknown
}
