/*
 * Robolectric tests that drive the A.I. combo screens end to end. The settings button selects AI
 * mode and opens the combos list, the add button opens the details screen where tapped punch rows
 * build a combo string, and done saves it to StaticData's shared store. Each test starts and ends
 * with a simulated process restart, so combos outlive a test only if they were persisted; the
 * first test restarts mid-test to check exactly that. Helpers lay out a RecyclerView before
 * fetching a row, read alerts from the shadow and fake a swipe gesture.
 */
package com.cyretra.boxingappFree;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretra.boxingappFree.objects.StaticData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The A.I. coach's combos, made and changed through their two screens. */
@RunWith(RobolectricTestRunner.class)
public class AiCombosTest {

    /**
     * Runs both before and after each test so no shared data or activity reference carries over;
     * with no activity set, StaticData gets the application as its context.
     */
    @Before
    @After
    public void restartProcess() throws Exception {
        TestProcess.restart();
        StaticData.setActivity(null);
        StaticData.setContext(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI updates and activity starts have
        // happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the last activity started from `from` is cls, then sets up that activity from
     * the very intent the app sent, so it sees the same extras.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        idle();
        return controller;
    }

    private static View row(Activity activity, int list_id, int position) {
        RecyclerView list = activity.findViewById(list_id);
        list.scrollToPosition(position);
        // Scrolling only requests a layout; measuring and laying out the list at its current size
        // binds the holder for position, without which findViewHolderForAdapterPosition can return
        // null.
        list.measure(makeMeasureSpec(list.getWidth(), EXACTLY), makeMeasureSpec(list.getHeight(), EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String comboAt(Activity combos, int position) {
        return text(row(combos, R.id.list_combos, position).findViewById(R.id.combo_name_lbl));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void tapPunches(ComboDetailsActivity details, int... positions) {
        for (int position : positions) {
            row(details, R.id.list_punches, position).performClick();
        }
    }

    /**
     * Dismissing the newest alert means the next call can only see an alert shown after this one.
     */
    private static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.dismiss();
        return message;
    }

    /** A finger's swipe toward the start edge, handled by the list's ItemTouchHelper. */
    private static void swipeToStart(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list_combos);
        View item = row(activity, R.id.list_combos, position);
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        long down = SystemClock.uptimeMillis();
        // Twelve events 20 ms apart: a down 10 px from the right edge, ten moves each a twelfth of
        // the width further left, then the up; on a 1200 px list the finger ends at 1190 - 11 *
        // 100 = 90.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, x - step * list.getWidth() / 12f, y, 0));
        }
        // Advances the looper clock so delayed work the swipe posts, such as its animation and the
        // removal, has run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aiButtonOpensCombosWhereANewComboIsMadeAndSaved() throws Exception {
        WorkoutSettingsActivity settings = Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ai_combo_btn).performClick();
        assertEquals(StaticData.ModeType.MODE_AI, StaticData.sharedData().getActualModeType());

        ActivityController<CombosActivity> combos_controller = open(CombosActivity.class, settings);
        CombosActivity combos = combos_controller.get();
        assertEquals(View.VISIBLE, combos.findViewById(R.id.no_items_label).getVisibility());
        combos.findViewById(R.id.add_btn).performClick();
        // The list is paused while the details screen is open; resuming it later must show the new
        // combo.
        combos_controller.pause();

        ComboDetailsActivity details = open(ComboDetailsActivity.class, combos).get();
        View jab = row(details, R.id.list_punches, 0);
        assertEquals("1", text(jab.findViewById(R.id.punch_short_name_lbl)));
        assertEquals("Jab", text(jab.findViewById(R.id.punch_full_name_lbl)));
        // Row 0 is the jab with short name 1, and with rows 4 and 6 the combo reads 1-2-3.
        tapPunches(details, 0, 4, 6);
        assertEquals("1-2-3", text(details.findViewById(R.id.combo_string)));
        details.findViewById(R.id.done_btn).performClick();
        assertTrue(details.isFinishing());

        combos_controller.resume();
        idle();
        assertEquals(View.GONE, combos.findViewById(R.id.no_items_label).getVisibility());
        assertEquals("1-2-3", comboAt(combos, 0));
        combos.findViewById(R.id.back_btn).performClick();
        assertTrue(combos.isFinishing());

        // A simulated restart drops in-memory state, so a count of one shows that done also
        // persisted the combo.
        restartProcess();
        assertEquals(1, StaticData.sharedData().getComboObjectListCount());
        assertEquals("1-2-3", StaticData.sharedData().getComboByIndex(0).getStrByCombo());
    }

    @Test
    public void comboNeedsTwoToSevenPunchesAndDeleteRemovesTheLast() {
        StaticData.sharedData().setActualModeType(StaticData.ModeType.MODE_AI);
        StaticData.sharedData().setSelectedComboIndex(-1);
        ComboDetailsActivity details = Robolectric.buildActivity(ComboDetailsActivity.class).setup().get();

        // A single punch is below the minimum: done shows an alert, the screen stays open and
        // nothing is saved.
        tapPunches(details, 0);
        details.findViewById(R.id.done_btn).performClick();
        assertEquals("You cannot add less than 2 techniques to the combo", alertMessage());
        assertFalse(details.isFinishing());
        assertEquals(0, StaticData.sharedData().getComboObjectListCount());

        // Seven more taps on top of the first: the combo fills at seven techniques and the eighth
        // tap is refused with the limit alert, so its technique never reaches the string.
        tapPunches(details, 2, 18, 19, 22, 23, 24, 25);
        assertEquals("You cannot add more than 7", alertMessage());
        assertEquals("1-2-SL-SR-Duck-Cov-BR", text(details.findViewById(R.id.combo_string)));

        // Delete removes only the last technique.
        details.findViewById(R.id.delete_btn).performClick();
        assertEquals("1-2-SL-SR-Duck-Cov", text(details.findViewById(R.id.combo_string)));
        details.findViewById(R.id.done_btn).performClick();
        assertTrue(details.isFinishing());
        // With no combo selected (index -1), done appends a new combo, here the first at index 0.
        assertEquals("1-2-SL-SR-Duck-Cov", StaticData.sharedData().getComboByIndex(0).getStrByCombo());
    }

    @Test
    public void freeEditionStopsAtThreeEditKeepsThePlaceSwipeDeletes() {
        StaticData.sharedData().setActualModeType(StaticData.ModeType.MODE_AI);
        // Three two-punch combos built through the details screen, which fill the free edition's
        // limit.
        for (int i = 1; i <= 3; i++) {
            StaticData.sharedData().setSelectedComboIndex(-1);
            ComboDetailsActivity details = Robolectric.buildActivity(ComboDetailsActivity.class).setup().get();
            tapPunches(details, 0, i);
            details.findViewById(R.id.done_btn).performClick();
        }
        ActivityController<CombosActivity> controller = Robolectric.buildActivity(CombosActivity.class).setup();
        CombosActivity combos = controller.get();
        idle();

        // A fourth add is refused with a purchase dialog whose positive button opens a store page.
        combos.findViewById(R.id.add_btn).performClick();
        AlertDialog buy = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To create more than 3 combos, purchase the Pro version", shadowOf(buy).getMessage().toString());
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.cyretra.boxingappSupreme", shadowOf(combos).getNextStartedActivity().getDataString());

        // Tapping a row edits that combo in place: after done it is still at position 1, now with
        // the extra punch.
        row(combos, R.id.list_combos, 1).performClick();
        controller.pause();
        ComboDetailsActivity details = open(ComboDetailsActivity.class, combos).get();
        assertEquals("1-2", text(details.findViewById(R.id.combo_string)));
        tapPunches(details, 6);
        details.findViewById(R.id.done_btn).performClick();
        controller.resume();
        idle();
        assertEquals("1-2-3", comboAt(combos, 1));

        // Swiping the first combo away also removes it from the store, so the former second combo
        // moves up; two more swipes empty the list and bring the empty label back.
        swipeToStart(combos, 0);
        assertEquals(2, StaticData.sharedData().getComboObjectListCount());
        assertEquals("1-2-3", comboAt(combos, 0));
        swipeToStart(combos, 0);
        swipeToStart(combos, 0);
        assertEquals(View.VISIBLE, combos.findViewById(R.id.no_items_label).getVisibility());
    }
}
