/*
 * Drives WorkoutSettingsActivity, DescriptionActivity and the main menu's start button under
 * Robolectric and checks both the labels shown and the values StaticData keeps. Most tests change
 * a setting through pick, which opens a button's dialog, checks and sets its NumberPicker wheels
 * and presses OK; texts then reads the labels and shown reads the panels. Each test begins and
 * ends with the StaticData singleton dropped, and a restart inside a test makes the next
 * sharedData() read app_settings1, so saved state is checked only through that file. The last
 * tests write that file by hand, renaming small test classes to app classes, to check how older
 * and newer formats are read.
 */
package com.cyretra.boxingappFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.cyretra.boxingappFree.creator.*;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.StaticData.CreatorCategoryType;
import com.cyretra.boxingappFree.objects.StaticData.ModeType;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;

import java.io.*;
import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The workout settings screen, the techniques glossary and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSettingsTest {

    /**
     * Its existence shows when settings have been saved: the tests expect it only after the back
     * button or a started workout.
     */
    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_settings1");

    /** A new process: the singleton is read again from app_settings1 (StaticData has no reset of its own). */
    private static void restart() throws Exception {
        TestProcess.restart();
        StaticData.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Restarting both before and after each test keeps one test's singleton from carrying into the
     * next.
     */
    @Before public void setUp() throws Exception { restart(); }
    @After public void tearDown() throws Exception { restart(); }

    private static StaticData sd() { return StaticData.sharedData(); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static WorkoutSettingsActivity open() { return Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get(); }
    /**
     * Idling after the click lets posted work, such as a dialog or a started activity, happen
     * before the caller looks.
     */
    private static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * Throws a NullPointerException if no activity was started.
     */
    private static String next(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }
    /** id, text pairs; after a pick the times read "mm : ss", on opening "mm:ss" */
    private static void texts(Activity a, Object... p) {
        // Ids sit at even places with the expected text after each; "02 : 05" and "02:05" compare
        // alike once the spaced colon is replaced.
        for (int i = 0; i < p.length; i += 2) assertEquals(p[i + 1], text(a.getWindow().getDecorView(), (Integer) p[i]).replace(" : ", ":"));
    }
    private static String shown(Activity a, int... ids) {
        String s = "";
        // One "+" or "-" per id in the given order, for example "+-+" for a shown, hidden, shown
        // triple.
        for (int id : ids) s += a.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
        return s;
    }
    /**
     * Reads the solid color of the view's GradientDrawable background; a background of another
     * type throws ClassCastException.
     */
    private static int bg(Activity a, int id) { return ((GradientDrawable) a.findViewById(id).getBackground()).getColor().getDefaultColor(); }
    private static Dialog tap(Activity a, int id) { click(a, id); return ShadowDialog.getLatestDialog(); }
    private static NumberPicker wheel(Dialog d, int id) { return (NumberPicker) d.findViewById(id); }
    /**
     * button1 is the picker dialog's OK button; idling lets its handler store the pick and update
     * the label.
     */
    private static void ok(Dialog d) { d.findViewById(R.id.button1).performClick(); idle(); }

    /** Opens a button's picker, checks that it starts at the stored values and the button is white, picks, taps OK. */
    private static Dialog pick(Activity a, int btn, int[] starts, int... values) {
        Dialog d = tap(a, btn);
        assertEquals(a.getColor(R.color.white), bg(a, btn));
        int[] wheels = {R.id.numberPicker1, R.id.numberPicker2};
        // Only as many wheels as there are values are checked and set, so starts needs at least
        // that many entries; the first wheel is numberPicker1.
        for (int i = 0; i < values.length; i++) {
            assertEquals(starts[i], wheel(d, wheels[i]).getValue());
            wheel(d, wheels[i]).setValue(values[i]);
        }
        ok(d);
        return d;
    }

    private static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }
    private static void press(int which) { alert().getButton(which).performClick(); idle(); }

    @Test
    public void mainMenuStartOpensSettingsWhosePickersStoreAndShowThePick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.start_btn);
        Intent i = shadowOf(main).getNextStartedActivity();
        WorkoutSettingsActivity a = Robolectric.buildActivity(WorkoutSettingsActivity.class, i).setup().get();

        // Southpaw is the default mode, which is why the mode wheel starts at 1 elsewhere.
        texts(a, R.id.mode_btn, "Southpaw");
        pick(a, R.id.workout_btn, new int[]{0}, 1);
        pick(a, R.id.intensity_btn, new int[]{0}, 2);
        pick(a, R.id.rhythm_btn, new int[]{0}, 3);
        NumberPicker rounds = wheel(pick(a, R.id.rounds_btn, new int[]{3}, 12), R.id.numberPicker1);
        assertEquals("1..99", rounds.getMinValue() + ".." + rounds.getMaxValue());
        // Minutes, then seconds: 2 and 5 are stored as 125 seconds, just as 0:45 gives 45 and 1:00
        // gives 60 in the assertion below.
        pick(a, R.id.round_length_btn, new int[]{3, 0}, 2, 5);
        pick(a, R.id.rest_length_btn, new int[]{1, 0}, 0, 45);
        // After OK the warning bell button is red, no longer the white it showed while its picker
        // was open.
        Dialog d = pick(a, R.id.warning_bell_btn, new int[]{0, 30}, 1, 0);
        assertFalse(d.isShowing());
        assertEquals(a.getColor(R.color.red), bg(a, R.id.warning_bell_btn));

        texts(a, R.id.workout_btn, "Golden Gloves", R.id.intensity_btn, "Hurricane", R.id.rhythm_btn, "Fight Pace", R.id.rounds_btn, "12",
                R.id.round_length_btn, "02:05", R.id.rest_length_btn, "00:45", R.id.warning_bell_btn, "01:00");
        assertEquals("WORKOUT_GOLDEN_GLOVES INTENSITY_HURRICANE RHYTHM_FIGHT_PACE 12 125 45 60", sd().getActualWorkout() + " " + sd().getActualIntensity()
                + " " + sd().getActualTechniqueRhythm() + " " + sd().getRound() + " " + sd().getRoundsLength() + " " + sd().getRoundsRest() + " " + sd().getWarningBell());

        // Mode index 0 is Orthodox; changing it does not write the file yet, the back button does.
        pick(a, R.id.mode_btn, new int[]{1}, 0);
        texts(a, R.id.mode_btn, "Orthodox");
        assertFalse(file.exists());
        click(a, R.id.settings_back_btn);
        assertTrue(a.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void techniquesGlossaryListsThePunchesOfTheModeAndBackCloses() {
        sd().setActualModeType(ModeType.MODE_ORTHDOX_BOXER);
        WorkoutSettingsActivity a = open();
        click(a, R.id.techniques_glossary_button);
        Intent i = shadowOf(a).getNextStartedActivity();

        // rows builds a new DescriptionActivity from the same intent each time, so the table
        // follows the mode in StaticData when it is created, not anything carried in the intent.
        String orthodox = rows(i);
        assertTrue(orthodox.contains("|1=Jab|") && orthodox.contains("|2=Straight Right|"));
        assertFalse(orthodox.contains("Straight Left"));
        sd().setActualModeType(ModeType.MODE_SOUTHPAW);
        assertTrue(rows(i).contains("|2=Straight Left|"));
        sd().setActualModeType(ModeType.MODE_CREATOR);
        String all = "|";
        // In creator mode every CreatorDefinitions punch is listed in order, each row as short
        // name and full name.
        for (int k = 0; k < CreatorDefinitions.punch_name.length; k++) all += CreatorDefinitions.punch_short_name[k] + "=" + CreatorDefinitions.punch_name[k] + "|";
        assertEquals(all, rows(i));

        DescriptionActivity d = Robolectric.buildActivity(DescriptionActivity.class, i).setup().get();
        click(d, R.id.tech_back_btn);
        assertTrue(d.isFinishing());
    }

    private static String rows(Intent i) {
        // Each row's descr_1 holds the short name and descr_2 the full name, joined as "|1=Jab|".
        TableLayout t = Robolectric.buildActivity(DescriptionActivity.class, i).setup().get().findViewById(R.id.description_table);
        String r = "|";
        for (int k = 0; k < t.getChildCount(); k++) r += text(t.getChildAt(k), R.id.descr_1) + "=" + text(t.getChildAt(k), R.id.descr_2) + "|";
        return r;
    }

    @Test
    public void savedStateComesBackAfterRestart() throws Exception {
        WorkoutSettingsActivity a = open();
        pick(a, R.id.rounds_btn, new int[]{3}, 99);
        pick(a, R.id.round_length_btn, new int[]{3, 0}, 20, 59);
        pick(a, R.id.rest_length_btn, new int[]{1, 0}, 0, 5);
        // Mode index 4 is Virtual Padwork, which shows the padwork panel with its video side radio
        // buttons.
        pick(a, R.id.mode_btn, new int[]{1}, 4);
        click(a, R.id.video_southpaw);
        // Combos, a creator combo and a video list are added straight to StaticData; the back
        // button below must save them along with the picks.
        sd().addComboToObjectList(new ComboObject());
        CreatorComboObject c = new CreatorComboObject("Mine", CreatorCategoryType.CATEGORY_BOXING, 40);
        c.addPunchArrayForThisCombo(15);
        sd().addCreatorCombo(c);
        sd().setYoutubeVideoObjectList(new ArrayList<>(java.util.List.of(new YoutubeVideoObject("T", "vid", "http://p", "D"))));
        click(a, R.id.settings_back_btn);

        restart();
        WorkoutSettingsActivity b = open();
        texts(b, R.id.rounds_btn, "99", R.id.round_length_btn, "20:59", R.id.rest_length_btn, "00:05", R.id.mode_btn, "Virtual Padwork");
        assertEquals("++", shown(b, R.id.extra_settings, R.id.virtual_padwork_extra_settings));
        assertTrue(((RadioButton) b.findViewById(R.id.video_southpaw)).isChecked());
        assertEquals(1, sd().getComboObjectListCount());
        assertEquals("Mine", sd().getCreatorComboAtIndex(0, CreatorCategoryType.CATEGORY_BOXING).getNameCombo());
        // One addPunchArrayForThisCombo call counts as one punch call for the category.
        assertEquals(1, sd().getCreatorPunchesNumberForCategory(CreatorCategoryType.CATEGORY_BOXING));
        assertEquals("vid", sd().getYoutubeVideoObjectAtIndex(0).getVideoId());
    }

    @Test
    public void freeLocksShowTheBuyPromptAndKeepTheStoredValue() {
        WorkoutSettingsActivity a = open();
        // Workout index 2 is locked in this app: the picker closes, the buy prompt opens, and the
        // stored workout stays Amateur.
        Dialog d = pick(a, R.id.workout_btn, new int[]{0}, 2);
        assertFalse(d.isShowing());
        texts(a, R.id.workout_btn, "Amateur");
        assertEquals(StaticData.WorkoutType.WORKOUT_AMATEUR, sd().getActualWorkout());
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive answer starts a market view intent.
        assertEquals("market://details?id=com.cyretra.boxingappSupreme", shadowOf(a).getNextStartedActivity().getDataString());

        // Mode index 2 is locked too, but here the mode picker stays open beneath the prompt.
        d = pick(a, R.id.mode_btn, new int[]{1}, 2);
        assertTrue(d.isShowing() && alert().isShowing());
        // Declining leaves the mode, its label and the started activities unchanged.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ModeType.MODE_SOUTHPAW, sd().getActualModeType());
        texts(a, R.id.mode_btn, "Southpaw");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void extraPanelFollowsTheModeAndShowsCreatorAndPadworkSettings() {
        ActivityController<WorkoutSettingsActivity> ac = Robolectric.buildActivity(WorkoutSettingsActivity.class).setup();
        WorkoutSettingsActivity a = ac.get();
        int[] panels = {R.id.extra_settings, R.id.creator_extra_settings, R.id.virtual_padwork_extra_settings};
        assertEquals("-", shown(a, R.id.extra_settings));

        // Creator mode, index 3, shows the outer panel and the creator panel; the workout button
        // now names a creator category, MMA first.
        pick(a, R.id.mode_btn, new int[]{1}, 3);
        assertEquals("++-", shown(a, panels));
        texts(a, R.id.workout_btn, "MMA");
        Dialog d = tap(a, R.id.workout_btn);
        // In creator mode the workout wheel shows the creator category names, with index 1 being
        // Muay Thai.
        assertArrayEquals(sd().getWorkoutTypeArrayForCreator(), wheel(d, R.id.numberPicker1).getDisplayedValues());
        wheel(d, R.id.numberPicker1).setValue(1);
        ok(d);
        texts(a, R.id.creator_category_value_lbl, "Muay Thai", R.id.creator_combos_value_lbl, "0");
        click(a, R.id.creator_manage_btn);
        assertEquals(CreatorCategoryListActivity.class.getName(), next(a));
        CreatorComboObject c = new CreatorComboObject("C", CreatorCategoryType.CATEGORY_MUAY_THAI, 100);
        c.addPunchArrayForThisCombo(15);
        c.addPunchArrayForThisCombo(58);
        sd().addCreatorCombo(c);
        sd().setCreatorUseProbability(false, CreatorCategoryType.CATEGORY_MUAY_THAI);
        // Pausing and resuming lets the screen pick up the combo, its two punch calls and the
        // disabled probability, all changed behind its back.
        ac.pause().resume();
        texts(a, R.id.creator_combos_value_lbl, "1", R.id.creator_total_calls_value_lbl, "2", R.id.creator_probability_value_lbl, a.getString(R.string.no));

        // The mode wheel now starts at 3, the stored creator mode; padwork shows its own panel in
        // place of the creator one.
        pick(a, R.id.mode_btn, new int[]{3}, 4);
        assertEquals("+-+", shown(a, panels));
        texts(a, R.id.workout_btn, "2 punch combos");
        // In padwork the workout wheel picks a combo length: index 0 is "2 punch combos", index 1
        // is "3 punch combos".
        pick(a, R.id.workout_btn, new int[]{0}, 1);
        texts(a, R.id.workout_btn, "3 punch combos");
        click(a, R.id.video_southpaw);
        assertEquals(StaticData.VirtualPadworkType.VIRTUAL_PADWORK_SOUTHPAW, sd().getActualVirtualPadworkType());

        // Back in Orthodox the panels hide and the workout label returns to the standard list, at
        // Amateur.
        pick(a, R.id.mode_btn, new int[]{4}, 0);
        assertEquals("-", shown(a, R.id.extra_settings));
        texts(a, R.id.workout_btn, "Amateur");
    }

    @Test
    public void glossaryPanelTutorialVideoAndAiCoachCombos() {
        WorkoutSettingsActivity a = open();
        int g = R.id.glossary_of_terms_view;
        click(a, R.id.glossary_of_terms_button);
        assertEquals("+", shown(a, g));
        click(a, R.id.glossary_of_terms_close_btn);
        assertEquals("-", shown(a, g));
        click(a, R.id.glossary_of_terms_button);
        // A second tap on the glossary button hides the panel again, so the button toggles it.
        click(a, R.id.glossary_of_terms_button);
        assertEquals("-", shown(a, g));

        click(a, R.id.video_tutorial_btn);
        Intent v = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.youtube.com/watch?v=jTpDJVZjKaw", v.getAction() + " " + v.getDataString());
        // The tutorial link depends on the mode: Southpaw gives one video, Orthodox another.
        sd().setActualModeType(ModeType.MODE_ORTHDOX_BOXER);
        click(a, R.id.video_tutorial_btn);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("5UWuRQs1RVs"));

        click(a, R.id.ai_combo_btn);
        assertEquals(ModeType.MODE_AI, sd().getActualModeType());
        texts(a, R.id.mode_btn, "A.I. Coach");
        assertEquals(CombosActivity.class.getName(), next(a));
    }

    @Test
    public void startChecksCreatorCallsAndTheExpansionFileThenSavesAndOpensTheWorkout() {
        sd().setActualModeType(ModeType.MODE_CREATOR);
        WorkoutSettingsActivity a = open();
        // Creator mode with no creator combos stored refuses to start and shows the cannot-start
        // alert.
        click(a, R.id.start_workout_btn);
        assertEquals(a.getString(R.string.cannot_start_workout), shadowOf(alert()).getTitle().toString());

        pick(a, R.id.mode_btn, new int[]{3}, 4);
        // Padwork needs an expansion file that is absent here, so it refuses too; neither refusal
        // starts anything or saves.
        click(a, R.id.start_workout_btn);
        assertEquals("Expansion file is missing", shadowOf(alert()).getTitle().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(file.exists());

        pick(a, R.id.mode_btn, new int[]{4}, 0);
        // With Orthodox the workout opens and the settings are saved.
        click(a, R.id.start_workout_btn);
        assertEquals(WorkoutActivity.class.getName(), next(a));
        assertTrue(file.exists());
    }

    /** A file from another version: the combos and the seven first settings, then nothing, or up to the creator combos. */
    static class OlderFile implements Serializable {
        static final long serialVersionUID = 1L;
        /**
         * Every field is transient and writeObject writes each by hand without defaultWriteObject,
         * so the stream holds exactly these values in this order.
         */
        private final transient ArrayList<ComboObject> combos = new ArrayList<>();
        private final transient int[] first;
        private transient Serializable creator;
        OlderFile(int... first) { this.first = first; }
        private void writeObject(ObjectOutputStream o) throws IOException {
            o.writeObject(combos);
            for (int v : first) o.writeInt(v);
            // Without creator lists the stream ends after the seven ints; otherwise four more
            // values come before the creator lists.
            if (creator == null) return;
            o.writeObject("");
            o.writeObject("");
            o.writeInt(0);
            o.writeInt(0);
            o.writeObject(creator);
        }
    }

    /** What a newer version may store: a category and a punch type that this one lacks. */
    enum NewerCategory { CATEGORY_KARATE }
    static class NewerPunch implements Serializable {
        /**
         * Written under PunchObject's class name, so the reader meets these three values where a
         * punch belongs.
         */
        private void writeObject(ObjectOutputStream o) throws IOException { o.writeUTF("9"); o.writeUTF("Spin"); o.writeInt(99); }
    }
    static class NewerCreatorCombo implements Serializable {
        private void writeObject(ObjectOutputStream o) throws IOException {
            // Enum constants are serialized by name, so reading CATEGORY_KARATE as a
            // CreatorCategoryType fails; the test expects this failure to leave the creator combos
            // empty.
            o.writeObject(NewerCategory.CATEGORY_KARATE);
            o.writeObject("Mine");
            o.writeObject(40);
            o.writeObject(new ArrayList<>(java.util.List.of(15)));
        }
    }

    /** Writes f as app_settings1, each stand-in class under the name of the class it plays, and restarts. */
    private void store(OlderFile f) throws Exception {
        // Each key's descriptor is swapped for its value's, so the stream names app classes while
        // the bytes come from the test classes' writeObject methods.
        java.util.Map<Class<?>, Class<?>> plays = java.util.Map.of(OlderFile.class, StaticData.class, NewerCategory.class, CreatorCategoryType.class,
                NewerPunch.class, PunchObject.class, NewerCreatorCombo.class, CreatorComboObject.class);
        // The stream writes straight to app_settings1 and replaces any saved file.
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file)) {
            @Override protected void writeClassDescriptor(ObjectStreamClass d) throws IOException {
                super.writeClassDescriptor(plays.containsKey(d.forClass()) ? ObjectStreamClass.lookup(plays.get(d.forClass())) : d);
            }
        }) { o.writeObject(f); }
        restart();
    }

    @Test
    public void missingOrOlderFileGivesTheDefaults() throws Exception {
        assertFalse(file.exists());
        // Defaults with no file: Southpaw, 180 seconds per round, no videos.
        assertEquals("MODE_SOUTHPAW 180 0", sd().getActualModeType() + " " + sd().getRoundsLength() + " " + sd().getYoutubeVideoObjectsCount());

        // The seven ints read back as a Pro workout, creator mode, 8 rounds, a 10 second bell,
        // cerebral rhythm and the MMA category; the 120 shows as 02:00 on the round length button.
        store(new OlderFile(2, 1, 3, 8, 120, 40, 10));
        assertEquals("WORKOUT_PRO MODE_CREATOR 8 10 RHYTHM_CEREBRAL_BOXING CATEGORY_MMA", sd().getActualWorkout() + " " + sd().getActualModeType()
                + " " + sd().getRound() + " " + sd().getWarningBell() + " " + sd().getActualTechniqueRhythm() + " " + sd().getActualCreatorWorkout());
        CreatorCategoryType last = CreatorCategoryType.CATEGORY_BJJ_JUDO;
        // The older file holds no creator combos or videos: the last category has none and uses
        // probability, and the video list is empty.
        assertEquals("0 true 0", sd().getCreatorCombosCountForCategory(last) + " " + sd().isCreatorUseProbabilityForCategory(last) + " " + sd().getYoutubeVideoObjectsCount());
        texts(open(), R.id.mode_btn, "Combo Creator", R.id.round_length_btn, "02:00");
    }

    @Test
    public void newerFileThatCannotBeReadWholeGivesTheDefaults() throws Exception {
        // A workout this version lacks: none of the file is used.
        store(new OlderFile(9, 1, 3, 8, 120, 40, 10));
        // All three labels show defaults even though the other six ints are valid.
        texts(open(), R.id.workout_btn, "Amateur", R.id.mode_btn, "Southpaw", R.id.rounds_btn, "3");

        // A stored punch of a type this version lacks, which the A.I. coach could not call.
        OlderFile newer = new OlderFile(2, 1, 3, 8, 120, 40, 10);
        ComboObject combo = new ComboObject();
        // The raw cast lets a NewerPunch into the punch list.
        combo.updatedPunchesList((ArrayList) new ArrayList<>(java.util.List.of(new NewerPunch())));
        newer.combos.add(combo);
        store(newer);
        // The mode falls back to Southpaw and the combo list is empty, so the whole file is
        // dropped, not just the combo.
        assertEquals("MODE_SOUTHPAW 0", sd().getActualModeType() + " " + sd().getComboObjectListCount());

        // A creator combo of a category this version lacks: the creator combos start empty, the settings before them stay.
        newer = new OlderFile(2, 1, 3, 8, 120, 40, 10);
        ArrayList<ArrayList<Serializable>> creator = new ArrayList<>();
        // Five lists, each holding one combo of the unknown category.
        for (int i = 0; i < 5; i++) creator.add(new ArrayList<>(java.util.List.of(new NewerCreatorCombo())));
        newer.creator = creator;
        store(newer);
        // The creator mode from the file is kept, while the creator punch count is 0.
        assertEquals("MODE_CREATOR 0", sd().getActualModeType() + " " + sd().getCreatorPunchesNumberForCategory(CreatorCategoryType.CATEGORY_BOXING));
    }
}
