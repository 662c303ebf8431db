/*
 * Shows, under a header, the contacts whose ids arrive in the "talkncall.mls.asr.LIST_OBJECT"
 * string array extra, and reports the choice to the talk-and-call GUI listener. Tapping an enabled
 * row sends its contact id and finishes. Pressing back, or leaving more than 300 ms after onCreate
 * without a click, sends noContactSelected. m_bUserClickedSomething is shared by the click, back
 * and pause handlers, so a reported choice is not followed by a no-selection report from onPause.
 */
package com.obvotix.maic.talkandcall;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

public class ContactSelectionListViewActivity extends ListActivity {
    private IContactSelectionListener mListener;
    private boolean singleLineView = true;
    /**
     * Wall-clock time at the end of onCreate, compared against in onPause.
     */
    private long mOnCreateTimeStamp;

    public class Contact {
        private final String name;
        private final String phone;

        public Contact(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }
    }

    private boolean m_bUserClickedSomething = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = MaicFactory.instance().getTalkAndCallGui();

        m_bUserClickedSomething = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        String[] ids = new String[0];
        Bundle extras = this.getIntent().getExtras();
        if (extras != null)
            ids = extras.getStringArray("talkncall.mls.asr.LIST_OBJECT");
        String in__s = "";
        // One placeholder per id, e.g. three ids give "?,?,?" and the selection "_id IN(?,?,?)",
        // with the ids bound as arguments.
        for (int i = 0; i < ids.length; i++) {
            if (i == 0)
                in__s = in__s.concat("?");
            else
                in__s = in__s.concat(",?");
        }
        @SuppressWarnings("deprecation")
        Cursor c = getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null,
                (ContactsContract.Contacts._ID + " IN(" + in__s + ")"), ids,
                null);
        startManagingCursor(c);
        String[] FROM = {ContactsContract.Contacts.DISPLAY_NAME};
        // The header is added before setListAdapter, which ListView requires on older API levels,
        // and it shifts list positions by one.
        View headerView = getLayoutInflater().inflate(R.layout.headerview, null);
        getListView().addHeaderView(headerView);
        int[] TO = new int[]{R.id.name_entry};
        // emailReq is false, so a row is enabled only when its contact has a phone number.
        ListAdapter adapter = new ContactListCursorAdapter(this, R.layout.contactlist_view,
                c, FROM, TO, singleLineView, false);

        setListAdapter(adapter);

        mOnCreateTimeStamp = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        if (!m_bUserClickedSomething) {
            long currentTimeStamp = System.currentTimeMillis();
            // Example: a pause 120 ms after onCreate reports nothing, while one after 2000 ms
            // reports no selection; a negative gap, from the clock moving back, also reports.
            if ((currentTimeStamp - mOnCreateTimeStamp) > 300 || (currentTimeStamp - mOnCreateTimeStamp) < 0) {
                mListener.noContactSelected();
            }
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListener = MaicFactory.instance().getTalkAndCallGui();

        // The cursor and adapter are rebuilt, while the header added in onCreate stays in the
        // list.
        m_bUserClickedSomething = false;
        // refresh to rebuild lists according to language change
        String[] ids = this.getIntent().getExtras().getStringArray("talkncall.mls.asr.LIST_OBJECT");
        String in__s = "";
        for (int i = 0; i < ids.length; i++) {
            if (i == 0) {
                in__s = in__s.concat("?");
            } else {
                in__s = in__s.concat(",?");
            }
        }
        @SuppressWarnings("deprecation")
        Cursor c = getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null,
                (ContactsContract.Contacts._ID + " IN(" + in__s + ")"), ids,
                null);
        startManagingCursor(c);
        String[] FROM = {ContactsContract.Contacts.DISPLAY_NAME};
        int[] TO = new int[]{R.id.name_entry};
        ListAdapter adapter = new ContactListCursorAdapter(this, R.layout.contactlist_view,
                c, FROM, TO, singleLineView, false);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Disabled rows, those without a phone, and the header row ignore clicks.
        if (!v.isEnabled() || position < l.getHeaderViewsCount())
            return;
        m_bUserClickedSomething = true;
        // The id comes from the cursor's _ID column through the cursor adapter and is passed on as
        // a decimal string.
        String contactId = (Long.valueOf(id)).toString();
        mListener.contactSelected(contactId);
        finish();
    }

    @Override
    public void onBackPressed() {
        // onPause follows. Recording the outcome here keeps it from reporting no selection again.
        mListener.noContactSelected();
        m_bUserClickedSomething = true;
        finish();
        super.onBackPressed();
    }

    public interface IContactSelectionListener {
        void contactSelected(String id);

        void noContactSelected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The screen uses the MLS language rather than the device locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(base, LanguageManager.getMlsLanguage()));
    }
}
