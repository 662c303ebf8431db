/*
 * Wraps a private action list that no member reads or fills.
 */
package com.obvotix.maic.core;

import java.util.ArrayList;

public class MaicActionsCollection {
	private ArrayList<IMaicAction> mActionsList;
}
