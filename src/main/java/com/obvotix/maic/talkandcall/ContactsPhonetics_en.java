/*
 * Turns a list of contact rows into an English speech grammar file and reports the recognizer data
 * files used for English. createGrammar calls getContactsEntries, which maps each accepted display
 * name, and each word of a multi-word name, to the ids of the contacts that have it. It then
 * passes that map to the private writer. The writer replaces any file at the given path with a BNF
 * grammar that lists every key, followed by fixed phone-type and loudspeaker rules. A null or
 * empty map, a file error or any exception ends as a false return instead of a thrown exception.
 */
package com.obvotix.maic.talkandcall;

import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.talkandcall.ChooseAccountsActivity.ContactRow;
import com.obvotix.voice_center.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsPhonetics_en implements IContactPhonetics {
	private static final String LOGTAG = "CreatePhonetics";

	/**
	 * Recognizer data file names and sizes for English; the four getters at the end return them
	 * unchanged, whatever contacts were given.
	 */
	private static final String ACOUSTIC_MODEL = "acmod5_4000_enu_gen_car_f16_v1_0_0.dat";
	private static final long ACOUSTIC_MODEL_SIZE = 3941536L;
	private static final String CLC = "clc_enu_cfg3_v6_0_4.dat";
	private static final long CLC_SIZE = 4451998L;

	@Override
	public HashMap<String, String> getContactsEntries(
			ArrayList<ContactRow> contactList) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");
		try {

			HashMap<String, String> phoneBook = new HashMap<String, String>();

			Log.i(LOGTAG,
					"CreatePhoneticsActivity::startCreationProc process names");
			// Contacts are read in list order, so when several contacts share a key their ids
			// appear in the order those contacts occur in contactList.
			for (int i = 0; i < contactList.size(); i++) {
				ContactRow contactRow = contactList.get(i);

				String name = contactRow.display_name;
				String id = String.valueOf(contactRow._id);
				// A name with any character outside ASCII letters, digits, underscore and the
				// plain space is skipped whole, so "O'Brien", "Anne-Marie" or a name with a tab
				// gives no entry at all.
				if (name != null && !name.isEmpty()
						&& name.matches("[a-zA-Z0-9_ ]+")) {
					// A full name that is already a key, such as a word of an earlier name, gets
					// this id joined with '@'.
					if (phoneBook.containsKey(name)) {
						phoneBook.put(name, phoneBook.get(name) + "@" + id);
					} else
						phoneBook.put(name, id);
					// each word of a multi-word name is also an entry; ids of contacts sharing a word are joined with '@'
					String[] words = name.split("\\s+");
					// For example, id 5 "John Smith" and id 7 "John Doe" give John=5@7, Smith=5
					// and Doe=7, plus both full names. A repeated word such as "Ann Ann" gives
					// Ann=id@id, and a leading space yields an empty first word that becomes an
					// empty key, which the writer skips.
					if (words.length > 1) {
						for (int k = 0; k < words.length; k++) {
							if (phoneBook.containsKey(words[k])) {
								phoneBook.put(words[k], phoneBook.get(words[k])
										+ "@" + id);
							} else
								phoneBook.put(words[k], id);
						}
					}
				}
			}
			Log.i("", "");
			return phoneBook;
		} catch (Exception e) {
			// Any runtime failure, such as a null list or a null row, returns null instead of a
			// partial map, and the writer treats null like an empty map.
			return null;
		}
	}

	@Override
	public boolean createGrammar(ArrayList<ContactRow> contactList,
			String filename) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");

		try {
			// A null or empty map makes this return false with no file written. Exceptions from
			// either step are logged, with their cause when there is one, and turned into false.
			return createGrammarNuance(filename, getContactsEntries(contactList));

		} catch (Exception e) {
			Log.e(LOGTAG, e.toString());
			if (e.getCause() != null)
				Log.e(LOGTAG, e.getCause().toString());
			else
				Log.e(LOGTAG, "cause is null - probably phone startup");
			Log.d(LOGTAG, "startCreationProc - Error Exit");

			return false;
		}

	}

	private boolean createGrammarNuance(String filename,
			HashMap<String, String> hashTable) {

		Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc createGrammarFile");
		// The old file is deleted before the map is checked, so a run with no usable contacts
		// leaves no grammar file at the path.
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
		if (hashTable != null && !hashTable.isEmpty()) {
			try {
				// Opening the stream creates the file. A path inside a directory that does not
				// exist raises FileNotFoundException, which is caught below.
				BufferedWriter bout = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(filename),
								"utf8"), 2048);
				try {
					// The start rule <call> is a contact followed by an optional phone type and an
					// optional loudspeaker phrase.
					String beginning = "#BNF+EM V1.1;\n!grammar talkandcall.bnf;\n!start <call>;\n\n<call> : <contact> !optional(<phonetype>) !optional(<speakerphone>); \n \n<contact>:\n";
					bout.write(beginning);
					int size = hashTable.size();
					Log.i(LOGTAG,
							String.format("Writting %d records in gram file",
									size));
					// written puts the " |" separator only between entries that were actually
					// written, so a skipped empty key leaves no dangling alternative.
					boolean written = false;
					for (int i = 0; i < size; i++) {
						// Each key is taken by index from a new array of the key set, so entries
						// follow HashMap iteration order, not contact order.
						String key = hashTable.keySet().toArray()[i].toString();
						if (!key.isEmpty()) {
							if (written)
								bout.write(" |\n");
							written = true;
							// Each alternative carries the key and its ids and is pronounced as
							// the key. For example, key John with value 5@7 becomes "#John#5@7"
							// !pronounce(PRONAS"John").
							String dataToWrite = "\"#" + key + "#"
									+ hashTable.get(key) + "\" !pronounce(PRONAS" + "\"" + key + "\")";
							bout.write(dataToWrite);
						}
					}
					bout.write("\n;");

					// Phone types are the fixed tokens $1, $2 and $3 with English spoken forms.
					String end = "<phonetype>: \n" + "\"$2\" !pronounce(PRONAS\"mobile\") | \n"
							+ "\"$1\" !pronounce(PRONAS\"home\") | \n"
							+ "\"$3\" !pronounce(PRONAS\"work\")  \n"
							+ ";";
					bout.write(end);

					// The loudspeaker phrase is read from the app's string resources each time the
					// file is written, through the App context.
					end = "\n\n<speakerphone>: \n"
							+ "\"%1\" !pronounce(PRONAS"
							+ "\""
							+ App.getContext().getResources()
									.getString(R.string.loudspeaker_mode) + "\"); ";
					bout.write(end);
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(LOGTAG, "createBnfFile - IOException Exit "
							+ e.getMessage());
					try {
						bout.close();
					} catch (IOException ignored) {
					}
					return false;
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
					Log.d(LOGTAG,
							"createBnfFile - IndexOutOfBoundsException Exit "
									+ ex.getMessage());
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.d(LOGTAG, "createBnfFile - UnsupportedEncodingException Exit "
						+ e.getMessage());
				return false;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.d(LOGTAG,
						"createBnfFile - FileNotFoundException Exit "
								+ e.getMessage());
				return false;
			}
			Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc createBnfFile - End");
			return true;
		} else {
			Log.i(LOGTAG, "createBnfFile:: hashTable is empty. No gram file created");
			return false;
		}

	}

	/**
	 * These getters return the per-language constants declared at the top of the class.
	 */
	@Override
	public String getAcousticModelName() {
		return ACOUSTIC_MODEL;
	}

	@Override
	public long getAcousticModelSize() {
		return ACOUSTIC_MODEL_SIZE;
	}

	@Override
	public String getClcName() {
		return CLC;
	}

	@Override
	public long getClcSize() {
		return CLC_SIZE;
	}

}
