package com.obvotix.maic.talkandmessage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvotix.maic.talkandmessage.GreeklishToGreekMappingContract.GreeklishToGreekEntry;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites the Greeklish words of a text in Greek for speech, word by word, from the
 * GreeklishToGreek database. Words it does not know, and all other characters, stay as they are.
 */
public class TtsTextNormalizer {
	private static final Pattern WORD = Pattern.compile("[A-Za-z]+");
	private final Context mContext;

	public TtsTextNormalizer(Context context) {
		mContext = context;
	}

	/** The text with its known Greeklish words in Greek; null for a null text. */
	public String getNormalizedText(String text) {
		if (text == null) {
			return null;
		}
		GreeklishToGreekDbHelper dbHelper = new GreeklishToGreekDbHelper(mContext);
		SQLiteDatabase db;
		try {
			dbHelper.createDataBase();
			db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(GreeklishToGreekDbHelper.DATABASE_NAME).getPath(),
					null, SQLiteDatabase.OPEN_READONLY);
		} catch (IOException | RuntimeException e) {
			Log.e("TtsTextNormalizer", "no Greeklish database: " + e);
			return text;
		}
		StringBuffer normalized = new StringBuffer();
		Matcher word = WORD.matcher(text);
		while (word.find()) {
			Cursor cursor = db.query(GreeklishToGreekEntry.TABLE_NAME,
					new String[] {GreeklishToGreekEntry.COLUMN_NAME_GREEK},
					GreeklishToGreekEntry.COLUMN_NAME_GREEKLISH + " = ?",
					new String[] {word.group().toLowerCase(Locale.ROOT)}, null, null, null, "1");
			String greek = cursor.moveToFirst() ? cursor.getString(0) : word.group();
			cursor.close();
			word.appendReplacement(normalized, Matcher.quoteReplacement(greek));
		}
		word.appendTail(normalized);
		db.close();
		dbHelper.close();
		return normalized.toString();
	}
}
