/*
 * Builds a speech-recognition grammar from Turkish contact names. getContactsEntries maps each
 * accepted full name and each of its words to the '@'-joined ids of the contacts containing it.
 * createGrammar hands that map to createGrammarNuance, which replaces the output file with BNF
 * text: a header, one <contact> alternative per phrase, then a fixed <phonetype> rule. The getters
 * return constant model and data file names with their paired sizes.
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

/**
 *
 * TURKISH (TRT-TR)
 *
 */
public class ContactsPhonetics_tr implements IContactPhonetics 
{
    /**
     * Constants returned as they are by the four getters; each size sits beside its file name.
     */
    private final static String ACOUSTIC_MODEL =  "acmod5_4000_trt_gen_car_f16_v1_0_0.dat";
    private final static long ACOUSTIC_MODEL_SIZE = 3872882;
    private final static String CLC = "clc_trt_cfg3_v6_1_3.dat";
    private final static long CLC_SIZE = 1183530;
    private final static String LOGTAG = "CreatePhonetics_es";

    public String getAcousticModelName()
    {
        return ACOUSTIC_MODEL;
    }

    public long getAcousticModelSize()
    {
        return ACOUSTIC_MODEL_SIZE;
    }

    public String getClcName()
    {
        return CLC;
    }

    public long getClcSize()
    {
        return CLC_SIZE;
    }

    /**
     * Maps each valid display name, and each of its words, to the contact ids
     * (joined by '@') that contain it.
     */
    public HashMap<String, String> getContactsEntries(ArrayList<ChooseAccountsActivity.ContactRow> contacts_list) 
    {
        Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");

        HashMap<String, String>  hashTable = null;
        try 
        {
            // Create hashTable for gram file creation
            hashTable = new HashMap<String,String>();

            // Splits on runs of whitespace; a leading space yields an empty first token, which is
            // later filtered out when the file is written.
            String split = "\\s+";

            String aux = "";
            String idString = "";

            Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc process names");
            for (int i= 0; i < contacts_list.size(); i++)
            {
            	ChooseAccountsActivity.ContactRow row = contacts_list.get(i);
                aux = row.display_name;
                idString = String.valueOf(row._id);

                if (aux != null && !aux.isEmpty() 
                    && (aux.matches("[a-zA-ZâçğıîöşüûÂÇĞI\u0130\u0307ÎÖŞÜÛ0-9_ ]+")) ) 
                {
	                String[] tokens =  aux.split(split);
	                // A full name already present as a key, such as a single-word name equal to an
	                // earlier token, gets this id joined with '@'.
	                if(hashTable.containsKey(aux)){
	                    hashTable.put(aux, hashTable.get(aux) + "@" + idString);
	                }else{
	                    hashTable.put(aux, idString);
	                }
	
	                // Words are added only for multi-word names. Example: id 3 "Ali Kaya" then id
	                // 7 "Ali" gives "Ali Kaya"→"3", "Ali"→"3@7", "Kaya"→"3".
	                if(tokens.length > 1)
	                {
	                    for(int z=0; z < tokens.length; z++){
	                        // A word repeated within one name gets the same id appended twice,
	                        // e.g. "Ali Ali" with id 3 leaves "Ali"→"3@3".
	                        if(hashTable.containsKey(tokens[z])){
	                            String newVal = hashTable.get(tokens[z]) + "@" + idString;
	                            hashTable.put(tokens[z], newVal);
	                        }else{
	                            hashTable.put(tokens[z], idString);
	                        }
	                    }
	                }
                }
            }
            Log.i("", "");
        } catch (Exception e) {
            // A null list, a null row or any other failure discards the partial map and returns
            // null; the writer then reports false.
            Log.e(LOGTAG, e.toString());
            hashTable = null;
        }

        return hashTable;
    }

    public boolean createGrammar(ArrayList<ChooseAccountsActivity.ContactRow> contacts_list, String strOutputFile) 
    {
    	boolean bRet = true;

        Log.i(LOGTAG, "CreatePhoneticsActivity::run Initialize arrays");

        try
        {
            // Create hashTable for gram file creation
            HashMap<String, String> nuanceHashTable = getContactsEntries(contacts_list);
            // False whenever the map is null or empty, so contacts that all fail the character
            // check give false and no file.
            bRet = createGrammarNuance(strOutputFile, nuanceHashTable);
        } 
        catch (Exception e) 
        {
            Log.e(LOGTAG, e.toString());
            if(e.getCause() != null)
            {
                Log.e(LOGTAG, e.getCause().toString());
            }
            else
            {
                Log.e(LOGTAG, "cause is null - probably phone startup");
            }
            Log.d(LOGTAG, "startCreationProc - Error Exit");
            // Any exception is turned into a false result instead of reaching the caller.
            bRet = false;
        }
    	
    	return bRet;
    }

