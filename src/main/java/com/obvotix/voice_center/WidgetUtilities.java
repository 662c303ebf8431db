/*
 * Static entry points run voice features when a home-screen widget is pressed. Most of them follow
 * the same path. On Android 6.0 and later they first check runtime permissions, then show a
 * Greek-language toast on one device model, then build an ordered list of IMaicAction objects and
 * hand it to the MaicRouter held by the app's MaicFactory, and finally log an analytics event. Six
 * methods share the static LAST_WIDGET_PRESS_MS timestamp to drop repeated presses within one
 * second, so a press on one of those widgets also blocks the others. The other methods either
 * queue actions without that check or launch a separate companion app by package name.
 */
package com.obvotix.voice_center;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.obvotix.maic.actions.AsrCommandRequestAction;
import com.obvotix.maic.actions.AsrSpeechRequestAction;
import com.obvotix.maic.actions.LiveServiceAction;
import com.obvotix.maic.actions.NewTaskAction;
import com.obvotix.maic.actions.TTSRequestAction;
import com.obvotix.maic.actions.TalkAndEmailAction;
import com.obvotix.maic.asr.IAsr;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.core.PermissionsActivity;
import com.obvotix.maic.core.PermissionsManager;
import com.obvotix.maic.gui.SearchTips;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.localization.LocaleUtilities;
import com.obvotix.maic.utilities.Flog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static members; every method reads the application Context through App rather than
 * taking one as a parameter.
 */
public class WidgetUtilities {
    /**
     * Minimum gap in milliseconds (1000) between accepted presses; the checks use a strict
     * greater-than, so a press exactly 1000 ms later is still ignored.
     */
    private static final long WIDGET_PRESS_THRESHOLD = 1 * 1000;
    /**
     * Time of the last accepted press, shared by the debounced methods. It starts at 0, so the
     * first press after process start always passes because the difference equals the full
     * wall-clock time.
     */
    private static long LAST_WIDGET_PRESS_MS = 0;

