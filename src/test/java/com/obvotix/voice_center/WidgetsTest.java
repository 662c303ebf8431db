/*
 * Checks, under Robolectric, each home-screen widget provider listed in WIDGETS. For each
 * provider, every direct child of the rendered layout is pressed, and each press must have a
 * visible effect: a started activity, a shown message or spoken text. click() notes the sizes of
 * the message and speech logs before a press so that only entries added by that press are
 * returned, along with the activities Device reports as started. setUp installs the packages and
 * the camera action that the buttons aim at before any widget is created.
 */
package com.obvotix.voice_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvotix.maic.localization.LanguageManager;
import com.obvotix.maic.testing.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.Speaker;

/** Every widget provider binds its buttons, and each click runs its job. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Pairs each provider class with the layout resource handed to createWidget. The test casts
     * element 0 to an AppWidgetProvider class and element 1 to Integer, so a row written in the
     * other order throws ClassCastException.
     */
    private static final Object[][] WIDGETS = {
            {AllInOneWidgetProvider.class, R.layout.allinone_widget_layout},
            {LiveServicesNoMaicWidgetProvider.class, R.layout.live_services_no_maic_widget_layout},
            {MaicDiamondWidgetProvider.class, R.layout.widget_maic_diamond_layout},
            {MaicLiveServicesProvider.class, R.layout.widget_liveservices_layout},
            {MaicSearchWidgetProvider.class, R.layout.search_widget_layout},
            {MaicSearchYoutubeWidgetProvider.class, R.layout.widget_layout_msy},
            {MaicSmartphone2WidgetProvider.class, R.layout.widget_maic_smartphone2_layout},
            {MaicSmartphoneWidgetProvider.class, R.layout.widget_maic_smartphone_layout},
            {MaicTablet3GWidgetProvider.class, R.layout.tablet3g_widget_layout},
            {MaicTabletWidgetProvider.class, R.layout.wifionly_all_widget_layout},
            {MaicWifiOnlyWidgetProvider.class, R.layout.widget_layout_notelephony},
            {TalknWatchWidgetProvider.class, R.layout.youtube_widget_layout},
            {VoiceCenterWidgetProvider.class, R.layout.widget_layout},
    };

    @Before
    public void setUp() throws Exception {
        Device.installApp("com.obvotix.liveservices", "Live services");
        // Registered for ACTION_IMAGE_CAPTURE, so a photo button's capture intent resolves to
        // com.obvotix.camera, which the last test expects.
        Device.installApp("com.obvotix.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
        Device.installApp("com.obvotix.mlscontact", "Contacts");
        Device.installApp("com.android.quicksearchbox", "Search");
        Device.buildGrammars();
    }

    /**
     * Clicks a widget button and reports what the app did: activities started, text shown or
     * spoken. A broadcast for another package reaches none of this app's receivers, as on a device.
     */
    private static List<String> click(View button) throws Exception {
        // Sizes taken before the press; the subList calls below start at them, so messages and
        // speech left over from earlier clicks are not counted.
        int shown = Device.MESSAGES.size(), spoken = Speaker.spoken().size();
        // The field is static and the test presses many buttons in quick succession, so it is
        // zeroed before every click rather than letting a value from a previous press carry over.
        ReflectionHelpers.setStaticField(WidgetUtilities.class, "LAST_WIDGET_PRESS_MS", 0L);
        // RemoteViews keeps a button's PendingIntent under this tag.
        PendingIntent pending = (PendingIntent) button.getTag(ReflectionHelpers.<Integer>getStaticField(Class.forName("com.android.internal.R$id"), "pending_intent_tag"));
        String target = shadowOf(pending).getSavedIntent().getPackage();
        // Such a button gets an empty list without being pressed, so the caller's non-empty check
        // fails for it. A null target package is treated as this app.
        if (shadowOf(pending).isBroadcast() && target != null && !target.equals(Device.app().getPackageName())) return new ArrayList<>();
        button.performClick();
        Device.settle();
        List<String> effects = new ArrayList<>();
        // Each started activity is recorded as its ComponentName string, for example
        // ComponentInfo{com.obvotix.liveservices/...}, which the second test compares literally.
        for (Intent started : Device.startedActivities()) effects.add(String.valueOf(started.getComponent()));
        effects.addAll(Device.MESSAGES.subList(shown, Device.MESSAGES.size()));
        effects.addAll(Speaker.spoken().subList(spoken, Speaker.spoken().size()));
        return effects;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachProviderBindsItsButtonsAndEachClickRunsItsJob() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
        for (Object[] widget : WIDGETS) {
            int id = widgets.createWidget((Class<? extends AppWidgetProvider>) widget[0], (Integer) widget[1]);
            ViewGroup root = (ViewGroup) widgets.getViewFor(id);
            for (int child = 0; child < root.getChildCount(); child++) {
                // Every direct child of the layout root is cast to Button, so a layout with any
                // other kind of child view throws here.
                Button button = (Button) root.getChildAt(child);
                // Gives a name such as MaicSearchWidgetProvider/button_help, used in the failure
                // message and to find help buttons.
                String name = ((Class<?>) widget[0]).getSimpleName() + "/" + Device.app().getResources().getResourceEntryName(button.getId());
                // Help exists in Greek only.
                boolean help = name.contains("button_help");
                // The Greek locale is saved only around a help click and cleared with null
                // straight after, so the buttons that follow run in the default locale.
                if (help) LanguageManager.saveMlsLocale("{\"language\":\"el\",\"country\":\"GR\"}");
                List<String> effects = click(button);
                if (help) LanguageManager.saveMlsLocale(null);
                assertTrue(name + " did nothing", !effects.isEmpty());
            }
        }
    }

    @Test
    public void theTwoLiveServiceButtonsOfTheNoMaicWidgetRunTheirOwnJobs() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
        View root = widgets.getViewFor(widgets.createWidget(LiveServicesNoMaicWidgetProvider.class, R.layout.live_services_no_maic_widget_layout));
        // Comparing the whole list means that exactly one effect is allowed: this activity, with
        // no message and no speech.
        assertEquals("[ComponentInfo{com.obvotix.liveservices/com.obvotix.liveservices.PharmaciesDetailActivity}]",
                click(root.findViewById(R.id.button_drug)).toString());
        // Only the first effect is checked, and only that it names the camera package.
        assertTrue(click(root.findViewById(R.id.button_photo)).get(0).contains("com.obvotix.camera"));
    }
}
