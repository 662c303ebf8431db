/*
 * Same shape as the GOOGLE_MAPS action: a search string in an IMaicAction of type GOOGLE_SEARCH;
 * isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class GoogleSearchAction implements IMaicAction {

    private final String TYPE = "GOOGLE_SEARCH";

    private String mText;

    public GoogleSearchAction(String text) {
        mText = text;
    }

    /**
     * Returns the text unchanged, null included.
     */
    public String getSearchText() {
        return mText;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean isSynced() {
        return false;
    }
}
