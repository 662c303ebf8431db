/*
 * Collects download bytes in memory and decodes them as UTF-8 when asked; each open() discards
 * earlier bytes, so a reused target holds only the latest download.
 */
package com.alex.utilities.downloader;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Keeps a download in memory as UTF-8 text. */
public class StringDownloadTarget implements Downloader.Target
{
	private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

	@Override
	public OutputStream open() {
		mBytes.reset();
		return mBytes;
	}

	public String getString() {
		return new String(mBytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
