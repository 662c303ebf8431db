package com.obvotix.maic.grammarbuilding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.obvotix.maic.core.App;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.voice_center.R;

/**
 * Rebuilds every registered grammar when the broadcast arrives. A request the user made (extra
 * "userInitiated" true) first shows the no-grammar notice for 3000 ms.
 */
public class CreateGrammarReceiver extends BroadcastReceiver {
    public CreateGrammarReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Tell the user that no grammar is available yet when asked to
        if (intent.getBooleanExtra("userInitiated", false)) {
            Resources res = App.getContext().getResources();
            MaicFactory.instance().getMaicGui().showMaicMessage(res.getString(R.string.nogrammar),
                    3000,
                    false,
                    false,
                    null);
        }

        MaicFactory.instance().getFlog().log(Flog.Classification.START, "grammarBuilding", "CreateGrammarReceiver onReceive() entered", Flog.Priority.DEBUG);
        // Passes a null listener, so this path gets no build callback.
        MaicFactory.instance().getGrammarBuilder().buildGrammars(null);
    }
}
