/*
 * Parses an XML document of package elements, each with an id attribute and nested translate
 * elements, into PackageItem objects, and looks up one package's translation list by id.
 * findAppInXML opens the given file and, on the first call, hands the parser to getAppsFromXML and
 * keeps the result in the static apps list. Later calls search that cached list without parsing
 * again, whatever file they pass, until deleteAppsArray clears it.
 */
package com.obvotix.maic.xmlfiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppsXMLParser {


    /**
     * Cache shared by all callers; null means it was never parsed or was cleared by
     * deleteAppsArray.
     */
    private static ArrayList<PackageItem> apps;

    public static ArrayList<String> findAppInXML(File maicXMLFile, final String app) {
        FileInputStream xmlStream = null;
        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = xmlFactoryObject.newPullParser();

            xmlStream = new FileInputStream(maicXMLFile);

            myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myParser.setInput(xmlStream, null);
            if (apps == null)
                apps = getAppsFromXML(myParser);


            // The id match ignores case and the first matching package wins; its translations may
            // be null if it had no translate elements.
            for (PackageItem item : apps) {
                if (item.id.equalsIgnoreCase(app))
                    return item.translations;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (xmlStream != null) {
                try {
                    xmlStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no package matches or when reading or parsing fails.
        return null;
    }

    public static ArrayList<PackageItem> getAppsFromXML(XmlPullParser parser) throws XmlPullParserException, IOException {

        ArrayList<PackageItem> items = null;
        // The parser must still be at the document start, since the list is only created on the
        // START_DOCUMENT event.
        int eventType = parser.getEventType();
        PackageItem currentPackage = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    items = new ArrayList<PackageItem>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equalsIgnoreCase("package")) {
                        currentPackage = new PackageItem();
                        currentPackage.id = parser.getAttributeValue(null, "id");
                    } else if (currentPackage != null) {
                        if (name.equalsIgnoreCase("translate")) {
                            if (currentPackage.translations == null)
                                currentPackage.translations = new ArrayList<>();
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next call to next moves past it. For example, a package
                            // with id x and translate elements a and b becomes an item with id x
                            // and translations [a, b].
                            currentPackage.translations.add(parser.nextText());
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equalsIgnoreCase("package") && currentPackage != null) {
                        items.add(currentPackage);
                    }
            }
            eventType = parser.next();
        }
        return items;

    }

    /**
     * Clearing the cache makes the next findAppInXML call parse the file again.
     */
    public static void deleteAppsArray() {
        apps = null;
    }
}
