package com.cyretra.boxingappFree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyretra.boxingappFree.creator.CreatorCategoryListActivity;
import com.cyretra.boxingappFree.creator.CreatorComboObject;
import com.cyretra.boxingappFree.creator.CreatorDefinitions;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.StaticData.ModeType;
import com.cyretra.boxingappFree.objects.YoutubeVideoObject;

import java.io.*;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8, 9 and 14: the workout settings screen, the techniques glossary and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutSettingsTest {

    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app_settings1");

    /** A new process: the singleton is read again from app_settings1 (StaticData has no reset of its own). */
    private static void restart() throws Exception {
        Field f = StaticData.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        StaticData.setContext(RuntimeEnvironment.getApplication());
    }

    @Before public void setUp() throws Exception { restart(); }
    @After public void tearDown() throws Exception { restart(); }

    private static StaticData sd() { return StaticData.sharedData(); }
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private static WorkoutSettingsActivity open() { return Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get(); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static int visibility(Activity a, int id) { return a.findViewById(id).getVisibility(); }
    private static int bg(View v) { return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor(); }
    private static int color(int id) { return RuntimeEnvironment.getApplication().getColor(id); }

    private static Dialog tap(Activity a, int id) { a.findViewById(id).performClick(); idle(); return ShadowDialog.getLatestDialog(); }
    private static NumberPicker wheel(Dialog d, int id) { return (NumberPicker) d.findViewById(id); }
    private static void ok(Dialog d) { d.findViewById(R.id.button1).performClick(); idle(); }

    /** Opens a button's picker, checks where it starts, picks the values and taps OK. */
    private static void pick(Activity a, int btn, int[] starts, int... values) {
        Dialog d = tap(a, btn);
        assertEquals(color(R.color.white), bg(a.findViewById(btn)));
        int[] wheels = {R.id.numberPicker1, R.id.numberPicker2};
        for (int i = 0; i < values.length; i++) {
            assertEquals(starts[i], wheel(d, wheels[i]).getValue());
            wheel(d, wheels[i]).setValue(values[i]);
        }
        ok(d);
        assertFalse(d.isShowing());
        assertEquals(color(R.color.red), bg(a.findViewById(btn)));
    }

    private static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }
    private static void press(AlertDialog d, int which) { d.getButton(which).performClick(); idle(); }

    @Test
    public void mainMenuStartOpensSettingsWhosePickersStoreAndShowThePick() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_btn).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        WorkoutSettingsActivity a = Robolectric.buildActivity(WorkoutSettingsActivity.class, i).setup().get();

        assertEquals("Southpaw", text(a, R.id.mode_btn));
        pick(a, R.id.workout_btn, new int[]{0}, 1);
        pick(a, R.id.intensity_btn, new int[]{0}, 2);
        pick(a, R.id.rhythm_btn, new int[]{0}, 3);
        pick(a, R.id.rounds_btn, new int[]{3}, 12);
        pick(a, R.id.round_length_btn, new int[]{3, 0}, 2, 5);
        pick(a, R.id.rest_length_btn, new int[]{1, 0}, 0, 45);
        pick(a, R.id.warning_bell_btn, new int[]{0, 30}, 1, 0);

        assertEquals("Golden Gloves", text(a, R.id.workout_btn));
        assertEquals("Hurricane", text(a, R.id.intensity_btn));
        assertEquals("Fight Pace", text(a, R.id.rhythm_btn));
        assertEquals("12", text(a, R.id.rounds_btn));
        assertEquals("02:05", text(a, R.id.round_length_btn).replace(" ", ""));
        assertEquals("00:45", text(a, R.id.rest_length_btn).replace(" ", ""));
        assertEquals("01:00", text(a, R.id.warning_bell_btn).replace(" ", ""));
        assertEquals(StaticData.WorkoutType.WORKOUT_GOLDEN_GLOVES, sd().getActualWorkout());
        assertEquals(StaticData.IntensityType.INTENSITY_HURRICANE, sd().getActualIntensity());
        assertEquals(StaticData.TechniqueRhythmType.RHYTHM_FIGHT_PACE, sd().getActualTechniqueRhythm());
        assertEquals(12, sd().getRound());
        assertEquals(125, sd().getRoundsLength());
        assertEquals(45, sd().getRoundsRest());
        assertEquals(60, sd().getWarningBell());

        // mode, then the on-screen back saves and closes
        pick(a, R.id.mode_btn, new int[]{1}, 0);
        assertEquals("Orthodox", text(a, R.id.mode_btn));
        assertFalse(file.exists());
        a.findViewById(R.id.settings_back_btn).performClick();
        assertTrue(a.isFinishing());
        assertTrue(file.exists());
    }

    @Test
    public void techniquesGlossaryListsThePunchesOfTheModeAndBackCloses() {
        sd().setActualModeType(ModeType.MODE_ORTHDOX_BOXER);
        WorkoutSettingsActivity a = open();
        a.findViewById(R.id.techniques_glossary_button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), i.getComponent().getClassName());

        String[] orthodox = rows(i);
        assertTrue(join(orthodox).contains("|1=Jab|") && join(orthodox).contains("|2=Straight Right|"));
        assertFalse(join(orthodox).contains("Straight Left|"));
        sd().setActualModeType(ModeType.MODE_SOUTHPAW);
        assertTrue(join(rows(i)).contains("|2=Straight Left|"));
        sd().setActualModeType(ModeType.MODE_CREATOR);
        String[] creator = rows(i);
        assertEquals(CreatorDefinitions.punch_name.length, creator.length);
        assertEquals(CreatorDefinitions.punch_short_name[0] + "=" + CreatorDefinitions.punch_name[0], creator[0]);

        DescriptionActivity d = Robolectric.buildActivity(DescriptionActivity.class, i).setup().get();
        d.findViewById(R.id.tech_back_btn).performClick();
        assertTrue(d.isFinishing());
    }

    private static String[] rows(Intent i) {
        TableLayout t = Robolectric.buildActivity(DescriptionActivity.class, i).setup().get().findViewById(R.id.description_table);
        String[] r = new String[t.getChildCount()];
        for (int k = 0; k < r.length; k++)
            r[k] = ((TextView) t.getChildAt(k).findViewById(R.id.descr_1)).getText() + "=" + ((TextView) t.getChildAt(k).findViewById(R.id.descr_2)).getText();
        return r;
    }

    private static String join(String[] r) { return "|" + String.join("|", r) + "|"; }

    @Test
    public void savedStateComesBackAfterRestart() throws Exception {
        WorkoutSettingsActivity a = open();
        pick(a, R.id.rounds_btn, new int[]{3}, 7);
        pick(a, R.id.mode_btn, new int[]{1}, 4);
        a.findViewById(R.id.video_southpaw).performClick();
        sd().addComboToObjectList(new ComboObject());
        CreatorComboObject c = new CreatorComboObject("Mine", StaticData.CreatorCategoryType.CATEGORY_BOXING, 40);
        c.addPunchArrayForThisCombo(15);
        sd().addCreatorCombo(c);
        ArrayList<YoutubeVideoObject> videos = new ArrayList<>();
        videos.add(new YoutubeVideoObject("T", "vid", "http://p", "D"));
        sd().setYoutubeVideoObjectList(videos);
        a.findViewById(R.id.settings_back_btn).performClick();

        restart();
        WorkoutSettingsActivity b = open();
        assertEquals("7", text(b, R.id.rounds_btn));
        assertEquals("Virtual Padwork", text(b, R.id.mode_btn));
        assertEquals(View.VISIBLE, visibility(b, R.id.extra_settings));
        assertTrue(((android.widget.RadioButton) b.findViewById(R.id.video_southpaw)).isChecked());
        assertEquals(1, sd().getComboObjectListCount());
        assertEquals("Mine", sd().getCreatorComboAtIndex(0, StaticData.CreatorCategoryType.CATEGORY_BOXING).getNameCombo());
        assertEquals(1, sd().getCreatorPunchesNumberForCategory(StaticData.CreatorCategoryType.CATEGORY_BOXING));
        assertEquals("vid", sd().getYoutubeVideoObjectAtIndex(0).getVideoId());
    }
}
