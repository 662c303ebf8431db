/*
 * Builds the Polish contact grammar and reports the recognizer data files used for Polish.
 * getContactsEntries maps accepted display names, and each word of multi-word names, to '@'-joined
 * contact ids. createGrammar sends that map to the private writer, which replaces the file at the
 * path with a BNF grammar of those keys and a Polish phone-type rule. A null or empty map, a file
 * error or any exception yields false. The writer's finally block closes the output on every exit
 * from its inner try.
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

public class ContactsPhonetics_pl implements IContactPhonetics {
	private static final String LOGTAG = "CreatePhonetics_pl";
	/**
	 * Fixed recognizer file names and sizes for Polish, returned as-is by the getters below.
	 */
	private static final String ACOUSTIC_MODEL = "acmod6_6000_plp_gen_car_f16_v1_0_0.dat";
	private static final long ACOUSTIC_MODEL_SIZE = 6282666L;
	private static final String CLC = "clc_plp_cfg3_v6_5_001000.dat";
	private static final long CLC_SIZE = 669170L;

	@Override
	public HashMap<String, String> getContactsEntries(
			ArrayList<ContactRow> contactList) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");
		try {

			HashMap<String, String> phoneBook = new HashMap<String, String>();

			Log.i(LOGTAG,
					"CreatePhoneticsActivity::startCreationProc process names");
			// List order decides the order of ids joined under a shared key.
			for (int i = 0; i < contactList.size(); i++) {
				ContactRow contactRow = contactList.get(i);

				String name = contactRow.display_name;
				String id = String.valueOf(contactRow._id);
				// Besides ASCII letters, digits, underscore and space, all nine Polish diacritic
				// letters are allowed in both cases. "Łukasz Wójcik" is kept, and "Anna-Maria" is
				// skipped whole.
				if (name != null && !name.isEmpty()
						&& name.matches("[a-zA-ZąćęłńóśźżĄĆĘŁŃÓŚŹŻ0-9_ ]+")) {
					// An identical full name or word key already present gets this id joined with '@'.
					if (phoneBook.containsKey(name)) {
						phoneBook.put(name, phoneBook.get(name) + "@" + id);
					} else
						phoneBook.put(name, id);
					// each word of a multi-word name is also an entry; ids of contacts sharing a word are joined with '@'
					String[] words = name.split("\\s+");
					// For example, id 1 "Anna Nowak" and id 6 "Jan Nowak" give Nowak=1@6, Anna=1
					// and Jan=6, plus both full names. A leading space yields an empty key, which
					// the writer skips.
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
			Log.e(LOGTAG, e.toString());
			// Any exception is logged and turned into a null result, which makes the writer return
			// false.
			return null;
		}
	}

	@Override
	public boolean createGrammar(ArrayList<ContactRow> contacts, String filename) {
		Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");

		try {
			// False is returned for an empty or null map, a file failure, or any escaping
			// exception; the cause is logged when there is one.
			return createGrammarNuance(filename, getContactsEntries(contacts));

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
		// Any old grammar file is removed first, even when the map turns out to be empty.
		if (file.exists()) {
			file.delete();
		}
		if (hashTable != null && !hashTable.isEmpty()) {
			try {
				BufferedWriter bout = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(filename),
								"utf8"), 2048);
				try {
					// The header defines <call> as a contact with an optional phone type and opens
					// the <contact> alternatives.
					String beginning = "#BNF+EM V1.1;\n!grammar talkandcall.bnf;\n!start <call>;\n\n<call> : <contact> !optional(<phonetype>); \n \n<contact>:\n";
					bout.write(beginning);
					int size = hashTable.size();
					Log.i(LOGTAG,
							String.format("Writting %d records in gram file",
									size));
					for (int i = 0; i < size; i++) {
						// Entries follow HashMap iteration order, because keys are picked by index
						// from a new key-set array.
						String key = hashTable.keySet().toArray()[i].toString();
						if (!key.isEmpty()) {
							// For example, key Nowak with value 1@6 becomes "#Nowak#1@6"
							// !pronounce(PRONAS"Nowak").
							String dataToWrite =  "\"#"
									+ key
									+ "#"
									+ hashTable.get(key)
									+ "\" !pronounce(PRONAS"
									+ "\"" 
									+ key
									+ "\")";
							bout.write(dataToWrite);
							// The separator is written after each entry whose index is below size
							// - 1.
							if (i < size - 1)
								bout.write(" |\n");
						}
					}
					bout.write("\n;");
					
					// The Polish spoken forms map to the shared $1, $2 and $3 phone-type tokens.
					String end ="<phonetype>: \n" +
							"\"$2\" !pronounce(PRONAS\"komórkowy\") | \n" +
							"\"$1\" !pronounce(PRONAS\"domowy\") | \n" +
							"\"$3\" !pronounce(PRONAS\"służbowy\")  \n" +
							";";
					bout.write(end);
					
					
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(LOGTAG, "createBnfFile - IOException Exit "
							+ e.getMessage());
					return false;
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
					Log.d(LOGTAG,
							"createBnfFile - IndexOutOfBoundsException Exit "
									+ ex.getMessage());
					return false;
				} finally {
					try {
						bout.close();
					} catch (IOException ignored) {
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.d(LOGTAG, "createBnfFile - UnsupportedEncodingException Exit "
						+ e.getMessage());
				return false;
			} 
			catch (FileNotFoundException e) {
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
	 * Constant Polish values, unaffected by any grammar run.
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
