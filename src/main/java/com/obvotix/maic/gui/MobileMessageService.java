/*
 * Shows the mobile message overlay as a started service on Android versions before N. The layout
 * is inflated once in onCreate. Each onStartCommand reads the extras, returns early without a
 * message, fills the text and optional tip, restarts the amplitude timer if asked, re-adds the
 * view and may schedule a stop. A touch cancels the task and stops the service, and onDestroy
 * cancels the timer and detaches the view.
 */
package com.obvotix.maic.gui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.voice_center.R;

import java.util.Timer;
import java.util.TimerTask;

public class MobileMessageService extends Service
{
    private IAsr mASR;

    Timer mTimer;
    TimerTask mTimerTask;

    public MobileMessageService() {}

    private View myMessageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private TextView msgTextView;
    private TextView tipTextView;
    private TextView cancelView;
    private ImageView maic_image;
    /**
     * Created on the thread that constructs the service, so posted runnables, including the
     * timeout stop and the pulse resizes, run on that thread.
     */
    private Handler mHandler = new Handler();
    private View image_move;
    private RelativeLayout mTipArea;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mASR = MaicFactory.instance().getActiveMaicAsr();

        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myMessageView = inflater2.inflate(R.layout.mobile_maic_message, null);
        msgTextView = (TextView) myMessageView.findViewById(R.id.maic_hinttext);
        image_move = myMessageView.findViewById(R.id.maic_move);
        maic_image = (ImageView) myMessageView.findViewById(R.id.maic_icon);

        cancelView = (TextView) myMessageView.findViewById(R.id.cancel);


        mTipArea = (RelativeLayout) myMessageView.findViewById(R.id.tip_container);
        tipTextView = (TextView) myMessageView.findViewById(R.id.maic_tiptext);



        Log.i("demo_signal", "MobileMessageService onCreate() entered");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Paired with the log at the end of the method, so the time spent here can be read from
        // the log.
        Log.e("d22",""+System.currentTimeMillis());
        Log.i("demo_signal", "MobileMessageService onStartCommand() entered");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        String message = intent.getStringExtra("message");
        int timeout = intent.getIntExtra("duration",0);
        boolean useSoundAmplitude = intent.getBooleanExtra("audio_feedback", false);
        String customTip = intent.getStringExtra("tip");
        boolean cancelable = intent.getBooleanExtra("cancelable",true);
        if(cancelable == false)
            cancelView.setVisibility(View.GONE);

        // Without a message nothing is shown; returning here also skips the timer and window
        // setup.
        if (message == null)
        {
            stopSelf();
            return START_NOT_STICKY;
        }

        // A cancelled Timer cannot be restarted, so the old one is stopped and a new one is built
        // only when amplitude feedback is requested.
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

        // Example: a tip of "call home" becomes a small indented label, a line break and "call
        // home" in quotes, rendered from HTML into the tip text view.
        if(customTip != null)
        {
            String tip = " <small> &nbsp; &nbsp; &nbsp; Δοκιμάστε</small><br>"+
                    "\""+customTip+"\"";
            tipTextView.setText(Html.fromHtml(tip));
            mTipArea.setVisibility(View.VISIBLE);
        }


        msgTextView.setText(message);
        // Wrapped and centred, drawn over other apps. TYPE_PHONE is used below O and
        // TYPE_APPLICATION_OVERLAY from O on.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT  ,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,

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
                // Any touch down cancels the current task through the router and stops the
                // service, whose onDestroy then removes the overlay; returning false leaves the
                // event unconsumed.
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                    stopSelf();
                }
                return false;
            }
        };
        myMessageView.setOnTouchListener(mTouchListener);
        // The view belongs to the service instance, so a repeat start finds it still attached; it
        // is detached and added again with the new params.
        if (myMessageView != null && myMessageView.getParent() != null)
            windowManager.removeViewImmediate(myMessageView);
        // Any exception from addView is ignored, so the message simply does not appear;
        // onDestroy's parent check then skips the removal.
        try
        {
            windowManager.addView(myMessageView, params);
        }
        catch (Exception e)
        {
        }

        // A timeout of 0, the default when the extra is missing, leaves the message until it is
        // hidden or touched; a positive value stops the service after that many milliseconds.
        if(timeout > 0)
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, timeout);
        }

        Log.e("d22",""+System.currentTimeMillis());

        // If the process is killed, the system does not restart the service, so an old message
        // does not reappear.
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

        // the view may not be attached if addView failed
        if (myMessageView != null && myMessageView.getParent() != null) windowManager.removeView(myMessageView);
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
                // The size starts from the icon's height: with 100, a level of 20 is under 38 and
                // yields 95, and a level of 50 yields 150; that value is written to the pulse
                // view.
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

                // The computed size is posted through the handler, because view layout must change
                // on the view's thread rather than on the timer thread.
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
