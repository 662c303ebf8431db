/*
 * Builds a Bulgarian speech-recognition grammar from contact names. getContactsEntries maps each
 * accepted display name, each word of a multi-word name and, for pure ASCII names, a Cyrillic
 * transliteration made by toCyrillic to the ids of the matching contacts. createGrammar passes
 * that map to createGrammarNuance, which writes a BNF grammar in which a contact may be followed
 * by a spoken phone type. The getters report fixed acoustic model and CLC file names with their
 * size values, and nothing is kept between calls.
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

import org.jetbrains.annotations.NotNull;

public class ContactsPhonetics_bg implements IContactPhonetics {

    private static final String LOGTAG = "CreatePhonetics_bg";

    /**
     * Fixed size value paired with ACOUSTIC_MODEL and returned by getAcousticModelSize.
     */
    private static final long ACOUSTIC_MODEL_SIZE = 3882954;
    private static final String ACOUSTIC_MODEL = "acmod5_4000_bgb_gen_car_f16_v1_0_0.dat";

    private static final long CLC_SIZE = 1387720;
    private static final String CLC = "clc_bgb_cfg3_v6_0_3.dat";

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
                // isUtf8 accepts names made only of ASCII letters, the Cyrillic letters listed,
                // digits, underscore and spaces. isLatin is the narrower ASCII-only test, so every
                // name that passes isLatin also passes isUtf8.
                boolean isUtf8 = contactName.matches("[a-zA-ZАБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЬЮЯабвгдежзийклмнопрстуфхцчшщъьюяБ0-9_ ]+");
                boolean isLatin = contactName.matches("[a-zA-Z0-9_ ]+");
                // Only isUtf8 decides whether a name is used; isLatin only adds the transliterated
                // key.
                if (isUtf8) {
                    // A full name already present as a key gets this id joined with '@'.
                    if (hashTable.containsKey(contactName)) {
                        hashTable.put(contactName, hashTable.get(contactName) + "@" + _id);
                    } else {
                        hashTable.put(contactName, _id);
                    }
                    // Only the full name is transliterated; its single words stay in Latin script.
                    // Example: "Ivan Petrov" with id 3 adds "ivan petrov" in Cyrillic -> "3". put
                    // replaces any existing value, so if two Latin names transliterate to the same
                    // key, only the later contact's id remains.
                    if (isLatin) {
                        hashTable.put(toCyrillic(contactName), _id);
                    }
                    // Each word of a multi-word name also becomes a key, and ids are joined with
                    // '@' when a word repeats across contacts. Example: "Ivan" with id 2, then
                    // "Ivan Petrov" with id 3, gives "Ivan" -> "2@3".
                    String names[] = contactName.split("\\s+");
                    if (names.length > 1) {
                        for (int i = 0; i < names.length; i++) {
                            if (hashTable.containsKey(names[i])) {
                                // contactName is reused to hold the existing id list; the full
                                // name is not needed after the transliteration above.
                                contactName = (String) hashTable.get(names[i]);
                                String ids = contactName + "@" + _id;
                                hashTable.put(names[i], ids);
                            } else {
                                hashTable.put(names[i], _id);
                                Log.i("Adding name" , ""+names[i]);
                            }
                        }
                    }
                }
            }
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
                    // Each entry is spoken as the name and tagged "#name#ids". Entries appear in
                    // unspecified HashMap order. The " |" separator follows every non-empty entry
                    // except the one at the last index.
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
                    // Three tags, $2, $1 and $3, each spoken as a fixed Bulgarian word, form the
                    // optional suffix after a contact name.
                    buf.write("<phonetype>: \n"
                            + "\"$2\" !pronounce(PRONAS\"" + "Мобилен\") | \n"
                            + "\"$1\" !pronounce(PRONAS\"" + "Домашен\") | \n"
                            + "\"$3\" !pronounce(PRONAS\"" + "Служебен\")  \n;");
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(LOGTAG, "createBnfFile - IOException Exit " + e.getMessage());
                    // On a write failure the writer is closed before returning, and any failure to
                    // close is ignored.
                    try { buf.close(); } catch (IOException ignored) { }
                    return false;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Log.d(LOGTAG, "createBnfFile - IndexOutOfBoundsException Exit " + e.getMessage());
                    return false;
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

    // Transliterates a Latin-script name into Cyrillic letters; digraphs consume both characters
    private String toCyrillic(@NotNull String latinScript)
    {
        // Reads the lowercased input one character at a time. A matched digraph or trigraph
        // advances i past its extra letters, so each source letter is used once. Example: "Zhivko"
        // becomes "zhivko"; "zh" gives ж, then и, в, к, о, for "живко".
        StringBuilder strb = new StringBuilder();
        // Lowercasing first means every case only has to test lowercase letters.
        latinScript = latinScript.toLowerCase();
        int length = latinScript.length();
        for (int i = 0; i < length; i++) {
            switch (latinScript.charAt(i)){
                case 'a':
                    strb.append("а");
                    break;
                case 'b':
                    strb.append("Б");
                    break;
                case 'c':
                    // "ch" gives ч and i++ skips the 'h'; any other 'c' gives к.
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'h'){
                        strb.append("ч");
                        i++;
                    } else {
                        strb.append("к");
                    }
                    break;
                case 'd':
                    strb.append("д");
                    break;
                case 'e':
                    strb.append("е");
                    break;
                case 'f':
                    strb.append("ф");
                    break;
                case 'g':
                    strb.append("г");
                    break;
                // A 'h' reached on its own gives х only when another character follows it, so a
                // final 'h' adds nothing. Example: "shah" gives ш for "sh", а for "a", and nothing
                // for the last 'h', so the result is "ша".
                case 'h':
                    if (i + 1 < length){
                        if (latinScript.charAt(i+1) != 'n'){
                            strb.append("х");
                        } else {
                            strb.append("х");
                        }
                    }

                    break;
                case 'i':
                    strb.append("и");
                    break;
                case 'j':
                    // "jh" gives й, "ju" gives ю and "ja" gives я, each skipping the second
                    // letter; any other 'j' gives й.
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'h'){
                        strb.append("й");
                        i++;
                    } else if (i + 1 < length  &&  latinScript.charAt(i+1) == 'u'){
                        strb.append("ю");
                        i++;
                    } else if (i + 1 < length  &&  latinScript.charAt(i+1) == 'a'){
                        strb.append("я");
                        i++;
                    } else  {
                        strb.append("й");
                    }
                    break;
                case 'k':
                    // "kh" gives х and skips the 'h'; any other 'k' gives к.
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'h'){
                        strb.append("х");
                        i++;
                    } else  {
                        strb.append("к");
                    }
                   break;
                case 'l':
                    // A doubled "ll" collapses to a single л, so "alla" gives "ала".
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'l'){
                        i++;
                    }
                    strb.append("л");
                    break;
                case 'm':
                    strb.append("м");
                    break;
                case 'n':
                    strb.append("н");
                    break;
                case 'o':
                    strb.append("о");
                    break;
                case 'p':
                    strb.append("п");
                    break;
                case 'q':
                    strb.append("к");
                    break;
                case 'r':
                    strb.append("р");
                    break;
                case 's':
                    // "sht" is tested before "sh" so the longer match wins. "shtefan" gives
                    // "щефан", and "sasha" gives "саша" because "sh" is followed by 'a', not 't'.
                    if (i + 2 < length  &&  latinScript.charAt(i+1) == 'h' && latinScript.charAt(i+2) == 't'){
                        strb.append("щ");
                        i+=2;
                    } else if (i + 1 < length  &&  latinScript.charAt(i+1) == 'h'){
                        strb.append("ш");
                        i++;
                    } else  {
                        strb.append("с");
                    }
                    break;
                case 't':
                    strb.append("т");
                    break;
                case 'u':
                    strb.append("у");
                    break;
                case 'v':
                    strb.append("в");
                    break;
                case 'w':
                    strb.append("в");
                    break;
                case 'x':
                    strb.append("х");
                    break;
                case 'y':
                    // "ya" gives я and "yu" gives ю; any other 'y', including a final one, gives
                    // й.
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'a'){
                        strb.append("я");
                        i++;
                    } else if (i + 1 < length  &&  latinScript.charAt(i+1) == 'u'){
                        strb.append("ю");
                        i++;
                    } else  {
                        strb.append("й");
                    }
                    break;
                case 'z':
                    // "zh" gives ж and skips the 'h'; any other 'z' gives з.
                    if (i + 1 < length  &&  latinScript.charAt(i+1) == 'h'){
                        strb.append("ж");
                        i++;
                    } else  {
                        strb.append("з");
                    }
                    break;
                default:
                    // Digits, underscore and spaces pass through unchanged, so word breaks survive
                    // the transliteration.
                    strb.append(latinScript.charAt(i));
            }

        }
        return (strb.toString());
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
