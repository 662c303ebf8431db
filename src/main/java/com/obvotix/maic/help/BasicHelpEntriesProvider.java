/*
 * Builds the fixed catalogue of voice operations shown as help, as a list of MaicOperation values
 * in a set order. Each value carries a Greek title, a Greek description, a comma-separated string
 * of alternative spoken phrases, a package string or null, a boolean flag and an optional
 * help-video URL. The class holds no state and has no call-order needs, so any call yields the
 * same 42 entries.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;

/**
 * Has no fields or constructor logic, so one instance can be reused or a new one created without
 * changing the result.
 */
public class BasicHelpEntriesProvider implements IHelpEntriesProvider
{

	/**
	 * Returns an ArrayList with MaicOperation.
	 * Some of them contain a youtube url with a help video for the entry.
	 */
	@Override
	public ArrayList<MaicOperation> getHeplEntries()
	{
		// A fresh list is created on every call, so a caller that sorts, filters or appends to the
		// returned list does not affect later calls.
		ArrayList<MaicOperation> operations = new ArrayList<MaicOperation>();

		// The constructor arguments are positional in this order: title, description, phrase
		// string, package string, flag, video URL. Keep that order when adding entries, because
		// the first four are all Strings and a swap would still compile.
		operations.add(new MaicOperation("Αναζήτηση", "Σας ζητά να πείτε μια φράση στα ελληνικά για αναζήτηση στο google", "γκουγκλ, ψάξε", "com.obvotix.voice_center", true,
				"https://www.youtube.com/watch?v=OmDDtxjD4F4&index=11&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));

		// An empty phrase string is used here and in several later entries. Such an entry has no
		// alternative phrases beyond its title and description.
		operations.add(new MaicOperation("Μετάφραση", "Πείτε μια φράση για μετάφραση από ελληνικά σε αγγλικά", "", "com.obvotix.mlstranslate", true,
				"https://www.youtube.com/watch?v=z08Fg-VcZ48&index=2&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));

		operations.add(new MaicOperation("Καιρός", "Προβάλλει την πρόγνωση του καιρού", "τι καιρό θα κάνει σήμερα",
				"com.obvotix.liveservices", true, "https://www.youtube.com/watch?v=2GdPzkCPH3Q&index=4&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		// Several entries share the package string "com.obvotix.voice_center", and
		// "com.android.gallery3d" and "com.android.deskclock" each appear twice. The package
		// string alone cannot tell entries apart.
		operations.add(new MaicOperation("Αναζήτηση στο youtube", "Σας ζητά να πείτε μια φράση για αναζήτηση στο youtube",
				"αναζήτηση youtube, ψάξε στo youtube", "com.obvotix.voice_center", false, "https://www.youtube.com/watch?v=TZ_Znj6StW0&index=6&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));

		// This entry and the next three share one video URL and one package string, and differ in
		// title, description, phrases and, for the bank entry, the flag. Changing the shared URL
		// means editing all four lines.
		operations.add(new MaicOperation("Βενζινάδικο", "Εύρεση κοντινών πρατηρίων καυσίμων", "πρατήριο, καύσιμα, βενζίνη, πετρέλαιο",
				"com.obvotix.liveservices", true, "https://www.youtube.com/watch?v=ATgWZMQSBFI&index=7&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		operations.add(new MaicOperation("Φαρμακεία", "Εύρεση κοντινών φαρμακείων",
				"φαρμακείο, φάρμακα", "com.obvotix.liveservices", true, "https://www.youtube.com/watch?v=ATgWZMQSBFI&index=7&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		operations.add(new MaicOperation("Νοσοκομεία", "Εύρεση κοντινών εφημερευόντων νοσοκομείων",
				"νοσοκομείο", "com.obvotix.liveservices", true, "https://www.youtube.com/watch?v=ATgWZMQSBFI&index=7&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		// Same package and video as the three entries above, but with the flag false where they
		// pass true. This shows the flag is set per entry, not per package.
		operations.add(new MaicOperation("Τράπεζα", "Εύρεση κοντινών τραπεζών",
				"τράπεζες", "com.obvotix.liveservices", false, "https://www.youtube.com/watch?v=ATgWZMQSBFI&index=7&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));

		
		// Entries with a video URL come first. From the calculator entry on, the sixth argument is
		// null, so any code that shows a video link must handle a missing URL.
		operations.add(new MaicOperation("Αναζήτηση Εστιατορίου", "Εύρεση κοντινού εστιατορίου", "", "com.obvotix.voice_center", false, "https://www.youtube.com/watch?v=fNRhg4p7CPw&index=8&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
			
		operations.add(new MaicOperation("Εγκλυκλοπαίδεια", "Σας ζητά να πείτε μια φραση για αναζήτηση στην MLS Pedia", "", "com.obvotix.mlspedia", true, "https://www.youtube.com/watch?v=LtoavQx9Dw8&index=9&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		// The trailing space in the description is part of the string and is kept as is.
		operations.add(new MaicOperation("Άμεση προβολή βίντεο στο YouTube", "Άμεση προβολή video στο youtube μέσω της αναζήτησης ", "", 
			"com.obvotix.voice_center", false, "https://www.youtube.com/watch?v=jLuXco4Ok4o&index=10&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh" ));
		

		//No video for this.
		operations.add(new MaicOperation("Αριθμομηχανή", "Εκτέλεση πράξεων με τη φωνή σας", "υπολόγισε", "com.android.calculator2", false, null));
		
		//No video for this.
		operations.add(new MaicOperation("Ξυπνητήρι", "Ορισμός ξυπνητηριού με τη φωνή σας", "ξύπνα με, αφύπνιση",
				"com.android.deskclock", false, null));
		
		//No video...
		operations.add(new MaicOperation("Πλοήγηση", "Εκκινεί το talk&Drive και σας ζητάει τον προορισμό σας", "πλοήγηση, ντεστινέητορ, δείξε μου το δρόμο", "com.obvotix.sparrowgui", true, null));
		
		
		// The phrase string can hold many alternatives. Here it holds eight comma-separated
		// phrases, and some of them contain spaces inside a phrase.
		operations.add(new MaicOperation("Κάμερα", "Εκκινεί την κάμερα", "βγάλε φωτογραφία, βγάλε βίντεο, φωτογραφική, βγάλε φωτό, λήψη βίντεο, φωτογραφία, φωτό, φωτογραφική μηχανή", "com.android.gallery3d", true, null));
		
		// This entry and the five toggle entries after it pass null as the package string. Code
		// that launches by package must handle null for these operations.
		operations.add(new MaicOperation("Bluetooth άνοιξε", "Ενεργοποιεί το bluetooth στη συσκευή", "bluetooth ενεργό, bluetooth ανοικτό, άνοιξε bluetooth", null, false, null));
		
		operations.add(new MaicOperation("Bluetooth κλείσε", "Απενεργοποιεί το bluetooth στη συσκευή", "bluetooth κλειστό, κλείσε bluetooth", null, false, null));
		
		operations.add(new MaicOperation("wifi άνοιξε", "Ενεργοποιεί το wifi στη συσκευή", "wifi ενεργό, wifi ανοικτό, άνοιξε wifi", null, false, null));
		
		operations.add(new MaicOperation("wifi κλείσε", "Απενεργοποιεί το wifi στη συσκευή", "wifi κλειστό, κλείσε wifi", null, false, null));
		
		operations.add(new MaicOperation("Αθόρυβο ενεργό", "Ενεργοποιεί το αθόρυβο προφίλ στη συσκευή", "αθόρυβο άνοιξε, αθόρυβο ανοικτό, άνοιξε αθόρυβο, σίγαση", null, true, null));
		
		operations.add(new MaicOperation("Αθόρυβο κλείσε", "Απενεργοποιεί το αθόρυβο προφίλ στη συσκευή", "αθόρυβο ανενεργό, αθόρυβο κλειστό, κλείσε αθόρυβο, ήχος", null, false, null));
		
		operations.add(new MaicOperation("Αναβάθμιση", "Εκκινεί τον mls updater", "αναβαθμίσεις, ενημέρωση, ενημερώσεις", "com.obvotix.updater", false, null));
		
		operations.add(new MaicOperation("Facebook", "Εκκινεί το facebook", "φου μπου, άνοιξε το φέησμπουκ", "com.facebook.katana", false, null));
		
		operations.add(new MaicOperation("Youtube", "Εκκινεί το youtube", "άνοιξε το youtube", "com.google.android.youtube", false, null));
		
		operations.add(new MaicOperation("Twitter", "Εκκινεί το twitter", "άνοιξε το τουήτερ", "com.twitter.android", false, null));
		
		operations.add(new MaicOperation("Google maps", "Εκκινεί τo google maps", "που βρίσκομαι, χάρτες γκουγκλγκ", "com.google.android.apps.maps", false, null));
		
		operations.add(new MaicOperation("Playstore", "Εκκινεί το Play Store", "αγορά, εφαρμογές, αγορά εφαρμογών, νέες εφαρμογες", "com.android.vending", false, null));
		
		// Has both a null package string and an empty phrase string, so only the title and
		// description identify it.
		operations.add(new MaicOperation("Ρυθμίσεις", "Ανοίγει τις ρυθμίσεις της συσκευής", "", null, false, null));
		
		// This entry and the next reuse the package string of the first search entry, and the
		// title is what separates them.
		operations.add(new MaicOperation("Αναζήτηση στα αγγλικά", "Σας ζητά να πείτε μια φράση στα αγγλικά για αναζήτηση στο google",
				"αγγλική αναζήτηση, γκουγκλ αγγλικά, ψάξε στα αγγλικά", "com.obvotix.voice_center", false, null));
		
		// Its phrases are joined by a comma with no following space, unlike most entries. A
		// consumer that splits on comma plus space would read them as one phrase.
		operations.add(new MaicOperation("Αναζήτηση youtube αγγλικά", "Σας ζητά να πείτε μια φράση στα αγγλικά για αναζήτηση στο youtube",
				"youtube αναζήτηση αγγλικά,ψάξε στο youtube αγγλικά", "com.obvotix.voice_center", false, null));
		
		operations.add(new MaicOperation("Μουσική", "Εκκινεί την εφαρμογή της μουσικής", "μιούζικ, τραγούδια", "com.android.music", false, null));
		
		operations.add(new MaicOperation("Ημερολόγιο", "Εκκινεί το ημερολόγιο", "καλεντάρι, κάλενταρ, ημερομηνία, ραντεβού, κλείσε ραντεβού, τι μέρα είναι, πόσο έχουμε σήμερα", "com.android.calendar", false, null));
	
		operations.add(new MaicOperation("Ραδιόφωνο", "Εκκινεί το ραδιόφωνο", "ράδιο", "com.mediatek.FMRadio", false, null));
			
		// Uses the same package string as the camera entry above but passes false as its flag
		// where the camera entry passes true.
		operations.add(new MaicOperation("Συλλογή", "Ανοίγει τη συλλογή για προβολή πολυμέσων", "φωτογραφίες, βίντεο, πολυμέσα, οι φωτογραφίες μου, τα βίντεό μου, η συλλογή μου", "com.android.gallery3d", false, null));
		
		operations.add(new MaicOperation("Διαχείριση αρχείων", "Εκκινεί την εφαρμοφή για την διαχείριση των αρχείων της συσκευής", "τα αρχεία μου, εξπλόρερ", "com.mediatek.filemanager", false, null));
		
		operations.add(new MaicOperation("Gmail", "Eκκινεί την εφαρμογή του gmail", "google mail", "com.google.android.gm", false, null));
		
		operations.add(new MaicOperation("Internet", "Εκκινεί τον browser", "Διαδίκτυο", "com.android.browser", false, null));
		
		operations.add(new MaicOperation("Βοήθεια", "Εκκινεί τη βοήθεια του Maic", "βοήθησε με, τι μπορώ να κάνω, οδηγίες, οδηγίες χρήσης", "com.obvotix.help", false, null));
	
		operations.add(new MaicOperation("Parking", "Εύρεση κοντινών parking", "παρκάρισμα, θέλω να παρκάρω, στάθμευση", "com.obvotix.liveservices", false, null));	
		
		operations.add(new MaicOperation("Επαφές", "Ανοίγει τη λίστα των επαφών του χρήστη", "οι φίλοι μου", "com.android.contacts", false, null));	
		
		operations.add(new MaicOperation("Μηνύματα", "Ανοίγει τα εισερχόμενα μηνύματα του χρήστη", "προβολή μηνυμάτων, δείξε μου τα μηνύματα", "com.android.mms", false, null));	
		
		// The last entry shares its package string with the alarm entry. Its two phrases are also
		// separated by a bare comma.
		operations.add(new MaicOperation("Ρολόι", "Ανοίγει το ρολόι", "χρονόμετρο,τι ώρα είναι", "com.android.deskclock", false, null));	
				
		// Entries come back in insertion order, with the first eleven carrying video URLs.
		return operations;
	}

}
