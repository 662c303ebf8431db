/*
 * Builds the Italian contact grammar and reports the recognizer data files used for Italian.
 * getContactsEntries maps accepted display names, and each word of multi-word names, to '@'-joined
 * contact ids. createGrammar passes that map to the private writer, which deletes any old file at
 * the path and writes a BNF grammar listing those keys, followed by an Italian phone-type rule. A
 * null or empty map, a file error or any exception yields false rather than a thrown exception.
 */
package com.obvotix.maic.talkandcall;

import android.util.Log;

import com.obvotix.maic.talkandcall.ChooseAccountsActivity.ContactRow;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsPhonetics_it implements IContactPhonetics {
	private static final String LOGTAG = "CreatePhonetics_it";

	/**
	 * Fixed recognizer file names and sizes for Italian, returned unchanged by the getters at the
	 * end.
	 */
	private static final String ACOUSTIC_MODEL = "acmod4_2500_iti_gen_car_f16_v1_0_0.dat";
	private static final long ACOUSTIC_MODEL_SIZE = 901539L;
	private static final String CLC = "clc_iti_cfg3_v6_0_5.dat";
	private static final long CLC_SIZE = 617514L;

	@Override
	public HashMap<String, String> getContactsEntries(
			ArrayList<ContactRow> contactList) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");
		try {
			
			HashMap<String, String> phoneBook = new HashMap<String, String>();
	
			Log.i(LOGTAG,
					"CreatePhoneticsActivity::startCreationProc process names");
			// Ids of contacts sharing a key are appended in list order.
			for (int i = 0; i < contactList.size(); i++) {
				ContactRow contactRow = contactList.get(i);
	
				String name = contactRow.display_name;
				String id = String.valueOf(contactRow._id);
				// Only grave-accented vowels are accepted besides ASCII letters, digits,
				// underscore and space. "Niccolò" is kept, but "Perché", with an acute é, is
				// skipped whole.
				if (name != null && !name.isEmpty()
						&& name.matches("[a-zA-Zàèìòù" + "ÀÈÌÒÙ" + "0-9_ ]+")) {
					// A full name already present as a key gets this id joined with '@'.
					if (phoneBook.containsKey(name)) {
						phoneBook.put(name, phoneBook.get(name) + "@" + id);
					} else
						phoneBook.put(name, id);
					// each word of a multi-word name is also an entry; ids of contacts sharing a word are joined with '@'
					String[] words = name.split("\\s+");
					// For example, id 2 "Luca Rossi" and id 8 "Luca Bianchi" give Luca=2@8,
					// Rossi=2 and Bianchi=8, plus both full names. A leading space adds an empty
					// key, which the writer skips.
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
			Log.d(LOGTAG, "startCreationProc - Error Exit");
			// Any exception, such as a null list or row, is logged at debug level only, and null
			// is returned, which the writer treats as no data.
			return null;
		}
	}

	@Override
	public boolean createGrammar(ArrayList<ContactRow> contactList,
			String filename) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");

		try {
			// The result is false when the map is null or empty, when the file step fails, or when
			// an exception escapes; the cause is logged when present.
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
		File file = new File(filename);
		// Deletion happens before the emptiness check, so a run with no usable names leaves no
		// grammar file behind.
		if (file.exists()) {
			file.delete();
		}
		if (hashTable != null && !hashTable.isEmpty()) {
			try {
				BufferedWriter bout = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(filename),
								"utf8"), 2048);
				try {
					// The start rule <call> is a contact with an optional phone type, followed by
					// the opening of the <contact> alternatives.
					String beginning = "#BNF+EM V1.1;\n!grammar talkandcall.bnf;\n!start <call>;\n\n<call> : <contact> !optional(<phonetype>); \n \n<contact>:\n";
					bout.write(beginning);
					int size = hashTable.size();
					Log.i(LOGTAG,
							String.format("Writting %d records in gram file",
									size));
					for (int i = 0; i < size; i++) {
						// Keys are read by index from a new array of the key set on each pass, so
						// output follows HashMap iteration order.
						String key = hashTable.keySet().toArray()[i].toString();
						if (!key.isEmpty()) {
							// For example, key Luca with value 2@8 becomes "#Luca#2@8"
							// !pronounce(PRONAS"Luca").
							String dataToWrite =  "\"#"
									+ key
									+ "#"
									+ hashTable.get(key)
									+ "\" !pronounce(PRONAS"
									+ "\"" 
									+ key
									+ "\")";
							bout.write(dataToWrite);
							// " |" is added after an entry unless its index is the last. With two
							// keys, only the first is followed by the separator.
							if (i < size - 1)
								bout.write(" |\n");
						}
					}
					bout.write("\n;");
					
					// The Italian spoken forms map to the same $1, $2 and $3 tokens used by the
					// other languages.
					String end ="<phonetype>: \n" +
							"\"$2\" !pronounce(PRONAS\"cellulare\") | \n" +
							"\"$1\" !pronounce(PRONAS\"casa\") | \n" +
							"\"$3\" !pronounce(PRONAS\"lavoro\")  \n" +
							";";
					bout.write(end);
					
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(LOGTAG, "createBnfFile - IOException Exit "
							+ e.getMessage());
					// After a write error the writer is closed, and any close failure is ignored,
					// before returning false.
					try { bout.close(); } catch (IOException ignored) { }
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
		} else
		{
			Log.i(LOGTAG, "createBnfFile:: hashTable is empty. No gram file created");
			return false;
		}
	}

	/**
	 * Constant per-language values, independent of the contact list.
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
