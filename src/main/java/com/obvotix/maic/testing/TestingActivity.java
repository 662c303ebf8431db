/*
 * Test screen whose button handlers each fire one action into the app: they start a voice
 * interaction through the router, or they send a grammar-building broadcast either to this app's
 * package or to the TV assistant package. The base context is wrapped so that resources resolve in
 * the configured language.
 */
package com.obvotix.maic.testing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class TestingActivity extends Activity {

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_testing );
    }

    /**
     * Builds a new task followed by a speech-recognition request that uses the MAIC grammar, the
     * talk prompt text and the threshold from the factory's ASR constants. Both actions go to the
     * router together as one list, in this order, with null as the second argument.
     */
    public void onMaicStart( final View v ){
        final ArrayList<IMaicAction> m_actions = new ArrayList<IMaicAction>( );
        m_actions.add( new NewTaskAction( ) );
        m_actions.add( new AsrCommandRequestAction( IAsr.AsrGrammar.MAIC,
                App.getContext( ).getResources( ).getString( R.string.talk_prompt ),
                MaicFactory.instance( ).getAsrConstants( ).getMaicThresshold( ) ) );
        App.getInstance( ).getMaicFactory( ).getMaicRouter( ).receiveHandlerArraylistRequest( m_actions, null );
    }

    /**
     * Requests a grammar build through a broadcast limited to this app's package; unlike the
     * request in DownloadGrammarFilesActivity, it carries no userInitiated extra.
     */
    public void onCreateGrammar( final View v ) {
        final Intent grammarIntent = new Intent( "com.obvotix.maic.grammarbuilding.buildGrammar" );
        App.sendTargetedBroadcast( grammarIntent, "com.obvotix.voice_center" );
    }

    /**
     * Sends a one-entry channel list, as a string array extra, to the TV assistant package's
     * grammar-build action.
     */
    public void onTVIntent( final View v ){
        final String[] channelList = {"MEGA"};
        final Intent intent = new Intent("com.obvotix.mlstvassistant.buildgrammar");
        intent.putExtra( "CHANNEL_LIST", channelList);
        App.sendTargetedBroadcast( intent, "com.obvotix.mlstvassistant" );
    }

    /**
     * The context is wrapped here, before onCreate, so the layout inflated there already uses the
     * chosen language's resources.
     */
    @Override
    protected void attachBaseContext( final Context newBase ) {
        super.attachBaseContext( LocaleContextWrapper.wrap( newBase, LanguageManager.getMlsLanguage( ) ) );
    }
}
