/*
 * Shows the mobile message overlay from a scheduled job on newer Android versions. Each onStartJob
 * inflates a fresh layout, removes any overlay a previous run left attached, fills the text and
 * optional tip from the job extras, optionally starts the amplitude timer and adds the view. The
 * view and timer are static so that MoblileGuiUtilities can remove and cancel them from outside.
 * The job reports itself finished at once, so the overlay outlives it and is removed by a touch,
 * by the timeout, by onStopJob or from outside.
 */
package com.obvotix.maic.gui;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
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

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class MobileMessageJobService extends JobService
{
    private IAsr mASR;

    /**
     * Static, so a later job run and MoblileGuiUtilities see the timer started by an earlier run
     * and can cancel it.
     */
    static Timer mTimer;
    TimerTask mTimerTask;

    public MobileMessageJobService() {}

    /**
     * Static, so it holds the overlay most recently added across job instances; getMyMessageView
     * exposes it.
     */
    private static View myMessageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private TextView msgTextView;
    private TextView tipTextView;
    private TextView cancelView;
    private ImageView maic_image;
    private Handler mHandler = new Handler();
    private View image_move;
    private RelativeLayout mTipArea;

    static View getMyMessageView()
    {
        return MobileMessageJobService.myMessageView;
    }

    static Timer getMyTimer()
    {
        return MobileMessageJobService.mTimer;
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        mASR = MaicFactory.instance().getActiveMaicAsr();

        LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new job instance can reach the old overlay only through this static field, so the old
        // overlay is detached before the field is overwritten; otherwise it could no longer be
        // removed.
        if (myMessageView != null && myMessageView.getParent() != null)
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(myMessageView);
        MobileMessageJobService.myMessageView = inflater2.inflate(R.layout.mobile_maic_message, null);
        msgTextView = (TextView) MobileMessageJobService.myMessageView.findViewById(R.id.maic_hinttext);
        image_move = MobileMessageJobService.myMessageView.findViewById(R.id.maic_move);
        maic_image = (ImageView) MobileMessageJobService.myMessageView.findViewById(R.id.maic_icon);

        cancelView = (TextView) MobileMessageJobService.myMessageView.findViewById(R.id.cancel);


        mTipArea = (RelativeLayout) MobileMessageJobService.myMessageView.findViewById(R.id.tip_container);
        tipTextView = (TextView) MobileMessageJobService.myMessageView.findViewById(R.id.maic_tiptext);



        Log.i("demo_signal", "MobileMessageService onCreate() entered");
        Log.i("demo_signal", "MobileMessageService onStartCommand() entered");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        String message = params.getExtras().getString("message");
        int timeout = params.getExtras().getInt("duration", 0);
        boolean useSoundAmplitude = params.getExtras().getBoolean("audio_feedback", false);
        String customTip = params.getExtras().getString("tip");
        boolean cancelable = params.getExtras().getBoolean("cancelable",true);
        if (cancelable == false)
            cancelView.setVisibility(View.GONE);

        if (message == null) {
            stopSelf();
        }

        if (mTimer != null) {
            Log.i("demo_signal", "mTimer.cancel() 1");
            mTimer.cancel();
        }

        if (useSoundAmplitude) {
            mTimer = new Timer();
            mTimerTask = new ApmlitudeTimerTask();
            mTimer.scheduleAtFixedRate(mTimerTask, 50, 50);

            Log.i("demo_signal", "mTimer.scheduleAtFixedRate executed");
        }

        // Example: a tip of "call home" renders as a small indented label, a line break and then
        // "call home" in quotes. Without a tip, the tip area keeps the visibility set in the
        // layout.
        if(customTip!=null)
        {
            String tip = " <small> &nbsp; &nbsp; &nbsp; Δοκιμάστε</small><br>"+
                    "\""+customTip+"\"";
            tipTextView.setText(Html.fromHtml(tip));
            mTipArea.setVisibility(View.VISIBLE);
        }

        msgTextView.setText(message);
        // A wrap-content window centred on screen; TYPE_APPLICATION_OVERLAY is used from O on and
        // TYPE_PHONE below it.
        this.params= new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,

                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);



        this.params.windowAnimations = android.R.style.Animation_Toast;
        this.params.gravity = Gravity.CENTER;
        this.params.x = 0;
        this.params.y = 0;

        View.OnTouchListener mTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The router is told to cancel the task, and then the overlay is detached
                // directly, because the job already reported itself finished.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    MaicFactory.instance().getMaicRouter().receiveHandlerRequest(new CancelTaskAction(), null);
                    if (myMessageView != null && myMessageView.getParent() != null)
                        windowManager.removeViewImmediate(myMessageView);
                }
                return false;
            }
        };

        myMessageView.setOnTouchListener(mTouchListener);
        // WindowManager rejects adding a view that is still attached, so any attachment is cleared
        // first.
        if (myMessageView != null && myMessageView.getParent() != null)
            windowManager.removeViewImmediate(myMessageView);
        windowManager.addView(myMessageView, this.params);

        if (timeout > 0) {
            // The view of this run is captured, so the delayed removal affects only this run's
            // overlay and leaves alone a newer one that has since replaced the static field.
            final View shownView = myMessageView;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shownView != null && shownView.getParent() != null)
                        windowManager.removeViewImmediate(shownView);
                }
            }, timeout);
        }
        // false tells the scheduler the job's work is done; the overlay stays attached after the
        // job ends.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Runs if the system stops the job early; it detaches the current overlay, and false asks
        // for no reschedule.
        if (myMessageView != null && myMessageView.getParent() != null)
            windowManager.removeViewImmediate(myMessageView);
        return false;
    }
    @Override
    public void onDestroy()
    {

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
                // The size comes from the icon's height. For example, with a height of 100, a
                // level of 20 gives 95 and a level of 60 gives 160, and the result is applied to
                // the pulse view.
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

                // The size is posted through the handler so that the layout change happens on the
                // view's thread, not the timer thread.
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
