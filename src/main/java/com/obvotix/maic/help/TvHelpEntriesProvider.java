/*
 * Builds the voice-command help list for the TV build and picks one of two fixed, hand-written
 * sets by the default locale's language. Each call creates a fresh ArrayList, fills it with
 * MaicOperation objects made from string literals, and returns it. No state is kept between calls.
 * The Serbian set is used when the language code is sr, and the Greek set is used for every other
 * language.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Has no fields, so any instance gives the same result and callers need no call order or setup.
 */
public class TvHelpEntriesProvider implements IHelpEntriesProvider {

	/**
	 * Callers get entries in insertion order, so the order of the add calls below is the order
	 * they see. Each MaicOperation takes, in turn, a short label, a description, a comma-separated
	 * phrase list, a package-style identifier, a boolean flag, and a last argument that is null in
	 * every entry here.
	 */
	@Override
	public ArrayList<MaicOperation> getHeplEntries() {

		// A new list is made on every call, so a caller that edits the returned list does not
		// change what later calls return.
		ArrayList<MaicOperation> entries = new ArrayList<MaicOperation>();

		// getLanguage gives only the language code, with no region or script, so locales such as
		// sr_RS or sr-Latn-RS all take this branch. Every other language, English included, falls
		// to the else branch. The default locale is read on each call, so a runtime locale change
		// takes effect on the next call.
		if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr")) {

			// The Serbian branch adds 29 entries. The flag is true in only four of them, the
			// generic search, encyclopedia, translation and weather entries, and false in all
			// others.
			entries.add(new MaicOperation("Televizor",
					"Pokretanje aplikacije televizora",
					"TV, Pokreni televizor, Pokreni TV, Uključi televizor, Uključi TV", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Glavni ekran",
					"Izlaz iz televizora i povratak na glavni ekran",
					"Povratak, Home, Izlaz, Izađi", "com.mstar.android.providers.tv", false, null));

			// Bracketed text in the label is a placeholder, and the third argument holds a quoted
			// example instead of synonyms. The quotes are escaped inside the literal.
			entries.add(new MaicOperation("Kanal [ime kanala]",
					"Izbor kanala",
					"Na primer \"Kanal RTS1\"", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("[ime kanala]",
					"Izbor kanala",
					"na primer \"RTS1\" ili \"PRVA\"", "com.mstar.android.providers.tv", false, null));

			// The phrase list is empty here. The third argument is sometimes empty in this file
			// but never null.
			entries.add(new MaicOperation("Isključi zvuk",
					"Zvuk televizora se potpuno isključuje",
					"", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Uključi zvuk",
					"Povratak zvuka televizora nakon što je bio potpuno utišan",
					"Zvuk", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Tiše",
					"Zahtev za smanjenje zvuka",
					"Utišaj, Utišaj zvuk, Smanji zvuk", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Glasnije",
					"Zahtev za jači zvuk",
					"Pojačaj, Pojačaj zvuk", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Prethodni kanal",
					"Odlazak na prethodni kanal",
					"Prethodni", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Sledeći kanal",
					"Odlazak na sledeći kanal",
					"Prebaci kanal, Sledeći", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Menjaj kanale",
					"Početak automatskog menjanja kanala",
					"Pretraži kanale", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Zaustavi menjanje kanala",
					"Prestanak automatskog menjanja kanala",
					"Stani, Stop", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Ažuriranje",
					"Pokretanje MLS updater-a",
					"Pokreni ažuriranje", "com.obvotix.updater", false, null));

			entries.add(new MaicOperation("Facebook",
					"Pokretanje Facebook-a",
					"Otvori Facebook", "com.facebook.katana", false, null));

			entries.add(new MaicOperation("Youtube",
					"Pokretanje Youtube-a",
					"Otvori Youtube, Pokreni YouTube", "com.google.android.youtube", false, null));

			entries.add(new MaicOperation("Twitter",
					"Pokretanje Twitter-a",
					"Otvori Twitter", "com.twitter.android", false, null));

			// The identifier is an empty string here and in the weather entry, while the Wi-Fi
			// entries pass null, so entries with no package name come in both forms.
			entries.add(new MaicOperation("Podešavanja",
					"Pokretanje Podešavanja",
					"Podešavanje", "", false, null));

			// Its English-search sibling below shares the same identifier but passes false, so the
			// flag can differ even between paired entries.
			entries.add(new MaicOperation("Google",
					"Pokretanje Google pretrage",
					"Traži, Google pretraga", "com.obvotix.voice_center", true, null));

			entries.add(new MaicOperation("Google na engleskom",
					"Pokretanje Google pretrage na engleskom",
					"Traži na engleskom, Google pretraga na engleskom", "com.obvotix.voice_center", false, null));

			entries.add(new MaicOperation("Youtube pretraga",
					"Pokretanje Youtube pretrage",
					"Traži Youtube, Traži pesmu, Nađi pesmu", "com.obvotix.voice_center", false, null));

			entries.add(new MaicOperation("Traži Youtube na engleskom",
					"Pokretanje Youtube pretrage na engleskom",
					"Traži muziku na engleskom, Nađi pesmu na engleskom", "com.obvotix.voice_center", false, null));

			entries.add(new MaicOperation("Menadžer datoteka",
					"Pregled datoteka na uređaju",
					"Moje datoteke", "com.cvte.filebrowser.activity", false, null));

			entries.add(new MaicOperation("Internet",
					"Pokretanje pretraživača",
					"Pretraživač, Pokreni pretraživač", "com.android.browser", false, null));

			entries.add(new MaicOperation("Pomoć",
					"Pristup MLS pomoći",
					"Pomozi mi, Potrebna pomoć, šta da radim", "com.obvotix.help", false, null));
			
			// The on and off Wi-Fi entries both pass a null identifier and a false flag.
			entries.add(new MaicOperation("Uključi Wifi",
					"Pokretanje bežične mreže",
					"Wifi, Omogući Wifi, Otvori Wifi, Aktiviraj Wifi", null, false, null));
			
			entries.add(new MaicOperation("Isključi Wifi",
					"Prekid bežične mreže",
					"Onemogući Wifi, Zatvori Wifi, Isključi Wifi, Deaktiviraj Wifi", null, false, null));
			
			entries.add(new MaicOperation("Enciklopedija",
					"Uređaj traži od Vas da izgovorite reč ili frazu koju želite da pronađete u MLS Pedia",
					"Enciklopedije", "com.obvotix.mlspedia", true, null));
			
			entries.add(new MaicOperation("Prevod",
					"Uređaj traži od Vas da izgovorite reč ili frazu koju želite da se prevede sa jednog jezika na drugi",
					"Prevedi, Prijevod, Prevoditi", "com.obvotix.mlstranslate", true, null));
			
			// This is the last Serbian entry; its phrase list repeats the label as its first item.
			entries.add(new MaicOperation("Vreme",
					"Pokretanje vremenske prognoze",
					"Vreme, Temperatura, Meteo, Meteorološki izveštaj, Vremenska prognoza",
					"", true, null));

		} else {

			// The fallback branch adds 30 Greek entries. It has store, calculator, calendar,
			// gallery and silent-profile commands that the Serbian set lacks, and it has no volume
			// or weather entries.
			entries.add(new MaicOperation("Τηλεόραση",
					"Εκκινεί την εφαρμογή της τηλεόρασης", "", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Ελαχιστοποίηση",
					"Έξοδος από το περιβάλλον της τηλεόρασης",
					"Έξοδος, Επιστροφή, Πίσω, Home", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Κανάλι [όνομα_καναλιού]",
					"Επιλογή συγκεκριμένου καναλιού",
					"για παράδειγμα \"κανάλι ΕΡΤ 1\" ", "com.mstar.android.providers.tv", false, null));

			// As in the Serbian branch, this is a placeholder label with a quoted example in place
			// of synonyms.
			entries.add(new MaicOperation("[όνομα_καναλιού]",
					"Επιλογή συγκεκριμένου καναλιού", "για παράδειγμα \"ΕΡΤ1\" ή \"ΣΚΑΪ\"", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Προηγούμενο",
					"Επιλογή του προηγούμενου καναλιού",
					"Προηγούμενο κανάλι", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Επόμενο",
					"Επιλογή του επόμενου καναλιού",
					"Επόμενο κανάλι", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Ζάπινγκ",
					"Έναρξη ζάπινγκ καναλιών",
					"έναρξη ζάπινγκ", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Παύση ζάπινγκ",
					"Παύση ζάπινγκ καναλιών",
					"Σταμάτα το ζάπινγκ", "com.mstar.android.providers.tv", false, null));

			entries.add(new MaicOperation("Αναβάθμιση",
					"Εκκινεί τον mls updater",
					"αναβαθμίσεις, ενημέρωση, ενημερώσεις", "com.obvotix.updater", false, null));

			entries.add(new MaicOperation("Facebook",
					"Εκκινεί το facebook",
					"φου μπου, άνοιξε το φέησμπουκ", "com.facebook.katana", false, null));

			entries.add(new MaicOperation("Youtube",
					"Εκκινεί το youtube",
					"άνοιξε το youtube", "com.google.android.youtube", false, null));

			entries.add(new MaicOperation("Twitter",
					"Εκκινεί το twitter",
					"άνοιξε το τουήτερ", "com.twitter.android", false, null));

			entries.add(new MaicOperation("Playstore",
					"Εκκινεί το Play Store",
					"αγορά, εφαρμογές, αγορά εφαρμογών, νέες εφαρμογες", "com.android.vending", false, null));

			// The identifier is null here, while the matching Serbian settings entry passes an
			// empty string.
			entries.add(new MaicOperation("Ρυθμίσεις",
					"Ανοίγει τις ρυθμίσεις της συσκευής",
					"", null, false, null));

			// Of the Greek entries, only this one and the silent-on, encyclopedia and translation
			// entries pass true.
			entries.add(new MaicOperation("Αναζήτηση",
					"Σας ζητά να πείτε μια φράση στα ελληνικά για αναζήτηση στο google",
					"γκουγκλ, ψάξε", "com.obvotix.voice_center", true, null));

			entries.add(new MaicOperation("Αναζήτηση στα αγγλικά",
					"Σας ζητά να πείτε μια φράση στα αγγλικά για αναζήτηση στο google",
					"αγγλική αναζήτηση, γκουγκλ αγγλικά, ψάξε στα αγγλικά",
					"com.obvotix.voice_center", false, null));

			// The phrase literal mixes Unicode escapes with plain characters. Java resolves the
			// escapes at compile time, so the entry holds an ordinary string like the others.
			entries.add(new MaicOperation("Αναζήτηση στο youtube",
					"Σας ζητά να πείτε μια φράση για αναζήτηση στο youtube",
					"αναζήτηση youtube, ψάξε \u03c3\u03c4o youtube",
					"com.obvotix.voice_center", false, null));

			// The first two phrases are split by a comma with no space, unlike the other lists.
			entries.add(new MaicOperation("Αναζήτηση youtube αγγλικά",
					"Σας ζητά να πείτε μια φράση στα αγγλικά για αναζήτηση στο youtube",
					"youtube αναζήτηση αγγλικά,ψάξε στο youtube αγγλικά",
					"com.obvotix.voice_center", false, null));

			entries.add(new MaicOperation("Αριθμομηχανή",
					"Εκκινεί την αριθμομηχανή",
					"υπολόγισε, καλκιουλέητορ, κομπιουτεράκι, πράξεις",
					"com.android.calculator2", false, null));

			entries.add(new MaicOperation("Ημερολόγιο",
					"Εκκινεί το ημερολόγιο",
					"καλεντάρι, κάλενταρ, ημερομηνία, ραντεβού, κλείσε ραντεβού, τι μέρα είναι, πόσο έχουμε σήμερα",
					"com.android.calendar", false, null));

			entries.add(new MaicOperation("Συλλογή",
					"Ανοίγει τη συλλογή για προβολή πολυμέσων",
					"φωτογραφίες, βίντεο, πολυμέσα, οι φωτογραφίες μου, τα βίντεό μου, η συλλογή μου",
					"com.android.gallery3d", false, null));

			// The file-manager identifier differs from the one in the Serbian branch, so each set
			// names its own app.
			entries.add(new MaicOperation("Διαχείριση αρχείων",
					"Εκκινεί την εφαρμοφή για την διαχείριση των αρχείων της συσκευής",
					"τα αρχεία μου, εξπλόρερ",
					"com.mediatek.filemanager", false, null));

			entries.add(new MaicOperation("Internet",
					"Εκκινεί τον browser",
					"Διαδίκτυο", "com.android.browser", false, null));

			entries.add(new MaicOperation("Βοήθεια",
					"Εκκινεί τη βοήθεια του Maic",
					"βοήθησε με, τι μπορώ να κάνω, οδηγίες, οδηγίες χρήσης",
					"com.obvotix.help", false, null));

			// The Wi-Fi on and off entries pass null and false, the same as their Serbian
			// counterparts.
			entries.add(new MaicOperation("Wifi άνοιξε",
					"Ενεργοποιεί το wifi στη συσκευή",
					"wifi ενεργό, wifi ανοικτό, άνοιξε wifi", null, false, null));

			entries.add(new MaicOperation("Wifi κλείσε",
					"Απενεργοποιεί το wifi στη συσκευή",
					"wifi κλειστό, κλείσε wifi", null, false, null));

			// The silent-profile pair passes true for on and false for off. It is the only on/off
			// pair in this file whose flags differ.
			entries.add(new MaicOperation("Αθόρυβο ενεργό",
					"Ενεργοποιεί το αθόρυβο προφίλ στη συσκευή",
					"αθόρυβο άνοιξε, αθόρυβο ανοικτό, άνοιξε αθόρυβο", null, true, null));

			entries.add(new MaicOperation("Αθόρυβο κλείσε",
					"Απενεργοποιεί το αθόρυβο προφίλ στη συσκευή",
					"αθόρυβο ανενεργό, αθόρυβο κλειστό, κλείσε αθόρυβο", null, false, null));
			
			// The last two Greek entries pass an empty phrase list with true, while their Serbian
			// counterparts pass true but do have phrases.
			entries.add(new MaicOperation("Εγκλυκλοπαίδεια",
					"Σας ζητά να πείτε μια φραση για αναζήτηση στην MLS Pedia",
					"", "com.obvotix.mlspedia", true, null));
			
			entries.add(new MaicOperation("Μετάφραση",
					"Σας ζητά να πείτε μια φραση για μετάφραση από ελληνικά σε αγγλικά",
					"", "com.obvotix.mlstranslate", true, null));
		}

		// The list is never empty, since each branch adds its entries without any conditions.
		return entries;
	}

}
