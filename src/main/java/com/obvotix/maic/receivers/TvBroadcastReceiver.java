/*
 * Stores the TV channel list from the "CHANNEL_LIST" extra. If the TV grammar entries file already
 * exists in app storage, it also broadcasts a grammar rebuild request aimed at this app's own
 * package.
 */
package com.obvotix.maic.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvotix.maic.core.App;
import com.obvotix.maic.grammarbuilding.TVGrammarEntriesProvider;

import java.io.File;

public class TvBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.hasExtra("CHANNEL_LIST")){
            //save channel list
            TVGrammarEntriesProvider.saveChannelList(intent.getStringArrayExtra("CHANNEL_LIST"), context);

            //rebuild grammar if the TV grammar entries file exists
            File grammarFile = new File(context.getFilesDir(), TVGrammarEntriesProvider.getTVGrammarEntriesFilename());
            boolean grammar_file_exist = grammarFile.exists();
            // When the file is absent, only the list is saved and no rebuild is requested.
            if(grammar_file_exist){
                Intent rebuild = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
                App.sendTargetedBroadcast(context, rebuild, "com.obvotix.voice_center");
            }
        }

    }
}
