package com.obvotix.maic.gui;

import com.obvotix.maic.core.App;
import com.obvotix.maic.help.TvCommandHintProvider;
import com.obvotix.voice_center.R;

/**
 * The speech gui for TV.
 *  we also have TvGuiUtilities.java here, which helps us to easily manage the gui
 */
public class TvGui implements IGui {


    @Override
    public void showMaicMessage(String message, int length, boolean audioVisual, boolean tts, String hint) {
        //maic is listening message
        if (message.equalsIgnoreCase(App.getContext().getResources().getString(R.string.talk_prompt))){
            String suggestion = TvCommandHintProvider.getTvCommandSuggestion();
            suggestion="\""+suggestion+"\"";
            TvGuiUtilities.showMaicMessage(message, suggestion, length, audioVisual);
        }
        else
            TvGuiUtilities.showMaicMessage(message, null,length,audioVisual);

    }

    @Override
    public void hideMaicMessage() {
        TvGuiUtilities.destoyMaicMessage();
    }


    @Override
    public void showDiscreteMaicListening() {
        //Nothing to do for TV
    }

    @Override
    public void hideDiscreteMaicListening() {
         //Nothing to do for TV
    }
}
