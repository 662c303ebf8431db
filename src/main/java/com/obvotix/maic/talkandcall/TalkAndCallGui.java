/*
 * Acts as the GUI side of the router, turning router actions into activity launches and user
 * choices back into router actions. handleAction opens the phone-number list, the contact list or
 * a helper activity for choosing from all contacts, in each case putting the chosen data in intent
 * extras. READY_TO_CALL_PHONE sends a PhoneCallAction after one second. NEW_TASK creates the
 * Handler that this delay needs and replies with NewTaskResponseAction. The selection listener
 * callbacks send the user's choice, or a CancelTaskAction, to the router set by registerLogic.
 */
package com.obvotix.maic.talkandcall;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.ChooseContactAction;
import com.obvotix.maic.actions.ChoosePhoneNumberAction;
import com.obvotix.maic.actions.ContactSelectedAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.PhoneCallAction;
import com.obvotix.maic.actions.PhoneNumberSelectedAction;
import com.obvotix.maic.actions.ReadyToCallAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

import java.util.ArrayList;

public class TalkAndCallGui implements MaicRouter.MaicActionHandler, PhoneSelectionListViewActivity.IPhoneNumberSelectionListener,ContactSelectionListViewActivity.IContactSelectionListener{

    private static final int PICK_CONTACT = 1;
    /**
     * Delay between READY_TO_CALL_PHONE and the PhoneCallAction it sends.
     */
    private static final int READY_TO_CALL_DELAY = 1000; // 1 second
    private MaicRouter maicRouter;
    private Handler mHandler; 
    
    @Override
    public boolean canHandleAction(IMaicAction action) {
        // Type matching ignores case, so "new_task" is accepted too. Any other type returns false.
        if(action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        } else if(action.getType().equalsIgnoreCase("CHOOSE_PHONE_NUMBER")) {
            return true;
        } else if(action.getType().equalsIgnoreCase("CHOOSE_CONTACT")) {
            return true;
        } else if(action.getType().equalsIgnoreCase("READY_TO_CALL_PHONE")) {
            return true;
        } else if(action.getType().equalsIgnoreCase("CHOOSE_CONTACT_FROM_ALL")) {
            return true;
        }
            return false;
    }

    @Override
    public void handleAction(IMaicAction action) {
        String requestType = action.getType();

            if(requestType.equalsIgnoreCase("CHOOSE_PHONE_NUMBER")) {
                
                ChoosePhoneNumberAction actionChoose = (ChoosePhoneNumberAction) action;
                Intent intent = new Intent(App.getContext(), PhoneSelectionListViewActivity.class);
                // Numbers, their type labels and the contact name travel under fixed talkncall
                // keys, so the receiving activity must read the same keys.
                intent.putExtra("talkncall.mls.asr.LIST_OBJECT", actionChoose.getmPhoneNumbers());
                intent.putExtra("talkncall.mls.asr.LIST_OBJECT_LINE2", actionChoose.getmPhoneTypes());
                intent.putExtra("talkncall.mls.asr.LIST_OBJECT_HDR", actionChoose.getmContactName());
                // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
                // then clears that activity's existing task before it starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getContext().startActivity(intent);
                
            }
            if(requestType.equalsIgnoreCase("CHOOSE_CONTACT")) {
                
                ChooseContactAction actionChoose = (ChooseContactAction) action;
                
                Intent intent = new Intent(App.getContext(), ContactSelectionListViewActivity.class);
                intent.putExtra("talkncall.mls.asr.LIST_OBJECT",actionChoose.getmContactIds());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                App.getContext().startActivity(intent);
                 
            } 
            
            // The first two checks are separate ifs, while an else-if chain starts here. Each type
            // string equals only one of these names, so only one branch runs.
            if(requestType.equalsIgnoreCase("CHOOSE_CONTACT_FROM_ALL")) {
                // get the contact list
                Intent intent = new Intent(App.getContext(), ContactSelectionHelperActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
            } else
                
            if (requestType.equalsIgnoreCase("READY_TO_CALL_PHONE")) {
                final String phoneNumber = ((ReadyToCallAction) action).getPhoneNumber();
                // mHandler exists only after NEW_TASK. Without it the call is refused at once with
                // ExecutorResponseAction(false).
                if (mHandler != null) {
                    // Inside the Runnable, this would mean the Runnable, so the GUI object is
                    // captured to pass to the router as the handler.
                    final TalkAndCallGui currentHandler = this;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<IMaicAction> maicActions = new ArrayList<IMaicAction>();
                            maicActions.add(new PhoneCallAction(phoneNumber));
                            if ( maicRouter != null)
                                maicRouter.receiveHandlerArraylistRequest(maicActions, currentHandler);
                        }
                    }, READY_TO_CALL_DELAY);
                } else {
                    maicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
                
            } else
            if(requestType.equalsIgnoreCase("NEW_TASK")) {
                Log.i("MaicRouter","ASR received NEW_TASK command");
                // Handler() binds to the looper of the thread handling NEW_TASK, and that thread
                // later runs the delayed call. It throws on a thread without a looper.
                mHandler = new Handler();
                maicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
            } 
          
    }
    
    @Override
    public void registerLogic(MaicRouter maicRouter) {
        // Replies from handleAction branches and the listener callbacks go to this router.
        this.maicRouter = maicRouter; 
    }

    @Override
    public void phoneNumberSelected(String phoneNumber) {
        PhoneNumberSelectedAction action = new PhoneNumberSelectedAction(phoneNumber);
        if (maicRouter != null)
            maicRouter.receiveHandlerRequest(action, this);
    
    }

    @Override
    public void cancelAction() {
        // Empty
    }

    public void noNumberSelected() {
        // Closing the list without a choice cancels the whole task, the same as noContactSelected.
        if (maicRouter != null)
            maicRouter.receiveHandlerRequest(new CancelTaskAction(), this);
    }

    @Override
    public void contactSelected(String contactId) {
        ContactSelectedAction action = new ContactSelectedAction(contactId);
        if (maicRouter != null)
            maicRouter.receiveHandlerRequest(action, this);    }

    @Override
    public void noContactSelected() {
        if (maicRouter != null)
            maicRouter.receiveHandlerRequest(new CancelTaskAction(), this);
        
    }

 
}
