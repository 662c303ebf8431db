/*
 * Handles call and SMS voice actions. For TALK_AND_CALL it queues a new task followed by a speech
 * recognition request for a contact name; for SEND_SMS it opens the SMS activity with the
 * recipient's id, name and number. NEW_TASK is answered with a NewTaskResponseAction, and
 * TALK_AND_EMAIL is accepted but sends nothing back.
 */
package com.obvotix.maic.executor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.SendSmsAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.talkandmessage.TalkAndSmsActivityNew;
import com.obvotix.voice_center.R;

import java.util.ArrayList;

public class TalkAndExecutor implements MaicRouter.MaicActionHandler, IExecutor {

	private MaicRouter mMaicRouter;

	@Override
	public void cancelAction() {

	}

	@Override
	public boolean canHandleAction(IMaicAction action) {

		String actionType = action.getType();

		if (actionType.equalsIgnoreCase("NEW_TASK")) {
			return true;
		}

		if (actionType.equalsIgnoreCase("TALK_AND_EMAIL")) {
			return true;
		}

		if (actionType.equalsIgnoreCase("TALK_AND_CALL")) {
			return true;
		}

		if (actionType.equalsIgnoreCase("SEND_SMS")) {
			return true;
		}

		return false;
	}

	@Override
	public void handleAction(IMaicAction action) {

		String actionType = action.getType();

		if (actionType.equalsIgnoreCase("TALK_AND_EMAIL")) {
			// e-mail actions are accepted but not handled
		} else if (actionType.equalsIgnoreCase("TALK_AND_CALL")) {

			ArrayList<IMaicAction> actions = new ArrayList<IMaicAction>();
			// NewTaskAction is listed first so the new task is set up before the recognizer
			// prompts for the name with the TALK_AND_CALL grammar and the contacts threshold.
			actions.add(new NewTaskAction("talkncall.obvotix.com"));
			actions.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL, App.getContext().getResources().getString(R.string.tell_name_prompt), MaicFactory.instance().getAsrConstants().getContactsThresshold()));

			// This branch takes the router from the factory and passes null as sender; it sends no
			// ExecutorResponseAction, and if the router is null nothing is sent at all.
			MaicRouter router = App.getInstance().getMaicFactory().getMaicRouter();
			if(router != null) {
				router.receiveHandlerArraylistRequest(actions, null);
			}

		}  else if  (actionType.equalsIgnoreCase("SEND_SMS")) {

			SendSmsAction smsAction = (SendSmsAction) action;

			try {
				// A contact id that is null or not a number makes parseLong throw; the catch below
				// turns that into a failure response, and the activity is not started.
				long parseLong = Long.parseLong(smsAction.getmContactId());
				String contactName = smsAction.getmContactName();
				String phoneNumber = smsAction.getmPhoneNumber();
				boolean isCarMode = smsAction.ismCarMode();

				Bundle smsEntries =  new Bundle();
				smsEntries.putLong("talkncall.mls.asr.SMS_RECIPIENT_ID", parseLong);
				smsEntries.putString("talkncall.mls.asr.SMS_RECIPIENT_NAME", contactName);
				smsEntries.putString("talkncall.mls.asr.SMS_RECIPIENT_NUMBER", phoneNumber);

				Intent smsIntent = new Intent(App.getContext(), TalkAndSmsActivityNew.class);
				// NEW_TASK together with CLEAR_TASK clears any existing task for the activity, so
				// each SMS request opens a fresh screen.
				smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				smsIntent.putExtra("tnsms_car_mode", isCarMode);
				smsIntent.putExtras(smsEntries);
				App.getContext().startActivity(smsIntent);

				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
			} catch (Exception e) {
				mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
			}
		}	else if (actionType.equalsIgnoreCase("NEW_TASK")) {
			Log.i("MaicRouter", "Executor received NEW_TASK command");
			mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
		}
	}

	@Override
	public void registerLogic(MaicRouter router) {
		this.mMaicRouter = router;
	}

	private static String ACTION_WIDGET_EMAIL = "com.obvotix.talkandcall.ComposeEmailWidget.ACTION_WIDGET_EMAIL";

}
