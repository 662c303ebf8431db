/*
 * Turns a TV dictionary XML file into grammar entries with a pull parser. getTvCommands opens the
 * file, readFeed walks the children of the root tv element, readCommand builds a TVCommand from
 * each command element and its literal children, and skip passes over any other element with its
 * whole subtree. Entries of type command are always kept; any other type is treated as a channel,
 * kept only when its name is in the given channel list, or kept unfiltered when that list is null
 * or empty. A missing file, a parse error or a read error yields null instead of a list.
 */
package com.obvotix.maic.xmlfiles;

import com.obvotix.maic.grammarbuilding.GrammarEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TvXMLParser {

    /**
     * Returns null, not an empty list, for a null or nonexistent file, so callers must tell that
     * apart from a file with no matching entries.
     */
    public static ArrayList<GrammarEntry> getTvCommands(String[] channelNames, File xmlFile) {
        // Check if file exists
        if (xmlFile == null) {
            return null;
        }

        if (!xmlFile.exists()) {
            return null;
        }

        // if file exists
        InputStream is = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            is = new FileInputStream(xmlFile);
            // With namespaces off, getName returns the raw tag names the readers compare against;
            // the null encoding lets the parser detect it from the document.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            // Moves to the root start tag so the require in readFeed can check that it is tv.
            parser.nextTag();

            ArrayList<TVCommand> feed = readFeed(parser);

            ArrayList<GrammarEntry> toReturn = new ArrayList<GrammarEntry>();
            // Every entry gets the same category string; only the identifier differs between
            // commands and channels.
            for (TVCommand c : feed) {
                // if command then add all literals with TVCommand type
                if (c.getType().equalsIgnoreCase("command")) {
                    toReturn.add(new GrammarEntry(c.getLiterals(), "TVGrammarEntriesProvider.TV_Command", c.getName()));
                } else { // TV CHANNELS here
                    if (channelNames != null && channelNames.length > 0) {
                        // Matching uses exact, case-sensitive equality via List.contains, and
                        // channel identifiers get a CHName_ prefix. Example: channel Alpha in the
                        // list yields identifier CHName_Alpha, while alpha in the list would not
                        // match it.
                        if (Arrays.asList(channelNames).contains(c.getName())) {
                            toReturn.add(new GrammarEntry(c.getLiterals(), "TVGrammarEntriesProvider.TV_Command", "CHName_" + c
                                    .getName()));
                        }
                    } else {
                        // no channel filter: add every channel
                        toReturn.add(new GrammarEntry(c.getLiterals(), "TVGrammarEntriesProvider.TV_Command", "CHName_" + c.getName()));
                    }
                }

            }

            return toReturn;
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught parse or read exception.
        return null;
    }

    private static ArrayList<TVCommand> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<TVCommand> entries = new ArrayList<TVCommand>();

        // Throws XmlPullParserException if the root element is not tv.
        parser.require(XmlPullParser.START_TAG, null, "tv");
        // The first END_TAG seen here is the root's own, because readCommand and skip consume each
        // child element through its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("command")) {
                entries.add(readCommand(parser));
            } else {
                skip(parser);
            }
        }
        return entries;
    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting so the loop stops on this element's own end tag. Example: for <a><b/></a>
        // starting at a, depth goes 1, 2 at b's start, 1 at b's end, 0 at a's end.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Parses a command tag: reads its name and type attributes and its literal
    // children. Any other tag is skipped.
    private static TVCommand readCommand(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Both attributes are read before advancing, since getAttributeValue applies to the
        // current start tag; a missing attribute gives null.
        parser.require(XmlPullParser.START_TAG, null, "command");
        List<String> literals = new ArrayList<String>();
        // Parse the name attribute
        String entryName = parser.getAttributeValue(null, "name");
        // Parse the type of the tvCommand
        String type = parser.getAttributeValue(null, "type");

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("literal")) {
                literals.add(readLiteral(parser));
            } else {
                skip(parser);
            }
        }

        // Passing a correctly sized array lets toArray fill it directly.
        String[] literalsArray = new String[literals.size()];

        return new TVCommand(entryName, type, literals.toArray(literalsArray));
    }

    // Processes literal tags of a command.
    private static String readLiteral(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Requires the parser to sit on a literal start tag; readText leaves it on the matching
        // end tag.
        parser.require(XmlPullParser.START_TAG, null, "literal");
        String title = readText(parser);
        return title;
    }

    // Extracts the text value of the current tag.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For text content, nextTag moves on to the end tag; an empty element returns "" and
        // next() has already landed on its end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

}
