/*
 * Wraps a search string in an IMaicAction of type GOOGLE_MAPS; isSynced always answers false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class GoogleMapsAction implements IMaicAction {

    private final String TYPE = "GOOGLE_MAPS";

    private String mText;

    public GoogleMapsAction(String text) {
        mText = text;
    }

    /**
     * Returns the constructor's text unchanged, null included.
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
