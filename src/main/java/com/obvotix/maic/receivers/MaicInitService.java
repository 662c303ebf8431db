/*
 * Does all its work in onCreate. It sends a new task followed by a cancel through MaicRouter,
 * filtered by the current language. On a first run or after an update, it also broadcasts a
 * grammar-building request to the voice center package. It supports no binding, since onBind
 * returns null.
 */
package com.obvotix.maic.receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.utilities.Flog;
import com.obvotix.maic.utilities.Utilities;

import java.util.ArrayList;

public class MaicInitService extends Service {

    @Override
    public void onCreate(){
        super.onCreate();
        Log.e("debug88", "warm up service started");
        ArrayList<IMaicAction> actions = new ArrayList<>();
        actions.add(new NewTaskAction());
        // NewTaskAction and then CancelTaskAction are sent as one list, in that order, after
        // filterActionsByCurrentLanguage has filtered them.
        actions.add(new CancelTaskAction());
        MaicRouter mRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if(mRouter != null) {
            mRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(actions), null);
        }else{
            Log.e("debug88", "MAIC Router is null");
        }
        // isFirstRunOrUpdate decides whether the grammar build broadcast is sent; the broadcast is
        // targeted at the voice center package only.
        if(Utilities.isFirstRunOrUpdate(this)){
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "grammarBuilding", "BotSettingsActivity sends intent for creating grammar", Flog.Priority.DEBUG);
            Intent intent = new Intent("com.obvotix.maic.grammarbuilding.buildGrammar");
            App.sendTargetedBroadcast(intent, "com.obvotix.voice_center");
        }
        Log.e("debug88", "warm up service finished");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
