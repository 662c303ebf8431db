package com.obvotix.maic.grammarbuilding;

// TODO maybe this class could be as part of the application not the library
public class GrammarEntry {
    private final String[] mAlternativeCalls;
    private final String mActionID;
    private final String mData;

    /**
     * Keeps the given array and strings as they are, without copying. getmAlternativeCalls returns
     * the very same array.
     */
    public GrammarEntry(String[] alternativeCalls, String actionID, String actionData) {
        mAlternativeCalls = alternativeCalls;
        mActionID = actionID;
        mData = actionData;
    }

    public String[] getmAlternativeCalls() {
        return mAlternativeCalls;
    }

    public String getmAction() {
        return this.mActionID;
    }

    public String getmData() {
        return this.mData;
    }
}
