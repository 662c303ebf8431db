package com.obvotix.maic.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.AsrOnlineCommandRequestAction;
import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.tts.TvGalratorTtsAdapter;
import com.obvotix.maic.utilities.Flog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Routes the actions sent by the registered {@link MaicActionHandler}s to every handler
 * that can handle them. Synced actions are dispatched one at a time: no further action
 * is sent until the handler of the synced action responds.
 */
public class MaicRouter {
    public static final String TV_SOUND_ON = "com.obvotix.voice_center.tv.soundOn";
    public static final String TV_SOUND_OFF = "com.obvotix.voice_center.tv.soundOff";
    public static final String LOGTAG = "MaicRouter";
	/**
	 * Registration order decides the order in which the commands for one action are queued.
	 */
	private ArrayList<MaicActionHandler> mHandlerList;

	/**
	 * FIFO queue with one command for each pair of an action and a handler that accepts it.
	 */
	private LinkedList<MaicCommand> mCommandQueue;

	/**
	 * Handlers sent an async action that have not answered yet. Async entries never block
	 * dispatch.
	 */
	private ArrayList<MaicActionHandler> mAsyncHandlerList;
	/**
	 * Nesting depth of dispatch(). handleAction can call back into the router synchronously, so
	 * dispatch() can re-enter itself.
	 */
	private int countEntriesDispatch = 0;

	/**
	 * Non-null while a synced action awaits its reply; dispatch() sends nothing while it is set.
	 */
	private MaicActionHandler mHandlerToSendSyncedResponse;
    /**
     * This is the state variable of the Router.
     * It is used mainly to distinguish whether the current router state is idle, busy processing a voice command
     * or waiting for a new task after a cancel.
     */
	private RouterState mState = RouterState.IDLE;
    public static enum RouterState {
        IDLE,
        PROCESSING_TASK,
        TASK_CANCELLED;
    }
    /**
     * Obtained when the router is constructed, so App.getContext() must already be usable at that
     * point.
     */
    private AudioManager mAm = (AudioManager)App.getContext().getSystemService(
            Context.AUDIO_SERVICE);

	public MaicRouter() {

		mHandlerList = new ArrayList<MaicActionHandler>();

		mCommandQueue = new LinkedList<MaicCommand>();

		mAsyncHandlerList = new ArrayList<MaicActionHandler>();

	}

    public RouterState getState(){
        return mState;
    }

	/**
	 * Returns the live list, so changes made by the caller change routing.
	 */
	public ArrayList<MaicActionHandler> getHandlerList() {
		return mHandlerList;
	}

	/**
	 * The handler is added before registerLogic so it can send requests as soon as it is bound.
	 * Registering the same handler twice queues every matching action for it twice.
	 */
	public void registerMaicActionHandler(MaicActionHandler handler) {

		if (mHandlerList == null) {

			mHandlerList = new ArrayList<MaicActionHandler>();

		}

		mHandlerList.add(handler);
		handler.registerLogic(this);

	}

	/**
	 * Commands already queued for this handler are still dispatched to it.
	 */
	public void unregisterMaicActionHandler(MaicActionHandler handler) {

		if (mHandlerList == null)
			return;
		mHandlerList.remove(handler);

	}



	/**
	 * A null handler is accepted; the router uses it for its own CancelTaskAction.
	 */
	public void receiveHandlerRequest(IMaicAction action, MaicActionHandler handler) {
		ArrayList<IMaicAction> actionList = new ArrayList<IMaicAction>();
		actionList.add(action);
		receiveHandlerArraylistRequest(actionList, handler);
	}
	
