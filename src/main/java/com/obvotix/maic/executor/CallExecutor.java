/*
 * Places a phone call for a CALL_PHONE action and answers NEW_TASK with a NewTaskResponseAction,
 * replying through the router stored by registerLogic. A call request first hides the on-screen
 * message. It then reports failure for a missing number, opens PermissionsActivity when the
 * CALL_PHONE permission is not granted, or starts an ACTION_CALL intent and reports success.
 */
package com.obvotix.maic.executor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.actions.PhoneCallAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.core.PermissionsActivity;

public class CallExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    /**
     * Must be set by registerLogic before any action arrives, because each branch of handleAction
     * replies through it.
     */
    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action) {
        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        }
        if (action.getType().equalsIgnoreCase("CALL_PHONE")) {
            return true;
        }
        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if (actionType.equalsIgnoreCase("NEW_TASK")) {
            android.util.Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
        } else if (actionType.equalsIgnoreCase("CALL_PHONE")) {

            // The message is hidden before the number is checked, so it disappears even when no
            // call is placed.
            MaicFactory.instance().getMaicGui().hideMaicMessage();

            String phoneNr = ((PhoneCallAction) action).getPhoneNumber();

            if (phoneNr != null) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The number is appended to a tel: URI as it is. ACTION_CALL dials it directly
                // instead of only opening the dialer.
                intent.setData(Uri.parse("tel:" + phoneNr));

                Log.i("ttstest", "call intent ready to sent");

                // Without the permission, PermissionsActivity is opened instead. On that path the
                // call is not placed and a failure response is sent to the router.
                if (ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    Intent perIntent = new Intent(App.getContext(), PermissionsActivity.class);
                    perIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(perIntent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);

                } else {
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
                }
            } else {
                // A null number is reported as failure without starting any activity.
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
            }
        }
    }

    @Override
    public void registerLogic(MaicRouter router) {
        mMaicRouter = router;
    }

    @Override
    public void cancelAction() {

    }
}
