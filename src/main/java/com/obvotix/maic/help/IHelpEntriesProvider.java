/*
 * Supplies the operations that one source adds to the help list.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;

public interface IHelpEntriesProvider {
	public ArrayList<MaicOperation> getHeplEntries();
}
