/*
 * Lets the user choose which contact accounts feed the app's contact list, and supplies the
 * filtered list itself through the static getContacts. onCreate counts raw contacts per account
 * and marks an account unchecked when "|" plus its name appears in the disabled-accounts string
 * kept in default shared preferences. Checkbox clicks write back into m_data. onOK joins the
 * unchecked names into that string again, starts a contacts refresh and finishes. getContacts
 * reads the same string and skips data rows whose account is listed or whose account type is
 * rejected, then records whether any contact survived.
 */
package com.obvotix.maic.talkandcall;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class ChooseAccountsActivity extends Activity {
    private ListView m_listView = null;
    /**
     * Built once in onCreate and shared by the adapter, the checkbox listeners and onOK; it is
     * never resized or reordered afterwards.
     */
    private ArrayList<AccountRow> m_data;
    private String m_disableAccounts;
    private LayoutInflater m_inflater;

    /**
     * Key of the disabled-accounts string, in which every disabled account name is preceded by
     * "|", e.g. "|*|Work".
     */
    public static final String PREF_DISABLED_ACCOUNTS = "PREF_DISABLED_ACCOUNTS";
    /**
     * Used while nothing has been saved yet, so accounts named SIM1, SIM2 or SIM start unchecked.
     */
    public static final String PREF_DISABLED_ACCOUNTS_DEFAULT = "|SIM1|SIM2|SIM";
    public static final String INTENT_EXTRA_DISABLED_ACCOUNTS = "INTENT_EXTRA_DISABLED_ACCOUNTS";

    private static String getDisabledAccounts(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(PREF_DISABLED_ACCOUNTS, PREF_DISABLED_ACCOUNTS_DEFAULT);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getContacts call made right after onOK already sees the new value.
     */
    private static void setDisabledAccounts(Context context, String accounts) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_DISABLED_ACCOUNTS, accounts);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts);
        m_inflater = LayoutInflater.from(this);
        m_listView = (ListView) findViewById(R.id.lv);
        m_data = getContactAccounts(this);
        m_disableAccounts = getDisabledAccounts(this);

        // The test is a substring search for "|" + name; with the default string, an account named
        // "SIM2" finds "|SIM2" and starts unchecked, while "*" finds nothing and starts checked.
        for (int i = 0; i < m_data.size(); i++) {
            AccountRow row = m_data.get(i);
            String stSearch = "|" + row.name;
            if (m_disableAccounts.contains(stSearch))
                row.enabled = false;
            else
                row.enabled = true;
        }
        ListAdapter ladapter = new ListAdapter() {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            // Observers are never kept, so the list is not told of changes, and m_data keeps its
            // size and order after onCreate.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public int getCount() {
                return m_data.size();
            }

            @Override
            public Object getItem(int position) {
                if (position < m_data.size())
                    return m_data.get(position);
                else
                    return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                if (position >= m_data.size())
                    return null;
                // A new row is inflated on every call, ignoring the recycled view v, so each row
                // is built fresh from m_data.
                View row_view = m_inflater.inflate(R.layout.listitem_account, parent, false);
                TextView textViewCount = (TextView) row_view.findViewById(R.id.textViewCount);
                CheckBox checkBoxAccount = (CheckBox) row_view.findViewById(R.id.checkBoxAccount);
                AccountRow row = m_data.get(position);
                checkBoxAccount.setText(row.name.equals("*") ? "Phone" : row.name);
                textViewCount.setText(String.valueOf(row.count));
                checkBoxAccount.setChecked(row.enabled);
                // The id is replaced by the row position after findViewById has run, so the click
                // listener can read back which row was toggled.
                checkBoxAccount.setId(position);
                checkBoxAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = v.getId();
                        // Keeping the state in m_data lets it survive scrolling, since rebuilt
                        // rows read row.enabled, and it is what onOK saves.
                        m_data.get(position).enabled = ((CheckBox) v).isChecked();
                    }
                });
                return row_view;
            }

            @Override
            public int getItemViewType(int position) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean isEmpty() {
                return m_data.isEmpty();
            }

        };
        m_listView.setAdapter(ladapter);

    }

    /**
     * One row per distinct account name; count starts at 1 because the row is created on the first
     * raw contact seen for that name.
     */
    static public class AccountRow {
        String name = "";
        int count = 0;
        boolean enabled = false;

        public AccountRow(String st) {
            name = st;
            count = 1;
            enabled = false;
        }
    }

    static public class ContactRow {
        public long _id = -1;
        String display_name = "";
    }

    // Collects the contact accounts with the number of raw contacts in each
    private ArrayList<AccountRow> getContactAccounts(Context context) {
        // Without READ_CONTACTS an empty list is returned and the screen shows no accounts.
        PermissionsManager permissionsManager = new PermissionsManager(this);
        if (!permissionsManager.isPermissionGranted(this, Manifest.permission.READ_CONTACTS)) {
            return new ArrayList<ChooseAccountsActivity.AccountRow>();
        }
        Cursor contacts = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.RawContacts.DELETED},
                null, null, null);
        ArrayList<AccountRow> data = new ArrayList<AccountRow>();
        if (contacts != null) {
            while (contacts.moveToNext()) {
                String accountName = contacts.getString(contacts.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                String accountType = contacts.getString(contacts.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                String displayName = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String deleted = contacts.getString(contacts.getColumnIndex(ContactsContract.RawContacts.DELETED));
                // Only under a Serbian default locale is the Greek-script account name replaced
                // with the Cyrillic-script one, so both spellings land in one row.
                Locale loc = Locale.getDefault();
                String language = loc.getLanguage();
                if (language.equalsIgnoreCase("sr"))
                    if (accountName != null && accountName.equalsIgnoreCase("Τηλέφωνο"))
                        accountName = "Телефон";
                // Raw contacts with no account name are grouped under "*", the same key
                // getContacts and the disabled string use.
                if (accountName == null || accountName.isEmpty())
                    accountName = "*";
                boolean bfound = false;
                int i;
                // Exact-name linear search. A known name only gains count; a new name gets a row
                // only when its type is accepted, so if the first raw contact of a name has a
                // rejected type, a later accepted one still creates the row. Example: three
                // accepted raw contacts in "Work" give one row with count 3.
                for (i = 0; i < data.size(); i++) {
                    AccountRow row = data.get(i);
                    if (row.name.equals(accountName)) {
                        row.count++;
                        bfound = true;
                        break;
                    }
                }
                if (!bfound) {
                    if (isAccountTypeAccepted(accountType)) {
                        data.add(new AccountRow(accountName));
                    }
                }
            }
            contacts.close();
        }
        return data;

    }

    /**
     * Returns null when READ_CONTACTS is missing on API 23 and later, an empty list when the query
     * gives no cursor, and otherwise the contacts with a phone number that pass every filter.
     */
    public static ArrayList<ContactRow> getContacts(Context context) {
        ArrayList<ContactRow> data = new ArrayList<ContactRow>();
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionsManager permissionsManager = new PermissionsManager(context);
            if (!permissionsManager.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
                return null;
            }
        }
        HashSet<String> uniqueNames = new HashSet<String>();
        // Data rows are queried, so a contact with several rows comes back several times;
        // uniqueNames drops the repeats.
        Cursor contacts = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        ContactsContract.RawContacts.ACCOUNT_TYPE
                },
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1",
                null,
                null
        );

        if (contacts == null)
            return data;

        String disableAccounts = getDisabledAccounts(context);
        String mlsLang = LanguageManager.getMlsLanguage();
        while (contacts.moveToNext()) {
            String displayName;
            String accountName;
            String accountType;
            try {
                // Indexes follow the projection order: 0 contact id, 1 display name, 2 account
                // name, 3 account type.
                displayName = contacts.getString(1);
                accountName = contacts.getString(2);
                accountType = contacts.getString(3);
            } catch (Exception e) {
                // skip rows that cannot be read
                continue;
            }

            // exclude non latin contact for LatinOnly languages
            if ((mlsLang.equals("el") || mlsLang.equals("en")) && TalkAndCallUtilities.containsNonLatinChar(displayName))
                continue;

            // exclude null accounts
            if (accountType == null)
                continue;

            if (Locale.getDefault().getLanguage().equalsIgnoreCase("sr"))
                if (accountName != null && accountName.equalsIgnoreCase("Τηλέφωνο"))
                    accountName = "Телефон";

            if (accountName == null || accountName.isEmpty())
                accountName = "*";
            // Same "|name" token that onOK writes, so the contains test below matches what the
            // user unchecked.
            String stSearch = "|" + accountName;

            if (disableAccounts == null) {
                if (isAccountTypeAccepted(accountType)) {
                    ContactRow contactrow = new ContactRow();
                    contactrow._id = contacts.getLong(0);
                    contactrow.display_name = contacts.getString(1);
                    // The key joins id and name, e.g. contact 12 "Ann" gives "12Ann"; only the
                    // first data row with that key is kept.
                    if (uniqueNames.add(contactrow._id + contactrow.display_name)) {
                        data.add(contactrow);
                    }
                }
                continue;
            }
            if (disableAccounts.contains(stSearch))
                continue;
            if (isAccountTypeAccepted(accountType)) {
                ContactRow contactrow = new ContactRow();
                contactrow._id = contacts.getLong(0);
                contactrow.display_name = contacts.getString(1);
                if (uniqueNames.add(contactrow._id + contactrow.display_name)) {
                    data.add(contactrow);
                }
            }
        }
        contacts.close();

        // Written only after a completed query; the early returns for a missing permission or null
        // cursor leave the flag as it was.
        if (data.size() != 0) {
            TalkAndCallUtilities.saveNoContactsAvailable(false, App.getContext());
        } else {
            TalkAndCallUtilities.saveNoContactsAvailable(true, App.getContext());
        }

        return data;
    }

    /**
     * Example: "*" checked and "Work" unchecked give "|Work", so the next getContacts skips only
     * "Work" contacts.
     */
    public void onOK(android.view.View v) {
        String newEnableAccounts = "";
        for (int i = 0; i < m_data.size(); i++) {
            AccountRow row = m_data.get(i);
            if (row.enabled == false)
                newEnableAccounts += "|" + row.name;
        }
        setDisabledAccounts(this, newEnableAccounts);

        // Below Android N the contacts service is started directly; from N on a job with id 1002
        // is scheduled, and scheduling an id that is already pending replaces that job.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent i = new Intent(ChooseAccountsActivity.this, TalkAndCallContactsService.class);
            startService(i);
        } else {
            ComponentName serviceComponent = new ComponentName(App.getContext(), TalkAndContactsJobService.class);
            JobInfo.Builder jobBuilder = new JobInfo.Builder(1002, serviceComponent);
            jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = (JobScheduler) App.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobBuilder.build());
        }
        finish();
    }

    public void onCancel(android.view.View v) {
        finish();
    }

    /**
     * A type passes only when it is non-null, contains no "SIM" (case-sensitive) and equals
     * neither of two messaging apps' account types (case-insensitive).
     */
    private static boolean isAccountTypeAccepted(String accountType) {
        return accountType != null && !accountType.contains("SIM") && !accountType.equalsIgnoreCase("com.viber.voip") && !accountType.equalsIgnoreCase("com.whatsapp");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base, App.getDefaultUILanguage()));
    }
}
