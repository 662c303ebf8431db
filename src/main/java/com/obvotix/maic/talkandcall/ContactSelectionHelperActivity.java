/*
 * Picks one contact through the system contact picker and reports the outcome to the talk-and-call
 * GUI listener from MaicFactory. onCreate launches the picker at once. onActivityResult calls
 * contactSelected with the contact id when the picked contact has a phone number, after saving a
 * speech-ready form of its name. It calls noContactSelected when the contact has no phone number
 * or the picker was cancelled, then finishes.
 */
package com.obvotix.maic.talkandcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.utilities.Utilities;

public class ContactSelectionHelperActivity extends Activity {
    private ContactSelectionListViewActivity.IContactSelectionListener mListener;
    private static final int PICK_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListener = MaicFactory.instance().getTalkAndCallGui();
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, PICK_CONTACT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                        if (hasPhone.equalsIgnoreCase("1")) {
                            final String displayName = TalkAndCallUtilities.getContactDisplayName(id, App.getContext());

                            String name = displayName;
                            // The name goes through transformNameForTts only when wordHasTono is
                            // false, and is saved before contactSelected is called.
                            if (!Utilities.wordHasTono(name)) {
                                String result = Utilities.transformNameForTts(name);
                                name = result;
                            }
                            TalkAndCallUtilities.saveLastContactNameForTTS(name, App.getContext());
                            mListener.contactSelected(id);
                        } else {
                            mListener.noContactSelected();
                        }
                    }
                } else {
                    mListener.noContactSelected();
                }

                // Finishing sits inside the PICK_CONTACT case, so a result with another request
                // code leaves the activity open.
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base, LanguageManager.getMlsLanguage()));
    }
}
