/*
 * Prepares English input by lowercasing the whole text under the default locale.
 */
package com.obvotix.maic.asr.language_process_behaviors;

import com.obvotix.maic.asr.ISpecificLanguageProcessBehavior;

public class EnglishProcessBehavior implements ISpecificLanguageProcessBehavior {
    public EnglishProcessBehavior() {
    }

    @Override
    public String processInput(String text) {
        return text.toLowerCase();
    }
}
