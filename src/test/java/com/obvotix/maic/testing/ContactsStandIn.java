/*
 * Keeps one in-memory SQLite database in a static field and serves it through the provider's query
 * under the contacts authority. install creates the database, add fills it and remove trims it.
 * install must run before add, remove or any query, and each call replaces the database, so
 * earlier contacts disappear. query maps each contacts URI the app uses onto the three tables:
 * lookup by number, phone and email data, one contact by id, and photos. Writes through the
 * resolver throw.
 */
package com.obvotix.maic.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts, as a test puts them there: a small provider under the contacts authority
 * whose tables have the columns the app reads (contacts, raw contacts, phone data, phone lookup).
 */
public class ContactsStandIn extends ContentProvider {
    /**
     * Static, so the static helpers and any provider instance share it. It is null until install
     * runs.
     */
    private static SQLiteDatabase sDb;

    /** Installs an empty contacts provider. */
    public static void install() {
        // Passing null to SQLiteDatabase.create opens a database that lives only in memory.
        sDb = SQLiteDatabase.create(null);
        sDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER,"
                + " lookup TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, starred INTEGER DEFAULT 0)");
        sDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT,"
                + " account_type TEXT, display_name TEXT, deleted INTEGER DEFAULT 0)");
        sDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, raw_contact_id INTEGER, display_name TEXT,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, account_name TEXT, account_type TEXT,"
                + " has_phone_number INTEGER, lookup TEXT, photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, is_primary INTEGER DEFAULT 0)");
        // Registers this provider for the contacts authority, so resolver calls from the app reach
        // query.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact in an account with its phone numbers, each a number and a Phone.TYPE_*; its id. */
    public static long add(String name, String account, Object... numbersAndTypes) {
        // numbersAndTypes is read in pairs: a String number, then an Integer type. An odd count
        // throws ArrayIndexOutOfBoundsException and a wrong type throws ClassCastException. A
        // contact with no numbers gets has_phone_number 0. The lookup key is the display name.
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("has_phone_number", numbersAndTypes.length > 0 ? 1 : 0);
        contact.put("lookup", name);
        // The generated row id is reused as the raw contact id and as every phone row's
        // contact_id, so one id joins all three tables.
        long id = sDb.insert("contacts", null, contact);
        ContentValues raw = new ContentValues();
        raw.put("_id", id);
        raw.put("contact_id", id);
        raw.put("account_name", account);
        raw.put("account_type", "com.google");
        raw.put("display_name", name);
        sDb.insert("raw_contacts", null, raw);
        for (int i = 0; i < numbersAndTypes.length; i += 2) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("raw_contact_id", id);
            phone.put("display_name", name);
            phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put("data1", (String) numbersAndTypes[i]);
            phone.put("data2", (Integer) numbersAndTypes[i + 1]);
            phone.put("account_name", account);
            phone.put("account_type", "com.google");
            phone.put("has_phone_number", 1);
            phone.put("lookup", name);
            sDb.insert("data", null, phone);
        }
        return id;
    }

    /** Deletes a contact with its phone numbers. */
    public static void remove(long id) {
        String[] which = {String.valueOf(id)};
        // Deletes from all three tables by that id. An unknown id deletes nothing.
        sDb.delete("contacts", "_id = ?", which);
        sDb.delete("raw_contacts", "contact_id = ?", which);
        sDb.delete("data", "contact_id = ?", which);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        java.util.List<String> path = uri.getPathSegments();
        // The first path segment picks the table or the kind of lookup.
        String table = path.get(0);
        // For phone_lookup/6971234567 the query is data1 = '6971234567'. The match is exact and
        // done on the number as stored.
        if (table.equals("phone_lookup")) {
            return sDb.query("data", projection == null ? null : lookupColumns(projection), "data1 = ?",
                    new String[] {path.get(1)}, null, null, null);
        }
        if (table.equals("data") && path.size() > 1 && path.get(1).equals("emails")) {
            // Emails give an empty cursor: the selection "0" is false for every row, and the
            // requested columns are kept.
            return sDb.query("data", projection, "0", null, null, null, null);
        }
        if (table.equals("data") && path.size() > 1 && path.get(1).equals("phones")) {
            // The phone mimetype filter is joined with AND to the caller's selection, and the
            // request then falls through to the plain query on the data table.
            String phones = "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
            selection = selection == null ? phones : phones + " AND (" + selection + ")";
        }
        if (table.equals("contacts") && path.size() > 2 && path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            // No contact here has a photo: the platform answers no row.
            return new android.database.MatrixCursor(projection);
        }
        if (table.equals("contacts") && path.size() > 1) {
            // The caller's selection and arguments are replaced by a match on the id. parseLong
            // throws NumberFormatException for a segment that is not a number.
            selection = "_id = " + Long.parseLong(path.get(1));
            args = null;
        }
        // Any other URI uses its first segment as the table name, so raw_contacts works. An
        // unknown table throws SQLiteException.
        return sDb.query(table, projection, selection, args, null, null, sortOrder);
    }

    /** PhoneLookup's NUMBER is the phone row's data1. */
    private static String[] lookupColumns(String[] projection) {
        String[] columns = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // NUMBER is renamed from data1, so the cursor has the column the caller asked for.
            columns[i] = projection[i].equals(ContactsContract.PhoneLookup.NUMBER) ? "data1 AS number" : projection[i];
        }
        return columns;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Contacts are changed only through add and remove, never through the resolver.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
