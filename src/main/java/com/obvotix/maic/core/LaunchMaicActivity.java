/*
 * Activity that sets its layout, calls WidgetUtilities.executeMaic() once in onCreate and finishes
 * itself in the same call, so it never stays in use; its base context is wrapped with the language
 * from LanguageManager.
 */
package com.obvotix.maic.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;
import com.obvotix.voice_center.WidgetUtilities;

//Attention: the sole purpose of this class is to trigger the executeMaic functionality and finish right away
public class LaunchMaicActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_maic);
        Log.e("xxxlma","started");
        WidgetUtilities.executeMaic();
        // finish() runs only after executeMaic returns, so the activity closes whatever that call
        // does.
        this.finish();
        Log.e("xxxlma","finished");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, lets the layout resources load in the chosen language.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
    }
}
