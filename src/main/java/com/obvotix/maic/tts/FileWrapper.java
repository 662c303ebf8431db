/*
 * Holds an array of FileDownloads entries, one per downloadable file.
 */
package com.obvotix.maic.tts;

public class FileWrapper {

    public FileDownloads[] files;
}
