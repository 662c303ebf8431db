/*
 * Builds the voice-grammar entries for TV control by joining a built-in, language-specific list of
 * phrase groups with entries that TvXMLParser derives from a saved channel list and an XML file.
 * The channel list is kept in SharedPreferences as a string set under the key "channelList":
 * saveChannelList writes it and getChannelList reads it back. getGrammarEntries uses the XML path
 * only when that list has been saved, so saveChannelList has to run first for XML entries to
 * appear. The built-in list and the XML file name are both picked from the default locale's
 * language, with three outcomes: Serbian, English, and Greek for every other language.
 */
package com.obvotix.maic.grammarbuilding;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvotix.maic.core.App;
import com.obvotix.maic.xmlfiles.TvXMLParser;
import com.obvotix.voice_center.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Grammar provider whose entries are of two kinds: phrase groups tagged with TV_COMMAND and a
 * command id, and phrase groups tagged with the literal launch-app string and an identifier. The
 * command ids are the same strings in every language branch, so code that acts on an entry can
 * ignore the language.
 */
public class TVGrammarEntriesProvider implements IGrammarEntriesProvider {

    /**
     * Public so that code consuming the entries can pick out the TV-control ones by this tag. The
     * launch-app entries use a separate literal string instead.
     */
    public static final String TV_COMMAND = "TVGrammarEntriesProvider.TV_Command";

    /**
     * Returns the standard entries alone when no XML entries can be produced. Otherwise it returns
     * the parser's list with each standard entry appended whose data value matches no XML entry,
     * so XML entries take precedence over built-in ones with the same data.
     */
    @Override
    public ArrayList<GrammarEntry> getGrammarEntries() {

        // Built first and in every case, because it is either the whole result or the fallback
        // merged into the XML list.
        ArrayList<GrammarEntry> standardTvGrammarEntries = getStandardTvGrammarEntries();

        // Null when App.getContext() is null or no list has ever been saved. In both cases the
        // parser is skipped and only the standard entries come back.
        String[] channelList = getChannelList(App.getContext());
        ArrayList<GrammarEntry> xmlTVGrammarEntries = null;
        if (channelList != null) {
            // The XML file name depends on the locale in the same way as the standard list. It is
            // resolved inside the app's private files directory. A null result from the parser
            // falls through to the standard-only branch below.
            xmlTVGrammarEntries = TvXMLParser.getTvCommands(
                    channelList,
                    new File(App.getContext().getFilesDir(), getTVGrammarEntriesFilename()));
        }

        // Return just the standard entries
        if (xmlTVGrammarEntries == null) {
            return standardTvGrammarEntries;
        }

        // Return the combined lists
        else {
            // Nested scan, about standard size times XML size comparisons. For example, if the XML
            // list has an entry with data "volumeUp", the built-in "volumeUp" entry is dropped. A
            // built-in "sleep15" with no XML counterpart is appended. The XML entries keep their
            // order and come first, followed by the surviving standard entries in their
            // declaration order.
            for (GrammarEntry gE : standardTvGrammarEntries) {

                boolean found = false;
                for (GrammarEntry xmlGE : xmlTVGrammarEntries) {
                    // Matching compares only the data values, not the phrases or the type tag. An
                    // XML entry and a standard entry with the same data but different tags
                    // therefore still count as duplicates. equals is called on the XML entry's
                    // data.
                    if (xmlGE.getmData().equals(gE.getmData())) {
                        found = true;
                        break;
                    }
                }

                // Appends to the list the parser returned. The returned object is that same list,
                // now extended, not a copy.
                if (!found)
                    xmlTVGrammarEntries.add(gE);
            }
            // Entries appended during the loop are never compared against one another. This adds
            // nothing extra, because every standard entry has a distinct data value within its
            // language.
            return xmlTVGrammarEntries;
        }
    }

    /**
     * Stores the channel names for later calls to getGrammarEntries. A null context makes this a
     * silent no-op. The array is wrapped with Arrays.asList, so a null array throws. Duplicate
     * names collapse and the saved order is lost because the names are stored as a set.
     */
    public static void saveChannelList(String[] channels, Context context) {

        if (context == null)
            return;

        // The preference file name and the "channelList" key must match the ones getChannelList
        // uses, or the saved list is never found.
        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // A new HashSet is handed to putStringSet. The set stored for the key replaces any earlier
        // one completely rather than merging with it.
        editor.putStringSet("channelList", new HashSet<String>(Arrays.asList(channels)));
        // commit writes synchronously on the calling thread, so a getChannelList call that follows
        // sees the new set. The boolean success result is ignored.
        editor.commit();
    }

