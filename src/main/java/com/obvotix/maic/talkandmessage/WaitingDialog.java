/*
 * A waiting dialog with a title, status text, a progress bar and an optional button. Each setter
 * stores its value in a field and also applies it to the view when the view can be found. prepare
 * reapplies the stored title, text, listener and progress visibility and clears the pressed flag,
 * so it can be called before each reuse. dismissOn schedules a delayed dismiss on a Timer, which
 * dismiss cancels.
 */
package com.obvotix.maic.talkandmessage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.voice_center.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
class WaitingDialog extends Dialog {
	
	public WaitingDialog(Activity parent) {
		super(parent);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting);
		setOwnerActivity(parent);
		
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	}

	/** Called when the dialog is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Keeps the screen on for as long as the dialog window is shown.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void setTitle(final String title) {
		m_title = title;
		TextView tv = (TextView)findViewById(R.id.text_waitingStatusTitle);
		if (tv != null) {
			tv.setText(title);
		}
	}

	public void setText(final String text) {
		m_text = text;
		TextView tv = (TextView)findViewById(R.id.text_waitingStatus);
		if (tv != null) {
			tv.setText(text);
		}
	}
	
	public void setButtonText(final String text) {
		m_buttonText = text;
		Button okButton = (Button)findViewById(R.id.btnOK);
		if (okButton != null) {
			okButton.setText(text);
		}
	}
	
	public void setButtonListener(View.OnClickListener listener) {
		m_buttonListener = listener;
		Button okButton = (Button)findViewById(R.id.btnOK);
		if (okButton != null) {
			okButton.setOnClickListener(m_buttonListener);
			// A null listener hides the button with GONE, so prepare with no stored listener
			// leaves the button hidden.
			okButton.setVisibility(m_buttonListener != null
										? View.VISIBLE
										: View.GONE);
		}
	}
	
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void showProgress(int visibility) {
		m_showProgressVisibility = visibility;
		ProgressBar p = (ProgressBar)findViewById(R.id.progress_listening);
		if (p != null) {
			p.setVisibility(visibility);
		}
	}
	
	public void dismissOn(int millis) {
		// Zero dismisses at once. Otherwise any earlier timer is cancelled first, so only the
		// latest delay fires: dismissOn(3000) followed by dismissOn(500) dismisses after 500 ms.
		if (0 == millis) {
			dismiss();
		} else {
			if (null != m_timer) {
				m_timer.cancel();
				m_timer = null;
			}
			
			if (null == m_timer) {
				m_timer = new Timer();
			}

			TimerTask dismisser = new TimerTask() {
				@Override
				public void run() {
					dismiss();
				}
			};
			m_timer.schedule(dismisser, millis);
		}

	}

	public boolean isButtonPressed() {
		return m_bButtonPressed;
	}
	
	public void setButtonPressed(boolean buttonPressed) {
		m_bButtonPressed = buttonPressed;
	}
	
	@Override
	public void dismiss() {
		// Cancels a pending timer so its scheduled task does not run after a manual dismiss.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		super.dismiss();
	}

	public void prepare() {
		m_bButtonPressed = false;
		setTitle(m_title);
		setText(m_text);
		setButtonListener(m_buttonListener);
		showProgress(m_showProgressVisibility);
	}

	private Timer m_timer = null;
	private String m_title = "";
	private String m_text = "";
	private String m_buttonText = "";
	private int m_showProgressVisibility = View.VISIBLE;
	private boolean m_bShowButton = false;
	private boolean m_bButtonPressed = false;
	private View.OnClickListener m_buttonListener = null;
}
