/*
 * Holds the table and column names of the greeklish-to-greek mapping table. The entry class
 * extends BaseColumns, whose _id key matches COLUMN_NAME_ENTRY_ID.
 */
package com.obvotix.maic.talkandmessage;

import android.provider.BaseColumns;

public class GreeklishToGreekMappingContract {

	public GreeklishToGreekMappingContract() {
	}
	
	public static abstract class GreeklishToGreekEntry implements BaseColumns {
		
		public static final String TABLE_NAME = "greeklishToGreekMapping";
		public static final String COLUMN_NAME_ENTRY_ID = "_id";
		public static final String COLUMN_NAME_GREEKLISH = "greeklish";
		public static final String COLUMN_NAME_GREEK = "greek";
	}

}
