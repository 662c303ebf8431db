/*
 * Decides whether contacts changed since the last grammar sync. It compares a fingerprint (the
 * contact count plus all display names joined by "|") against one saved in the default
 * SharedPreferences. The constructor loads the saved fingerprint, and isSynced rebuilds it from
 * ChooseAccountsActivity.getContacts and saves it whenever it differs.
 */
package com.obvotix.maic.talkandcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class TalknAndCallGrammarSyncState {
    private static final String LOGTAG = "GrammarSyncState";

    private static final String Pref_GrammarSyncState_text = "GrammarSyncState_text";
    private static final String Pref_GrammarSyncState_count = "GrammarSyncState_count";
    Context m_context;
    ContactHash m_currentHash = null;

    public TalknAndCallGrammarSyncState(Context context)
    {
        m_context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        m_currentHash = new ContactHash();
        m_currentHash.text = prefs.getString(Pref_GrammarSyncState_text, "");
        m_currentHash.count = prefs.getInt(Pref_GrammarSyncState_count, 0);
    }

    public boolean isSynced() {
        Log.i(LOGTAG, "isSynced - start");
        // read contacts and save hash
        ContactHash newHash = getContactHash();
        // A null contact list counts as synced, so no grammar build is requested.
        if (newHash == null)
            return true;
        // This resolves to the ContactHash overload below, not Object.equals, because newHash is
        // declared as ContactHash.
        if (m_currentHash.equals(newHash)){
            Log.i(LOGTAG, "isSynced - return true");
            return true;
        }

        // Saving before returning false means each change is reported only once; apply writes to
        // disk asynchronously.
        m_currentHash = newHash;

        Log.i(LOGTAG, "isSynced - saving");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Pref_GrammarSyncState_text, m_currentHash.text);
        editor.putInt(Pref_GrammarSyncState_count, m_currentHash.count);
        editor.apply();
        Log.i(LOGTAG, "isSynced - return false");
        return false;
    }

    private ContactHash getContactHash()
    {
        StringBuilder sb = new StringBuilder();
        Log.i(LOGTAG, "getContactHash - start");
        ArrayList<ChooseAccountsActivity.ContactRow> contacts = ChooseAccountsActivity.getContacts(m_context);
        if (contacts == null)
            return null;
        ContactHash result = new ContactHash();
        result.count = contacts.size();
        // Example: contacts "Ann" and "Bob" give count 2 and text "Ann|Bob|"; the order follows
        // getContacts, so a reordering alone also counts as a change.
        for (int i = 0; i < result.count; ++i){
            sb.append(contacts.get(i).display_name);
            sb.append("|");
        }
        result.text = sb.toString();
        Log.i(LOGTAG, String.format("getContactHash end (%d contacts)", result.count));
        return result;
    }


    private class ContactHash{
        public String text = "";
        public int count = 0;

        /**
         * Compares the count first as a quick reject, then the full name string.
         */
        public boolean equals(ContactHash compared){
            if (count != compared.count)
                return false;
            return text.equals(compared.text);
        }
    }
}
