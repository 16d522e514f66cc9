/*
 * Drives the combo creator's category, combo list, combo details and technique list screens. They
 * are opened with intents carrying "current_category" and "current_combo", and each child's result
 * is handed back to its parent with receiveResult. Helpers lay lists out at 480x800 so rows exist
 * as children, find clickable views by their text, press drag handles and read result-intent
 * change flags. Combos are seeded through StaticData before a screen opens. TestProcess.restart()
 * runs before and after each test and in the middle of some, so the next StaticData shows what the
 * screens saved.
 */
package com.cyretra.boxingappFree.creator;

import static com.cyretra.boxingappFree.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.TestProcess;
import com.cyretra.boxingappFree.WorkoutSettingsActivity;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.StaticData.CreatorCategoryType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The combo creator's four screens, driven as a user would, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CreatorTest {
    /**
     * As intents, MMA is category 0 and Boxing 3, the numbers the tests pass to open().
     */
    private static final CreatorCategoryType MMA = CreatorCategoryType.CATEGORY_MMA, BOXING = CreatorCategoryType.CATEGORY_BOXING;

    @Before
    public void freshData() throws Exception {
        // Restarting before setContext means the context goes to a fresh instance.
        restart();
        StaticData.setContext(RuntimeEnvironment.getApplication());
    }

    /** Drops the singleton (no API resets it): the next sharedData() reads app_settings1 as a new start would. */
    @After
    public void restart() throws Exception {
        // Also called mid-test to check what a screen wrote to storage.
        TestProcess.restart();
    }

    private static StaticData data() { return StaticData.sharedData(); }

    /**
     * Runs the tasks posted to the main looper, so list and dialog updates are visible before
     * assertions.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The for-result intent is kept so the child's result can be fed back to the parent with the
     * same request.
     */
    private static Intent startedForResult(Activity a) { return shadowOf(a).getNextStartedActivityForResult().intent; }

    private static <T extends Activity> ActivityController<T> open(Class<T> c, int category, int combo) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Both extras are always sent, so screens that use only the category still receive a combo
        // index.
        i.putExtra("current_category", category);
        i.putExtra("current_combo", combo);
        return Robolectric.buildActivity(c, i).setup();
    }

    private static CreatorComboObject combo(CreatorCategoryType cat, String name, int... punches) {
        // Seeded combos start at 0%, with the given technique indices, and go into StaticData
        // before any screen reads them.
        CreatorComboObject c = new CreatorComboObject(name, cat, 0);
        for (int p : punches) c.addPunchArrayForThisCombo(p);
        data().addCreatorCombo(c);
        return c;
    }

    private static ListView list(Activity a) {
        idle();
        // The technique list uses punch_table; every other screen uses the standard list id.
        ListView lv = a.findViewById(a instanceof CreatorTechniquesListActivity ? punch_table : R.id.list);
        // Measuring and laying out at a fixed size makes the adapter create row views, so
        // getChildAt works; only rows that fit in 800 px exist.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /**
     * The index counts visible children, which equals the list position only while the list is not
     * scrolled.
     */
    private static View row(Activity a, int i) { return list(a).getChildAt(i); }

    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private static int shown(View v, int id) { return v.findViewById(id).getVisibility(); }

    /**
     * Gives the resource id the row's drawable was created from.
     */
    private static int icon(View v, int id) { return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId(); }

    /**
     * Calls onKeyDown directly instead of dispatching the event through the window.
     */
    private static void back(Activity a) { a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); }

    /**
     * Reads false when the extra is absent.
     */
    private static boolean changed(Activity a, String key) { return shadowOf(a).getResultIntent().getBooleanExtra(key, false); }

    private static String dialogMessage() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }

    private static void yes() {
        // Confirms the most recent dialog, then idles so its action takes effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Touches down and up on the clickable view that reads this text. */
    private static void tap(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches substrings without regard to case, so only clickable views
        // whose whole text equals the string are kept.
        found.removeIf(v -> !v.isClickable() || !a.getString(textId).contentEquals(((TextView) v).getText()));
        // Down at 0 and up at 10 on the same point make a click go through the touch path, not
        // through performClick.
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Presses row `from`'s drag handler, moves, and lifts the finger over row `to`. */
    private static void drag(Activity a, int from, int handler, int to) {
        ListView lv = list(a);
        View h = lv.getChildAt(from).findViewById(handler);
        Rect r = new Rect();
        h.getDrawingRect(r);
        // The handle's rectangle is moved into list coordinates, so the press lands on its center.
        lv.offsetDescendantRectToMyCoords(h, r);
        // Lifting 5 px below the target row's top marks that row as the drop target.
        int y = lv.getChildAt(to).getTop() + 5;
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, r.centerX(), y, 0));
    }

    @Test
    public void categoriesFromSettingsShowCountsAndRebuildOnChange() {
        data().setActualModeType(StaticData.ModeType.MODE_CREATOR);
        combo(MMA, "Combo 1");
        WorkoutSettingsActivity settings = Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get();
        settings.findViewById(creator_manage_btn).performClick();
        CreatorCategoryListActivity cats = Robolectric.buildActivity(CreatorCategoryListActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TableLayout table = cats.findViewById(category_table);
        String[] names = {"MMA", "Muay Thai", "Kickboxing", "Boxing", "BJJ/Judo"}, icons = {"mma", "muay_thai", "kickboxing", "boxing", "judo"};
        assertEquals(5, table.getChildCount());
        for (int i = 0; i < 5; i++) {
            View row = table.getChildAt(i);
            assertEquals(names[i], text(row, cell_title));
            // Only MMA holds the seeded combo.
            assertEquals(i == 0 ? "1" : "0", text(row, category_number_of_combos_lbl));
            assertEquals(cats.getResources().getIdentifier("icon_" + icons[i] + "_black", "drawable", cats.getPackageName()), icon(row, cell_icon));
            // Row backgrounds alternate, starting with the category cell color.
            assertEquals(cats.getColor(i % 2 == 0 ? R.color.creator_category_cell_bg_color : R.color.white),
                    ((ColorDrawable) row.findViewById(cell_background).getBackground()).getColor());
        }

        // Row 3 is Boxing, the category whose combo list opens next.
        table.getChildAt(3).performClick();
        Intent li = startedForResult(cats);
        CreatorComboListActivity combos = Robolectric.buildActivity(CreatorComboListActivity.class, li).setup().get();
        assertEquals("Boxing", ((TextView) combos.findViewById(title_lbl)).getText().toString());
        tap(combos, R.string.creator_add_combo);
        tap(combos, R.string.creator_back);
        // Feeding the list's result back makes the category table rebuild with Boxing's new count.
        shadowOf(cats).receiveResult(li, shadowOf(combos).getResultCode(), shadowOf(combos).getResultIntent());
        assertEquals(5, table.getChildCount());
        assertEquals("1", text(table.getChildAt(3), category_number_of_combos_lbl));
        tap(cats, R.string.creator_back);
        assertTrue(cats.isFinishing());
    }

    @Test
    public void combosAddUpToFourOpenDeleteAndBackSaves() throws Exception {
        ActivityController<CreatorComboListActivity> lc = open(CreatorComboListActivity.class, 1, 0);
        CreatorComboListActivity combos = lc.get();
        // The empty-list background shows while the category has no combos.
        assertEquals(View.VISIBLE, combos.findViewById(text_background_combo_list).getVisibility());
        // Five taps give four combos and, on the fifth, the limit dialog.
        for (int i = 0; i < 5; i++) tap(combos, R.string.creator_add_combo);
        assertEquals(4, list(combos).getCount());      // the free edition stops at 4
        assertEquals("To create more than 4 combos, purchase the Pro version", dialogMessage());
        assertEquals("Combo 2", text(row(combos, 1), cell_combo_title));
        // Outside edit mode the delete icons are hidden.
        assertEquals(View.GONE, shown(row(combos, 0), image_delete_icon));

        combos.findViewById(combo_list_edit_button).performClick();
        // Edit mode shows the drag handles.
        assertEquals(View.VISIBLE, shown(row(combos, 0), image_drag_icon));
        row(combos, 0).findViewById(image_delete_icon).performClick();
        assertEquals("Do you want to remove Combo 1?", dialogMessage());
        yes();
        assertEquals("Combo 2", text(row(combos, 0), cell_combo_title));
        back(combos);                       // the key leaves edit mode first
        assertFalse(combos.isFinishing());
        assertEquals(View.GONE, shown(row(combos, 0), image_delete_icon));
        back(combos);
        assertTrue(changed(combos, "is_changed"));
        lc.pause();                         // leaving saves

        restart();
        // After the restart, the saved Muay Thai list starts with Combo 2.
        assertEquals("Combo 2", data().getCreatorComboAtIndex(0, CreatorCategoryType.CATEGORY_MUAY_THAI).getNameCombo());
        // Three remain of the four after one deletion.
        assertEquals(3, data().getCreatorCombosCountForCategory(CreatorCategoryType.CATEGORY_MUAY_THAI));
        CreatorComboListActivity again = open(CreatorComboListActivity.class, 1, 0).get();
        tap(again, R.string.creator_back);
        // Leaving without any change reports false.
        assertFalse(changed(again, "is_changed"));
    }

    @Test
    public void comboRenamedAroundAVisitToTechniquesIsReportedAndShown() {
        combo(MMA, "Combo 1", 15, 58, 23);
        CreatorComboListActivity combos = open(CreatorComboListActivity.class, 0, 0).get();
        row(combos, 0).performClick();
        Intent di = startedForResult(combos);
        assertEquals(CreatorComboDetailsActivity.class.getName(), di.getComponent().getClassName());
        ActivityController<CreatorComboDetailsActivity> dc = Robolectric.buildActivity(CreatorComboDetailsActivity.class, di).setup();
        CreatorComboDetailsActivity det = dc.get();
        EditText name = det.findViewById(rename_combo);
        assertEquals("Combo 1", name.getText().toString());
        String[] punches = {"Jab", "Cross", "Lead Hook"};
        for (int i = 0; i < 3; i++) {
            // Technique indices 15, 58 and 23 show as Jab, Cross and Lead Hook, with icons icon_1
            // to icon_3.
            assertEquals(punches[i], text(row(det, i), cell_punch_title));
            assertEquals(det.getResources().getIdentifier("icon_" + (i + 1), "drawable", det.getPackageName()), icon(row(det, i), cell_punch_icon));
            assertEquals(View.GONE, shown(row(det, i), image_delete_icon_punch));
        }

        name.setText("Body shots");
        tap(det, R.string.creator_add_technique);
        Intent ti = startedForResult(det);
        // The details screen passes its category on to the technique list.
        assertEquals(0, ti.getIntExtra("current_category", -1));
        dc.pause();                         // as Android pauses the screen under the techniques
        CreatorTechniquesListActivity tech = Robolectric.buildActivity(CreatorTechniquesListActivity.class, ti).setup().get();
        back(tech);
        // Going back without picking reports no change.
        assertFalse(changed(tech, "is_changed"));
        shadowOf(det).receiveResult(ti, shadowOf(tech).getResultCode(), shadowOf(tech).getResultIntent());
        dc.resume();
        tap(det, R.string.creator_back);
        dc.pause();
        // The rename alone makes the details screen report a change.
        assertTrue(changed(det, "is_combo_changed"));
        shadowOf(combos).receiveResult(di, shadowOf(det).getResultCode(), shadowOf(det).getResultIntent());
        // After the result comes back, the combo list shows the new name.
        assertEquals("Body shots", text(row(combos, 0), cell_combo_title));
        tap(combos, R.string.creator_back);
        assertTrue(changed(combos, "is_changed"));
    }

    @Test
    public void techniquesPickInNumberedOrderUpToFourAndDoneAppendsAndSaves() throws Exception {
        CreatorComboObject c = combo(BOXING, "Combo 1", 15);
        CreatorTechniquesListActivity tech = open(CreatorTechniquesListActivity.class, 3, 0).get();
        for (int i : new int[] {5, 2, 3, 2, 4, 6}) row(tech, i).performClick();   // Jab, Clinch, Duck, Clinch, Fake, Lateral Left
        // Picks are numbered in order. The second Clinch tap drops Clinch, so Jab, Duck and Fake
        // become 1 to 3.
        assertEquals("1", text(row(tech, 5), cell_punch_number_title));
        assertEquals("2", text(row(tech, 3), cell_punch_number_title));
        assertEquals("3", text(row(tech, 4), cell_punch_number_title));
        // The dropped Clinch shows no number.
        assertEquals("", text(row(tech, 2), cell_punch_number_title));
        // The combo already holds one technique, so with three picks it reaches four and Lateral
        // Left is refused.
        assertEquals("", text(row(tech, 6), cell_punch_number_title));
        assertEquals("To add more than 4 techniques to a combo please download PRO version", dialogMessage());
        tap(tech, R.string.done);
        assertTrue(tech.isFinishing() && changed(tech, "is_changed"));
        // Done appends the picks after the existing technique: Jab at 1, Duck at 2.
        assertEquals("Duck", c.getPunchFullNameAtIndex(2));
        restart();                          // done saved
        // Fake, the third pick, lands at index 3 of the saved combo.
        assertEquals("Fake", data().getCreatorComboAtIndex(0, BOXING).getPunchFullNameAtIndex(3));
    }

    private static Spinner spinner(Activity a, int row) { return row(a, row).findViewById(spinner_percent); }

    private static String total(Activity a) { return ((TextView) a.findViewById(total_percent_combo_list)).getText().toString(); }

    @Test
    public void percentSpinnerKeepsToWhatIsFreeAndEqualizeSharesOutHundred() {
        for (String n : new String[] {"A", "B", "C"}) combo(MMA, n);
        CreatorComboListActivity combos = open(CreatorComboListActivity.class, 0, 0).get();
        // The first combo takes 40 of the 100%.
        spinner(combos, 0).setSelection(40);
        assertEquals("Total: 40%", total(combos));
        assertEquals(101, spinner(combos, 0).getCount());   // 0..100: its own 40 and the free 60
        // Other rows are offered 0 to the free 60, which makes 61 entries.
        assertEquals(61, spinner(combos, 1).getCount());

        tap(combos, R.string.creator_settings);
        tap(combos, R.string.equalize);
        yes();
        // Three shares of 100 give 33, 33 and 34, the remainder going to the last.
        int[] shares = {33, 33, 34};
        for (int i = 0; i < 3; i++) {
            assertEquals(shares[i], data().getCreatorComboAtIndex(i, MMA).getPercentValueForThisCombo());
            assertEquals(shares[i], spinner(combos, i).getSelectedItemPosition());
        }
        assertEquals("Total: 100%", total(combos));
        combos.findViewById(combo_list_edit_button).performClick();
        row(combos, 2).findViewById(image_delete_icon).performClick();
        yes();
        // Deleting the 34% combo leaves 33 + 33.
        assertEquals("Total: 66%", total(combos));

        tap(combos, R.string.creator_settings);
        tap(combos, R.string.creator_in_order);
        // Choosing in order turns probability off for MMA, hides the spinners and leaves the
        // total's space empty.
        assertFalse(data().isCreatorUseProbabilityForCategory(MMA));
        assertEquals(View.GONE, spinner(combos, 0).getVisibility());
        assertEquals(View.INVISIBLE, combos.findViewById(total_percent_combo_list).getVisibility());
    }

    @Test
    public void dropSwapsTwoCombosAndTwoPunches() {
        for (String n : new String[] {"A", "B", "C"}) combo(MMA, n, 15, 58, 23);
        CreatorComboListActivity combos = open(CreatorComboListActivity.class, 0, 0).get();
        combos.findViewById(combo_list_edit_button).performClick();
        // Dropping row 0 on row 2 swaps A and C, while B keeps its place.
        drag(combos, 0, image_drag_icon, 2);
        String[] order = {"C", "B", "A"};
        for (int i = 0; i < 3; i++) {
            assertEquals(order[i], data().getCreatorComboAtIndex(i, MMA).getNameCombo());
            assertEquals(order[i], text(row(combos, i), cell_combo_title));
        }

        // Opens combo 1 (B) with techniques Jab, Cross and Lead Hook.
        CreatorComboDetailsActivity det = open(CreatorComboDetailsActivity.class, 0, 1).get();
        det.findViewById(combo_edit_button).performClick();
        assertEquals(View.VISIBLE, shown(row(det, 0), image_delete_icon_punch));
        // Dropping row 2 on row 0 swaps Lead Hook and Jab.
        drag(det, 2, image_drag_icon_punch, 0);
        assertEquals("Lead Hook", text(row(det, 0), cell_punch_title));
        back(det);                          // the key leaves edit mode first
        assertFalse(det.isFinishing());
        back(det);
        assertTrue(changed(det, "is_combo_changed"));   // the drop alone is a change

        // Reopening shows Lead Hook, Cross, Jab, so deleting row 1 (Cross) moves Jab up to row 1.
        det = open(CreatorComboDetailsActivity.class, 0, 1).get();
        det.findViewById(combo_edit_button).performClick();
        row(det, 1).findViewById(image_delete_icon_punch).performClick();
        assertEquals("Jab", text(row(det, 1), cell_punch_title));
        back(det);
        back(det);
        assertTrue(changed(det, "is_combo_changed"));
    }

    private static ArrayList<String> techniques(Activity a) {
        ListView lv = list(a);
        ArrayList<String> names = new ArrayList<>();
        // Reads every adapter item, not only the rows laid out on screen.
        for (int i = 0; i < lv.getCount(); i++) names.add((String) lv.getItemAtPosition(i));
        return names;
    }

    @Test
    public void techniquesFollowTheCategoryMarksAndTheSearchIsKept() {
        // Technique counts for categories 0 to 4, in the same order as the category table.
        int[] counts = {78, 60, 52, 33, 19};
        for (int cat = 0; cat < 5; cat++) {
            ArrayList<String> names = techniques(open(CreatorTechniquesListActivity.class, cat, 0).get());
            assertEquals(counts[cat], names.size());
            // Arm Bar belongs only to MMA and BJJ/Judo, while Jab is in every category but
            // BJJ/Judo.
            assertEquals(cat == 0 || cat == 4, names.contains("Arm Bar"));
            assertEquals(cat != 4, names.contains("Jab"));
        }
        CreatorTechniquesListActivity tech = open(CreatorTechniquesListActivity.class, 3, 0).get();
        ((EditText) tech.findViewById(search_name)).setText("HOOK");
        // Upper-case "HOOK" still finds the three hooks.
        assertEquals(Arrays.asList("Lead Hook", "Rear Hook", "Shovel Hook"), techniques(tech));
        CreatorTechniquesListActivity again = open(CreatorTechniquesListActivity.class, 3, 0).get();
        // A newly opened screen keeps the last search text, and its list is filtered to match.
        assertEquals("HOOK", ((EditText) again.findViewById(search_name)).getText().toString());
        assertEquals(3, techniques(again).size());
    }
}
