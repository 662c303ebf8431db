package com.obvotix.maic.talkandcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.obvotix.maic.utilities.CyrillicLatinConverter;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Talk And Call utility functions & members
 *
 */

public class TalkAndCallUtilities
{
	//Contact Type Constants. DO NOT CHANGE VALUES
	private final static int PHONE_TYPE_HOME = 1;
	/**
	 * These mirror the contacts provider's Phone TYPE codes (TYPE_WORK_MOBILE is 17, TYPE_CUSTOM
	 * is 0). That is why a type code read from the provider can be compared directly against
	 * PHONE_TYPE_MOBILE.
	 */
	private final static int PHONE_TYPE_MOBILE = 2;
	private final static int PHONE_TYPE_WORK = 3;
	private final static int PHONE_TYPE_FAX_WORK = 4;
	private final static int PHONE_TYPE_FAX_HOME = 5;
	private final static int PHONE_TYPE_PAGER = 6;
	private final static int PHONE_TYPE_OTHER = 7;
	private final static int PHONE_TYPE_WORK_MOBILE = 17;
	private final static int PHONE_TYPE_CUSTOM = 0;

	public final static String TALK_AND_CALL_CONTEXT ="talkncall.obvotix.com";

	public final static String LIST_OBJECT = "talkncall.mls.asr.LIST_OBJECT";
	public final static String LIST_OBJECT_LINE2 = "talkncall.mls.asr.LIST_OBJECT_LINE2";
	public final static String LIST_OBJECT_HDR = "talkncall.mls.asr.LIST_OBJECT_HDR";
	public final static String LIST_RECOG_TYPE = "talkncall.mls.asr.LIST_RECOG_TYPE";

	public final static String LIST_SELECTION_POS = "talkncall.mls.asr.LIST_SELECTION_POS";
	public final static String LIST_SELECTION = "talkncall.mls.asr.LIST_SELECTION";
	
	public static final int TALK_AND_FAIL_THRESHOLD = 2;

