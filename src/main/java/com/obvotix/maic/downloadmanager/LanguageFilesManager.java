/*
 * Keeps exactly one language pack active in the app's OBB directory under the name
 * main.1300032.<package>.obb. The other packs sit beside it with "." plus a suffix appended, where
 * the suffix is the text after the last dot of the pack name. checkFile finds the pack for a code
 * and treats the active file as valid when its byte length equals the pack's size. Otherwise it
 * stores the active file under the suffix of the pack whose size it matches, or deletes it, and
 * renames the wanted stored file to the active name. All state is static and filled by the
 * constructor, which runs during class loading through the eager singleton.
 */
package com.obvotix.maic.downloadmanager;

import android.content.Context;
import android.util.Log;

import com.obvotix.maic.core.App;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class LanguageFilesManager	
{
	/**
	 * Class loading runs the constructor, so static methods see these fields filled;
	 * App.getContext() must therefore be available before this class is first used.
	 */
	private static List<PackageInfo> mLanguages;
	private static String TAG = "LanguageFileManager";
	private static LanguageFilesManager sLanguageFilesManager = new LanguageFilesManager();
	/**
	 * Null when the context reports no OBB directory; file paths built from it then contain the
	 * text "null".
	 */
	private static String mDir;
	private static Context mContext;

	public static LanguageFilesManager getInstance() {
		return sLanguageFilesManager;
	}
	
	public LanguageFilesManager() {
		mContext = App.getContext();

		File d = mContext.getObbDir();
        if (d != null)
        	mDir = d.getAbsolutePath();
        else
    		mDir = null;
		
		mLanguages = DataSource.getInstance().getData();
	}

	public boolean isObbDirSet(){ 
		return (mDir != null); 
	}

	public void setObbDir(){ 
        if (mContext.getObbDir() != null) 
        	mDir = mContext.getObbDir().getAbsolutePath();
		else if (mContext.getObbDir() != null)
        	mDir = mContext.getObbDir().getAbsolutePath();
	}
	
	/**
	 * Always returns false, whatever code is passed.
	 */
	public static boolean isLanguageInstalled(String countrycode){
        return false;
	}
	
	public static boolean checkFile(String languageCode) {
		return checkFile(languageCode, true);
	}

	//@return true if the file exists or successful renamed the file or successfully deleted the file and renamed an other.
	public static boolean checkFile(String languageCode, boolean trueRename) {
		

		// The first pack whose country or language code matches wins, so the list order decides
		// between duplicates.
		PackageInfo pi = null;
		String suffix = null;
		
		for (PackageInfo packageInfo : mLanguages) {
			if (packageInfo.getCountryCode().equalsIgnoreCase(languageCode) || packageInfo.getLanguageCode().equalsIgnoreCase(languageCode)) {
				pi = packageInfo;
				suffix = pi.getName().substring(pi.getName().lastIndexOf(".")+1);
				break;
			}
		}

		if (pi != null) {
			// A size of 1 counts as installed with no file check at all.
			if (pi.getSize() == 1) {
				//language installed
				return true;
			}

			File obb = new File(mDir + "/main.1300032." + App.getContext().getPackageName()  + ".obb");
			if (obb.exists()) {
				long fileSize = obb.length();
				// Byte length is the only test that the active file is the requested pack.
				if (pi.getSize() == fileSize) {	
					//valid obb file exists
					Log.d(TAG, "Language file found ok.");
					return true;
				}else {
					//check if the file belongs to the installed languages
					boolean exists = false;

					// When trueRename is false, only whether the wanted pack exists somewhere is
					// checked, and nothing is renamed.
					if (!trueRename) {
						return voiceFileExists(suffix);
					}else {
						// Stores the active file under the suffix of the pack with the same size,
						// then moves the wanted file in; an active file matching no size is
						// deleted first.
						exists = renameFileToOriginal(obb);
						if (exists) {
							exists = renameOriginalFile(suffix, pi.getSize());
							return exists;
						}
						else {
							exists = obb.delete();
							if (exists) {
								exists = renameOriginalFile(suffix, pi.getSize());
								Log.d(TAG, "Language file deleted.");
								return exists;
							}else {
								return false;
							}
						}
					}
				}
			}else { //no active obb file; restore or look for the stored language file (e.g. main.1300032.com.mls.voice_center.obb.ava)
				if (trueRename) {
					return renameOriginalFile(suffix, pi.getSize());
				}else {
					return voiceFileExists(suffix);
				}
			}
		}
		else
			Log.d(TAG, "Language not found.");
		return false;

	}
	
	private static boolean voiceFileExists(String suffix) {
		boolean exists = false;
		File origFile = null;
		// Tries three lookups in turn: the exact stored name, any main.* file ending with the
		// fixed package string plus "." plus the suffix, and finally the first plain .obb file if
		// its length equals a pack whose name ends with the suffix.
		origFile = new File(mDir + "/main.1300032." + App.getContext().getPackageName()  + ".obb." + suffix);
		exists = origFile.exists();
		if (!exists) {
			//check if one of the files exists in the Obb folder
			File obbFolder = mDir != null ? new File(mDir) : null;
			if (findObbLangFile(obbFolder, suffix).length > 0) {
				exists = true;
			}
		}
		
		if (!exists) {
			//check if one of the files exists in the Obb folder and it's valid
			File obbFolder = mDir != null ? new File(mDir) : null;
			File[] files = findObbLangFile(obbFolder, "");
			if (files.length > 0) {
				for (PackageInfo packageInfo : mLanguages) {
					if (packageInfo.getName().endsWith(suffix) && packageInfo.getSize() == files[0].length()) {
						//assign
						exists = true;
						break;
					}
				}				
			}			
		}		
		return exists;
	}
	
	private static boolean renameOriginalFile(String suffix, long size) {
		File origFile = null;
		// The stored file is moved in only if its length equals the expected size; a wrong-sized
		// file makes the method return false.
		origFile = new File(mDir + "/main.1300032." + App.getContext().getPackageName()  + ".obb." + suffix);
		boolean exists = origFile.exists();
		if (exists) {
			if (size == origFile.length()){
				exists = origFile.renameTo(new File(mDir + "/main.1300032." + App.getContext().getPackageName()  + ".obb"));
			}else {
				exists = false;
			}
		}else {
			//check if one of the files exists in the Obb folder
			File obbFolder = new File(mDir);
			// Falls back to the first matching main.* file in the folder, which is renamed only if
			// its length matches.
			File[] files = findObbLangFile(obbFolder, suffix);
			if (files.length > 0) {
				if (files[0].length() == size) {
					origFile = files[0];
					exists = origFile.renameTo(new File(mDir + "/main.1300032." + App.getContext().getPackageName()  + ".obb"));
				}
			}			
		}		
		return exists;
	}
	
	private static boolean renameFileToOriginal(File file) {
		boolean exists = false;
		long size = file.length();
		// Every pack is checked, so with two packs of equal size the rename is tried for each and
		// the result of the last attempt is returned.
		for (PackageInfo packageInfo : mLanguages) {
			if (packageInfo.getSize() == size) {
				String suffix = packageInfo.getName().substring(packageInfo.getName().lastIndexOf(".")+1);
				exists = file.renameTo(new File(mDir + "//main.1300032." + App.getContext().getPackageName()  + ".obb." + suffix));
			}
		}
		return exists;
	}

	public void fixObbFile(String filename) {
		if (filename.startsWith("main.")) {
			String s1 = filename.replace("main.", "");
			// The text between "main." and the next dot is the version part; e.g. "main.5.x.obb"
			// gives "5" and is renamed to "main.1300032.x.obb". A name with no dot after "main."
			// makes substring throw.
			String s2 = s1.substring(0, s1.indexOf("."));
			// rename obb files whose version code is not 1300032
			if (!s2.equalsIgnoreCase(String.valueOf(1300032))) {
				Log.e(TAG, "renaming :" + filename + " to " + filename.replace("."+s2, ".1300032"));
				new File(mDir + "/" + filename).renameTo(new File(mDir + "/" + filename.replace("."+s2, ".1300032")));
			}
		}
	}

	public static File[] findObbLangFile(File srcDir, final String lang) {
		// A null directory yields an empty array instead of a listing.
		if (srcDir == null)
			return new File[]{};
	    return srcDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// With a non-empty lang, only stored packs ending in that suffix match; with null
				// or empty lang, only names ending in ".obb" match.
				if (pathname.getName().startsWith("main.") && pathname.getName().endsWith(lang != null && !lang.isEmpty() ? ".com.obvotix.voice_center.obb." + lang : ".com.obvotix.voice_center.obb")) 
					return true;
				return false;
			}
	    });
	}
}
