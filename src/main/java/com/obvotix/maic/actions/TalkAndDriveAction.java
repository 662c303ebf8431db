/*
 * A TALK_AND_DRIVE action carrying one package name, set once by the constructor and read back
 * through getPackageName; isSynced always reports false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class TalkAndDriveAction implements IMaicAction {

    private final String TYPE = "TALK_AND_DRIVE";
    private String mPackageName;

    public TalkAndDriveAction(String packageName){
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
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
