/*
 * A YOUTUBE_SEARCH action pairing search text with a flag for direct playback; getSearchText and
 * getDirectPlay return the constructor arguments unchanged, and isSynced reports false.
 */
package com.obvotix.maic.actions;

import com.obvotix.maic.core.IMaicAction;

public class YoutubeSearchAction implements IMaicAction {

    private final String TYPE = "YOUTUBE_SEARCH";
    private String mText;
    private boolean mPlayVideo;

    public YoutubeSearchAction(String text, boolean playVideo){
        mText = text;
        mPlayVideo = playVideo;
    }

    public String getSearchText(){
        return mText;
    }

    public boolean getDirectPlay(){
        return mPlayVideo;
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
