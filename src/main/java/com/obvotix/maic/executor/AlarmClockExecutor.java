package com.obvotix.maic.executor;

import android.content.Intent;
import android.provider.AlarmClock;

import com.obvotix.maic.actions.AlarmClockAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicRouter;

/**
 * Handles NEW_TASK and ALARM_CLOCK actions. An ALARM_CLOCK time string becomes a 24-hour hour and
 * minute for an ACTION_SET_ALARM intent. The cast in handleAction relies on canHandleAction having
 * let only these two types through.
 */
public class AlarmClockExecutor implements MaicRouter.MaicActionHandler, IExecutor{

    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action){
        if(action.getType().equalsIgnoreCase("NEW_TASK")){
            return true;
        }
        if(action.getType().equalsIgnoreCase("ALARM_CLOCK")){
            return true;
        }
        return false;
    }


    @Override
    public void handleAction(IMaicAction action) {

        String actionType = action.getType();

        if(actionType.equalsIgnoreCase("ALARM_CLOCK")){

            String timeStr = ((AlarmClockAction) action).getAlarmClockTime();
            // Expects at least one '@'. The time is the text after the first '@', and anything
            // after a second '@' is dropped.
            timeStr=timeStr.split("@")[1];
            String amOrPmStr="";
            int hours, minutes;

            // Κόψε το κενό ανάμεσα στην ώρα και τους 'πμ' ή 'μμ'
            // ώστε να καταλάβει σωστά ο πμ και μμ διαχωριστής που είναι παρακάτω
            timeStr = timeStr.replace(" ", "");

            // Δες αν η ώρα που έρχεται, τελειώνει με AM ή PM
            if (timeStr.endsWith("AM") || timeStr.endsWith("PM")) {
                // Αποθήκευσε σε αυτή την παράμετρο το αποτέλεσμα (AM ή PM)
                amOrPmStr =  timeStr.substring(timeStr.length() - 2);
                // Κράτα την ώρα χωρίς τον AM ή τον PM
                timeStr =  timeStr.substring(0, timeStr.length() - 2);
                // Τώρα στο amOrPm σου έμεινε AM ή PM και στο timeStr την ώρα
            }

            // Αν ο χρήστης είπε κάποια άλλη ώρα, πχ "μία παρα πέντε" θα έρθει ως "1_to_x"
            if (timeStr.contains("_to_") ){
                // split θα φτιάξει πίνακα με 2 θέσεις, [1] και [x]
                String[] parts = timeStr.split("_to_");
                // αν το split έδωσε ακριβώς δύο τιμές
                if (parts.length == 2){
                    String hour = parts[0];
                    String minute = parts[1];
                    hours = 0;

                    try {
                        // The "_to_" form counts back from the next hour. For example, "1_to_5"
                        // gives hours 1 - 1 = 0 and minutes 60 - 5 = 55, which is 0:55.
                        hours =Integer.parseInt(hour) - 1;
                        minutes = Integer.parseInt(minute);
                        minutes = 60 - minutes;
                    } catch (NumberFormatException e) {
                        // If the hour fails to parse, hours stays 0 from above. If only the
                        // minutes fail, hours keeps the value already computed. In both cases
                        // minutes falls back to 0.
                        mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                        minutes = 0;
                        return;
                    }
                }else{
                    // Το timeStr δεν έχει το σωστό split
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                    minutes = 0;
                    hours = 0;
                }

            }else if (timeStr.contains("_and_") ){
                // split θα φτιάξει πίνακα με 2 θέσεις, [1] και [x]
                String[] parts = timeStr.split("_and_");
                // αν το split έδωσε ακριβώς δύο τιμές
                if (parts.length == 2){
                    String hour = parts[0];
                    String minute = parts[1];
                    hours = 0;

                    try {
                        // The "_and_" form is hour then minutes, so "3_and_15" gives 3:15.
                        hours = Integer.parseInt(hour);
                        minutes =Integer.parseInt(minute);
                    } catch (NumberFormatException e) {
                        mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                        minutes = 0;
                    }
                }else{
                    // Το timeStr δεν έχει το σωστό split
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                    minutes = 0;
                    hours = 0;
                }

            }else{
                try {
                    // A bare number is a whole hour, so "7" gives 7:00.
                    hours = Integer.parseInt(timeStr);
                    minutes =00;
                } catch (NumberFormatException e) {
                        mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                    minutes = 0;
                    hours = 0;
                    return;
                }
            }




            // ΔΙΟΡΘΩΣΕ ΤΗΝ ΩΡΑ ΣΕ ΜΟΡΦΗ 24 ΩΡΩΝ
            if (amOrPmStr.equals("PM")){
                // PM adds 12 only below 12, so "7PM" becomes 19 and "12PM" stays 12.
                if (hours<12)hours=hours+12;
            } else if(amOrPmStr.equals("AM")) {
                // "12AM" is midnight, which is hour 0.
                if (hours==12) hours=0;
            }

            Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);

            // NEW_TASK is needed when startActivity is called from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            intent.putExtra(AlarmClock.EXTRA_HOUR, hours);
            intent.putExtra(AlarmClock.EXTRA_MINUTES, minutes);

            // If no installed app handles ACTION_SET_ALARM, failure is reported instead of letting
            // startActivity throw ActivityNotFoundException.
            if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                App.getContext().startActivity(intent);
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
            }else{
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
            }

        }else if(actionType.equalsIgnoreCase("NEW_TASK")){
            android.util.Log.i("MaicRouter", "Executor received NEW_TASK command");
            mMaicRouter.receiveHandlerRequest(new NewTaskResponseAction(), this);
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
