/*
 * Turns a router action into the launch of a device app, then answers the router with a success or
 * failure response. canHandleAction accepts two action types. handleAction sends CORE_APP_LAUNCH
 * to a branch chosen by the action's app type, and answers NEW_TASK with a new-task response. Most
 * branches try a fixed order of package names through the package manager's launch-intent lookup,
 * start the first one found, and reply false when none resolves. Every reply goes through the
 * router stored by registerLogic, so that call must come before any action is handled.
 */
package com.obvotix.maic.executor;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.obvotix.maic.actions.CancelTaskAction;
import com.obvotix.maic.actions.CoreAppLaunchAction;
import com.obvotix.maic.actions.ExecutorResponseAction;
import com.obvotix.maic.actions.NewTaskResponseAction;
import com.obvotix.maic.core.App;
import com.obvotix.maic.core.IMaicAction;
import com.obvotix.maic.core.MaicFactory;
import com.obvotix.maic.core.MaicRouter;
import com.obvotix.maic.help.HelpActivity;
import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.utilities.FlashLight2Activity;
import com.obvotix.maic.utilities.FlashLightActivity;

import java.util.Arrays;

public class CoreAppLauncherExecutor implements MaicRouter.MaicActionHandler, IExecutor {

    /**
     * Set only by registerLogic. Replies pass this executor as sender, except the HELP cancel,
     * which passes null.
     */
    private MaicRouter mMaicRouter;

    @Override
    public boolean canHandleAction(IMaicAction action) {
        // The type test ignores case, so "new_task" matches too. handleAction compares the same
        // way, so anything accepted here is dispatched there.
        if (action.getType().equalsIgnoreCase("NEW_TASK")) {
            return true;
        } else if (action.getType().equalsIgnoreCase("CORE_APP_LAUNCH")) {
            return true;
        }
        return false;
    }

