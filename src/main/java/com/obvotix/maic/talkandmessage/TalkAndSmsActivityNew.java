/*
 * Screen that composes an SMS and sends it to the number passed in its intent. For dictation, it
 * hands the shared MaicRouter a new-task action, a spoken prompt and a speech request. An inner
 * handler registered at the front of the router's list receives the recognizer's answer,
 * acknowledges it and fills the text field on the UI thread. onCreate registers that handler,
 * onDestroy removes it, and a waiting dialog stays up while an answer is pending. When both SIMs
 * are present the text waits in mPendingText until SimSelectActivity returns a slot; otherwise the
 * default SmsManager sends at once and the screen finishes.
 */
package com.obvotix.maic.talkandmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.AsrSpeechResponseAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleContextWrapper;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

/**
 * The SMS screen for one recipient: the text is typed, or dictated through the app's own speech
 * recognition (at once in car mode, where the dictated text is also sent without a tap). With two
 * SIMs, SimSelectActivity chooses the sending slot.
 */
public class TalkAndSmsActivityNew extends Activity {
	public static final String EXTRA_RECIPIENT_ID = "talkncall.mls.asr.SMS_RECIPIENT_ID";
	public static final String EXTRA_RECIPIENT_NAME = "talkncall.mls.asr.SMS_RECIPIENT_NAME";
	public static final String EXTRA_RECIPIENT_NUMBER = "talkncall.mls.asr.SMS_RECIPIENT_NUMBER";
	public static final String EXTRA_CAR_MODE = "tnsms_car_mode";
	/**
	 * Request code that onActivityResult matches against the SIM chooser's result.
	 */
	private static final int REQUEST_SIM = 1;

	private String mNumber;
	private boolean mCarMode;
	private EditText mMessage;
	private WaitingDialog mWaitingDialog;
	/**
	 * Set only when both SIMs are present, and read back once the chooser returns.
	 */
	private String mPendingText;

	/** Takes the dictated text that the app's recognizer answers while this screen is open. */
	private final MaicRouter.MaicActionHandler mDictation = new MaicRouter.MaicActionHandler() {
		private MaicRouter mRouter;

		@Override
		public void registerLogic(MaicRouter router) {
			mRouter = router;
		}

		@Override
		public boolean canHandleAction(IMaicAction action) {
			// An error answer (nothing was said) only closes the waiting dialog.
			return action.getType().equalsIgnoreCase("ASR_SPEECH_RESPONSE") || action.getType().equalsIgnoreCase("ASR_ERROR_RESPONSE");
		}

		@Override
		public void handleAction(IMaicAction action) {
			// Only AsrSpeechResponseAction carries text, so an error response gives null, which
			// the UI step treats like empty input.
			final String text = action instanceof AsrSpeechResponseAction ? ((AsrSpeechResponseAction) action).getRecognitionResult() : null;
			// The router is told the action is handled before the UI work runs, on the thread that
			// delivered it.
			mRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
			// The dialog and field changes are posted to the UI thread, whatever thread delivered
			// the action.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mWaitingDialog.dismiss();
					if (text == null || text.isEmpty()) {
						return;
					}
					mMessage.setText(text);
					if (mCarMode) {
						// The dictation passes through MessageUtilities.SMS_GreekToEcoMode first,
						// so the sent text can differ from what the field shows.
						send(MessageUtilities.SMS_GreekToEcoMode(text));
					}
				}
			});
		}

		@Override
		public void cancelAction() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_and_sms);
		// Paired with releaseInstance in onDestroy.
		AppAudioManager.getInstance(this);
		Intent intent = getIntent();
		mNumber = intent.getStringExtra(EXTRA_RECIPIENT_NUMBER);
		mCarMode = intent.getBooleanExtra(EXTRA_CAR_MODE, false);
		String name = intent.getStringExtra(EXTRA_RECIPIENT_NAME);
		((TextView) findViewById(R.id.tnsms_recipient)).setText(name != null ? name + " (" + mNumber + ")" : mNumber);
		mMessage = (EditText) findViewById(R.id.tnsms_message);
		mWaitingDialog = new WaitingDialog(this);
		// First in the router's list: the UIU, which ignores dictated text, would hold it up.
		MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
		router.getHandlerList().add(0, mDictation);
		// The handler needs the router before any answer arrives, because it acknowledges each
		// answer through it.
		mDictation.registerLogic(router);
		if (mCarMode) {
			// Car mode starts dictation with no tap; the null view is accepted because onDictate
			// never reads it.
			onDictate(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the handler stops the router from delivering answers to a destroyed screen.
		App.getInstance().getMaicFactory().getMaicRouter().unregisterMaicActionHandler(mDictation);
		mWaitingDialog.dismiss();
		AppAudioManager.releaseInstance(this);
		super.onDestroy();
	}

	/** Asks the app's recognizer for the message text. */
	public void onDictate(View view) {
		String prompt = getString(R.string.talkandcall_prompt_say_message_text);
		ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
		actions.add(new NewTaskAction(mCarMode ? MessageUtilities.TALK_AND_SMS_IN_CAR_CONTEXT : MessageUtilities.TALK_AND_SMS_CONTEXT));
		actions.add(new TTSRequestAction(prompt, true));
		actions.add(new AsrSpeechRequestAction(LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
				prompt, true, null));
		// The three actions go to the router as one list, in the order new task, prompt, speech
		// request.
		App.getInstance().getMaicFactory().getMaicRouter().receiveHandlerArraylistRequest(actions, null);
		mWaitingDialog.setTitle(getString(R.string.talkandcall_sms));
		mWaitingDialog.setText(prompt);
		mWaitingDialog.show();
	}

	public void onSend(View view) {
		send(mMessage.getText().toString());
	}

	/** Sends through the only SIM, or asks which SIM first when two are present. */
	private void send(String text) {
		// Blank text or a missing number sends nothing and leaves the screen open.
		if (text.trim().isEmpty() || mNumber == null) {
			return;
		}
		// SIM state is refreshed on every send, so a card change made after the screen opened is
		// seen.
		SimTools.updateSIMInfo(this);
		if (SimTools.isSim1Present() && SimTools.isSim2Present()) {
			mPendingText = text;
			startActivityForResult(new Intent(this, SimSelectActivity.class), REQUEST_SIM);
		} else {
			sendWith(SmsManager.getDefault(), text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SIM && resultCode == RESULT_OK && data != null) {
			SimInfo sim = SimTools.getSimInfo(data.getIntExtra("slot", 0));
			// The chosen slot's subscription id selects the SmsManager; a cancelled chooser leaves
			// the text unsent and the screen open.
			sendWith(SmsManager.getSmsManagerForSubscriptionId(sim.getId_()), mPendingText);
		}
	}

	private void sendWith(SmsManager smsManager, String text) {
		// A message longer than one SMS goes in parts.
		if (SmsMessage.calculateLength(text, false)[0] <= 1) {
			smsManager.sendTextMessage(mNumber, null, text, null, null);
		} else {
			smsManager.sendMultipartTextMessage(mNumber, null, smsManager.divideMessage(text), null, null);
		}
		// The screen closes right after handing off the message; with null intents, no sent or
		// delivery report comes back.
		finish();
	}

	/** The bitmap with its corners rounded by the given radius in pixels. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts from a fully transparent output.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context in the app's language, so this screen's strings and layouts use
		// it instead of the system language.
		super.attachBaseContext(LocaleContextWrapper.wrap(newBase, LanguageManager.getMlsLanguage()));
	}
}