    /**
     * Starts a spoken search: it queues a new task, speaks the search prompt, then opens speech
     * recognition in the current MLS language, adding a search tip only when that language is
     * Greek.
     */
    public static void executeGoogleSearchGR() {
        Log.d("debug99", "Widget executed search");

        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 (M) permissions are granted at runtime, so the check only runs there;
            // older versions skip it.
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            // If any permission is missing, the method opens the permission screen and returns
            // before the debounce, so LAST_WIDGET_PRESS_MS is not updated and no actions are
            // queued.
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application Context, not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            // The warning only shows a toast; execution continues to the search whatever the
            // locale is.
            showLanguageWarning(App.getContext());
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD) ||
                (currentTimePressed - LAST_WIDGET_PRESS_MS < 0)) {
            // Reached when the gap since the last accepted press exceeds the threshold or is
            // negative. With a last press at 9,500 ms, a press at 10,000 ms gives 500 and is
            // dropped, while one at 10,600 ms gives 1,100 and runs. The negative case also accepts
            // a press when the wall clock has moved backwards, for example last 20,000 and now
            // 15,000.
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();
            // The NewTaskAction goes first so the task is set up before the prompt and recognition
            // that follow.
            actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.AdvancedSearch"));

            Resources res = App.getContext().getResources();
            String tts = res.getString(R.string.search_prompt);
            // The same prompt string is passed to both the TTS action and the speech request
            // below.
            actionList.add(new TTSRequestAction(tts, true));

            // Compares against the exact lowercase code "el"; any other value, including other
            // case forms, takes the branch without a tip.
            if (LanguageManager.getMlsLanguage().equals("el")) {
                actionList.add(new AsrSpeechRequestAction(
                        LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
                        tts,
                        true,
                        SearchTips.getSearchTip(App.getContext())));
            } else {
                actionList.add(new AsrSpeechRequestAction(
                        LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
                        tts,
                        true,
                        null));
            }

            // The router may be null. The actions are then silently discarded, but the analytics
            // event below is still logged.
            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(actionList, null);
            }

            App.getInstance().logFirebaseEvent("GoogleSearchGR_executed_from_widget");
        }
    }

    /**
     * English variant of the spoken search. Recognition always uses "en_US" whatever the MLS
     * language is, and no language warning is shown.
     */
    public static void executeGoogleSearchEN() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // Unlike the Greek search, TV devices skip the time gap check entirely, and a negative gap
        // caused by the clock moving back is not accepted on other devices.
        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV
                || (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD)) {
            // The timestamp is updated even on TV, so a TV press still blocks a non-TV-gated
            // widget pressed within the next second.
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();
            // The task key differs from the Greek search; the rest of the action list has the same
            // TTS-then-ASR order.
            actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.GoogleSearchEn"));

            Resources res = App.getContext().getResources();
            String tts = res.getString(R.string.search_prompt);
            actionList.add(new TTSRequestAction(tts, true));
            actionList.add(new AsrSpeechRequestAction(
                    "en_US",
                    tts,
                    true,
                    null));

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(actionList, null);
            }

            App.getInstance().logFirebaseEvent("GoogleSearchEN_executed_from_widget");
        }
    }

    /**
     * Spoken video search in the current MLS language, with the same permission, warning and
     * debounce steps as the Greek web search.
     */
    public static void executeYoutubeSearchGR() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD) ||
                (currentTimePressed - LAST_WIDGET_PRESS_MS < 0)) {
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();
            actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.YoutubeSearchGr"));

            Resources res = App.getContext().getResources();
            String tts = res.getString(R.string.search_prompt);
            actionList.add(new TTSRequestAction(tts, true));
            // Unlike the Greek web search, no search tip is passed, even when the language is
            // Greek.
            actionList.add(new AsrSpeechRequestAction(
                    LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
                    tts,
                    true,
                    null));


            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(actionList, null);
            }

            App.getInstance().logFirebaseEvent("YoutubeSearchGR_executed_from_widget");
        }
    }

    /**
     * English video search; it keeps the TV bypass and the hardcoded "en_US" recognition language
     * of the English web search.
     */
    public static void executeYoutubeSearchEN() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV
                || (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD)) {
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();
            actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.YoutubeSearchEn"));

            Resources res = App.getContext().getResources();
            String tts = res.getString(R.string.search_prompt);
            actionList.add(new TTSRequestAction(tts, true));
            actionList.add(new AsrSpeechRequestAction(
                    "en_US",
                    tts,
                    true,
                    null));

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(actionList, null);
            }

            App.getInstance().logFirebaseEvent("YoutubeSearchEN_executed_from_widget");
        }
    }

    /**
     * Starts the general voice command flow. It logs through Flog both on entry and on the outcome
     * of the debounce, so a dropped press can be traced.
     */
    public static void executeMaic() {
        Log.d("debug99", "Widget executed action MAIC");
        Log.e("xxxlma", "execute maic triggered");
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        Log.i("maicwidget", "executeMaic() entered");
        // Logged before the debounce, so every press that passes the permission check leaves an
        // entry, including presses that are later dropped.
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "executeMaic() entered", Flog.Priority.DEBUG);

        long currentTimePressed = System.currentTimeMillis();
        Log.e("xxxx", "time current: " + currentTimePressed + " time pressed: " + LAST_WIDGET_PRESS_MS);

        // if current time is less threshold then ignore new command
        if ((currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD) ||
                (currentTimePressed - LAST_WIDGET_PRESS_MS < 0)) {
            // Marks that the press passed the debounce; together with the entry log, this
            // separates accepted presses from rejected ones.
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "maicStart", "executeMaic() executed", Flog.Priority.DEBUG);
            LAST_WIDGET_PRESS_MS = currentTimePressed;
            Log.i("maicwidget", "executeMaic() executed " + currentTimePressed);

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();

            // Uses NewTaskAction with no key, unlike the search methods.
            actionList.add(new NewTaskAction());

            // Command recognition uses the MAIC grammar. It takes its prompt from talk_prompt and
            // its confidence threshold from the factory's ASR constants; no TTS step is queued
            // first.
            actionList.add(new AsrCommandRequestAction(IAsr.AsrGrammar.MAIC,
                    App.getContext().getResources().getString(R.string.talk_prompt),
                    MaicFactory.instance().getAsrConstants().getMaicThresshold()));

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                // The list passes through filterActionsByCurrentLanguage before routing, which the
                // search methods do not do.
                maicRouter.receiveHandlerArraylistRequest(
                        MaicRouter.filterActionsByCurrentLanguage(actionList),
                        null);
            }

            App.getInstance().logFirebaseEvent("Maic_executed_from_widget");
        } else {
            Log.i("maicwidget", "executeMaic() did not executed because of getLastWidgetPress()");
            // Classification END marks the rejected press as the end of this flow in the Flog
            // trail.
            MaicFactory.instance().getFlog().log(Flog.Classification.END, "maicStart", "executeMaic() did not executed because of getLastWidgetPress()", Flog.Priority.DEBUG);
        }
    }

    /**
     * Starts voice dialling: the user says a contact name, which is recognised with the
     * TALK_AND_CALL grammar and the contacts confidence threshold.
     */
    public static void executeTalkAndCall() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        // Logged after the permission check and language warning but before the debounce, so a
        // dropped press still leaves this entry.
        MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL, "diamond", "executeTalkAndCall() entered", Flog.Priority.DEBUG);

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV ||
                (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD))) {
            MaicFactory.instance().getFlog().log(Flog.Classification.NORMAL,
                    "diamond",
                    "executeTalkAndCall() executed",
                    Flog.Priority.DEBUG);
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();

            // The NewTaskAction comes before the optional spoken prompt, so the task is set up
            // before anything is spoken.
            actionList.add(new NewTaskAction("talkncall.obvotix.com"));

            // add tell name prompt only for EASY devices
            if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
                // Only EASY devices hear the name prompt spoken; all devices still pass the same
                // string as the recognition prompt below.
                actionList.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
            }

            actionList.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL,
                    App.getContext().getResources().getString(R.string.tell_name_prompt),
                    MaicFactory.instance().getAsrConstants().getContactsThresshold()));

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                // The filtered list, not actionList itself, is what reaches the router.
                maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(actionList), null);
            }

            App.getInstance().logFirebaseEvent("TalkAndCall_executed_from_widget");
        } else {
            // Both timestamps are written to the log so the size of the gap can be checked; with a
            // last press at 5,000 and now at 5,400, the logged gap is 400 ms.
            MaicFactory.instance().getFlog().log(Flog.Classification.END,
                    "diamond",
                    "executeTalkAndCall() did not executed because of getLastWidgetPress(), " +
                            "currentTime=" + Long.toString(currentTimePressed) +
                            "last saved time = " + Long.toString(LAST_WIDGET_PRESS_MS),
                    Flog.Priority.DEBUG);
        }
    }

    /**
     * Voice SMS flow; it recognises a contact name with the same TALK_AND_CALL grammar and
     * contacts threshold as voice dialling.
     */
    public static void executeTalkAndSMS() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV || (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD))) {
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();

            // add tell name prompt only for EASY devices
            if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
                // Here the optional EASY prompt is added before the NewTaskAction, so on EASY
                // devices the list order is TTS, NewTask, ASR.
                actionList.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
            }

            actionList.add(new NewTaskAction("talknsms.obvotix.com"));
            // The grammar is TALK_AND_CALL, shared with the call flow; the task key given to
            // NewTaskAction is what distinguishes SMS.
            actionList.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL,
                    App.getContext().getResources().getString(R.string.tell_name_prompt),
                    MaicFactory.instance().getAsrConstants().getContactsThresshold()));


            // A dropped press has no else branch here, so it leaves no log entry.
            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(actionList), null);
            }

            App.getInstance().logFirebaseEvent("TalkAndSMS_executed_from_widget");
        }
    }

    /**
     * In-car SMS flow. It has the same steps and order as voice dialling, but a different task key
     * and analytics event.
     */
    public static void executeTalkAndSMSinCAR() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV || (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD))) {
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();

            // The NewTaskAction comes first here, so the order matches voice dialling rather than
            // the plain SMS flow.
            actionList.add(new NewTaskAction("talknsmsincar.obvotix.com"));

            // add tell name prompt only for EASY devices
            if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
                actionList.add(new TTSRequestAction(App.getContext().getResources().getString(R.string.tell_name_prompt), true));
            }

            actionList.add(new AsrCommandRequestAction(IAsr.AsrGrammar.TALK_AND_CALL,
                    App.getContext().getResources().getString(R.string.tell_name_prompt),
                    MaicFactory.instance().getAsrConstants().getContactsThresshold()));

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(MaicRouter.filterActionsByCurrentLanguage(actionList), null);
            }

            App.getInstance().logFirebaseEvent("TalkAndSMSinCAR_executed_from_widget");
        }
    }

    /**
     * Email flow: after the usual gates, it queues a NewTaskAction and a TalkAndEmailAction with
     * no prompt or grammar set here.
     */
    public static void executeTalkAndEmail() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        long currentTimePressed = System.currentTimeMillis();

        // if current time is less threshold then ignore new command
        if ((MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV || (currentTimePressed - LAST_WIDGET_PRESS_MS > WIDGET_PRESS_THRESHOLD))) {
            LAST_WIDGET_PRESS_MS = currentTimePressed;

            // action list
            ArrayList<IMaicAction> actionList = new ArrayList<>();
            // This list is routed without language filtering.
            actionList.add(new NewTaskAction());
            actionList.add(new TalkAndEmailAction());

            MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
            if (maicRouter != null) {
                maicRouter.receiveHandlerArraylistRequest(actionList, null);
            }

            App.getInstance().logFirebaseEvent("TalkAndEmail_executed_from_widget");
        }
    }

    /**
     * Opens a camera companion app rather than queuing router actions. It has no debounce and no
     * language warning.
     */
    public static void executeTalkAndPhoto() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.camera");
        if (intent != null) {
            // The event names which app was chosen, not whether it started.
            App.getInstance().logFirebaseEvent("MlsCamera_executed_from_widget");
        } else {
            // fall back to the talk photo app
            intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.talkphoto");
            // This event is logged even when the fallback lookup also returns null and nothing is
            // launched.
            App.getInstance().logFirebaseEvent("TalkAndPhoto_executed_from_widget");
        }

        // When neither package resolves, the method ends without any user feedback.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK combined with NEW_TASK clears any existing task of the target app, so it
            // opens at its launch screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            App.getContext().startActivity(intent);
        }
    }

    /**
     * Spoken encyclopedia query. It has no debounce and no language warning, and it never reads or
     * updates LAST_WIDGET_PRESS_MS, so repeated presses each queue a full action list.
     */
    public static void executePedia() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        Resources res = App.getContext().getResources();
        // Reuses the search prompt both as the spoken text and as the recognition prompt.
        String tts = res.getString(R.string.search_prompt);

        // action list
        ArrayList<IMaicAction> actionList = new ArrayList<>();

        // The action order is NewTask, TTS, then speech recognition in the current MLS language,
        // with no tip.
        actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.MlsPedia"));

        actionList.add(new TTSRequestAction(tts, true));
        actionList.add(new AsrSpeechRequestAction(
                LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
                tts,
                true,
                null));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null) {
            maicRouter.receiveHandlerArraylistRequest(actionList, null);
        }

        App.getInstance().logFirebaseEvent("Pedia_executed_from_widget");
    }

    /**
     * Spoken translation request with the same action order as the encyclopedia query. It uses
     * translate_prompt and shows the language warning, but has no debounce.
     */
    public static void executeTranslate() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        Resources res = App.getContext().getResources();
        String tts = res.getString(R.string.translate_prompt);

        // action list
        ArrayList<IMaicAction> actionList = new ArrayList<>();

        // No language filter is applied before routing.
        actionList.add(new NewTaskAction("BasicGrammarEntriesProvider.MlsTranslate"));

        actionList.add(new TTSRequestAction(tts, true));
        actionList.add(new AsrSpeechRequestAction(
                LocaleUtilities.getCurrentOnlineAsrSpeechLanguage(LanguageManager.getMlsLanguage()),
                tts,
                true,
                null));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null) {
            maicRouter.receiveHandlerArraylistRequest(actionList, null);
        }

        App.getInstance().logFirebaseEvent("Translate_executed_from_widget");
    }

    /**
     * Opens the fuel price screen through a LiveServiceAction, with no debounce.
     */
    public static void executeGas() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        // action list
        ArrayList<IMaicAction> actionList = new ArrayList<>();

        actionList.add(new NewTaskAction());
        // The activity is named by its fully qualified class name as a string, so a rename of that
        // class elsewhere is not caught at compile time.
        actionList.add(new LiveServiceAction("com.obvotix.liveservices.FuelPricesDetailActivity"));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null) {
            maicRouter.receiveHandlerArraylistRequest(actionList, null);
        }

        App.getInstance().logFirebaseEvent("LiveServices_GAS_executed_from_widget");
    }

    /**
     * Opens the pharmacies screen through a LiveServiceAction; it has the same gates and lack of
     * debounce as the fuel price method.
     */
    public static void executeDrug() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        // action list
        ArrayList<IMaicAction> actionList = new ArrayList<>();

        actionList.add(new NewTaskAction());
        // As with fuel prices, the target is a class name string passed to LiveServiceAction.
        actionList.add(new LiveServiceAction("com.obvotix.liveservices.PharmaciesDetailActivity"));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null) {
            maicRouter.receiveHandlerArraylistRequest(actionList, null);
        }

        App.getInstance().logFirebaseEvent("LiveServices_Pharmacies_executed_from_widget");
    }

    /**
     * Shows a long toast with fixed English text rather than a string resource, so the text is not
     * localised.
     */
    private static void showLanguageWarning(Context ctx) {
        Toast.makeText(ctx, "MAIC is only available in Greek language", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the weather screen through a LiveServiceAction; it has the same gates as the fuel
     * price and pharmacy methods and no debounce.
     */
    public static void executeWeather() {
        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // warn when the device language is not Greek
        if (Build.MODEL.equalsIgnoreCase("iq7125avis") && !Locale.getDefault().getLanguage().equalsIgnoreCase("el")) {
            showLanguageWarning(App.getContext());
        }

        // action list
        ArrayList<IMaicAction> actionList = new ArrayList<>();

        actionList.add(new NewTaskAction());
        actionList.add(new LiveServiceAction("com.obvotix.liveservices.WeatherDetailActivity"));

        MaicRouter maicRouter = App.getInstance().getMaicFactory().getMaicRouter();
        if (maicRouter != null) {
            maicRouter.receiveHandlerArraylistRequest(actionList, null);
        }

        App.getInstance().logFirebaseEvent("LiveServices_Weather_executed_from_widget");
    }

    /**
     * Launches a separate contacts app by package name. It has no debounce and no language
     * warning.
     */
    public static void executeTalkAndContact() {

        // check for android 6
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager pmrm = new PermissionsManager(App.getContext());
            if (!pmrm.areAllPermissionsGranted()) {
                Intent intent = new Intent(App.getContext(), PermissionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                return;
            }
        }

        // This is null when the contacts package is not installed or has no launchable activity.
        Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.mlscontact");
        if (intent != null) {
            // We found the activity now start the activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Unlike the camera launch, no CLEAR_TASK flag is set, so an existing task of that app
            // is brought forward as it is.
            App.getContext().startActivity(intent);
        } else {
            // the contact app is not installed
            Toast.makeText(App.getContext(), App.getContext().getString(R.string.not_installed), Toast.LENGTH_LONG).show();
        }
        // Logged whether the app launched or the not-installed toast was shown.
        App.getInstance().logFirebaseEvent("TalkAndContact_executed_from_widget");
    }
}
