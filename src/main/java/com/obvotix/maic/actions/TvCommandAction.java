/*
 * A TV_COMMAND action wrapping one command string from the constructor, returned unchanged by
 * getmCommand; isSynced always reports false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TvCommandAction implements IMaicAction {

    private final String TYPE = "TV_COMMAND";
    private String mCommand;

    public TvCommandAction(String command){
        mCommand = command;
    }

    public String getmCommand() {
        return mCommand;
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
