package com.obvotix.maic.talkandcall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;

import com.obvotix.maic.core.App;
import com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew;
import com.obvotix.voice_center.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter that separates each adapter into a separate section, with headers.
 */
public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Keyed by header text; LinkedHashMap keeps insertion order, so sections appear in the list in
     * the order addSection was called.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headers;
    public final static int TYPE_SECTION_HEADER = 0;
    private Bitmap mThumbnailBitmap;
    private QuickContactBadge mQuickcontact;
    private Uri mContactUri;
    // Defines a projection that specifies which columns from the database
    // you will actually use after this query.
    private static final String[] PROJECTION =
      { 
        ContactsContract.CommonDataKinds.Phone._ID,
        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? 
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY : 
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? 
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI : 
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
      };
    /**
     * These indexes follow PROJECTION order: 0 is _ID, 1 is LOOKUP_KEY, 3 is the photo thumbnail
     * URI. Before Honeycomb the fourth column is CONTACT_ID, so index 3 passes the contact id to
     * loadContactPhotoThumbnail, which appends it to the contacts URI.
     */
    private int mIdIndex = 0;
    private int mLookupKeyIndex = 1;
    private int mPhotoDataIndex = 3;
    
    /**
     * Looks up the phone row whose display name equals contactName once, then keeps its lookup URI
     * and thumbnail. Every header drawn by getView shows this same contact.
     */
    public SeparatedListAdapter(Context context, String contactName) {
        headers = new ArrayAdapter<String>(context, R.layout.list_header, R.id.list_header_title);
        mQuickcontact = (QuickContactBadge) LayoutInflater.from(context).inflate(R.layout.list_header, null).
                findViewById(R.id.contacticon);
        
        Uri mContactUri1 = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        
        ContentResolver cs = context.getContentResolver();
        
        // The name is bound through the "?" placeholder rather than concatenated, so quotes in a
        // contact name do not change the SQL.
        String where = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = " + "?";
        final String[] whereParameters = new String[]
                {
                        contactName
                };
    
        Cursor cur = cs.query(mContactUri1, PROJECTION,
                where,
                whereParameters,
                null);
        
        String oth = null;
        if (cur != null && cur.moveToFirst()) {
            // A lookup URI built from both id and lookup key lets the badge find the contact even if
            // its row id later changes.
            mContactUri = ContactsContract.Contacts.getLookupUri(cur.getLong(mIdIndex),cur.getString(mLookupKeyIndex));
            oth = cur.getString(mPhotoDataIndex);
        }
        if (cur != null) {
            cur.close();
        }
        // With no photo the bitmap stays null and getView leaves the header's default image.
        if (oth != null) {
            mThumbnailBitmap = loadContactPhotoThumbnail(oth);
        }
    
     }
    
    public void addSection(String section, Adapter adapter) {
        headers.add(section);
        sections.put(section, adapter);
    }

    /**
     * Positions are flat: each section takes one header slot plus its items. With sections of 2
     * and 3 items, 0 is header A, 1-2 are A's items, 3 is header B, 4-6 are B's items. A header
     * position returns the section name; past the end it returns null.
     */
    public Object getItem(int position) {
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return section;
            if (position < size)
                return adapter.getItem(position - 1);
            position -= size;
        }
        return null;
    }

    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for (Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    /**
     * Type 0 is reserved for headers, so each section's own types are shifted past those of
     * earlier sections.
     */
    @Override
    public int getViewTypeCount() {
        // assume that headers count for one, then total all sections
        int total = 1;
        for (Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at 1 because 0 is the header type. If the first section has 2 types, its rows get
        // 1-2 and the next section starts at 3.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0)
                return TYPE_SECTION_HEADER;
            if (position < size)
                return type + adapter.getItemViewType(position - 1);

            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Only reached when position is beyond getCount().
        return -1;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked; every other row is enabled.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // headers and sections get their entries together in addSection, so this counter is also
        // the header's index in headers.
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                       
                View v = headers.getView(sectionnum, convertView, parent);
                // The badge is taken from the view being returned, so a recycled header view gets
                // the contact URI and bitmap again.
                mQuickcontact = (QuickContactBadge) v.findViewById(R.id.contacticon);
                
                if (mContactUri != null){
                    mQuickcontact.assignContactUri(mContactUri);
                }
                if (mThumbnailBitmap != null){
                    mQuickcontact.setImageBitmap(mThumbnailBitmap);
                 }
              
                return v;
            }
                    
            if (position < size)
                return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flat position, so ids shift when sections change.
        return position;
    }

    
    /**
     * Returns a rounded thumbnail, or null when the photo file is missing or has no descriptor.
     */
    private Bitmap loadContactPhotoThumbnail(String photoData) {
        // Descriptor for the thumbnail, opened below.
        AssetFileDescriptor afd = null;
        // Tries to obtain the file descriptor for a given URI.
        try {
            Uri thumbUri;
            // From Honeycomb on, photoData is already a thumbnail URI; earlier it is a contact id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // If Android 3.0 or later, converts the Uri 
                thumbUri = Uri.parse(photoData);           
            } else {
                // For versions prior to Android 3.0, appends the string 
                // representation of the photo data to the base URI for the persistent provider.
                final Uri contactUri = Uri.withAppendedPath(
                      ContactsContract.Contacts.CONTENT_URI, photoData);

                // Appends the content provider route to the contacts table.
                thumbUri =
                        Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            }
            afd = App.getContext().getContentResolver().openAssetFileDescriptor(thumbUri, "r");
            // Inherits the file descriptor of the AssetFileDescriptor.
            FileDescriptor fileDescriptor = afd.getFileDescriptor();

            // Decode the file descriptor and store the result in Bitmap.
            if (fileDescriptor != null) {
                Bitmap bmp =  BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
                // The decoded bitmap is passed through rounding before it is cached in
                // mThumbnailBitmap.
                Bitmap thBitmap = TalkAndSmsActivityNew.getRoundedCornerBitmap(bmp,1000);
                return thBitmap;
            }
        // File is not found
        } catch (FileNotFoundException e) {
            Log.i("devtag","FileNotFoundException for image");
            return null;
        } finally {
            // Close the file, even in an exception
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {}
            }
        }
        return null;
    }
}
