package com.obvotix.maic.talkandcall;

import android.util.Log;

import com.obvotix.maic.core.App;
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
import java.util.Locale;

/**
 * Greek contact phonetics: writes the Galrator and Nuance grammar files and turns Greeklish names
 * into Greek spellings.
 */
public class ContactsPhonetics_el implements IContactPhonetics {
    private static final String LOGTAG = "CreatePhonetics";
    private static final String ACOUSTIC_MODEL = "acmod5_4000_grg_gen_car_f16_v1_0_0.dat";
    private static final long ACOUSTIC_MODEL_SIZE = 3903412L;
    private static final String CLC = "clc_grg_cfg3_v6_0_4.dat";
    private static final long CLC_SIZE = 1023618L;

    /**
     * Maps each spoken key to the ids of the contacts it stands for: the full name, each word of
     * a multi-word name (ids joined with '@'), and for a Greeklish name its Greek spellings.
     * Returns null if anything throws, including when the list is null.
     */
    @Override
    public HashMap<String, String> getContactsEntries(ArrayList<ChooseAccountsActivity.ContactRow> contactList) {
        try {
            HashMap<String, String> phoneBook = new HashMap<String, String>();
            for (ChooseAccountsActivity.ContactRow contactRow : contactList) {
                String name = contactRow.display_name;
                String id = String.valueOf(contactRow._id);
                // As in the other languages, a name with '"', '#' or other marks is skipped whole.
                if (name == null || name.isEmpty() || !name.matches("[a-zA-Z\\p{InGreek}0-9_ ]+")) {
                    continue;
                }
                phoneBook.put(name, phoneBook.containsKey(name) ? phoneBook.get(name) + "@" + id : id);
                String[] words = name.split("\\s+");
                if (words.length > 1) {
                    for (String word : words) {
                        phoneBook.put(word, phoneBook.containsKey(word) ? phoneBook.get(word) + "@" + id : id);
                    }
                }
                if (name.matches("[a-zA-Z0-9_ ]+")) {
                    for (String greek : greeklish(norm(name))) {
                        phoneBook.put(greek, id);
                    }
                }
            }
            return phoneBook;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false on any runtime failure, and when there are no entries.
     */
    @Override
    public boolean createGrammar(ArrayList<ChooseAccountsActivity.ContactRow> contactList, String filename) {
        try {
            return createGrammarNuance(filename, getContactsEntries(contactList));
        } catch (Exception e) {
            Log.e(LOGTAG, e.toString());
            return false;
        }
    }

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

    /**
     * Lowercasing in unaccent and norm goes through this locale so that Greek case rules apply.
     */
    private static Locale GreekLocale = new Locale("el", "GR");

    /**
     * Writes a Galrator ABNF file: a header, then phoneticsMatrix, then one "key:value"
     * alternative per non-empty key. Any existing file is deleted first. An empty table leaves no
     * file and still returns true.
     */
    private static boolean createGrammarFileGalrator(String grammarName, HashMap<String, String> hashTable,
            String language, String phoneticsMatrix) {

        // Create the ABNF grammar
        Log.i("CreatePhonetics", "CreatePhoneticsActivity::startCreationProc createGrammarFile");

        // Delete existing file
        String grammarFileName = grammarName;
        File grammarFileFromName = new File(grammarFileName);
        if (grammarFileFromName.exists()) grammarFileFromName.delete();

        if (hashTable.isEmpty()) {
            Log.i("CreatePhonetics", "createGrammarFile:: hashTable is empty. No gram file created");
            return true;
        }

        // Grammar header
        String headerTopology = "#ABNF 1.0 UTF-8;\n" +
                "language " +  language + ";\n" +
                "mode voice;\n" +
                "tag-format <loq-semantics\\1.0>;\n" +
                "root $request;\n" +
                "\n" +
                "public $request = $contacts_cstm{:ret1}[$" + "phone_type {:ret2}] {<@request strcat($" + "ret1 $" + "ret2)>};\n" +
                "\n" +
					phoneticsMatrix + "\n" +
                "\n" +
                "$contacts_cstm =\n" +
                "(\n";

        // Write result to grammar file
        try {
            BufferedWriter output = new BufferedWriter
                    (new OutputStreamWriter(new FileOutputStream(grammarFileName), "utf8"), 2048);
            try {
                // Write topology
                output.write(headerTopology);

                // Write contacts info
                String content;
                int counter = hashTable.size();
                Log.i("CreatePhonetics", String.format("Writting %d records in gram file", counter));
                int count = 0;
                while (count<counter) {
                    // Records come in HashMap iteration order, not insertion order. The array is
                    // rebuilt on every pass.
                    content = hashTable.keySet().toArray()[count].toString();
                    if (!content.isEmpty()) {
                        output.write(content + ":" + hashTable.get(content));
                        // The separator goes between records only; none follows the last index.
                        if (count < counter - 1)
                            output.write(" |\n");
                    }
                    count++;

                }
                output.newLine();

                // Write grammar file suffix
                String endGramFile = ") {return($value)};\n";
                output.write(endGramFile);

                output.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.d("CreatePhonetics", "createGrammarFile - IOException Exit " + e.getMessage());
                return false;
            }
            catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("CreatePhonetics", "createGrammarFile - IndexOutOfBoundsException Exit " + e.getMessage());
                return false;
            }

        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("CreatePhonetics", "createGrammarFile - UnsupportedEncodingException Exit " + e.getMessage());
            return false;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("CreatePhonetics", "createGrammarFile - FileNotFoundException Exit " + e.getMessage());
            return false;
        }

        Log.i("CreatePhonetics", "CreatePhoneticsActivity::startCreationProc createGrammarFile - End");
        return true;
    }

    // /////////createGrammarNuance//////////////////////

    private static boolean createGrammarNuance(String grammarName, HashMap<String, String> hashTable) {

        // Create the BNF grammar
        Log.i("CreatePhonetics", "CreatePhoneticsActivity::startCreationProc createGrammarFile");

        // Delete existing file
        String grammarFileName = grammarName;
        File grammarFileFromName = new File(grammarFileName);
        if (grammarFileFromName.exists()) grammarFileFromName.delete();

        // Unlike the Galrator writer, null or empty input returns false. By this point the old
        // file has already been deleted.
        if (hashTable == null || hashTable.isEmpty()) {
            Log.i("CreatePhonetics", "createBnfFile:: hashTable is empty. No gram file created");
            return false;
        }

        // Write result to grammar file
        try {
            BufferedWriter output = new BufferedWriter
                    (new OutputStreamWriter(new FileOutputStream(grammarFileName), "utf8"), 2048);

            try {

                // Write topology
                String headerTopology = "#BNF+EM V1.1;\n" +
                        "!grammar talkandcall.bnf;\n" +
                        "!start <call>;\n" + "\n" +
                        "<call> : <contact> !optional(<phonetype>) !optional(<speakerphone>); \n" +
                        " \n" +
                        "<contact>:\n";

                output.write(headerTopology);

                // Write all contacts from hashTable
                String content;
                int counter = hashTable.size();
                Log.i("CreatePhonetics", String.format("Writting %d records in gram file", counter));


                int count = 0;
                boolean written = false;
                while (count < counter) {
                    content = hashTable.keySet().toArray()[count].toString();
                    if (!content.isEmpty()) {
                        // The key is spoken through PRONAS, and it is also wrapped with its value
                        // between # marks in the returned tag.
                        if (written)
                            output.write(" |\n");
                        output.write("\"#" + content + "#" + hashTable.get(content) + "\"" + " !pronounce(PRONAS\"" + content + "\")");
                        written = true;
                    }
                    count++;
                }
                output.write("\n;");


                // Write phone types
                String endGramFile =

                        "<phonetype>: \n" +
                                "\"$2\" !pronounce(PRONAS\"κινητό\") | \n" +
                                "\"$1\" !pronounce(PRONAS\"οικία\") | \n" +
                                "\"$3\" !pronounce(PRONAS\"εργασία\") | \n" +
                                "\"$12\" !pronounce(PRONAS\"κύριος\") | \n" +
                                "\"$4\" !pronounce(PRONAS\"φαξ εργασίας\") | \n" +
                                "\"$5\" !pronounce(PRONAS\"φαξ οικίας\") | \n" +
                                "\"$6\" !pronounce(PRONAS\"βομβητής\") | \n" +
                                "\"$7\" !pronounce(PRONAS\"άλλο\") | \n" +
                                "\"$0\" !pronounce(PRONAS\"προσαρμοσμένο\") | \n" +
                                "\"$17\" !pronounce(PRONAS\"κινητό εργασίας\") | \n" +
                                "\"$19\" !pronounce(PRONAS\"βοηθητικό\") | \n" +
                                "\"$8\" !pronounce(PRONAS\"επανάκληση\") | \n" +
                                "\"$9\" !pronounce(PRONAS\"αυτοκίνητο\") | \n" +
                                "\"$10\" !pronounce(PRONAS\"ετερικό κύριο\") | \n" +
                                "\"$11\" !pronounce(PRONAS\"άη εσ ντη έν\") | \n" +
                            "\"$20\" !pronounce(PRONAS\"εμ εμ ες\") | \n" +
                                "\"$13\" !pronounce(PRONAS\"άλλο φαξ\") |  \n" +
                                "\"$18\" !pronounce(PRONAS\"βομβητής εργασίας\") | \n" +
                            "\"%1\" !pronounce(PRONAS\"ανοιχτή ακρόαση\") \n" +
                                ";";

                // Each alternative returns a "$" number tag paired with a Greek spoken label.
                output.write(endGramFile);

                // Speakerphone option
                String speakerphone =
                        "\n\n" +
                        "<speakerphone>: \n" +
                        "\"%1\" !pronounce(PRONAS\"" + App.getContext().getResources().getString(R.string.loudspeaker_mode) + "\"); ";

                // The spoken form comes from the loudspeaker_mode string resource, read through
                // App's context when the file is written.
                output.write(speakerphone);

                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("CreatePhonetics", "createBnfFile - IOException Exit " + e.getMessage());
                return false;
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Log.d("CreatePhonetics", "createBnfFile - IndexOutOfBoundsException Exit " + e.getMessage());
                return false;
            } finally {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("CreatePhonetics", "createBnfFile - UnsupportedEncodingException Exit " + e.getMessage());
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("CreatePhonetics", "createBnfFile - FileNotFoundException Exit " + e.getMessage());
            return false;
        }

        Log.i("CreatePhonetics", "CreatePhoneticsActivity::startCreationProc createBnfFile - End");
        return true;
    }


    // ////////////////////////////////////////////////////////////////////////////
    // This method replaces each character of the string that appears in charlist
    // with the character at the same position in replacement
    // ///////////////////////////////////////////////////////////////////////////
    private static String regex_translate(String string, String charlist, String replacement) {
        StringBuilder matchbuf;

        // Unequal lists return the input untouched, with no error. Each match swaps exactly one
        // character, so the length is kept: ("άλφα", "ά", "α") gives "αλφα".
        if (charlist.length() != replacement.length()) {
            return string;
        }

        matchbuf = new StringBuilder(string);
        for (int i = 0; i < matchbuf.length(); i++) {
            int index = charlist.indexOf(matchbuf.charAt(i));
            if (index != -1)
                matchbuf.replace(i, i + 1, replacement.substring(index, index + 1));
        }

        return matchbuf.toString();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // This method returns the given string accent insensitive
    // ///////////////////////////////////////////////////////////////////////////

    public static String unaccent(String string)
    {
        // Maps by position: έ→ε, ύ→υ, ί→η, ό→ο, ά→α, ή→η, ώ→ο, and the dialytika forms →η.
        // "Γιώργος" becomes "γιοργος". Both strings must stay the same length.
        String CHAR_UNACCENT = "έύίόάήώϋΰϊΐ";
        String CHAR_ACCENT =   "ευηοαηοηηηη";

        String lowercase_with_unaccentedgr = string.toLowerCase(GreekLocale);

        return regex_translate(lowercase_with_unaccentedgr,CHAR_UNACCENT,CHAR_ACCENT);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // This method contains post processes that need to take place to the phonetics
    // ///////////////////////////////////////////////////////////////////////////

    private static String loqPostProcess(String name)
    {
        // The patterns are anchored with $, so only the name's ending changes. They expect σ
        // rather than ς, as norm produces: "παπαδάκησ" becomes "παπαδάκ_eeσ".
        String snames = name.replaceAll("άκησ$","άκ_eeσ");
        snames = snames.replaceAll("άκη$","άκee");
        snames = snames.replaceAll("ακησ$","ακ_eeσ");
        snames = snames.replaceAll("ακη$","ακee");
        return snames;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // This method normalises the text before greeklishing
    // ///////////////////////////////////////////////////////////////////////////

   public static String norm (String text)
    {

        text = text.toLowerCase(GreekLocale);

        text = text.replaceAll("[\\W\\p{P}\\p{S}]", " "); // removes all non alpha numeric and punctuation and symbol
        text = regex_translate(text,"[]/-","    "); // transform brackets, dashes and slashes into spaces

        text = text.replaceFirst("νικολαιδ","νηκολαήδ"); // corner cases
        
        // This fires only after an accented vowel; the unaccented pairs αι, οι and ει are handled
        // below.
        text = text.replaceAll("(?<=ά|έ|ό)[ιυ]","η"); // ι, υ after accented vowel = η
        text = text.replaceAll("(?<=α|ε|ο)[ϊϋ]","η");
        text = text.replaceAll("(?<=α|ε|ο)[ΐΰ]","ή");

        text = text.replaceAll("αι","ε");   // αι = ε
        text = text.replaceAll("[οε]ι","η"); // οι, ει = η

        text = text.replaceAll("αί","έ");   // αί = έ
        text = text.replaceAll("οί","ή");  // οί = ή
        text = text.replaceAll("εί","ή");  // εί = ή

        // γγ is rewritten here because the double-consonant rule below does not list γ.
        text = text.replaceAll("γγ","γκ");  // γγ = γκ

        // Spaces in both lists map to themselves, so they only keep the two strings at the same
        // length (nine characters).
        text = regex_translate(text, "ς ω ώ ι ί", "σ ο ό η ή");
        text = text.replaceAll("(^|[^αεο])[υι]","$1η");      //υ, ι = η unless after α, ε, ο
        text = text.replaceAll("(^|[^αεο])[ύί]","$1ή");      //ύ, ί = ή unless after α, ε, ο

        // Collapses any run of the same listed consonant to one character: "λλλ" becomes "λ".
        text = text.replaceAll("([ρτθπσκλβνμ])\\1+","$1");  // remove double consonant
        // Spaces are collapsed first and then trimmed at both ends, so text made only of removed
        // characters ends as "".
        text = text.replaceAll(" {2,}"," "); //remove al spaces greater than one between words
        text = text.replaceAll(" +$", ""); // remove trailing spaces
        text = text.replaceAll("^ +", ""); // remove heading spaces

        return text;
    }

    private static int count_occurrences(String str, char c) {
        int count = 0;
        for (int i=0; i < str.length(); i++)
        {    if (str.charAt(i) == c)
            count++;
        }
        return count;
    }

    /**
     * Sums the counts for each character of chars, so a repeated character is counted again:
     * ("αβα", "αα") gives 4.
     */
    public static int count_occurrences(String str, String chars) {
        int count = 0;
        for(int i = 0; i<chars.length(); i++){
            count += count_occurrences(str,chars.charAt(i));
        }
        return count;
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Recursively expands ambiguous Latin letters into every Greek alternative
        private static ArrayList<String> multiple_substitutions(String name, ArrayList<String> g) {
	
	if(name.contains("u")){
                String[] previous = {"υ", "ου"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("u",sub),g);
		}
    	} else { if(name.contains("j")){
                String[] previous = {"τζ", "γ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("j",sub),g);
		}
    	} else { if(name.contains("g")){
                String[] previous = {"γ", "γκ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("g",sub),g);
		}
    	} else { if(name.contains("x")){
                String[] previous = {"χ", "ξ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("x",sub),g);
		}
    	} else { if(name.contains("b")){
                String[] previous = {"β", "μπ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("b",sub),g);
		}
    	} else { if(name.contains("th")){
                String[] previous = {"τη", "θ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("th",sub),g);
		}
    	} else { if(name.contains("h")){
                String[] previous = {"η", "χ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("h",sub),g);
		}
    	} else { if(name.contains("ai")){
                String[] previous = {"ι", "η"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("ai","a"+sub),g);
		}
    	} else { if(name.contains("ei")){
                String[] previous = {"ι", "η"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("ei","e"+sub),g);
		}
    	} else { if(name.contains("oi")){
                String[] previous = {"ι", "η"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("oi","o"+sub),g);
		}
    	} else { if(name.contains("d")){
                String[] previous = {"δ", "ντ"};
		for(String sub:previous){
			g = multiple_substitutions(name.replaceAll("d",sub),g);
		}
    	} else {
			g.add(name);
		} } } } } } } } } } }
	
	return g;
    
    }
	
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String[] greeklish(String name)
    {

        // These replace only the first occurrence. They must run before the single-letter rules,
        // or the x, g and b inside them would be expanded separately.
        name = name.replaceFirst("xatz","χατζ");
        name = name.replaceFirst("oglo[uy]","ογλου");
        name = name.replaceFirst("arg[iy]","αργι");
        name = name.replaceFirst("xondr","χονδρ");
        name = name.replaceFirst("labr","λαμπρ");
        // The lookahead lists Greek letters, so p becomes ρ only before a letter that is already
        // converted. Elsewhere p reaches the final table and becomes π.
        name = name.replaceAll("p(?=[ερτυθιοπασδφγηξκλζχψωβνμ])","ρ"); //p before specific letters is ρ
        name = name.replaceAll("ps","ψ");                                 //ps is ψ
        name = name.replaceAll("ch","χ");                                 //ch is χ
        name = name.replaceAll("x(?=t|r|g|l|n)","χ"); //x before t r g l n is χ independently of the next vowel-consonant
        name = name.replaceAll("8","θ");                                  //8 is θ
        name = name.replaceAll("3","ξ");                                  //3 is ξ
        name = name.replaceAll("ks","ξ");                                 //ks is ξ
        // Handled before multiple_substitutions, so gk and gg give one fixed γκ instead of
        // branching on g.
        name = name.replaceAll("g[kg]","γκ");                             //gk, gg is γκ
        name = name.replaceFirst("^h(?=a|e|o|u|i|w)","χ"); //H at the start of the word is χ
        name = name.replaceAll("gh(?=a|e|o|u|i|w)","γ");   //gh is γ
        name = name.replaceAll("ph(?=a|e|o|u|i|w)","φ");   //ph is φ
        // A u after a, e or o is fixed here, so only the remaining u's branch into υ or ου.
        name = name.replaceAll("(?<=a|e|o)u","υ");         //preceded by vowel then u is υ
        name = name.replaceAll("yi","γι");                                //yi is γι
        name = name.replaceAll("q","");                                   //q is not a letter

        // Starts from an empty list; every finished variant is appended to it.
        ArrayList<String> g = multiple_substitutions(name,new ArrayList<String>());

        String[] greekwords_table = new String[g.size()];
        greekwords_table = g.toArray(greekwords_table);

        // map the remaining Latin letters to Greek
        for(int i = 0; i < greekwords_table.length; i++)
        {
            // Both lists hold 18 characters; if their lengths ever differed, regex_translate would
            // return the word unchanged. Letters not listed, including uppercase, pass through as
            // they are.
            greekwords_table[i] = regex_translate(greekwords_table[i],"wertyiopasfklzcvnm","ωερτυιοπασφκλζκβνμ");
        }

        return greekwords_table;

    }


}
