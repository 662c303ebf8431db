/* Stand-in for Nuance Vocalizer (on-device TTS engine, not served by any registry here). */
package com.nuance.android.vocalizer.util;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Reads entries of an expansion zip with java.util.zip. */
public class ZipResourceFile {
    private final File mZip;

    public ZipResourceFile(File zip) throws IOException {
        mZip = zip;
        new ZipFile(zip).close(); // fails on a file that is no zip
    }

    /** The entry's bytes behind a descriptor, or null when the zip has no such entry. */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) throws IOException {
        try (ZipFile zip = new ZipFile(mZip)) {
            ZipEntry entry = zip.getEntry(assetPath);
            if (entry == null) return null;
            File copy = File.createTempFile("zipentry", null);
            copy.deleteOnExit();
            try (InputStream in = zip.getInputStream(entry)) {
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new AssetFileDescriptor(ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY), 0, copy.length());
        }
    }
}
