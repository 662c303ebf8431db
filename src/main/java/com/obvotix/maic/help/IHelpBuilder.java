/*
 * Registers help entry providers and returns all their operations combined.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;

public interface IHelpBuilder {
	public void addHelpEntriesProvider(IHelpEntriesProvider helpEntriesProvider);

	public ArrayList<MaicOperation> getAllHelpEntries();
}
