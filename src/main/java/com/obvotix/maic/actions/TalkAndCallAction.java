/*
 * A TALK_AND_CALL action holding a mode string fixed at construction, with isSynced always
 * reporting false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TalkAndCallAction implements IMaicAction {

    private final String TYPE = "TALK_AND_CALL";
    private String mTalkAndCallMode;

    public TalkAndCallAction(String talkAndCallMode){
        // Stored as given, with no check for null or empty.
        mTalkAndCallMode = talkAndCallMode;
    }

    public String getmTalkAndCallMode() {
        return mTalkAndCallMode;
    }

    @Override
    public String getType(){
        return TYPE;
    }
    @Override
    public boolean isSynced(){
        return false;
    }
}
