/*
 * Builds the fixed list of grammar entries for the basic commands, one entry for each row of
 * ENTRIES, in table order. Each row's string-array resource supplies the spoken alternatives. The
 * row's second element is appended to the prefix to form the action, and its third element becomes
 * the entry's data, which is often empty. The resources are read again on every call.
 */
package com.obvotix.maic.grammarbuilding;

import android.content.res.Resources;

import com.obvotix.maic.core.App;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

/**
 * The basic commands of every device type. Each string array holds the alternative calls of one
 * action and data pair; MaicUIU routes the output "BasicGrammarEntriesProvider.<action>@<data>".
 */
public class BasicGrammarEntriesProvider implements IGrammarEntriesProvider {
	/**
	 * The trailing dot separates the class prefix from the action name, giving for example
	 * "BasicGrammarEntriesProvider.Setting" for the wifi rows.
	 */
	private static final String PREFIX = "BasicGrammarEntriesProvider.";

	/** Array resource, action and data of each entry. */
	private static final Object[][] ENTRIES = {
			{R.array.asr_grammar_navigation, "PHONETIC_NAVIGATION", ""},
			{R.array.asr_grammar_google_search_gr, "GoogleSearchGr", ""},
			{R.array.asr_grammar_google_search_en, "GoogleSearchEn", ""},
			{R.array.asr_grammar_youtube_search_gr, "YoutubeSearchGr", ""},
			{R.array.asr_grammar_youtube_search_en, "YoutubeSearchEn", ""},
			{R.array.asr_grammar_pedia, "MlsPedia", ""},
			{R.array.asr_grammar_advanced_search, "AdvancedSearch", ""},
			{R.array.asr_grammar_translate, "MlsTranslate", ""},
			{R.array.asr_grammar_wifi_on, "Setting", "wifi_on"},
			{R.array.asr_grammar_wifi_off, "Setting", "wifi_off"},
			{R.array.asr_grammar_bluetooth_on, "Setting", "bluetooth_on"},
			{R.array.asr_grammar_bluetooth_off, "Setting", "bluetooth_off"},
			{R.array.asr_grammar_silent_on, "Setting", "silent_on"},
			{R.array.asr_grammar_silent_off, "Setting", "silent_off"},
			{R.array.asr_grammar_gps_on, "Setting", "gps_on"},
			{R.array.asr_grammar_gps_off, "Setting", "gps_off"},
			{R.array.asr_grammar_handsfree_on, "HANDSFREE_ON", "handsfree_on"},
			{R.array.asr_grammar_handsfree_off, "HANDSFREE_OFF", "handsfree_off"},
			{R.array.asr_grammar_weather, "LiveServices", "com.obvotix.liveservices.WeatherDetailActivity"},
			{R.array.asr_grammar_gas, "LiveServices", "com.obvotix.liveservices.FuelPricesDetailActivity"},
			{R.array.asr_grammar_pharmacy, "LiveServices", "com.obvotix.liveservices.PharmaciesDetailActivity"},
			{R.array.asr_grammar_camera, "Camera", ""},
			{R.array.asr_grammar_clock, "Clock", ""},
			{R.array.asr_grammar_calendar, "Calendar", ""},
			{R.array.asr_grammar_radio, "Radio", ""},
			{R.array.asr_grammar_file_manager, "FileManager", ""},
			{R.array.asr_grammar_music, "MusicPlayer", ""},
			{R.array.asr_grammar_gallery, "Gallery", ""},
			{R.array.asr_grammar_contacts, "Contacts", ""},
			{R.array.asr_grammar_internet, "Internet", ""},
			{R.array.asr_grammar_help, "Help", ""},
			{R.array.asr_grammar_flashlight, "FlashLight", ""},
			{R.array.asr_grammar_system_settings, "SystemSettings", ""},
			{R.array.asr_grammar_talk_and_photo, "TalkAndPhoto", ""},
			{R.array.asr_grammar_talk_and_email, "TalkAndEmail", ""},
			{R.array.asr_grammar_talk_and_drive, "TalkAndDrive", "com.obvotix.sparrowgui"},
			{R.array.asr_grammar_calculator, "PHONETIC_CALCULATOR", ""},
			{R.array.asr_grammar_alarm, "PHONETIC_ALARM", ""},
	};

	@Override
	public ArrayList<GrammarEntry> getGrammarEntries() {
		// App.getContext() must already be available, and getStringArray throws
		// Resources.NotFoundException for an id with no array.
		Resources resources = App.getContext().getResources();
		ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();
		for (Object[] entry : ENTRIES) {
			// The casts require every row to hold an Integer resource id, a String action and a
			// String data, and a row of another shape throws ClassCastException. For example, the
			// wifi-on row becomes the asr_grammar_wifi_on strings, the action
			// "BasicGrammarEntriesProvider.Setting" and the data "wifi_on".
			grammarEntries.add(new GrammarEntry(resources.getStringArray((Integer) entry[0]),
					PREFIX + entry[1], (String) entry[2]));
		}
		// A new list is built on every call, so a caller can change it without affecting later
		// calls.
		return grammarEntries;
	}
}