    private boolean createGrammarNuance(String strOutputFile, HashMap<String, String> hashTable)
    {
        Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc createGrammarFile");

        File fOutFile = new File(strOutputFile);
        // Deletion happens before the emptiness check, so a null or empty table leaves no grammar
        // file behind.
        if(fOutFile.exists())
        {
        	fOutFile.delete();
        }

        if((hashTable != null) && (!hashTable.isEmpty()))
        {
	        try
	        {
	            // UTF-8 preserves Turkish letters; an unopenable path or an unknown encoding name
	            // lands in the outer catches.
	            BufferedWriter outputGrammer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strOutputFile), "utf8"), 2*1024);
	            try
	            {
		            // Header declares <call> as a <contact> with an optional <phonetype>, then
		            // opens the <contact> rule.
		            outputGrammer.write("#BNF+EM V1.1;\n!grammar talkandcall.bnf;\n!start <call>;\n\n<call> : <contact> !optional(<phonetype>); \n \n<contact>:\n");
		
		            int nTableSize = hashTable.size();
		            // Separator placement depends on this flag instead of the loop index, so a
		            // skipped empty key never shifts where separators go.
		            boolean bAnyWritten = false;
		            Log.i(LOGTAG, String.format("Writting %d records in gram file", nTableSize));
		            for(int i = 0; i < nTableSize; i++)
		            {
		            	// Entry order follows HashMap iteration and is unspecified; the key set is
		            	// rebuilt as an array on every pass.
		            	String strKey = hashTable.keySet().toArray()[i].toString();
		
		            	// Skips the empty key produced by a name with a leading space.
		            	if(!strKey.isEmpty())
		            	{
		            		String strIds = hashTable.get(strKey);
		            		
		            		// Example: key "Kaya" with ids "3" gives "#Kaya#3"
		            		// !pronounce(PRONAS"Kaya"); the recognizer returns the tagged text,
		            		// and the spoken form is the phrase itself.
		            		String strLine = "\"#" + strKey + "#" + strIds + "\" !pronounce(PRONAS\"" + strKey + "\")";
		            		
		            		// " |" separates alternatives and is written before every entry but the first.
		            		if(bAnyWritten)
		            		{
		            			outputGrammer.write(" |\n");
		            		}
		            		outputGrammer.write(strLine);
		            		bAnyWritten = true;
		            	}
		            }
		            
		            // Closes the <contact> rule before the phone-type rule is written.
		            outputGrammer.write("\n;");
		            
		            // Three fixed phone-type alternatives tagged $1 to $3, each pronounced as a
		            // Turkish word.
		            String strTypes = "<phonetype>: \n\"$2\" !pronounce(PRONAS\"cep\") | \n\"$1\" !pronounce(PRONAS\"ev\") | \n\"$3\" !pronounce(PRONAS\"iş\")  \n;";
		            outputGrammer.write(strTypes);
		            
		            // Flushes buffered text before success is returned; the close in finally then
		            // has no effect.
		            outputGrammer.close();
		            Log.i(LOGTAG, "CreatePhoneticsActivity::startCreationProc createBnfFile - End");  
		            return true;
	            } 
	            catch (IOException e)
	            {
		            e.printStackTrace();
		            Log.d(LOGTAG, "createBnfFile - IOException Exit " + e.getMessage());
		            return false;
	            } 
	            catch (IndexOutOfBoundsException e)
	            {
		            e.printStackTrace();
		            Log.d(LOGTAG, "createBnfFile - IndexOutOfBoundsException Exit " + e.getMessage());
		            return false;
	            }
	            finally
	            {
		            // Reached on every path, so a failed write still releases the stream.
		            try
		            {
			            outputGrammer.close();
		            }
		            catch (IOException e)
		            {
			            Log.d(LOGTAG, "createBnfFile - close failed " + e.getMessage());
		            }
	            }
	        } 
	        catch (UnsupportedEncodingException e) 
	        {
	            e.printStackTrace();
	            Log.d(LOGTAG, "createBnfFile - UnsupportedEncodingException Exit " + e.getMessage());
	            return false;
	        } 
	        catch (FileNotFoundException e) 
	        {
	            e.printStackTrace();
	            Log.d(LOGTAG, "createBnfFile - FileNotFoundException Exit " + e.getMessage());
	            return false;
	        }
        }
        else
        {
        	Log.i(LOGTAG, "createBnfFile:: hashTable is empty. No gram file created");
            return false;
        }
    }
}