    @Override
    public void handleAction(IMaicAction action) {
        String action_type = action.getType();
        if (action_type.equalsIgnoreCase("CORE_APP_LAUNCH")) {
            // The cast assumes any CORE_APP_LAUNCH action is a CoreAppLaunchAction; another class
            // carrying that type would throw ClassCastException. An app type that matches none of
            // the branches below sends no reply.
            CoreAppLaunchAction.CoreAppType coreAppType = ((CoreAppLaunchAction) action).getmCoreAppType();
            if (coreAppType == CoreAppLaunchAction.CoreAppType.CAMERA) {
                // Camera
                handleCamera();
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.FLASHLIGHT) {
                // FlashLight
                handleFlashLight();
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.SYSTEM_SETTINGS) {
                //System Settings
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.settings");

                // Settings app used on TVs
                if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.TV)
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.cvte.tv.androidsetting");

                // Konka settings app fallback
                if (intent == null) {
                    // On a TV the first lookup was already overwritten, so only the TV package and
                    // this one count there. Elsewhere this lookup runs only when the first
                    // settings package has no launch intent.
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.konka.systemsetting");
                }


                // One nullable intent followed by a single start-or-fail block is the pattern most
                // branches below repeat. The first package found wins, and false is sent only when
                // every lookup returned null.
                if (intent == null) {
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction action1 = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(action1, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.CLOCK) {
                // clock

                // app com.android.deskclock
                Intent appIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.deskclock");
                // Nested lookups instead of one reused variable, with the same outcome as the
                // other branches. The first of the two packages wins, and false is sent when both
                // are absent.
                if (appIntent == null) {

                    Intent pageIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.deskclock");

                    if (pageIntent == null) {
                        ExecutorResponseAction response = new ExecutorResponseAction(false);
                        mMaicRouter.receiveHandlerRequest(response, this);
                    } else {
                        App.getContext().startActivity(pageIntent);
                        ExecutorResponseAction response = new ExecutorResponseAction(true);
                        mMaicRouter.receiveHandlerRequest(response, this);
                    }
                } else {

                    App.getContext().startActivity(appIntent);
                    ExecutorResponseAction action1 = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(action1, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.CALENDAR) {
                // calendar
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.calendar");

                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.calendar");
                }

                if (intent == null) {
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction action1 = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(action1, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.TALK_AND_PHOTO) {
                handleSelfie();
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.MESSAGES) {
                // On the EASY device type the request goes as a broadcast to the launcher package
                // through App.sendTargetedBroadcast. Success is reported straight after the send,
                // with no lookup of that package.
                if (MaicFactory.getDeviceType() == MaicFactory.DeviceType.EASY) {
                    Intent intent = new Intent("com.obvotix.maic.open_messages");
                    App.sendTargetedBroadcast(intent, "com.obvotix.seniorlauncher");
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);

                } else {
                    Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
                    if (intent == null) {
                        intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.mms");
                    }

                    if (intent == null) {
                        ExecutorResponseAction response = new ExecutorResponseAction(false);
                        mMaicRouter.receiveHandlerRequest(response, this);
                    } else {
                        App.getContext().startActivity(intent);
                        ExecutorResponseAction response = new ExecutorResponseAction(true);
                        mMaicRouter.receiveHandlerRequest(response, this);
                    }
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.RADIO) {
                // radio
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.mediatek.FMRadio");
                // Five names are tried in order, and the first with a launch intent wins. On a
                // device that carries more than one of these apps, reordering changes which one
                // opens.
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.broadcom.bt.app.fm");
                }
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.caf.fmradio");
                }
                if (intent == null) {
                    // This name differs from the first radio name only in letter case. Package
                    // names are case-sensitive, so this is a separate lookup.
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.mediatek.fmradio");
                }
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.fmradio");
                }

                if (intent == null) {
                    // If no intent could be found then respond with false
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.FILE_MANAGER) {
                // filemanager
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.mediatek.filemanager");
                // On API 26 and above a found documents package replaces the first lookup's result.
                // When neither is found the chain below still runs.
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent documentsIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.documentsui");
                    if (documentsIntent != null) {
                        intent = documentsIntent;
                    }
                }
                // Null here means the first package was absent and, on API 26 and above, the
                // documents package too.
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.broadcom.btk.filemanager");
                }
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.gilda.filemanager");
                }
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.sprd.fileexplorer");
                }
                if (intent == null) {
                    // This lookup only proves the package is installed. Its launch intent is
                    // thrown away for an explicit intent to the file-disk activity, and CLEAR_TASK
                    // drops any task that package already has.
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.konka.mm");
                    if (intent != null) {
                        // Intents from getLaunchIntentForPackage already carry
                        // FLAG_ACTIVITY_NEW_TASK. Hand-built intents add it themselves, because
                        // starting an activity from outside an activity context requires it.
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.konka.mm", "com.konka.mm.filemanager.FileDiskActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                if (intent == null) {
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.MUSIC_PLAYER) {
                // Music player
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.music");
                if (intent == null) {
                    // Same installed-package test and replacement intent as the file-manager
                    // branch, but aimed at the music-disk activity.
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.konka.mm");
                    if (intent != null) {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.konka.mm", "com.konka.mm.music.MusicDiskActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                if (intent == null) {
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.GALLERY) {
                // Gallery
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.gallery3d");
                // On API 26 and above the photos package, when found, replaces the gallery
                // lookup.
                if (Build.VERSION.SDK_INT >= 26) {
                    Intent photosIntent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.photos");
                    if (photosIntent != null) {
                        intent = photosIntent;
                    }
                }

                // Konka multimedia app fallback
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.konka.mm");
                    if (intent != null) {
                        intent = new Intent();
                        // The photo-disk activity of the same package; the music and file-manager
                        // fallbacks build the same kind of intent.
                        intent.setComponent(new ComponentName("com.konka.mm", "com.konka.mm.photo.PhotoDiskActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }


                if (intent == null) {
                    ExecutorResponseAction response = new ExecutorResponseAction(false);
                    mMaicRouter.receiveHandlerRequest(response, this);
                } else {
                    App.getContext().startActivity(intent);
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.CONTACTS) {
                // Whether the launcher package is installed decides the route. A successful
                // getPackageInfo sends a broadcast and returns at once, skipping the chain below.
                final PackageManager pm = App.getContext().getPackageManager();
                try {
                    pm.getPackageInfo("com.obvotix.seniorlauncher", PackageManager.GET_META_DATA);
                    Intent intent = new Intent("com.obvotix.maic.open_contacts");
                    App.sendTargetedBroadcast(intent, "com.obvotix.seniorlauncher");
                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                    return;
                } catch (final PackageManager.NameNotFoundException ignored) {
                }

                // contacts
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.contacts");
                // At each level the found launch intent is discarded. It is replaced by an
                // explicit PeopleActivity component in that same package, with NEW_TASK added by
                // hand.
                if (intent == null) {
                    intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.contacts");
                    if (intent == null) {
                        intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.contacts");
                        if (intent == null) {
                            ExecutorResponseAction response = new ExecutorResponseAction(false);
                            mMaicRouter.receiveHandlerRequest(response, this);
                        } else {
                            intent = new Intent();
                            intent.setComponent(new ComponentName("com.google.android.contacts", "com.android.contacts.activities.PeopleActivity"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.getContext().startActivity(intent);
                            ExecutorResponseAction response = new ExecutorResponseAction(true);
                            mMaicRouter.receiveHandlerRequest(response, this);
                        }
                    } else {
                        intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.activities.PeopleActivity"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.getContext().startActivity(intent);
                        ExecutorResponseAction response = new ExecutorResponseAction(true);
                        mMaicRouter.receiveHandlerRequest(response, this);
                    }
                } else {
                    intent = new Intent();
                    intent.setComponent(new ComponentName("com.obvotix.contacts", "com.obvotix.contacts.activities.PeopleActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);

                    ExecutorResponseAction response = new ExecutorResponseAction(true);
                    mMaicRouter.receiveHandlerRequest(response, this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.INTERNET) {
                // Internet
                Intent intent = new Intent();
                // Here availability is checked with resolveActivity on a VIEW intent for a web
                // address, so any installed app that handles it counts. A null result sends false,
                // which keeps startActivity from throwing ActivityNotFoundException.
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setData(Uri.parse("http://www.google.com"));
                if (intent.resolveActivity(App.getContext().getPackageManager()) != null) {
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else if (coreAppType == CoreAppLaunchAction.CoreAppType.HELP) {
                // Help opens only when the language code is "el". For any other language the
                // router gets a CancelTaskAction with a null sender instead of an executor
                // response.
                if (LanguageManager.getMlsLanguage().equalsIgnoreCase("el")) {
                    Intent intent = new Intent(App.getContext(), HelpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
                } else {
                    mMaicRouter.receiveHandlerRequest(new CancelTaskAction(), null);
                }
            }

        } else if (action_type.equalsIgnoreCase("NEW_TASK")) {
            // Answered the same way whatever this executor was doing, since it keeps no task
            // state.
            Log.i("MaicRouter", "Executor received NEW_TASK command");
            NewTaskResponseAction newTaskAction = new NewTaskResponseAction();
            mMaicRouter.receiveHandlerRequest(newTaskAction, this);
        }
    }

    private void handleSelfie() {
        // On EASY devices this result is overwritten, so there only the camera2 lookup and the
        // later fallbacks count.
        Intent intentTalkPhoto = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.camera");

        if (MaicFactory.isDeviceEasy()) {
            intentTalkPhoto = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.camera2");
        }

        if (intentTalkPhoto == null) {
            intentTalkPhoto = App.getContext().getPackageManager().getLaunchIntentForPackage("com.obvotix.talkphoto");
        }
        if (intentTalkPhoto == null) {
            // With no package found, an image-capture intent is built instead. It is not a launch
            // intent, so it needs NEW_TASK added here.
            intentTalkPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentTalkPhoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (intentTalkPhoto == null) {
            ExecutorResponseAction response = new ExecutorResponseAction(false);
            mMaicRouter.receiveHandlerRequest(response, this);
        } else {
            // Each intent that reaches this point, package or capture, gets the launched_from_maic
            // extra and CLEAR_TASK.
            intentTalkPhoto.putExtra("launched_from_maic", true);
            intentTalkPhoto.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            App.getContext().startActivity(intentTalkPhoto);
            ExecutorResponseAction response = new ExecutorResponseAction(true);
            mMaicRouter.receiveHandlerRequest(response, this);
        }
    }

    /**
     * Opens a camera either through the gallery package's camera component or through whichever
     * activity handles ACTION_IMAGE_CAPTURE. It replies true on every path, including those where
     * nothing is started.
     */
    private void handleCamera() {
        Intent intent1;
        PackageManager pm = App.getContext().getPackageManager();
        intent1 = App.getContext().getPackageManager().getLaunchIntentForPackage("com.android.gallery3d");

        // On API 26 and above the gallery result is replaced outright, even by null. The photos
        // lookup alone then decides which branch below runs.
        if (Build.VERSION.SDK_INT >= 26) {
            intent1 = App.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.apps.photos");
        }

        if (intent1 == null) {
            // The capture handler is found by resolveActivity and started by explicit component,
            // with the MAIN action and LAUNCHER category instead of the capture action.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if (resolveInfo != null) {
                Intent i = new Intent();
                i.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                i.setAction("android.intent.action.MAIN");
                i.addCategory("android.intent.category.LAUNCHER");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(i);
            }
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.gallery3d", "com.android.camera.CameraLauncher"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            // On API 26 and above this test always holds, so the capture handler is used. Below 26
            // the hard-coded component is used only if it resolves. Example: API 25 with the
            // gallery package installed and its camera component resolvable goes to the else
            // block.
            if (Build.VERSION.SDK_INT >= 26 || resolveInfo == null) {
                Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ResolveInfo r = pm.resolveActivity(intent2, 0);
                if (r != null) {
                    Intent i = new Intent();
                    i.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
                    i.setAction("android.intent.action.MAIN");
                    i.addCategory("android.intent.category.LAUNCHER");
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(i);
                }
            } else {
                App.getContext().startActivity(intent);
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
                // The reply has already been sent, so falling through to the final line would send
                // a second true response.
                return;
            }
        }
        mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
    }


    /**
     * On a TV nothing is launched and no reply is sent. One model opens its torch package when
     * present and replies false otherwise. Other models get one of two in-app flashlight
     * activities, picked by isModelUsingCamera2Flash, and the reply is true.
     */
    private void handleFlashLight() {
        if (MaicFactory.getDeviceType() != MaicFactory.DeviceType.TV) {
            // The model match ignores case, while the list check in isModelUsingCamera2Flash does
            // not.
            if (Build.MODEL.equalsIgnoreCase("IQ0705")) {
                Intent intent = App.getContext().getPackageManager().getLaunchIntentForPackage("com.broadcom.torch");
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
                } else {
                    mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(false), this);
                }
            } else {
                if (isModelUsingCamera2Flash(Build.MODEL)) {
                    Intent cameraIntent = new Intent(App.getContext(), FlashLight2Activity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the flashlight screen out of the back stack
                    // once the user leaves it.
                    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    App.getContext().startActivity(cameraIntent);
                } else {
                    Intent cameraIntent = new Intent(App.getContext(), FlashLightActivity.class);
                    cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    App.getContext().startActivity(cameraIntent);
                }
                mMaicRouter.receiveHandlerRequest(new ExecutorResponseAction(true), this);
            }
        }
    }

    @Override
    public void registerLogic(MaicRouter maicRouter) {
        // Every branch of handleAction replies through this field, so this must run first.
        mMaicRouter = maicRouter;
    }

    /**
     * Each launch completes inside handleAction and nothing is stored between calls, so there is
     * nothing to cancel.
     */
    @Override
    public void cancelAction() { }

    /**
     * Matches the model exactly, case included. Example: "iQL280" is in the list, but "IQL280" is
     * not, so it falls to FlashLightActivity.
     */
    private static boolean isModelUsingCamera2Flash(String model) {
        // List of device models that use Camera2 flash
        String[] camera2ModelList = {"iQL280", "iQGW516"};

        // Check if the device model is in the list
        return Arrays.asList(camera2ModelList).contains(model);
    }
}
