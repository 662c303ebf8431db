/*
 * Recursively deletes and copies file trees, and reads or writes whole text files. Each method
 * reports success as a boolean or a null string rather than throwing. deleteDirectory guards
 * deleteAll with a directory check, and copyDirectory recurses through the source tree while
 * building the same shape at the destination. The two text helpers share one charset fallback and
 * wrap their streams in 8 KB buffers. Each public method first asserts that its file arguments are
 * non-null, so a null fails with a JUnit assertion error.
 */
package com.alex.utilities.general;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import junit.framework.Assert;

public class Files
{
	private static final String LOGTAG = Files.class.getCanonicalName();

	/** Delete all files and directories. */
	public static boolean deleteAll(File path) {
		Assert.assertNotNull(path);

		// Children are deleted first because File.delete succeeds on a directory only once it is
		// empty; listFiles returns null on an I/O error, which skips the recursion.
		if (path.isDirectory()) {
			File[] children = path.listFiles();
			if (children != null) {
				for (File child : children) {
					// Child results are ignored here, but a child that stays behind keeps the
					// directory non-empty, so the final delete returns false.
					deleteAll(child);
				}
			}
		}

		return path.delete();
	}

	/** Delete all files and directory only if it is a directory. */
	public static boolean deleteDirectory(File dir) {
		Assert.assertNotNull(dir);

		// A plain file or a missing path is left untouched and reported as false.
		if (!dir.isDirectory()) {
			return false;
		}

		return deleteAll(dir);
	}

	/** Copy all files and directories. */
	public static boolean copyDirectory(File from, File to) {
		Assert.assertNotNull(from);
		Assert.assertNotNull(to);

		// Directory
		if (from.isDirectory()) {

			// The destination directory and any missing parents are created before children are
			// copied into it.
			if (!to.exists()) {
				to.mkdirs();
			}
			String[] children = from.list();
			for (int i = 0; i < from.listFiles().length; i++) {
				boolean didCopy;
				// Each child keeps its name under the destination, so from/a/b.txt goes to
				// to/a/b.txt; the first failing child aborts the whole copy and leaves what was
				// already copied in place.
				didCopy = copyDirectory(new File(from, children[i]), new File(to, children[i]));
				if (!didCopy) {
					return false;
				}
			}
		}
		// File
		else {
			OutputStream os = null;
			InputStream in = null;

			try {
				in = new FileInputStream(from);
				os = new FileOutputStream(to);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of file, which ends the loop, and each pass writes only
				// the bytes actually read: a 2500-byte file goes out as 1024, 1024 and 452.
				while ((length = in.read(buffer)) > 0) {
					os.write(buffer, 0, length);
				}

				in.close();
				os.close();
			} catch (FileNotFoundException fileNotFound) {
				Log.e(LOGTAG, String.format("Copy failed (FileNotFound): %s -> %s", from, to));
				fileNotFound.printStackTrace();
				return false;
			} catch (IOException ioException) {
				Log.e(LOGTAG, String.format("Copy failed (IO): %s -> %s", from, to));
				ioException.printStackTrace();
				return false;
			} finally {
				// Runs even after a failed copy, closing any stream that was opened; a failure
				// while closing turns the result into false.
				try {
					if (in != null) {
						in.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException closeIO) {
					closeIO.printStackTrace();
					return false;
				}
			}
		}

		return true;
	}

	/** Reads string contents from file. The charset encoding defaults to "utf8" if none is given. */
	public static String readStringFromFile(File from, String charsetName) {
		Assert.assertNotNull(from);

		// A null or empty charset name falls back to UTF-8.
		if ((charsetName == null) || charsetName.isEmpty()) {
			charsetName = "utf8";
		}
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		String str;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(from), charsetName), 8 * 1024);
			// readLine strips line terminators, so lines are joined with no separator: a file
			// holding "a", a newline and "b" yields "ab".
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			reader.close();

		} catch (IOException ioException) {
			ioException.printStackTrace();
			// Any read or decoding error, including a missing file or an unsupported charset name,
			// yields null rather than a partial string.
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException closeIO) {
					closeIO.printStackTrace();
				}
			}
		}

		return builder.toString();
	}

	/** Writes string to file. */
	public static boolean writeStringToFile(String content, File to, String charsetName) {
		Assert.assertNotNull(content);
		Assert.assertNotNull(to);

		if ((charsetName == null) || charsetName.isEmpty()) {
			charsetName = "utf8";
		}

		BufferedWriter writer = null;
		try {
			// Creates the file only if it is absent; FileOutputStream then truncates any existing
			// file, so old contents are replaced, not appended to.
			to.createNewFile();
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(to), charsetName), 8 * 1024);
			writer.append(content);
			writer.close();

		} catch (FileNotFoundException fileNotFound) {
			fileNotFound.printStackTrace();
			return false;
		} catch (IOException ioException) {
			ioException.printStackTrace();
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException closeIO) {
					closeIO.printStackTrace();
				}
			}
		}

		return true;
	}

}