	/**
	 * Maps a localized type label back to a type code, ignoring case. The first matching label
	 * wins. Null, empty or unknown labels give PHONE_TYPE_CUSTOM.
	 */
	public static int getPhoneType(String contactType , Context c)
	{
		if(contactType == null || contactType.isEmpty())
		{
			return PHONE_TYPE_CUSTOM;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_home)))
		{
			return PHONE_TYPE_HOME ;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_mobile)))
		{
			return PHONE_TYPE_MOBILE;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_work)))
		{
			return PHONE_TYPE_WORK;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_fax_work)))
		{
			return PHONE_TYPE_FAX_WORK;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_fax_home)))
		{
			return PHONE_TYPE_FAX_HOME;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_pager)))
		{
			return PHONE_TYPE_PAGER;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_other)))
		{
			return PHONE_TYPE_OTHER;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_work_mobile)))
		{
			return PHONE_TYPE_WORK_MOBILE ;
		}
		if(contactType.equalsIgnoreCase(c.getString(R.string.talkandcall_type_custom)))
		{
			return PHONE_TYPE_CUSTOM;
		}
		return PHONE_TYPE_CUSTOM;
		
	}
	
	/**
	 * @param contactId
	 * @param c
	 * @return a list of phone numbers of specific contact
	 */
	public static ArrayList<PhoneNumber> getContactPhoneNumbers(String contactId,Context c) 
	{

		// Returns null for a null id or context. Otherwise the list may be empty. Provider row
		// order is kept. Numbers that are equal once whitespace is removed collapse to the first
		// one, with its label: "+30 210 1" and "+302101" give one entry.
		if(contactId == null)
		{
			return null;
		}
		if(c == null)
		{
			return null;
		}
		ArrayList<PhoneNumber> numbers = null; 
		//Perform a query that will get all phone numbers for that specific id.
		Cursor cursor=  c.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[]{contactId}, null); 
		cursor.moveToFirst();

		//We now proceed to get the column indices we will need.
		try {

			//Prepare a list for our results (phone numbers and type)
			ArrayList<PhoneNumber> unCleanNumbers = new ArrayList<PhoneNumber>();
			cursor.moveToFirst();
			// On an empty cursor isAfterLast is true at once, so the loop is skipped and an empty
			// list results.
			while(cursor.isAfterLast() == false)
			{   
				int contactType =  cursor.getInt(cursor
						.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
				String type;
				// The label falls back to the "other" string for unknown types, but the raw
				// provider code is still stored as the type code. TYPE_CUSTOM gets the generic
				// custom string, not the contact's own label.
				switch(contactType)
				{
				case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
					type = c.getString(R.string.talkandcall_type_home);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: 
					type = c.getString(R.string.talkandcall_type_mobile); 
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: 
					type = c.getString(R.string.talkandcall_type_work_mobile); 
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: 
					type = c.getString(R.string.talkandcall_type_work); 
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: 
					type = c.getString(R.string.talkandcall_type_fax_work); 
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: 
					type = c.getString(R.string.talkandcall_type_fax_home);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: 
					type = c.getString(R.string.talkandcall_type_pager);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: 
					type = c.getString(R.string.talkandcall_type_other);
					break;
				case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM: 
					type = c.getString(R.string.talkandcall_type_custom);
					break;
				default:
					type = c.getString(R.string.talkandcall_type_other);

				} 
				unCleanNumbers.add(new PhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)),type,contactType));
				cursor.moveToNext();
			}
			//Remove spaces from phone numbers and drop duplicates
			numbers = new ArrayList<PhoneNumber>();
			for (PhoneNumber number : unCleanNumbers) 
			{
				if(number.getmNumber() == null)
				{
					continue;
				}
				String possibleFoundNumber = number.getmNumber().replaceAll("\\s+","");
				PhoneNumber cleanPhoneNumber = new PhoneNumber(possibleFoundNumber, number.getmType(), number.getmTypeCode()); 

				// isUnique becomes true when an equal number is already kept. Only entries where
				// it stays false are added.
				boolean isUnique;
				isUnique = false;
				for (PhoneNumber phoneNumber : numbers) 
				{
					if(phoneNumber.getmNumber().equalsIgnoreCase(cleanPhoneNumber.getmNumber()) ) //detect any duplicate
					{
						isUnique = true;
						break;
					}
				}

				if(isUnique == false)
				{
					numbers.add(cleanPhoneNumber);
				}

			}

		}     
		finally
		{
			cursor.close();
		}
		return numbers; 
	}

	/**
	 * check if parameter array has 2 objects and their type strings
	 * are different. If it is true the user will be asked to chose
	 * otherwise the number will be called/sms to directly
	 * @param numbers array of phone numbers
	 * @return true if asking required
	 */
	public static boolean needsToAskUser(ArrayList<PhoneNumber> numbers)
	{
		if(numbers == null)
		{
			return false;
		}
		// Two numbers with the same label (for example two mobiles) and lists of any size other
		// than two never prompt. Labels are compared ignoring case.
		if(numbers.size() != 2)
		{
			return false;
		}
		if(numbers.get(0).getmType().equalsIgnoreCase(numbers.get(1).getmType()))
		{
			return false;
		}
		return true;		
	}

	/**
	 * @param phoneNumbers
	 *            List
	 * @return numbers array
	 */
	public static String[] getPhoneNumbersStringArray(
			ArrayList<PhoneNumber> phoneNumbers) 
	{  
		if (phoneNumbers == null) 
		{
			return null;
		}
		List<String> list = new ArrayList<String>();  

		for (PhoneNumber number : phoneNumbers) 
		{  
			list.add(number.getmNumber());  
		}  
		// Index i here and in getPhoneTypesStringArray refer to the same PhoneNumber, so the two
		// arrays can be used side by side.
		return list.toArray(new String[list.size()]);  
	}

	/**
	 * @param phoneNumbers List
	 * @return type array
	 */
	public static String[] getPhoneTypesStringArray(ArrayList<PhoneNumber> phoneNumbers) 
	{  
		if (phoneNumbers == null) 
		{
			return null;
		}
		List<String> list = new ArrayList<String>();  

		for (PhoneNumber number : phoneNumbers) 
		{  
			list.add(number.getmType());  
		}  
		return list.toArray(new String[list.size()]);  
	}

	/**
	 * @param contactId
	 * @param numberType
	 * @param c
	 * @return the number of the given type, or null if none is found
	 */
	public static String getContactsSpecificPhoneNumber(String contactId,String numberType, Context c)
	{
		// numberType must be a numeric provider type code, not a label. A non-numeric value
		// returns null. The first row with that code wins, and its number is returned unstripped.
		String phoneNumber = null;
		//Perform a query that will get all phone numbers for that specific id.
		Cursor cursor=  c.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[]{contactId}, null); 
		
		//We now proceed to get the column indices we will need.
		try {

			
			cursor.moveToFirst();
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false)
			{   
				int contactType = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
				
				try {
					int possibleNumberType = Integer.parseInt(numberType);
					if(contactType == possibleNumberType)
					{
						return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
					}
				} catch (Exception e) {
					return null;
				}
				cursor.moveToNext();
			}
			
			

		}
		
			
		 finally
		{
			cursor.close();
		}
		return phoneNumber; 
		
	}
	
	/**
	 * @param contactId
	 * @param c
	 * @return contact name of contact id
	 */
	public static String getContactDisplayName(String contactId,Context c) 
	{

		// The name is read from the contact's first phone row. A contact with no phone rows makes
		// getString fail, and the catch returns null.
		if(contactId == null)
		{
			return null;
		}
		if(c == null)
		{
			return null;
		}

		//Perform a query that will get the name of the contact based on the contact id.
		Cursor cursor = c.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[]{contactId}, null); 
		//We now get the column indices we need and use it to read out our name.
		try
		{

			cursor.moveToFirst();
			String displayName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			return displayName;
		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			cursor.close();
		}    
	}

	/**
	 * @param DisplayName
	 * @param c
	 * @return Contact id of DisplayName
	 */
	public static ArrayList<String> getContactIDFromDisplayName(String DisplayName, Context c)
	{
		// Does a substring match on both the text and its Cyrillic transliteration. A contact
		// appears once per phone row, so IDs are deduplicated. Contacts without numbers are never
		// found. No match gives an empty list. A failure gives null.
		if(DisplayName == null)
		{
			return null;
		}
		if(c == null)
		{
			return null;
		}

		//Perform a contacts for that specific name.
		Cursor cursor=  c.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "+  ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? " ,  
				new String[]{"%"+DisplayName+"%", "%"+CyrillicLatinConverter.latinToCyrillic(DisplayName)+"%"}, null); 
		//We now proceed to get the column indices we will need.


		try {

			//Prepare a list for our results( ID).
			ArrayList<String> contactIDs = new ArrayList<String>();

			while (cursor.moveToNext()) {
				
				int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				String possibleID = cursor.getString(contactIdColumn);
				// prevent duplicate entries
				if(contactIDs.contains(possibleID) == false)
				{
					contactIDs.add(possibleID);
				}

			}
			return contactIDs;

		}
		catch(Exception ex)
		{
			return null;
		}
		finally
		{
			cursor.close();
		}
	}
	
	/**
	 * 
	 * @param number
	 * @param numbersList
	 * @return the mType field of PhoneNumber from numberslist where
	 * mNumber == number. if not found empty string
	 */
	public static String getPhoneNumberType(String number ,ArrayList<PhoneNumber> numbersList)
	{
		if(number == null)
		{
			return "";
		}
		if(numbersList == null)
		{
			return "";
		}
		for(PhoneNumber num : numbersList )
		{
			// Whitespace is stripped on both sides before comparing. The first matching entry's
			// label is returned.
			String numberWitSSpacesRemmoved =  number.replaceAll("\\s+","");
			if(numberWitSSpacesRemmoved.equalsIgnoreCase(num.getmNumber().replaceAll("\\s+","")))
			{
				return num.getmType();
			}
		}
		return "";
	}
	
	/**
	 * @param name
	 * @param cont
	 * Save to shared preferences the contact that should be able to
	 * be used in say mode in a phone call popup
	 */
	public static void saveLastContactNameForTTS(String name, Context cont)
	{
		if(cont == null)
		{
			return;
		}
		// This is the same file and key that getLastContactNameForTTS reads. commit writes
		// synchronously, so a read right after sees the name.
		SharedPreferences sharedPrefs = (SharedPreferences) cont.getSharedPreferences(cont.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE); 
		//Save the contacts' name
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("contactName" ,name);
		editor.commit(); 
	}
	
	/**
	 * @param cont
	 * @return contact name for tts
	 */
	public static String getLastContactNameForTTS(Context cont)
	{
		if(cont == null)
		{
			return null;
		}
		SharedPreferences sharedPrefs = (SharedPreferences) cont.getSharedPreferences(cont.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE); 
		// Returns "" when no name was ever saved.
		return sharedPrefs.getString("contactName","");
	}
	
	

	/**
	 * @param engineVersion
	 * @param result
	 * @return check engine version and if it
	 * is less than 5900 modify the result text
	 * for clear grammar background context
	 */
	public static String talkandcallResultImprove(String result,long engineVersion)
	{
		// Expects "call#name#x" or "sms#name#x". For example, "call#Ana#m" with engineVersion 5800
		// becomes the fixed TalkAndCall tag, but stays unchanged with 5900. "call#Alexandra#m"
		// stays unchanged at any version. split drops trailing empty parts, so "call#Ana#" has
		// only two parts and is returned as is.
		if(result == null)
		{
			return null;
		}
		if(result.startsWith("call"))
		{
			String split[] = result.split("#");
			if(split.length == 3 ) 
			{
				if(split[1].length() <= 5 ) //means spoken contact's name is short
				{
					if(engineVersion >= 5900)
					{
						//to return to the original result type;
						return result;
					}
					else
					{
						result = "TelephonyGrammarEntriesProvider.TalkAndCall@";
					}	
				}
			}
		}
		else if(result.startsWith("sms"))
		{
			String split[] = result.split("#");
			if(split.length == 3 ) 
			{
				if(split[1].length() <= 5 ) //means spoken contact's name is short
				{
					if(engineVersion >= 5900)
					{
						return result;

					}
					else
					{
						result = "TelephonyGrammarEntriesProvider.TalkAndSms@";
					}	
				}
			}
		}
		return result;
	}
	
	/**
	 * @param isEmpty
	 * @param cont
	 * Save to shared preferences if the contacts are empty
	 */
	public static void saveNoContactsAvailable(boolean isEmpty, Context cont)
	{
		if(cont == null)
		{
			return;
		}
		SharedPreferences sharedPrefs = (SharedPreferences) cont.getSharedPreferences(cont.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("noContactsAvailable" ,isEmpty);
		editor.commit(); 
	}
	
	/**
	 * @param cont
	 * @return if contacts are empty
	 */
	public static boolean getNoContactsAvailable(Context cont)
	{
		if(cont == null)
		{
			return false;
		}
		SharedPreferences sharedPrefs = (SharedPreferences) cont.getSharedPreferences(cont.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE); 
		// Defaults to false when never saved, so unknown state reads as contacts present.
		return sharedPrefs.getBoolean("noContactsAvailable",false);
	}
	
	/**
	 * @param name contact id
	 * @param cont
	 * @return [0] -> phone number
	 * [1] -> phoneNumber type as string
	 */
	public static String[] getTopPhoneNumberFromContact(String name, Context cont)
	{
		
		// name is a contact id here. The first mobile number is preferred, otherwise the first
		// number in provider order. The result is null when the contact has no numbers.
		ArrayList<PhoneNumber> phoneNumbers;
		phoneNumbers = TalkAndCallUtilities.getContactPhoneNumbers(name, cont);
		
		String numbersToUse[] = new String[2];
		for (PhoneNumber number : phoneNumbers) {
			if(number.getmTypeCode() == TalkAndCallUtilities.PHONE_TYPE_MOBILE)
			{
				numbersToUse[0] = number.getmNumber();
				numbersToUse[1] = number.getmType();  
				
				return numbersToUse;
			}
		}
	
		Iterator<PhoneNumber> iterator = phoneNumbers.iterator();
		if (iterator.hasNext()) 
		{
			PhoneNumber number = iterator.next();
			numbersToUse[0] = number.getmNumber();
			numbersToUse[1] = number.getmType();
		
			return numbersToUse;
		}
		
		return null;
		
	}
	
	/**
	 * @param str
	 * @return true if a character outside the Latin and Greek letters,
	 * digits and basic punctuation is found
	 */
	public static boolean containsNonLatinChar(String str)
	{
		if(str == null)
		{
			return false;
		}
		
		// The input is lowercased first, so capitals match too. Accented Greek letters, digits,
		// space and , . ! - _ are accepted. Anything else, such as Cyrillic or an apostrophe,
		// returns true. An empty string returns false.
		String capAlphabet="abcdefghijklmnopqrstuvwxyz\u03b1\u03ac\u03b2\u03b3\u03b4\u03b5\u03ad\u03b6\u03b7\u03ae\u03b8\u03b9\u03af\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03cc\u03c0\u03c1\u03c3\u03c4\u03c5\u03cd\u03c6\u03c7\u03c8\u03c9\u03ce\u03c2\u03ca\u03cb\u03af\u03cd1234567890 ,.!-_";
		str = str.toLowerCase(Locale.ROOT);
	    for(int i=0;i<str.length();i++) 
	    {
	        if(capAlphabet.indexOf(str.charAt(i))== -1)
	        {
	           return true;
	        }
	    } 
	    return false;
	}
	

}