	/**
	 * 
	 * The method that will be used in order to allow the various implementations of {@link MaicActionHandler} the communication with the {@link MaicRouter}
	 * It is utilized in order to add the newly sent commands to the CommandQueue and then dispatch them to the respective handlers
	 * @param actionArrayList: This list is expected to have one or multiple elements
	 * @param handler: The handler which sent this action back to the logic
	 */
	public void receiveHandlerArraylistRequest(ArrayList<IMaicAction> actionArrayList, MaicActionHandler handler) {
        // getDeviceId needs READ_PHONE_STATE. Without that permission every request is dropped
        // silently.
        TelephonyManager state = (TelephonyManager)App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return;
        // Requests are only accepted on MLS devices or on the one listed device id
        boolean checkDevice = Build.MANUFACTURER.equalsIgnoreCase("MLS") || Build.BRAND.equalsIgnoreCase("MLS");
        String id = state.getDeviceId();
        // With no device id, only the manufacturer or brand check can admit the request.
        if (id == null) {
            if (checkDevice == false) return;

        } else if (id.equals("359906070324152") || checkDevice) {
        } else
            return;

        int flag;
        /**
         * 1. router State is PROCESSING_TASK: a new task request cancels the current task, a cancel request stops all handlers
         */
        if (mState == RouterState.PROCESSING_TASK) {
            Log.i("maicdbg", "caller_name: router State is PROCESSING_TASK");
            // The first NEW_TASK re-enters this method with a CancelTaskAction while the state is
            // still PROCESSING_TASK, then returns. None of the actions in this list are queued.
            for(final IMaicAction action :actionArrayList){

                if (action.getType().equalsIgnoreCase("NEW_TASK")) {
                    MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                            "RouterState is PROCESSING_TASK and action is NEW_TASK. CancelTask is about to be sent",
                            Flog.Priority.DEBUG);
                    receiveHandlerRequest(new CancelTaskAction(), null);
                    MaicFactory.instance().getMaicGui().hideMaicMessage();

                    return;
                }
                    else if(action.getType().equalsIgnoreCase("CANCEL_TASK")){

                    // Cleared first, so that a handler that was cancelled and never replies cannot
                    // keep dispatch blocked. There is no return in this branch: the cancel action
                    // is still queued below for the handlers that accept it. When the queue
                    // drains, dispatch() sets the state to IDLE.
                    mHandlerToSendSyncedResponse = null;
                    mState = RouterState.TASK_CANCELLED;
                        App.sendTargetedBroadcast(
                                new Intent(TV_SOUND_ON),
                                "com.obvotix.mlstvassistant");

                    // Every registered handler is cancelled, not only those with pending commands.
                    for(final MaicActionHandler registeredHandler :mHandlerList) {
                                registeredHandler.cancelAction();
                    }
                    // Pairs with the requestAudioFocus calls, which also pass a null listener.
                    mAm.abandonAudioFocus(null);
                    mCommandQueue.clear();
                Log.i("maicdbg", "mState became TASK_CANCELLED 1");

                    }
                }

            }/**
             * mState is TASK_CANCELLED and we already received the cancel request
             */
            else if(mState == RouterState.TASK_CANCELLED){
        Log.i("maicdbg", "caller_name: router State is TASK_CANCELLED");
        // While cancelled, only a list containing NEW_TASK brings the router back. Late replies
        // from cancelled handlers are dropped here.
        flag = 0;
            for(final IMaicAction action :actionArrayList){
                if (action.getType().equalsIgnoreCase("NEW_TASK")) {
                    flag = 1;
                    break;
                }
            }
            /**
             * The actions received do not include a new task, so they are ignored
             */
            if(flag==0){
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                        "RouterState is TASK_CANCELLED and action received is not New_Task so it is ignored",
                        Flog.Priority.DEBUG);
                return;//no action sent to the handler
            }else {//So it has a new task, so it can become PROCESSING_TASK again
                /**
                 * It is a new Task Action after the cancelled
                 */
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                        "RouterState is TASK_CANCELLED and action received is New_Task so RouterState becaomes PROCESSING_TASK ",
                        Flog.Priority.DEBUG);
                mCommandQueue.clear(); // only the commands that come with the new task are kept
                mState = RouterState.PROCESSING_TASK;
                mAm.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                // On TV, the current STREAM_MUSIC volume is handed to the TTS adapter before the
                // TV sound is switched off.
                if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV) {

                    TvGalratorTtsAdapter.setForcedTTSVolume(mAm
                            .getStreamVolume(AudioManager.STREAM_MUSIC));


                    App.sendTargetedBroadcast(
                            new Intent(TV_SOUND_OFF),
                            "com.obvotix.mlstvassistant");
                }
                Log.i("maicdbg", "mState became PROCESSING_TASK 1");

            }

        }/**
         * the router was in IDLE state so it should check whether the action received (can be multiple) includes the NewTask flag
         */
        else if(mState == RouterState.IDLE){
            Log.i("maicdbg", "caller_name: router State is IDLE");
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                    "RouterState is IDLE",
                    Flog.Priority.DEBUG);
            flag = 0;
            for(final IMaicAction action :actionArrayList){
                if (action.getType().equalsIgnoreCase("NEW_TASK")) {
                    flag = 1;
                    break;
                }
            }
            // From IDLE, every interaction has to start with a list that contains NEW_TASK.
            if(flag==0){
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                        "RouterState is IDLE and actions does not include New_Task so it ignores them",
                        Flog.Priority.DEBUG);
                return;//no action sent to the handler


            }else {//So it has a new task, so it can become PROCESSING_TASK
                MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart",
                        "RouterState is IDLE so it becomes PROCESSING_TASK",
                        Flog.Priority.DEBUG);
                mState = RouterState.PROCESSING_TASK;
                mAm.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                // Sent on every device type, and no forced TTS volume is set in this branch.
                App.sendTargetedBroadcast(
                        new Intent(TV_SOUND_OFF),
                        "com.obvotix.mlstvassistant");

                Log.i("maicdbg", "mState became PROCESSING_TASK 2");
            }

            }
            /**
             * Logged for debugging purposes
             */
            if(handler!=null)
                Log.i("MaicRouter","mState became , MaicRouter received the actions from handler " + handler.getClass().toString());
            /**
             * The handler that was waiting is the one that responded
             */
            if((handler == mHandlerToSendSyncedResponse) && handler!=null){
                // Only a reply from the awaited handler clears the block. A null handler never
                // matches, so the router's own requests leave the wait in place.
                mHandlerToSendSyncedResponse = null;
                Log.i("MaicRouter","mState became , The synced response that we were waiting has arrived");
                Log.i("ttstest","The synced response that we were waiting has arrived from " + handler.getClass().toString());
            }else{//the handler that responded may be an async handler
                // Removes one entry only, so a handler with two pending async actions needs two
                // replies before it leaves the list.
                if(mAsyncHandlerList.contains(handler)){
                	mAsyncHandlerList.remove(handler);
                    Log.i("MaicRouter","mState became , An async response has arrived");

                }
            }

        /**
         * Filling the command queue with the respective handlers
         */
        for(final IMaicAction action :actionArrayList){
            // Each action goes to every handler that accepts it. Example: 2 actions with 2
            // accepting handlers each give 4 commands. An action that no handler accepts is
            // dropped.
            for(final MaicActionHandler registeredHandler :mHandlerList){
                if(registeredHandler.canHandleAction(action)){
                    mCommandQueue.add( new MaicCommand(registeredHandler, action));
                }
           }
       }
      Log.i("MaicRouter", "mState became , ready to dispatch, commandQueue has " + mCommandQueue.size() + " actions");
        // Sends commands until a synced one is sent or the queue is empty. The rest leave the queue
        // only when the awaited handler calls back into the router, so a handler that never
        // replies to a synced action leaves the remaining commands queued.
        dispatch();

	    }
	/**
	 * Sends the next queued command to its handler, unless a synced response is still awaited.
	 * When the queue is empty the router becomes IDLE.
	 */
	public void dispatch() {
		// Incremented on entry and decremented on exit, so the logs show the nesting depth.
		countEntriesDispatch++;

        Log.i("MaicRouter", "Entering Dispatch() " + countEntriesDispatch);
        /**
         * It will enter the following if clause if there is an action on queue waiting to be sent to a handler
         */
        if(!mCommandQueue.isEmpty()){
            /**
             * It will enter the following if clause if no synced action is waiting for its response
             */
            if(mHandlerToSendSyncedResponse== null){
                MaicCommand command = mCommandQueue.poll();
                MaicActionHandler nextHandler = command.getCommandHandler();
                IMaicAction nextAction = command.getCommandAction();
                /**
                 * The action was synced, so no further action is sent until a reply is received
                 */
                if(nextAction.isSynced()){
                    // Set before handleAction. A synchronous reply from inside handleAction must
                    // find this field already pointing at its handler. Otherwise the reply would
                    // not match, and the field would then be left pointing at a handler that has
                    // already answered, so dispatch would stall.
                    mHandlerToSendSyncedResponse = nextHandler;
                }
                else {          /**
                 * The action was async so we add the handler to the async list
                 */
                    mAsyncHandlerList.add(nextHandler);
                }
                nextHandler.handleAction(nextAction);
                Log.i("maicdbg", "mState became action " + nextAction.getType() + " sent to handler");
                if (!nextAction.isSynced() && !mCommandQueue.isEmpty()) {
                    dispatch();
                }
            }
            else{//A synced message has been sent but not responded. We need to wait for its synced response. This method wont do anything
                Log.i("maicdbg", "mState became, we are  waiting for a synced response, no action sent from dispatch()");
            }

        }else{//The commandQueue is empty
            // Also reached from TASK_CANCELLED and after a request whose actions no handler
            // accepted. Either way the router ends in IDLE, gives up audio focus and turns the TV
            // sound back on.
            mState = RouterState.IDLE;
            Log.e("debug66", "audio focus abandoned [" + mAm.abandonAudioFocus(null) + "]");
            Log.i("maicdbg", "mState became IDLE 1");

            App.sendTargetedBroadcast(
                    new Intent(TV_SOUND_ON),
                    "com.obvotix.mlstvassistant");
            Log.i("maicdbg", "TV_SOUND_ON receiver sent 2");
        }

        Log.i("MaicRouter", "Exiting Dispatch() " + countEntriesDispatch);
        countEntriesDispatch--;

	}

    /**
     * Replaces the ASR command requests with online ASR command requests when the current language is not an offline one
     * @param actions
     */
    public static ArrayList<IMaicAction> filterActionsByCurrentLanguage(ArrayList<IMaicAction> actions) {
        // The list is changed in place and the same list is returned. set() keeps each replacement
        // at the same position, and only the prompt message is carried over.
        if(!LocaleUtilities.isCurrentLanguageOffline()) {
            ListIterator<IMaicAction> iterator = actions.listIterator();
            while (iterator.hasNext()) {
                IMaicAction action = iterator.next();

                if (action instanceof AsrCommandRequestAction) {
                    String mPromptUserMessage = ((AsrCommandRequestAction)action).getmPromptUserMessage();
                    AsrOnlineCommandRequestAction asrOnlineCommandRequestAction = new AsrOnlineCommandRequestAction(mPromptUserMessage);
                    iterator.set(asrOnlineCommandRequestAction);
                }
            }
        }
        return actions;
    }

    /**
     * A handler answers by calling receiveHandlerRequest with itself as the handler. cancelAction
     * is called on every registered handler when a task is cancelled.
     */
    public interface MaicActionHandler {

        void registerLogic(MaicRouter broker);

        void handleAction(IMaicAction action);

        boolean canHandleAction(IMaicAction action);

        void cancelAction();

    }

    /**
     * Pairs one accepting handler with one action.
     */
    private class MaicCommand{
        private MaicActionHandler mHandler;
        private IMaicAction mAction;

        public MaicCommand(MaicActionHandler handler, IMaicAction action){
            mHandler = handler;
            mAction = action;
        }

        public MaicActionHandler getCommandHandler() {
            return mHandler;
        }

        public IMaicAction getCommandAction(){
            return mAction;
        }
            }

}
