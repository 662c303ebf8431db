/*
 * Assembles the maic grammar from every registered entries provider and writes it through
 * GrammarUtilities. The contact-aware file is chosen only when contacts are enabled and the
 * phonetic contact lookup returns a non-empty map. Afterwards the file is copied into the MLS
 * folder when a talkandcallcheck.txt marker exists there, and the local path is returned.
 */
package com.obvotix.maic.grammarbuilding;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.asr.MlsAsrAdapter_recreatingRecognizer;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.talkandcall.ChooseAccountsActivity;
import com.obvotix.maic.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import junit.framework.Assert;

public class MaicGrammar implements INuanceGrammar {
	
	/**
	 * Fixed at construction; decides whether generateBnfFile looks up contacts at all.
	 */
	private boolean mContainsContacts;
	private ArrayList<IGrammarEntriesProvider> mGrammarProviders = new ArrayList<IGrammarEntriesProvider>();
	
	public MaicGrammar(boolean containsContacts) {
		mContainsContacts = containsContacts;
	}
	
	public void addGrammarEntriesProvider(IGrammarEntriesProvider provider) {
		Assert.assertNotNull(provider);
		if (provider != null) {
			mGrammarProviders.add(provider);
		}
	}
	
	@Override
	public String generateBnfFile() {
		ArrayList<GrammarEntry> grammarEntries = new ArrayList<GrammarEntry>();
		// get all the grammar entries from the providers
		for (IGrammarEntriesProvider provider : mGrammarProviders) {
			// Providers returning null are skipped; each non-null provider is asked twice, once
			// for the check and once for the entries.
			if (provider.getGrammarEntries() != null)
				grammarEntries.addAll(provider.getGrammarEntries());
		}
		// create the bnf file
		String bnfFilename = null;
		if (mContainsContacts) {
			HashMap<String, String> contactEntries =
				MaicFactory.instance().getContactPhonetics()
				.getContactsEntries(ChooseAccountsActivity.getContacts(App.getContext()));
			// A null or empty contact map falls back to the plain grammar, without any contact
			// rules.
			if (contactEntries == null || contactEntries.size() == 0)
				bnfFilename = GrammarUtilities.generateMaicBnfFile(grammarEntries, App.getContext());
			else
				bnfFilename = GrammarUtilities.generateMaicBnfFileWithContacts(grammarEntries, App.getContext(), contactEntries);
		} else {
			bnfFilename = GrammarUtilities.generateMaicBnfFile(grammarEntries, App.getContext());
		}
		//copy the file to the MLS folder if the talkandcallcheck.txt marker exists there
		String mlsFolderPath = Utilities.getMLSFolderPath(Utilities.getRootFolder(), false, App.getContext());
		if (mlsFolderPath != null)
		{
			if (new File(mlsFolderPath + "/talkandcallcheck.txt").exists())
			{
				Utilities.copy(bnfFilename, mlsFolderPath + "/" + MlsAsrAdapter_recreatingRecognizer.getGrammarFileName(IAsr.AsrGrammar.MAIC) + ".bnf");
			}
		}
		return bnfFilename;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers alter which providers the next
	 * generateBnfFile reads.
	 */
	public ArrayList<IGrammarEntriesProvider> getGrammarProviders() {
		return mGrammarProviders;
	}

}
