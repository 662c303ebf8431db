/*
 * Plain holder pairing an id with a list of translation strings.
 */
package com.obvotix.maic.xmlfiles;

import java.util.ArrayList;

public class PackageItem {
		public String id;
		public ArrayList<String> translations;
	
}
