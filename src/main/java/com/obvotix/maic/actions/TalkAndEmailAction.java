/*
 * A TALK_AND_EMAIL action with no data of its own, only its type string and a false isSynced.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TalkAndEmailAction implements IMaicAction {

    private final String TYPE = "TALK_AND_EMAIL";

    @Override
    public String getType(){
        return TYPE;
    }
    @Override
    public boolean isSynced(){
        return false;
    }
}
