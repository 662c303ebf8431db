/*
 * Supplies the fixed catalogue of downloadable language packs as PackageInfo objects. The seven
 * static arrays are parallel: one index describes one pack across all of them. getData walks that
 * index and builds one PackageInfo per position, with id 0 and status -1. Index 10 is left out
 * unless MaicFactory.isDeviceEasy() returns true. The single instance is created when the class
 * loads, and LanguageFilesManager reads its list.
 */
package com.obvotix.maic.downloadmanager;

import com.obvotix.maic.core.MaicFactory;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static DataSource sDataSource = new DataSource();
	/**
	 * Every array must keep this length (14) and this order, because getData indexes all of them
	 * with the loop index over NAMES; a shorter array would throw ArrayIndexOutOfBoundsException.
	 * LanguageFilesManager.checkFile treats an entry of 1 as already installed and checks no file
	 * for it; other entries are compared with the byte length of files on disk.
	 */
	private static final long []SIZES = {284952427L, 194499175L, 1, 1, 255691883, 149409090, 149809742, 286402481, 135986899, 215229026, 1, 189530108, 140132570, 129344479};
	/**
	 * LanguageFilesManager takes the text after the last dot of each name as the suffix that marks
	 * a stored, inactive pack file.
	 */
	private static final String []NAMES = {
		"main.1.com.obvotix.voice_center.obb.melina", 
		"main.1.com.obvotix.voice_center.obb.ava",
		"",
		"",
		"main.1.com.obvotix.voice_center.obb.marisol",
		"main.1.com.obvotix.voice_center.obb.joana",
		"main.1.com.obvotix.voice_center.obb.paola",
		"main.1.com.obvotix.voice_center.obb.daria",
		"main.1.com.obvotix.voice_center.obb.ioana",
		"main.1.com.obvotix.voice_center.obb.anna",
		"",
		"main.1.com.obvotix.voice_center.obb.yelda",
		"main.1.com.obvotix.voice_center.obb.zosia",
		"main.1.com.obvotix.voice_center.obb.tarik"

	};
	private static final String[] TITLES = {
		"Ελληνικά",
		"English",
		"Српски",
		"Hrvatski",
		"Español",
		"Português",
		"Italiano",
		"Български",
		"Română",
		"Deutsch",
		"Shqiptar",
		"Türkçe",
		"Polski",
		"العربية",
	};
	private static final String[] IMAGES = {
		"http://cdn.voicepacks.example/sites/languages/gr.png",
		"http://cdn.voicepacks.example/sites/languages/en.png",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	};
	
	private static final String[] URLS = {
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.melina", 
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.ava", 
		"",
		"",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.marisol",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.joana",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.paola",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.daria",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.ioana",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.anna",
		"",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.yelda",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.zosia",
		"http://cdn.voicepacks.example/sites/languages/main.1.com.mls.voice_center.obb.tarik"
	};
	
	/**
	 * checkFile matches a requested code case-insensitively against either this array or
	 * LANGUAGE_CODES, so a pack can be found by country or by language.
	 */
	private static final String[] COUNTRY_CODES = {
			"GR",
			"US",
			"RS",
			"HR",
			"CL",
			"PT",
			"IT",
			"BG",
			"RO",
			"DE",
			"AL",
			"TR",
			"PL",
			"OM",
	};
	
	private static final String[] LANGUAGE_CODES = {
			"el",
			"en",
			"sr",
			"hr",
			"es",
			"pt",
			"it",
			"bg",
			"ro",
			"de",
			"sq",
			"tr",
			"pl",
			"ar",
	};
	
	public static DataSource getInstance() {
		return sDataSource;
	}
	
	/**
	 * Builds a new list on each call, so callers can change it without touching the static arrays.
	 */
	public List<PackageInfo> getData() {
		List<PackageInfo> model = new ArrayList<PackageInfo>();
		String[] country_codes = new String[2];
		country_codes[0] = COUNTRY_CODES[0];
		country_codes[1] = COUNTRY_CODES[2]; 
		
		String[] languageNamesArray = new String[2];
		languageNamesArray[0] = NAMES[0];
		languageNamesArray[1] = NAMES[2];
		
		String[] languageTitlesArray = new String[2];
		languageTitlesArray[0] = TITLES[0];
		languageTitlesArray[1] = TITLES[2];

		String[] languageImagesArray = new String[2];
		languageImagesArray[0] = IMAGES[0];
		languageImagesArray[1] = IMAGES[2];
		
		String[] languageURLsArray = new String[2];
		languageURLsArray[0] = URLS[0];
		languageURLsArray[1] = URLS[2];

		long[] languageSIZESArray = new long[2];
		languageSIZESArray[0] = SIZES[0];
		languageSIZESArray[1] = SIZES[2];

			// Read once per call; the result decides the filtered entry for the whole list.
			boolean allModules = MaicFactory.isDeviceEasy();
			for (int i = 0; i < NAMES.length; i++){
				// Every entry starts with id 0 and status -1; the id and status setters in
				// PackageInfo change them later.
				PackageInfo pi = new PackageInfo(0, COUNTRY_CODES[i], LANGUAGE_CODES[i], NAMES[i], TITLES[i], IMAGES[i], URLS[i], SIZES[i], -1);
				// With the check failing, the list holds 13 of the 14 entries; when it passes, it
				// holds all 14.
				if (i != 10 || allModules) {//the Albanian entry is only listed on Easy devices
					model.add(pi);
				}
			}
		
		return model;
	}
	
}
