/*
 * Drives OneSignal push delivery into the app under Robolectric and checks what the main menu does
 * with the stored video url and description. A received push is only stored and saved. An opened
 * push also finishes the current screen and restarts MainActivity as the only screen of a new
 * task, and the restarted menu asks whether to watch the video. restartProcess runs before and
 * after every test and also between steps, so each later StaticData check reads what was saved to
 * app_settings1, not what was still held in memory.
 */
package com.cyretra.boxingappFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyretra.boxingappFree.objects.StaticData;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;


/** A push message, received or opened, and the main menu's question about it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** As a new process: StaticData is read again from app_settings1, no screen is known yet. */
    @Before
    @After
    public void restartProcess() throws Exception {
        TestProcess.restart();
        StaticData.setActivity(null);
        StaticData.setContext(null);
    }

    /**
     * Builds the push's additional data; a null argument leaves its key out entirely, which is how
     * the tests make a push with a missing url or description.
     */
    private static JSONObject push(String url, String description) throws Exception {
        JSONObject data = new JSONObject();
        if (url != null) data.put("url", url);
        if (description != null) data.put("description", description);
        return data;
    }

    private MainActivity startMainMenu(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling the main looper lets work the menu posts during start, such as showing the
        // question dialog, run before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Only a dialog that is still showing counts as a question, so a dialog dismissed or answered
     * earlier reads as none.
     */
    private static AlertDialog question() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void openedPushRestartsMainMenuWhichOpensTheVideo() throws Exception {
        MainActivity before = startMainMenu(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(question());

        OneSignal.deliverOpened(push("youtu.be/abc123", "New combo video"));

        assertTrue(before.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are each set, while any
        // other flag the restart carries is ignored.
        int only_screen = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(only_screen, restart.getFlags() & only_screen);

        MainActivity main = startMainMenu(restart);
        AlertDialog dialog = question();
        assertEquals("Would you like to watch a video?", shadowOf(dialog).getTitle().toString());
        assertEquals("New combo video", shadowOf(dialog).getMessage().toString());
        // The positive button must open the stored url in a viewer; idling runs the click's work
        // before the started activity is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/abc123", view.getDataString());

        // Answered and saved: after a restart the main menu asks nothing.
        ShadowAlertDialog.reset();
        // With the old dialog reset and the singleton dropped, both the missing question and the
        // cleared url can only come from what was saved when the answer was given.
        restartProcess();
        startMainMenu(new Intent(app, MainActivity.class));
        assertNull(question());
        assertEquals("", StaticData.sharedData().getOneSignalUrl());
    }

    @Test
    public void receivedPushIsStoredOnlyWithUrlAndDescription() throws Exception {
        // Delivered to a process that has no screen yet (the app was closed): stored, saved, not displayed.
        OSNotification shown = OneSignal.deliverReceived(push("http://video.example/v1", "Slip drill"));
        // DisplayType.None means OneSignal shows no notification for this push; the app keeps it
        // for the menu instead.
        assertEquals(OSNotification.DisplayType.None, shown.displayType);
        restartProcess();
        StaticData.setContext(app);
        assertEquals("http://video.example/v1", StaticData.sharedData().getOneSignalUrl());
        assertEquals("Slip drill", StaticData.sharedData().getOneSignalDescription());

        // No: nothing is opened, the message is cleared and saved.
        MainActivity main = startMainMenu(new Intent(app, MainActivity.class));
        AlertDialog dialog = question();
        assertEquals("Slip drill", shadowOf(dialog).getMessage().toString());
        // The negative button must start nothing; the cleared url is checked after another
        // restart, so it is the saved value.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        restartProcess();
        StaticData.setContext(app);
        assertEquals("", StaticData.sharedData().getOneSignalUrl());

        // Either key missing: nothing is stored.
        OneSignal.deliverReceived(push("video.example/v2", null));
        OneSignal.deliverReceived(push(null, "Jab drill"));
        OneSignal.deliverOpened(push(null, "Jab drill"));
        assertEquals("", StaticData.sharedData().getOneSignalUrl());
        assertEquals("", StaticData.sharedData().getOneSignalDescription());
        OneSignal.deliverReceived(push("video.example/v2", "Hook drill"));
        assertEquals("https://video.example/v2", StaticData.sharedData().getOneSignalUrl());
    }

    @Test
    public void openedPushClosesRunningWorkoutThroughItsBackPath() throws Exception {
        StaticData.setContext(app);
        WorkoutActivity workout = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        ShadowApplication shadow_app = shadowOf(app);
        // Drains the services stopped while the workout was set up, so the next stopped service
        // read below is the one the push caused.
        while (shadow_app.getNextStoppedService() != null) { }

        OneSignal.deliverOpened(push("https://video.example/v3", "Counter drill"));

        assertTrue(workout.isFinishing());
        Intent stopped = shadow_app.getNextStoppedService();
        assertEquals(WorkoutService.class.getName(), stopped.getComponent().getClassName());
        Intent restart = shadow_app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("https://video.example/v3", StaticData.sharedData().getOneSignalUrl());
    }
}
