/*
 * Per-language contract: model and data file names with sizes, a phrase-to-contact-ids map, and
 * writing the grammar file from contacts.
 */
package com.obvotix.maic.talkandcall;

import java.util.ArrayList;
import java.util.HashMap;

public interface IContactPhonetics {
	String getAcousticModelName();
	long getAcousticModelSize();
	String getClcName();
	long getClcSize();
	boolean createGrammar(ArrayList<ChooseAccountsActivity.ContactRow> contacts_list, String strOutputFile);
	HashMap<String, String> getContactsEntries(ArrayList<ChooseAccountsActivity.ContactRow> contacts_list);
}
