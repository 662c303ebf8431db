package com.obvotix.maic.gui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The service to display the tv messages
 *
 */
public class TvMessageService extends Service {

    private WindowManager.LayoutParams params;
    private View myMessageView;
    private WindowManager windowManager;
    private TextView msgTextView;
    private TextView msgHintView;
    private View image_move;
    private ImageView hint_view;
    // timer for Asr's signal level
    Timer mTimer;
    TimerTask mTimerTask;
    // timer for gui animation
    Timer mMicTimer;
    TimerTask mMicTimerTask;
    private Handler mHandler = new Handler();
    // the asr instance
    private IAsr mASR;
    private ImageView maic_image;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {

        super.onCreate();

        //get the asr instance
         mASR = MaicFactory.instance().getActiveMaicAsr();

        //create an inflated view from the tv maic layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once per service instance and reused by every start command it receives.
        myMessageView = inflater.inflate(R.layout.tv_maic_message, null);
        msgTextView  = (TextView)myMessageView.findViewById(R.id.maic_hinttext);
        msgHintView  = (TextView)myMessageView.findViewById(R.id.maic_hinttext_suggest);
        image_move =(View)myMessageView.findViewById(R.id.maic_move);
        maic_image=(ImageView)myMessageView.findViewById(R.id.maic_icon);
        hint_view=(ImageView)myMessageView.findViewById(R.id.hint_icon);
}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //get the window manager
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        //get params from intent
        String message = intent.getStringExtra("message");
        String hint = intent.getStringExtra("hint");
        int length = intent.getIntExtra("duration", 0);
        boolean audioFeedback = intent.getBooleanExtra("audio_feedback", false);

        //validity checks
        if (message==null){
            stopSelf();
        }

        //reset timer if there is one
        if (mTimer!=null){
            // Cancelling avoids stacking a second polling timer when another start command arrives
            // for a running instance.
            mTimer.cancel();
        }

        //timer to check the amplitude of speech signal level
        if (audioFeedback){
            /* Start the timer */
            mTimer = new Timer();

            //create the timertask
            mTimerTask = new ApmlitudeTimerTask();

            //schedule the timer, after the first 50ms the TimerTask will run every 50ms
            mTimer.scheduleAtFixedRate(mTimerTask, 50, 50); //Every 50ms
        }

        //set text from intent
        msgTextView.setText(message);
        // Visibility is only ever set to GONE here. Showing the hint again depends on a fresh view
        // from a new instance.
        if (hint!=null) {
            msgHintView.setText(hint);
        }
        else
        {
             msgHintView.setVisibility(View.GONE);
             hint_view.setVisibility(View.GONE);
        }


        // An overlay window above other apps. FLAG_NOT_FOCUSABLE leaves key input with the window
        // underneath.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.windowAnimations = android.R.style.Animation_Toast;
        // Anchored to the bottom-start corner. x and y are 20 px offsets from those edges.
        params.gravity = Gravity.START|Gravity.BOTTOM ;
        params.x = 20;
        params.y = 20;

        // if the view is already displayed, first remove it
          if (myMessageView != null ) {
            // addView fails for a view that already has a parent, so an attached view is detached
            // first.
            if(myMessageView.getParent() != null){
                windowManager.removeView(myMessageView);
                windowManager.removeViewImmediate(myMessageView);
            }
        }
         windowManager.addView(myMessageView, params);

        //stop the service after the given duration
        if (length>0) {
            // length is in milliseconds. Without it the overlay stays until the service is stopped
            // externally.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }

            }, length);
        }
        // With START_NOT_STICKY the system does not restart the service with a null intent after a
        // kill.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //reset timer if there is one
        if (mTimer!=null){
            // Stops the timer thread from posting size changes after the view is removed.
            mTimer.cancel();
            mTimer = null;
        }

        if (myMessageView != null) {
           windowManager.removeView(myMessageView);
        }

    }

    /**
     * a cycling timer
     */
    private class ApmlitudeTimerTask extends TimerTask{
        @Override
        public void run() {

            if (mASR!=null) {
                 long level = mASR.getSignalLevel();
                Log.i("maic_tv","tv amplitude = "+level);
                // The size is derived from the fixed icon height, not the moving view, so changes
                // never accumulate. With an icon height of 100, a level of 30 gives 95, 40 gives
                // 120 and 60 gives 140.
                int height = maic_image.getLayoutParams().height;
                if (level<40){
                    height = height-5;
                }
                else
                    height = (int) level+height-20;

                final int size = height;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Width follows height so the moving view stays square.
                        image_move.getLayoutParams().height = size;
                        image_move.getLayoutParams().width = size;
                        image_move.requestLayout();
                    }
                });


            }


        }
    }

}
