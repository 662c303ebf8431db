/*
 * Data holder for one downloadable file: its kind, URL and version.
 */
package com.obvotix.maic.tts;

public class FileDownloads {
    public FileType fileType;

    public enum FileType {
        Dictionary,
        Rules
    }

    public String URL;

    public int Version;
}
