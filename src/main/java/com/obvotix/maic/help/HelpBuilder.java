/*
 * Gathers help entries from registered providers, kept in the order they were added;
 * getAllHelpEntries joins their lists into a new list on every call, so a provider added twice
 * contributes its entries twice.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;

import junit.framework.Assert;

public class HelpBuilder implements IHelpBuilder {
	private ArrayList<IHelpEntriesProvider> mHelpProviders = new ArrayList<IHelpEntriesProvider>();

	@Override
	public void addHelpEntriesProvider(IHelpEntriesProvider helpEntriesProvider) {
		Assert.assertNotNull(helpEntriesProvider);
		if (helpEntriesProvider != null) {
			mHelpProviders.add(helpEntriesProvider);
		}
	}

	@Override
	public ArrayList<MaicOperation> getAllHelpEntries() {

		ArrayList<MaicOperation> toReturn = new ArrayList<>();

		for (IHelpEntriesProvider iHelpEntriesProvider : mHelpProviders) {
			toReturn.addAll(iHelpEntriesProvider.getHeplEntries());
		}

		return toReturn;
	}
}