    /**
     * Returns null for a null context or when nothing has been saved, and the caller treats both
     * as "no XML entries". A saved but empty set gives an empty array, not null, so the parser is
     * still called. The element order follows set iteration. For example, saving {"A", "B", "A"}
     * yields two names in no guaranteed order.
     */
    public static String[] getChannelList(Context context) {

        if (context == null)
            return null;

        SharedPreferences sharedPref = context.getSharedPreferences(
                context.getString(R.string.sharedPreferencesFilename), Context.MODE_PRIVATE);
        Set<String> set = sharedPref.getStringSet("channelList", null);
        if (set == null)
            return null;
        // The array is pre-sized to the set size, so toArray fills it and returns that same array.
        return set.toArray(new String[set.size()]);
    }

    /**
     * Builds a fresh list on each call from the default locale's language. "sr" and "en" are
     * matched case-insensitively and every other language falls to the final branch. Only that
     * final branch adds app-launch entries beyond the first and channel-name entries. The Serbian
     * and English branches cover just the shared control commands.
     */
    private ArrayList<GrammarEntry> getStandardTvGrammarEntries() {

        ArrayList<GrammarEntry> ret = new ArrayList<>();

        // The locale is read again on every call. A locale change between calls switches both this
        // list and the XML file name, and both use the same language mapping, so they stay in
        // step.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr")) {

            // Open TV
            String[] list = {"Televizor", "Uključi televizor", "TV", "Uključi TV", "Pokreni televizor", "Pokreni TV"};
            // The opening entry in each branch uses the launch-app tag rather than TV_COMMAND,
            // with the same identifier in all three languages.
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "MLSTV2018"));

            // Volume Up
            list = new String[]{"Glasnije", "Pojačaj", "Pojačaj zvuk"};
            // From here on each entry pairs several phrasings with one command id. Adding a
            // phrasing only means extending the array. Adding a new command id also needs a
            // handler for it wherever the entries are consumed.
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeUp"));

            // Volume Down
            list = new String[]{"Tiše", "Utišaj", "Utišali", "Utišaj zvuk", "Utišali zvuk", "Utiša i", "Smanji zvuk"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeDown"));

            // Prev CH
            list = new String[]{"Prethodni kanal", "Prethodni kanalu", "Prethodni"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "prevCH"));

            // Next CH
            list = new String[]{"Sledeći kanal", "Slijedeći kanal", "Prebaci kanal", "Sledeci kanal", "Sledeći", "Slijedeći", "Sledeci"};
            // Variant spellings of the same phrase, some with and some without diacritics, are all
            // listed. Any of them resolves to the same "nextCH" id.
            ret.add(new GrammarEntry(list, TV_COMMAND, "nextCH"));

            // Minimize/Exit
            list = new String[]{"Izlaz", "Izađi", "Home", "Povratak", "Glavni ekran"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "minimize"));

            // Zapping On
            list = new String[]{"Pregledaj kanale", "Pretraži kanale", "Menjaj kanale"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingON"));

            // Zapping Off
            list = new String[]{"Zaustavi menjanje kanala", "Stani", "Stop"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingOFF"));

            // Source HDMI 1
            list = new String[]{"HDMI1", "HDMI jedan", "HDM i jedan", "Ha dem i jedan", "Ha DM i jedan"};
            // The source-switch entries list the written token plus spelled-out forms, so both the
            // written and the spoken form of the input name reach "SRC_HDMI1".
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI1"));

            // Source HDMI 2
            list = new String[]{"HDMI2", "HDMI dva", "HDM i dva", "Ha dem i dva", "Ha DM i dva"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI2"));

            // Source DIGITAL TV
            list = new String[]{"Di TV", "De TV", "DTV"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_DTV"));

            // Freeze ON
            list = new String[]{"Zamrzni ekran", "Zamrzne ekran", "Zamrznuli ekran", "Zamrzni sliku", "Zamrzne sliku", "Zamrznuli sliku"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeON"));

            // Freeze OFF
            list = new String[]{"Odmrzni ekran", "Odmrzni sliku", "Odmrzne sliku"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeOFF"));

            // Sleep 15
            list = new String[]{"Isključi se za 15 minuta", "Ugasi se za 15 minuta"};
            // The number in each sleep id matches the minutes in its phrases. For example,
            // "sleep30" covers both "30 minuta" and the half-hour form "0,5 h", and "sleep60"
            // covers the one-hour forms.
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep15"));

            // Sleep 30
            list = new String[]{"Isključi se za 0,5 h", "Ugasi se za 0,5 h", "Isključi se za 30 minuta", "Ugasi se za 30 minuta"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep30"));

            // Sleep 45
            list = new String[]{"Isključi se za 45 minuta", "Ugasi se za 45 minuta"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep45"));

            // Sleep 60
            list = new String[]{"Isključi se za sat vremena", "Ugasi se za sat vremena", "Isključi se za 1 sat", "Ugasi se za 1 sat"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep60"));

            // Sleep 90
            list = new String[]{"Isključi se za sat ipo", "Ugasi se za sat ipo", "Isključi se za sat i pol", "Ugasi se za sat i pol", "Isključi se za 90 minuta", "Ugasi se za 90 minuta"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep90"));

            // Sleep 120
            list = new String[]{"Isključi se za 2 sata", "Ugasi se za 2 sata"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep120"));

            // Sleep 240
            list = new String[]{"Isključi se za 4 sata", "Ugasi se za 4 sata"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep240"));

            // Turn Off
            list = new String[]{"Isključi se sad", "Ugasi se sad", "Isključi se sada", "Ugasi se sada", "Isključi se", "Ugasi se"};
            // The general shut-down phrases come after the timed ones and are shorter prefixes of
            // them. Each one is still a separate entry with the id "shutDown".
            ret.add(new GrammarEntry(list, TV_COMMAND, "shutDown"));

        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {

            // Open TV
            String[] list = {"Television", "TV", "Open TV"};
            // Same launch identifier as the other branches, so only the spoken phrases differ by
            // language.
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "MLSTV2018"));

            // Volume Up
            list = new String[]{"Louder", "Louder volume"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeUp"));

            // Volume Down
            list = new String[]{"Lower", "Lower volume"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeDown"));

            // Prev CH
            list = new String[]{"Previous", "Previous channel"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "prevCH"));

            // Next CH
            list = new String[]{"Next channel", "Next"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "nextCH"));

            // Minimize/Exit
            list = new String[]{"Minimize", "Minimize TV", "Exit", "Home", "Back", "Return"};
            // Several unrelated words map to the one "minimize" id. Any of them triggers the same
            // action.
            ret.add(new GrammarEntry(list, TV_COMMAND, "minimize"));

            // Zapping ON
            list = new String[]{"Zapping", "Start zapping"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingON"));

            // Zapping OFF
            list = new String[]{"Stop zapping"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingOFF"));

            // Source HDMI 1
            list = new String[]{"HDMI1"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI1"));

            // Source HDMI 2
            list = new String[]{"HDMI2"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI2"));

            // Source DIGITAL
            list = new String[]{"DTV", "Digital TV", "Digital"};
            // A bare single-word phrase is included next to the longer forms of the same command.
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_DTV"));

            // Freeze ON
            list = new String[]{"Freeze Screen", "Freeze"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeON"));

            // Freeze OFF
            list = new String[]{"Unfreeze", "Unfreeze screen", "Continue"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeOFF"));

            // Sleep 15
            list = new String[]{"Shut down in 15 minutes"};
            // The sleep ids in this branch match the Serbian ones one for one, from "sleep15"
            // through "sleep240".
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep15"));

            // Sleep 30
            list = new String[]{"Shut down in 30 minutes", "Shut down in half an hour"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep30"));

            // Sleep 45
            list = new String[]{"Shut down in 45 minutes", ""};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep45"));

            // Sleep 60
            list = new String[]{"Shut down in an hour"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep60"));

            // Sleep 90
            list = new String[]{"Shut down in 90 minutes"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep90"));

            // Sleep 120
            list = new String[]{"Shut down in 2 hours"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep120"));

            // Sleep 240
            list = new String[]{"Shut down in 4 hours"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep240"));

            // Turn Off
            list = new String[]{"Shut down now", "Shut down"};
            // The bare "Shut down" maps to the immediate "shutDown" id, separate from the timed
            // sleep entries above.
            ret.add(new GrammarEntry(list, TV_COMMAND, "shutDown"));

        } else { // get Greek

            // Open TV
            String[] list = {"τηλεόραση", "τηβή", "άνοιξε τηλεόραση"};
            // Same launch identifier as in the other two branches.
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "MLSTV2018"));

            // Volume Up
            list = new String[]{"πιο δυνατά"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeUp"));

            // Volume Down
            list = new String[]{"πιο σιγά"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "volumeDown"));

            // Prev CH
            list = new String[]{"προηγούμενο", "προηγούμενο κανάλι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "prevCH"));

            // Next CH
            list = new String[]{"επόμενο ", "επόμενο κανάλι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "nextCH"));

            // Minimize/Exit
            list = new String[]{"ελαχιστοποίηση ", "έξοδος", "χομ", "χοουμ", "επιστροφή", "πίσω"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "minimize"));

            // Zapping ON
            list = new String[]{"ζάπινγκ", "έναρξη ζάπινγκ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingON"));

            // Zapping OFF
            list = new String[]{"παύση ζάπινγκ", "σταμάτα το ζάπινγκ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "zappingOFF"));

            // Source HDMI 1
            list = new String[]{"έητσ ντι εμάη ένα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI1"));

            // Source HDMI 2
            list = new String[]{"έητσ ντι εμάη δύο"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_HDMI2"));

            // Source DIGITAL
            list = new String[]{"ντι τιβί", "ψηφιακό"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "SRC_DTV"));

            // Freeze ON
            list = new String[]{"Πάγωμα εικόνας","Πάγωσε"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeON"));

            // Freeze OFF
            list = new String[]{"Ξεπάγωμα εικόνας", "Ξεπάγωσε", "Συνέχισε"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "freezeOFF"));

            // Sleep 15
            list = new String[]{"κλείσε σε δέκαπέντε λεπτά", "κλείσε σε ένα τέταρτο", "κλείσε σένα τέταρτο"};
            // Each sleep id may carry several wordings, including contracted forms, all resolving
            // to the one id.
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep15"));

            // Sleep 30
            list = new String[]{"κλείσε σε τριάντα λεπτά", "κλείσε σε μισή ώρα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep30"));

            // Sleep 45
            list = new String[]{"κλείσε σε σαρανταπέντε λεπτά", "κλείσε σε τρία τέταρτα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep45"));

            // Sleep 60
            list = new String[]{"κλείσε σε μία ώρα", "κλείσε σε εξήντα λεπτά"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep60"));

            // Sleep 90
            list = new String[]{"κλείσε σε μιάμιση ώρα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep90"));

            // Sleep 120
            list = new String[]{"κλείσε σε δύο ώρες"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep120"));

            // Sleep 240
            list = new String[]{"κλείσε σε τέσσερις ώρες"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "sleep240"));

            // Turn Off
            list = new String[]{"κλείσε", "κλείσε τώρα","σβήσε","σβήσιμο", "σβήσε τώρα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "shutDown"));

            // App: Popcorn
            list = new String[]{"ποπ κορν","ποπ κορν τάημ","άνοιξε ποπ κορν"};
            // Extra launch-app entries exist only in this branch. Each one's data is a
            // package-style identifier rather than a TV command id.
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "dp.ws.popcorntime"));

            // App: NERIT Web TV Link
            list = new String[]{"νέριτ γουέμπ τηβή"};
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "com.obvotix.neritwebtvlink"));

            // App: Alpha Web TV Link
            list = new String[]{"άλφα γουέμπ τηβή"};
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "com.obvotix.alphawebtvlink"));

            // App: Ant1 Web TV Link
            list = new String[]{"αντένα γουέμπ τηβή"};
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "com.obvotix.ant1webtvlink"));

            // App: Skai Web TV Link
            list = new String[]{"σκάη γουέμπ τηβή"};
            ret.add(new GrammarEntry(list, "BasicGrammarEntriesProvider.LaunchApp", "gr.skai.skai_android"));

            // Channel ERT1
            list = new String[]{"ερτ ένα", "κανάλι ερτ ένα"};
            // Channel entries use TV_COMMAND with data "CHName_" followed by a channel name. That
            // name can contain spaces, dots or mixed case, as in "CHName_ERT HD". These data
            // values are also the keys used in the merge, so an XML entry with an identical string
            // replaces the built-in one.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ERT1"));

            // Channel ERT2
            list = new String[]{"ερτ δύο", "κανάλι ερτ δύο"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ERT2"));

            // Channel ERT3
            list = new String[]{"ερτ τρία", "κανάλι ερτ τρία"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ERT3"));

            // Channel Parliamentary TV
            list = new String[]{"βουλή", "κανάλι βουλή"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Vouli"));

            // Channel ERT-HD
            list = new String[]{"ερτ έητσ ντη", "κανάλι ερτ έητσ ντη"};
            // The name after the prefix keeps its internal space. A match against XML data must
            // reproduce it exactly, because String.equals is case- and space-sensitive.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ERT HD"));

            // Channel ALPHA
            list = new String[]{"άλφα", "κανάλι άλφα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ALPHA"));

            // Channel ANT1
            list = new String[]{"αντένα", "αν τένα", "κανάλι αντένα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ANT1"));

            // Channel ART
            list = new String[]{"άρτ", "άρτ τσάνελ", "κανάλι αρτ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ART"));

            // Channel Epsilon TV
            list = new String[]{"έψιλον", "έψιλον τηβή", "κανάλι έψιλον"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_epsilontv"));

            // Channel M.TV
            list = new String[]{"μακεδονία", "μακεδονία τηβή", "κανάλι μακεδονία"};
            // A dot inside the name is part of the id string and is stored as written.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_M.tv"));

            // Channel MEGA Channel
            list = new String[]{"μέγκα", "κανάλι μέγκα", "μέγκα τσάνελ", "μεγάλο κανάλι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_MEGA"));

            // Channel SKAI
            list = new String[]{"σκάη", "κανάλι σκάη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_SKAI"));

            // Channel STAR Channel
            list = new String[]{"στάρ", "στάρ τσάνελ", "κανάλι σταρ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_STAR"));

            // Channel ALPHA HD
            list = new String[]{"άλφα έητσ ντη", "κανάλι άλφα έητσ ντη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ALPHA HD"));

            // Channel ANT1 HD
            list = new String[]{"αντένα έητσ ντη", "αν τένα έητσ ντη", "κανάλι αντένα έητσ ντη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ANT1 HD"));

            // Channel Epsilon-HD
            list = new String[]{"έψιλον έητσ ντη", "έψιλον τηβή έητσ ντη", "κανάλι έψιλον έητσ ντη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_epsilontvHD"));

            // Channel M.TV HD
            list = new String[]{"μακεδονία έητσ ντη", "μακεδονία τηβή έητσ ντη", "κανάλι μακεδονία έητσ ντη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_M.tv HD"));

            // Channel SKAI HD
            list = new String[]{"σκάη έητσ ντη", "κανάλι σκάη έητσ ντη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_SKAI HD"));

            // Channel 4E
            list = new String[]{"τέσσερα έψιλον", "εκκλησία", "κανάλι τέσσερα έψιλον", "κανάλι εκκλησία"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_4E"));

            // Channel ATLAS TV
            list = new String[]{"άτλας", "κανάλι άτλας", "άτλας τι βι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_ATLAS TV"));

            // Channel BERGINA
            list = new String[]{"βεργίνα", "κανάλι βεργίνα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_BERGINA"));

            // Channel DION TV
            list = new String[]{"διόν", "δίον", "κανάλι δίον", "δίον τι βι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_DION TV"));

            // Channel EUROPE ONE
            list = new String[]{"γιούροπ ουάν", "γιούροπ ένα", "κανάλι γιούροπ ουάν", "κανάλι γιούροπ ένα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_EUROPE ONE"));

            // Channel SUPER Channel
            list = new String[]{"σούπερ", "κανάλι σούπερ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_SUPER"));

            // Channel TV 100
            list = new String[]{"τιβί εκατό", "εκατό τιβί", "εκατό", "κανάλι τιβί εκατό"};
            // Several orderings of the same spoken words map to one channel id, including a bare
            // number word.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_TV 100"));

            // Channel Z
            list = new String[]{"ζήτα", "κανάλι ζήτα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Z"));

            // Channel EXTRA THESS
            list = new String[]{"έξτρα θες", "έξτρα", "κανάλι έξτρα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_EXTRA THESS"));

            // Channel KANALI 9
            list = new String[]{"κανάλι εννέα", "κανάλι εννιά"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_KANALI 9"));

            // Channel NICKELODEON PLUS
            list = new String[]{"νίκελ οντεόν", "νικελόντεον", "παιδικά", "κανάλι νίκελ οντεόν", "κανάλι νικελόντεον", "κανάλι παιδικά"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_NICKELODEON PLUS"));

            // Channel RIK
            list = new String[]{"ρικ", "κύπρος", "κανάλι ρικ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_RIK"));

            // Channel TV5 Europe
            list = new String[]{"τιβί πέντε γιούροπ", "τιβί πέντε", "κανάλι τιβί πέντε γιούροπ", "κανάλι τιβί πέντε"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_TV 5 Europe"));

            // Channel BBC World News
            list = new String[]{"μπι μπι σι", "κανάλι μπι μπι σι"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_BBC World News"));

            // Channel DW
            list = new String[]{"ντόητσε βέλε", "κανάλι ντόητσε βέλε"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_DW"));

            // Channel EURO
            list = new String[]{"γιούρο", "ευρώ", "κανάλι γιούρο", "κανάλι ευρώ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_EURO"));

            // Channel GNOMI
            list = new String[]{"γνώμη", "κανάλι γνώμη"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_GNOMI"));

            // Channel EGNATIA
            list = new String[]{"εγνατία", "κανάλι εγνατία"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_EGNATIA"));

            // Channel TIME CHANNEL
            list = new String[]{"τάημ τσάνελ", "κανάλι τάημ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_TIME CHANNEL"));

            // Channel PELLA
            list = new String[]{"πέλα τιβί", "τιβί πέλα", "πέλα", "κανάλι πέλα"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_PELLA"));

            // Channel GR-1
            list = new String[]{"πρώτο πρόγραμμα","πρώτο"};
            // These last channel entries follow the same "CHName_" convention, with transliterated
            // names after the prefix.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Proto"));

            // Channel GR-2
            list = new String[]{"δεύτερο πρόγραμμα","δεύτερο"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Deytero"));

            // Channel GR-3
            list = new String[]{"τρίτο πρόγραμμα","τρίτο"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Trito"));

            // Channel Kosmos
            list = new String[]{"ράδιο κοσμος","κοσμος"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Kosmos"));

            // Channel Era Sport
            list = new String[]{"ράδιο ερα", "ερα", "ερα σπορ", "ερα σπορτ"};
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Era Sport"));

            // Channel Voice of Greece
            list = new String[]{"φωνή της ελλάδας","βόις οφ γκρις","voice of greece"};
            // A Latin-script phrasing sits in the same list as the Greek forms and maps to the
            // same id.
            ret.add(new GrammarEntry(list, TV_COMMAND, "CHName_Voice Of Greece"));
        }

        // Never empty, because every branch adds at least the shared control commands.
        return ret;
    }

    /**
     * Picks the XML file for the default locale's language. It maps "en" and "sr" to their own
     * files and every other language to the Greek file, the same three-way split as
     * getStandardTvGrammarEntries. The checks run in a different order, but the outcomes are the
     * same.
     */
    public static String getTVGrammarEntriesFilename() {

        // Only the bare name is returned. getGrammarEntries resolves it against the app's files
        // directory before passing it to the parser.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
            return "tv_eng.xml";

        else if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr"))
            return "tv_srb.xml";

        else
            return "tv_ell.xml";
    }

    private ArrayList<GrammarEntry> getChannels() {

        ArrayList<GrammarEntry> ret = new ArrayList<>();

        String[][] entries = {
                {"CENTER TV", "", "", ""},
                {"ΔΕΛΤΑ TV ΘΡΑΚΗΣ", "", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""},
                {"", ""}
        };

        for (String[] entry : entries) {
        }

        return ret;
    }
}
