/*
 * Builds a fresh list of five telephony help entries on each call: calling, speakerphone calling
 * and SMS by voice, all with the same package name, plus switching mobile data on or off, with no
 * package or video. Every entry except the data-off one is flagged priority, so MaicHintService
 * puts four into its priority list and one into its normal list. Each alternatives string is a
 * comma-separated set of phrasings that MaicOperation prefixes with its label.
 */
package com.obvotix.maic.help;

import java.util.ArrayList;

public class TelephonyHelpEntriesProvider implements IHelpEntriesProvider {
	
	@Override
	public ArrayList<MaicOperation> getHeplEntries() {
		ArrayList<MaicOperation> result = new ArrayList<MaicOperation>();
		result.add(new MaicOperation("Κλήση [Όνομα Επαφής] [Τύπος Τηλεφώνου]",
				"Πραγματοποιεί κλήση μόνο με τη φωνή", 
				"τηλέφωνο, πάρε τηλέφωνο, κάλεσε, θέλω να πάρω τηλέφωνο, τηλέφωνο",				
				"com.obvotix.talkandcall",
				true,"https://www.youtube.com/watch?v=YUA7IdOPmTM&index=3&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		result.add(new MaicOperation("Κλήση [Όνομα Επαφής] [Τύπος Τηλεφώνου] Ανοιχτή ακρόαση",
				"Πραγματοποιεί κλήση σε ανοιχτή ακρόαση μόνο με τη φωνή σας",
				"τηλέφωνο ανοιχτή ακρόαση, πάρε τηλέφωνο ανοιχτή ακρόαση, κάλεσε ανοιχτή ακρόαση, θέλω να πάρω τηλέφωνο ανοιχτή ακρόαση, τηλέφωνο ανοιχτή ακρόαση",
				"com.obvotix.talkandcall",
				true,"https://www.youtube.com/watch?v=YUA7IdOPmTM&index=3&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		result.add(new MaicOperation("Μήνυμα προς [Όνομα Επαφής] [Τύπος Τηλεφώνου]", 
				"Αποστολή SMS μόνο με τη φωνή", 
				"εσεμές, στείλε μήνυμα, θέλω να στείλω μήνυμα, θέλω να στείλω εσεμές, στείλε εσεμές, γράψε μήνυμα", 
				"com.obvotix.talkandcall",
				true,"https://www.youtube.com/watch?v=flt2yJ4REHA&index=5&list=PLlE4Lkg8n107N4JbxjpJq5W4_WPfaKLyh"));
		
		result.add(new MaicOperation("Δεδομένα ανοικτά", 
				"Ενεργοποιεί τα δεδομένα κινητής τηλεφωνίας στη συσκευή", 
				"3g άνοιξε, 3g ενεργό, 3g ανοικτό, άνοιξε 3g",
				null,
				true,null));
		
		result.add(new MaicOperation("Δεδομένα κλειστά", 
				"Απενεργοποιεί τα δεδομένα κινητής τηλεφωνίας στη συσκευή", 
				"3g κλείσε, 3g κλειστό, κλείσε 3g", 
				null,
				false,null));
		
		return result;
	}

}
