/*
 * Declares an action's type string and whether it is synced.
 */
package com.obvotix.maic.core;

public interface  IMaicAction
{
		public String getType();
	
		public boolean isSynced();
}
