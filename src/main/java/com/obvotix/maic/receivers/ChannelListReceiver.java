/*
 * Takes a list of channel names from a broadcast, removes those already known as TV channel
 * grammar entries, and passes the rest to DownloadXmlService as one JSON array string. Known
 * entries come from a stored XML grammar file in the app's files directory when that file exists,
 * and otherwise from the provider's built-in entries. A name counts as known when it equals,
 * ignoring case, the data of an entry that starts with the CHName_ prefix, with the prefix
 * removed. If every name is known, nothing is sent.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvotix.maic.core.App;
import com.obvotix.maic.grammarbuilding.GrammarEntry;
import com.obvotix.maic.grammarbuilding.TVGrammarEntriesProvider;
import com.obvotix.maic.xmlfiles.DownloadXmlService;
import com.obvotix.maic.xmlfiles.TvXMLParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ChannelListReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read by getTVChannelCommands, so that helper only
     * works after onReceive has stored the context.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ChannelListReceiver","Start");

        mContext = context;

        if(intent != null && intent.hasExtra("channels")){

            ArrayList<String> chanellsStirngArray = intent.getExtras().getStringArrayList("channels");
            ArrayList<GrammarEntry> tvCommandsGr = getTVChannelCommands();
            String strListToPost = "[";
            boolean channelExists;

            Iterator<String> iter = chanellsStirngArray.iterator();
            while(iter.hasNext()){
                String channel = iter.next();
                channelExists = false;
                for(GrammarEntry tvGe : tvCommandsGr) {
                    // Only channel entries carry this prefix. substring(7) removes its seven
                    // characters, so CHName_Alpha is compared as Alpha.
                    if(tvGe.getmData().startsWith("CHName_")){
                        String channelStriped = tvGe.getmData().substring(7);
                        if (channelStriped.equalsIgnoreCase(channel)) {
                            channelExists = true;
                            break;
                        }
                    }
                }
                if(channelExists == false){
                    // JSONObject.quote escapes the name and wraps it in quotes. Each new name is
                    // followed by a comma and a space, so two names build the text ["A", "B", at
                    // this point.
                    strListToPost = strListToPost.concat(JSONObject.quote(channel)).concat(", ");
                }
            }
            // A length above 1 means at least one name was added after the opening bracket. The
            // substring then drops the trailing comma and space, so ["A", "B", becomes ["A", "B"].
            if(strListToPost.length() > 1){
                String toBeSentString = strListToPost.substring(0,strListToPost.length() - 2).concat("]");
                Log.e("List compare result","-> " + toBeSentString);
                Intent downloadXML = new Intent(mContext, DownloadXmlService.class);
                downloadXML.putExtra("channelsToPost", toBeSentString);
                mContext.startService(downloadXML);
            }else{
                Log.d("ChannelListReceiver","not sending list empty");
            }
        }
    }

    private ArrayList<GrammarEntry> getTVChannelCommands(){
        ArrayList<GrammarEntry>     tvCommandsGr = new ArrayList<>();
        File f = new File(mContext.getFilesDir(), TVGrammarEntriesProvider.getTVGrammarEntriesFilename());
        // Falls back to the provider's own grammar entries when no stored grammar file exists yet.
        tvCommandsGr = f.exists() ?
                TvXMLParser.getTvCommands(
                        null,
                        new File(App.getContext().getFilesDir(),TVGrammarEntriesProvider.getTVGrammarEntriesFilename()))
                : new TVGrammarEntriesProvider().getGrammarEntries();
        return tvCommandsGr;

    }
}
