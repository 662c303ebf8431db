/*
 * Contract through which callers show and hide the message overlay and the discreet listening
 * indicator.
 */
package com.obvotix.maic.gui;

public interface IGui
{
    public void showMaicMessage(String message, int timeout, boolean useSoundAmplitude, boolean cancelable, String suggestionTitle);
    public void hideMaicMessage();
    public void showDiscreteMaicListening();
    public void hideDiscreteMaicListening();

}
