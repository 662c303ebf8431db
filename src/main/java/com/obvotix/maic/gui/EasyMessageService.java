/*
 * Shows a full-screen message overlay above other apps for as long as the service runs. onCreate
 * inflates the layout once and keeps its views. Each onStartCommand reads the extras, fills the
 * text, optionally starts a timer that pulses a view with the microphone level, attaches or
 * updates the overlay and may schedule its own stop. A touch cancels the current task through the
 * router and stops the service, and onDestroy cancels the timer and removes the view.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;

import java.util.Timer;
import java.util.TimerTask;

public class EasyMessageService  extends Service
{
    /**
     * Recogniser taken from the factory at creation and read by the timer task for the signal
     * level; when it is null the pulse view is never resized.
     */
    private IAsr mASR;

    Timer mTimer;
    TimerTask mTimerTask;

    public EasyMessageService() {}

    private View myMessageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private TextView msgTextView;
    private TextView cancelView;
    private ImageView maic_image;
    /**
     * Created on the thread that constructs the service, so posted runnables run there; the timer
     * task relies on it to apply layout changes away from the timer thread.
     */
    private Handler mHandler = new Handler();
    private View image_move;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mASR = MaicFactory.instance().getActiveMaicAsr();

        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myMessageView = inflater2.inflate(R.layout.easy_maic_message, null);
        msgTextView = (TextView) myMessageView.findViewById(R.id.maic_hinttext);
        image_move = myMessageView.findViewById(R.id.maic_move);
        maic_image = (ImageView) myMessageView.findViewById(R.id.maic_icon);

        cancelView = (TextView) myMessageView.findViewById(R.id.cancel);

        Log.i("demo_signal", "MobileMessageService onCreate() entered");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("demo_signal", "MobileMessageService onStartCommand() entered");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        String message = intent.getStringExtra("message");
        int timeout = intent.getIntExtra("duration",0);
        boolean useSoundAmplitude = intent.getBooleanExtra("audio_feedback", false);
        boolean cancelable = intent.getBooleanExtra("cancelable",true);

        if(cancelable == false)
        {
            cancelView.setVisibility(View.GONE);
        }

        if (message == null)
        {
            stopSelf();
        }

        // A cancelled Timer cannot be reused, so the previous one is stopped here and a fresh one
        // is created below only when amplitude feedback is requested.
        if(mTimer != null)
        {
            Log.i("demo_signal", "mTimer.cancel() 1");
            mTimer.cancel();
        }

        if(useSoundAmplitude)
        {
            mTimer = new Timer();
            mTimerTask = new ApmlitudeTimerTask();
            mTimer.scheduleAtFixedRate(mTimerTask, 50, 50);

            Log.i("demo_signal", "mTimer.scheduleAtFixedRate executed");
        }

        msgTextView.setText(message);
        // A full-screen window of the system-error type, drawn above other apps;
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT    ,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;

        View.OnTouchListener mTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Any touch down on the overlay cancels the running task and closes the message;
                // returning false leaves the event unconsumed.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                    stopSelf();
                }
                return false;
            }
        };
        myMessageView.setOnTouchListener(mTouchListener);
        // Hides the status and navigation bars while the overlay shows; with sticky immersive mode
        // a swipe shows them only briefly before they hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN;
        myMessageView.setSystemUiVisibility(uiOptions);

        // The view is inflated once per service instance, so a second start on the same instance
        // finds it still attached and only updates its layout instead of adding it twice.
        if (myMessageView.getParent() == null)
        {
            windowManager.addView(myMessageView, params);
        }
        else
        {
            windowManager.updateViewLayout(myMessageView, params);
        }

        // A timeout of 0, which is also the default when the extra is missing, or less keeps the
        // message until it is hidden or touched.
        if(timeout > 0)
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, timeout);
        }

        // If the process is killed, the system does not restart the service, so a stale message
        // does not come back.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.i("demo_signal", "MobileMessageService onDestroy() entered");
        if(mTimer != null)
        {
            Log.i("demo_signal", "mTimer.cancel() 2");
            mTimer.cancel();
            mTimer = null;
        }

        // Removing the view here is what hides the overlay when the service is stopped from
        // outside.
        if (myMessageView != null) windowManager.removeView(myMessageView);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Resizes the pulse view according to the current microphone signal level
    private class ApmlitudeTimerTask extends TimerTask
    {

        @Override
        public void run()
        {
            Log.i("demo_signal", "ApmlitudeTimerTask run() entered");
            if(mASR != null)
            {
                final long amplitude = mASR.getSignalLevel();

                Log.i("demo_signal", "amplitude = "+ amplitude);
                // The size starts from the icon's height, not the pulse view's. With an icon
                // height of 100, a level of 20 is below 38 and gives 95, and a level of 50 gives
                // 150. Nothing in this class changes the icon height, so each tick lands near that
                // base rather than accumulating.
                int size = maic_image.getLayoutParams().height;
                if(amplitude < 38)
                {
                    size-=5;
                }
                else
                {
                    size+=(int) amplitude;
                }

                final int _size = size;

                // View layout must change on the view's own thread, so the computed size is posted
                // through the handler instead of being applied on the timer thread.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        image_move.getLayoutParams().height = _size;
                        image_move.getLayoutParams().width = _size;
                        image_move.requestLayout();
                    }
                });


            }

        }
    }

}
