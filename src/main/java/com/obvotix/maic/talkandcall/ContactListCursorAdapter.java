package com.obvotix.maic.talkandcall;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew;
import com.obvotix.voice_center.R;

import java.io.InputStream;

/**
 * Contact list adapter that shows name and photo. Rows with no email, or no phone when emailReq is
 * false, are bound disabled, and list click handlers can then skip them.
 */
@SuppressWarnings("deprecation")
public class ContactListCursorAdapter extends SimpleCursorAdapter implements Filterable {

    private Context context;
    private int layout;
    private boolean singleLineList;
    private boolean emailReq;

    /**
     * Constructor for List Adapter
     *
     * @param context        Context
     * @param layout         Layout file for each row in the list
     * @param c              Cursor with data
     * @param from           From which columns the data has to be read into the row
     * @param to             Destination ID for the data read from the FROM id
     * @param singleLineList Flag to check whether single line or double line list
     * @param emailReq       Flag to check whether the list requires to fetch the contact's email address
     */
    public ContactListCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
                                    boolean singleLineList, boolean emailReq) {
        super(context, layout, c, from, to);

        this.context = context;
        this.layout = layout;

        this.singleLineList = singleLineList;
        this.emailReq = emailReq;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the row. CursorAdapter calls bindView right after, for new and reused rows
        // alike, and bindView fills in the contact.
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Log.e("getview", "BIND VIEW");
        String DisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        TextView txtView1 = (TextView) view.findViewById(R.id.name_entry);
        if (txtView1 != null)
            txtView1.setText(DisplayName);

        long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        String communicationAddress = null;
        if (emailReq) {
            Cursor cEmails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
                            + _id, null, null);
            // When a contact has several emails, the last one read is kept.
            while (cEmails.moveToNext()) {
                communicationAddress = cEmails.getString(cEmails
                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            cEmails.close();
        } else if ("1".equals(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER)))) {
            // "0" is only a non-empty marker so the row stays enabled. It is not a real address.
            communicationAddress = "0";
        }

        // The photo is loaded and rounded each time a row is bound.
        ImageView imgView = view.findViewById(R.id.contacticon);
        if (imgView != null) {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
            Bitmap photo = input != null ? BitmapFactory.decodeStream(input)
                    : BitmapFactory.decodeResource(context.getResources(), R.drawable.contact_icon);
            imgView.setImageBitmap(TalkAndSmsActivityNew.getRoundedCornerBitmap(photo, 1000));
        }

        // A reused row takes the enabled state of the contact it is bound to.
        boolean enabled = communicationAddress != null && !communicationAddress.isEmpty();
        if (txtView1 != null)
            txtView1.setEnabled(enabled);
        if (imgView != null)
            imgView.setEnabled(enabled);
        view.setEnabled(enabled);
    }


    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (getFilterQueryProvider() != null) {
            Cursor filterCursor = getFilterQueryProvider().runQuery(constraint);
            return filterCursor;
        }

        StringBuilder buffer = null;
        String[] args = null;
        if (constraint != null) {
            buffer = new StringBuilder();
            buffer.append("UPPER(");
            buffer.append(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            buffer.append(") GLOB ?");
            args = new String[]{constraint.toString().toUpperCase() + "*"};
        }

        Cursor filteredCursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                null, buffer != null ? buffer.toString() : null, args, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");

        return filteredCursor;
    }
}
