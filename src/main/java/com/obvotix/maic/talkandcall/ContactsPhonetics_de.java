/*
 * Builds a German speech-recognition grammar from contact names. getContactsEntries maps each
 * ASCII-only display name, and each word of a multi-word name, to the ids of the contacts that
 * carry it, joined with '@'. createGrammar passes that map to createGrammarNuance, which writes a
 * BNF grammar in which a contact may be followed by a spoken phone type. The getters report fixed
 * acoustic model and CLC file names with their size values, and each call builds a fresh map.
 */
package com.obvotix.maic.talkandcall;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsPhonetics_de implements IContactPhonetics {

    private static final String LOGTAG = "CreatePhonetics";

    /**
     * Fixed size value paired with ACOUSTIC_MODEL and returned by getAcousticModelSize.
     */
    private static final long ACOUSTIC_MODEL_SIZE = 3971402;
    private static final String ACOUSTIC_MODEL = "acmod5_4000_ged_gen_car_f16_v2_0_0.dat";

    private static final long CLC_SIZE = 2740222;
    private static final String CLC = "clc_ged_cfg3_v6_0_8.dat";

    /**
     * Returns null, with no log entry, if anything inside the try throws, for example a null list.
     * An empty list gives an empty map.
     */
    @Override
    public HashMap<String, String> getContactsEntries(ArrayList<ChooseAccountsActivity.ContactRow> contactsList) {
        Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");
        HashMap<String, String> hashTable;
        try {
            hashTable = new HashMap<>();

            Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc process names");

            for (int count = 0; count < contactsList.size(); count++) {
                ChooseAccountsActivity.ContactRow contactRow = contactsList.get(count);
                String contactName = contactRow.display_name;
                String _id = String.valueOf(contactRow._id);
                // Null or empty names are skipped so they never become keys.
                if ((contactName == null) || contactName.isEmpty()) continue;
                // The whole name must be ASCII letters, digits, underscore and spaces. Names
                // containing umlauts, ß, hyphens or other characters are left out of the grammar
                // entirely.
                boolean isLatin = contactName.matches("[a-zA-Z0-9_ ]+");
                if (isLatin) {
                    // A full name already present as a key gets this id joined with '@'.
                    if (hashTable.containsKey(contactName)) {
                        hashTable.put(contactName, hashTable.get(contactName) + "@" + _id);
                    } else {
                        hashTable.put(contactName, _id);
                    }
                    // Each word of a multi-word name also becomes a key, so one spoken part can
                    // select the contact. Example: "Max" with id 2, then "Max Weber" with id 9,
                    // gives "Max" -> "2@9", "Max Weber" -> "9" and "Weber" -> "9". A leading space
                    // produces an empty first word, which is skipped when the file is written.
                    String names[] = contactName.split("\\s+");
                    if (names.length > 1) {
                        for (int i = 0; i < names.length; i++) {
                            if (hashTable.containsKey(names[i])) {
                                // contactName is reused to hold the existing id list; the full
                                // name was already stored above.
                                contactName = (String) hashTable.get(names[i]);
                                String ids = contactName + "@" + _id;
                                hashTable.put(names[i], ids);
                            } else {
                                hashTable.put(names[i], _id);
                            }
                        }
                    }
                }
            }
            Log.i("", "");
            return hashTable;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for a null or empty map, a failed write or any escaping exception; the
     * exception and its cause are logged first.
     */
    @Override
    public boolean createGrammar(ArrayList<ChooseAccountsActivity.ContactRow> contactsList,  String grammarFileName) {
        Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");
        try {
            // create hashtable with all names and ids
            HashMap<String, String> hashTable = getContactsEntries(contactsList);

            return createGrammarNuance(grammarFileName, hashTable);
        } catch (Exception e) {
            Log.e(LOGTAG, e.toString());
            if (e.getCause() != null){
                Log.e(LOGTAG, e.getCause().toString());
            } else {
                Log.e(LOGTAG, "cause is null - probably phone startup");
            }
            Log.d(LOGTAG, "startCreationProc - Error Exit");
            return false;
        }
    }

    /**
     * The existing file is deleted before the map is checked. A null or empty map therefore leaves
     * no grammar file, not even one from an earlier run.
     */
    private boolean createGrammarNuance(String grammarFileName, HashMap<String, String> hashTable) {
        Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc createGrammarFile");

        File dstFile = new File(grammarFileName);

        if (dstFile.exists()) {
            dstFile.delete();
        }
        if (hashTable != null && !hashTable.isEmpty()) {
            OutputStreamWriter streamWriter;
            // Write the contact entries into the grammar file
            try {
                streamWriter = new OutputStreamWriter(new FileOutputStream(grammarFileName), "utf8");
                BufferedWriter buf = new BufferedWriter(streamWriter, 2048);
                try {
                    
                    // The header names the grammar and its start rule: a call is a contact
                    // optionally followed by a phone type.
                    buf.write("#BNF+EM V1.1;\n"
                            + "!grammar talkandcall.bnf;\n"
                            + "!start <call>;\n\n"
                            + "<call> : <contact> !optional(<phonetype>); \n"

                            + " \n<contact>:\n");

                    int size = hashTable.size();
                    Log.i(LOGTAG, String.format("Writting %d records in gram file", size));
                    // Each entry is spoken as the name and tagged "#name#ids", for example
                    // "#Max#2@9". Entries appear in unspecified HashMap order. The " |" separator
                    // follows every non-empty entry except the one at the last index.
                    for (int i = 0; i < size; i++) {
                        String name = hashTable.keySet().toArray()[i].toString();
                        if (!name.isEmpty()) {
                            buf.write("\""
                                    + "#" + name + "#"
                                    + hashTable.get(name) + "\""
                                    + " !pronounce(PRONAS\""
                                    + name + "\")");
                            if (i < size - 1) {
                                buf.write(" |\n");
                            }
                        }
                    }
                    // Closes the contact alternatives before the phone-type rule begins.
                    buf.write("\n;");
                    // Tag $2 is spoken as "Mobil", $1 as "Privat" and $3 as "Arbeit". Any of these
                    // may follow a contact name.
                    buf.write("<phonetype>: \n"
                            + "\"$2\" !pronounce(PRONAS\"" + "Mobil\") | \n"
                            + "\"$1\" !pronounce(PRONAS\"" + "Privat\") | \n"
                            + "\"$3\" !pronounce(PRONAS\"" + "Arbeit\")  \n;");
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(LOGTAG, "createBnfFile - IOException Exit " + e.getMessage());
                    return false;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log.d(LOGTAG, "createBnfFile - IndexOutOfBoundsException Exit " + e.getMessage());
                    return false;
                } finally {
                    // Closes the writer again on every path; closing an already closed
                    // BufferedWriter has no effect, and a close failure here is ignored.
                    try {
                        buf.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // Both exceptions come from opening the stream: an unknown charset name, or a path
                // that cannot be opened for writing.
                e.printStackTrace();
                Log.d(LOGTAG, "createBnfFile - UnsupportedEncodingException Exit " + e.getMessage());
                return false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(LOGTAG, "createBnfFile - FileNotFoundException Exit " + e.getMessage());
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
     * Constant file names and size values for this language's model files.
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
