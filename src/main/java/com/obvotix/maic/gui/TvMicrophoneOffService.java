/*
 * Shows a microphone-off message as a centered, non-focusable overlay window for seven seconds.
 * onCreate inflates the view once, and each start request sets the text, then either adds the view
 * or updates its layout if it is already attached, and schedules stopSelf. onDestroy removes the
 * view from the window manager.
 */
package com.obvotix.maic.gui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvotix.voice_center.R;

/**
 * The microphone off message
 *
 */
public class TvMicrophoneOffService extends Service {

    private WindowManager.LayoutParams params;
    private View myMessageView;
    private WindowManager windowManager;
    private TextView msgTextView;
    /**
     * Created with the service, so the delayed stopSelf runs on the thread that constructed it.
     */
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {

        super.onCreate();
        //create an inflated view from the tv mic layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myMessageView = inflater.inflate(R.layout.tv_mic_message, null);
        msgTextView  = (TextView)myMessageView.findViewById(R.id.maic_hinttext);
}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //get the window manager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //get params from intent
        String message = intent.getStringExtra("message");

        //validity checks
        if (message==null){
            stopSelf();
        }

        //set text from intent
        msgTextView.setText(message);

        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.windowAnimations = android.R.style.Animation_Toast;

        params.gravity = Gravity.CENTER;
        // A repeated start while the overlay is still shown updates the existing window rather
        // than adding the same view again, which the window manager refuses for a view that
        // already has a parent.
        if (myMessageView.getParent() != null) {
            windowManager.updateViewLayout(myMessageView, params);
        } else {
            windowManager.addView(myMessageView, params);
        }

          //stop the service after 7 seconds
            mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each start posts its own 7000 ms stop, so a timer from an earlier
                            // message can end the service before a later message has been shown
                            // for its full seven seconds.
                            stopSelf();
                        }

                    }, 7000);

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (myMessageView != null) {
           windowManager.removeView(myMessageView);
        }
    }

}
