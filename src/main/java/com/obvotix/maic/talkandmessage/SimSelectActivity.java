/*
 * Shows two buttons labelled with the display names of the SIMs in slots 0 and 1, read from the
 * freshly refreshed SimTools list. It returns the chosen slot to the caller. A tap sets RESULT_OK
 * with an intent whose int extra slot is 0 or 1, then closes the activity.
 */
package com.obvotix.maic.talkandmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvotix.maic.core.App;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

public class SimSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_select);

        // Refreshes the cached SIM list, because getSimInfo below reads only that cache.
        SimTools.updateSIMInfo(this);

        SimInfo s1 = SimTools.getSimInfo(0);
        Button button_slotA = (Button)findViewById(R.id.btn_sim1);
        String sim_name="SIM 1:\n"+s1.getDisplayName();
        button_slotA.setText(sim_name);
        button_slotA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent result = new Intent(SimSelectActivity.this, TalkAndSmsActivityNew.class);
                // The caller reads this int extra under the key slot to learn which SIM was
                // picked.
                result.putExtra("slot", 0);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        SimInfo s2=SimTools.getSimInfo(1);
        Button button_slotB = (Button)findViewById(R.id.btn_sim2);
        String sim_name2="SIM 2:\n"+s2.getDisplayName();
        button_slotB.setText(sim_name2);
        button_slotB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent result = new Intent(SimSelectActivity.this, TalkAndSmsActivityNew.class);
                result.putExtra("slot", 1);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        // Set focus to slot A button
        button_slotA.requestFocus();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's default UI language so layouts and strings resolve
        // in that locale.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, App.getDefaultUILanguage()));
    }

}
