package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.talkandcall.ChooseAccountsActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The talk-and-call grammar of the contacts in the accounts the user keeps, written by the
 * contact phonetics of the current language. Null when there is no contact to call.
 */
public class ContactsGrammar implements INuanceGrammar {
	@Override
	public String generateBnfFile() {
		ArrayList<ChooseAccountsActivity.ContactRow> contacts = ChooseAccountsActivity.getContacts(App.getContext());
		if (contacts == null) {
			return null;
		}
		File asrFile = new File(App.getContext().getFilesDir(),
				MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.TALK_AND_CALL) + ".bnf");
		if (!MaicFactory.instance().getContactPhonetics().createGrammar(contacts, asrFile.getAbsolutePath())) {
			return null;
		}
		return asrFile.getAbsolutePath();
	}
}
