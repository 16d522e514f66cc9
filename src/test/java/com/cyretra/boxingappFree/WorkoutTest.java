/*
 * Runs a workout from the settings screen through the running screen to the result screen under
 * Robolectric. AndroidPart's shadow of the context implementation stands in for Android's service
 * handling, so WorkoutService runs on the test's main looper. Helpers build the activities, pump
 * that looper while recording every distinct screen text in seen, and report the sound pool's
 * loads. Assertions compare the screen, the SoundPool shadow's playback counts and StaticData's
 * totals. Each test starts from reset()'s one-round 3 s setup and may change StaticData before
 * startWorkout. The last tests call PunchProbabilityController directly to check combo length and
 * choice rules without any screen.
 */
package com.cyretra.boxingappFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.cyretra.boxingappFree.objects.StaticData.CreatorCategoryType.*;
import static com.cyretra.boxingappFree.objects.StaticData.ModeType.*;
import static com.cyretra.boxingappFree.objects.StaticData.PunchType.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyretra.boxingappFree.creator.CreatorComboObject;
import com.cyretra.boxingappFree.objects.SoundsLoader;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.StaticData.ModeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The workout. AndroidPart plays Android: it creates WorkoutService from the first started intent, hands it a
 * copy of each later one (the screen removes the extra after sending) and stopService destroys it; loadSounds()
 * reports SoundPool's loads. Debuggable, so the countdown is 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkoutTest.AndroidPart.class)
public class WorkoutTest {

    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class AndroidPart extends ShadowContextImpl {
        /**
         * Holds the one running service controller, or null when none runs. backKeyAndBackButton
         * polls it to see that the service exists, and finishToResult checks that it is null once
         * the screen has closed.
         */
        static ServiceController<WorkoutService> service;
        /**
         * Raised before each startCommand, so every start command gets a new id, starting at 1.
         */
        static int startId;

        @Implementation
        protected ComponentName startService(Intent intent) {
            // Only intents aimed at WorkoutService are routed to the controller; any other intent
            // just reaches the default shadow below.
            if (WorkoutService.class.getName().equals(intent.getComponent().getClassName())) {
                // The copy is taken before the call returns, because the screen removes the extra
                // afterwards and the posted task would otherwise see the intent without it.
                Intent copy = new Intent(intent);
                // Posting defers creation and the start command until the main looper is idled, so
                // they run after startService has returned, as on a device.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The first start builds and creates the service; later starts reuse it and
                    // only deliver another command.
                    if (service == null) service = Robolectric.buildService(WorkoutService.class, copy).create();
                    service.withIntent(copy).startCommand(0, ++startId);
                });
            }
            // Delegating keeps Robolectric's own record of started services.
            return super.startService(intent);
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            // The stop is deferred the same way, and the field is cleared so the next start builds
            // a fresh service.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (service != null) service.destroy();
                service = null;
            });
            return super.stopService(intent);
        }
    }

    /**
     * TestProcess.restart() drops the singleton, so each call fetches the current instance instead
     * of caching one.
     */
    static StaticData d() {
        return StaticData.sharedData();
    }

    @Before
    public void reset() throws Exception {
        // Restarting first makes the settings below land on a fresh StaticData.
        TestProcess.restart();
        AndroidPart.service = null;
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The context is given before the first sharedData() call below.
        StaticData.setContext(RuntimeEnvironment.getApplication());
        StaticData d = d();   // 1 round of 3 s, rest 1 s, the warning bell 1 s before the end
        d.setRound(1); d.setRoundsLength(3); d.setRoundsRest(1); d.setWarningBell(1);
        // Intensity and rhythm are fixed, so every test runs with the same punch pacing.
        d.setActualIntensity(StaticData.IntensityType.INTENSITY_INFERNO);
        d.setActualTechniqueRhythm(StaticData.TechniqueRhythmType.RHYTHM_RAPIR_FIRE);
    }

    @After
    public void stopService() {
        // Destroys a service that a failed or early-ending test left running, so it does not carry
        // over into the next test.
        if (AndroidPart.service != null) AndroidPart.service.destroy();
    }

    /**
     * Every distinct screen text, in the order first seen across all waitFor calls of one test.
     * Assertions search its toString, and a timeout prints it.
     */
    final List<String> seen = new ArrayList<>();

    /**
     * Joins six labels with " | ", with the two lengths separated by one space, e.g. "Round 1 |
     * 0:03 0:01 |  | Rest | …".
     */
    String screen(WorkoutActivity a) {
        return a.current_round_lbl.getText() + " | " + a.round_length.getText() + " " + a.rest_length.getText()
                + " | " + a.get_ready.getText() + " | " + a.timer.getText() + " | " + a.punch_description_lbl.getText();
    }

    /**
     * Idles the looper before reading the screen, so the state reached by the last idle is
     * recorded before done returns. It fails after ms of wall time, and the 10 ms sleep lets real
     * time pass between rounds of posted tasks.
     */
    void waitFor(WorkoutActivity a, BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            String s = screen(a);
            if (!seen.contains(s)) seen.add(s);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out; screens: " + seen);
            Thread.sleep(10);
        }
    }

    void idleFor(WorkoutActivity a, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The extra 1000 ms gives slack, so the condition turns true after ms well before
        // waitFor's own deadline.
        waitFor(a, () -> System.currentTimeMillis() > end, ms + 1000);
    }

    void loadSounds(WorkoutActivity a) throws InterruptedException {
        SoundsLoader loader = d().getSoundsLoader(a.getBaseContext());
        // Waits for the loader to finish, so every sound has been submitted to the pool before its
        // load is reported.
        loader.join();
        // The HashSet reports each resource once even when several sound keys share it, and true
        // marks each load as successful.
        for (int res : new HashSet<>(loader.getSoundArray().values()))
            shadowOf(loader.getSoundPool()).notifyResourceLoaded(res, true);
    }

    int played(int res) {
        // Counts the recorded playbacks of one raw resource on the shared pool.
        return shadowOf(d().getSoundPool()).getResourcePlaybacks(res).size();
    }

    int punchSoundsPlayed() {
        int n = 0;
        // Counts plays of every distinct resource except the two bells; finishToResult compares
        // this with the result screen's punch total.
        for (int res : new HashSet<>(d().getSoundArray().values()))
            if (res != R.raw.start_finish_bell && res != R.raw.warning_bell) n += played(res);
        return n;
    }

    ActivityController<WorkoutActivity> openWorkout(ModeType mode) {
        // The mode is set before the settings screen is built, and its start button's intent
        // becomes the workout screen's intent.
        d().setActualModeType(mode);
        WorkoutSettingsActivity settings = Robolectric.buildActivity(WorkoutSettingsActivity.class).setup().get();
        settings.findViewById(R.id.start_workout_btn).performClick();
        return Robolectric.buildActivity(WorkoutActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    /** The settings screen's start, the sounds loading, up to the first called punch. */
    ActivityController<WorkoutActivity> startWorkout(ModeType mode) throws Exception {
        ActivityController<WorkoutActivity> c = openWorkout(mode);
        WorkoutActivity a = c.get();
        // The preloading text appears only when the sounds are not loaded yet. Waiting for it
        // makes sure loading has begun before the loads are reported.
        if (!d().isSoundsPreloaded()) {
            waitFor(a, () -> a.get_ready.getText().toString().equals(a.getString(R.string.sounds_preloading_text)), 2000);
            loadSounds(a);
        }
        // The 15 s limit covers the 3 s countdown and the loading before the first punch name
        // appears.
        waitFor(a, () -> a.punch_description_lbl.length() > 0, 15000);
        return c;
    }

    /** The punch on screen: full name, short name (in the combo text) and sound from one index of the mode's tables. */
    void assertPunchShown(WorkoutActivity a, ModeType mode) {
        PunchProbabilityController ppc = new PunchProbabilityController();
        String name = a.punch_description_lbl.getText().toString();
        // The full name found on screen picks index i, which then gives the expected short name in
        // the timer and the sound key.
        for (int i = 0; i < ppc.getPunchFullNameArrayCountByMode(mode); i++) {
            if (ppc.getPunchFullNameArrayAtIndexByMode(i, mode).equals(name)) {
                assertEquals(ppc.getPunchShortNameArrayByMode(mode, i), a.timer.getText().toString());
                // get_ready holds the whole combo text, which must contain this punch's short
                // name.
                assertTrue(a.get_ready.getText().toString().contains(a.timer.getText()));
                // The sound key is mapped to a resource through soundArray, and that resource must
                // have played at least once.
                assertTrue(played(d().getSoundArray().get(ppc.getSoundIdByMode(mode, i))) > 0);
                return;
            }
        }
        fail("no punch " + name + " in " + mode);
    }

    WorkoutResultActivity finishToResult(ActivityController<WorkoutActivity> c) throws Exception {
        WorkoutActivity a = c.get();
        // The workout screen finishes itself at the end, and its next started intent is the result
        // screen's.
        waitFor(a, a::isFinishing, 20000);
        Intent result = shadowOf(a).getNextStartedActivity();
        c.pause().stop().destroy();
        // Runs the stopService posted while the screen was torn down, so the service must be gone
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AndroidPart.service);
        WorkoutResultActivity r = Robolectric.buildActivity(WorkoutResultActivity.class, result).setup().get();
        // Each called punch plays one punch sound, so the shown total must equal
        // punchSoundsPlayed().
        assertEquals("" + punchSoundsPlayed(), r.total_punches_lbl.getText().toString());
        return r;
    }

    @Test
    public void shortOrthodoxWorkoutRunsToTheResultScreen() throws Exception {
        ActivityController<WorkoutActivity> c = startWorkout(MODE_ORTHDOX_BOXER);
        WorkoutActivity a = c.get();
        // During the countdown the screen shows "Get ready" with 3 in the timer.
        assertTrue(seen.toString(), seen.toString().contains("| Get ready | 3 |"));
        assertEquals("Round 1", a.current_round_lbl.getText().toString());
        // By the first punch only the countdown's end bell has rung.
        assertEquals(1, played(R.raw.start_finish_bell));
        assertPunchShown(a, MODE_ORTHDOX_BOXER);

        WorkoutResultActivity result = finishToResult(c);
        // Amateur: 1 punch, then 2
        assertTrue(seen.toString(), seen.toString().matches(".*\\| \\S+ \\S+ \\| [^ |-]+ \\| .*\\| \\S+ \\S+ \\| [^ |-]+-[^ |-]+ \\| .*"));
        assertEquals("1", result.rounds_lbl.getText().toString());
        // One punch plus two gives the lower bound of 3.
        assertTrue(d().getTotalPunchesValue() >= 3);
        result.done_btn.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void pauseResumeRoundsRestWarningBellAndPunchTotal() throws Exception {
        // Two rounds with a 2 s rest, so the test can watch a rest and a second round.
        d().setRound(2);
        d().setRoundsRest(2);
        ActivityController<WorkoutActivity> c = startWorkout(MODE_SOUTHPAW);
        WorkoutActivity a = c.get();
        assertPunchShown(a, MODE_SOUTHPAW);

        TextView pause = a.findViewById(R.id.start_pause);
        // Pausing turns the button's text back to start.
        pause.performClick();
        assertEquals(a.getString(R.string.start), pause.getText().toString());
        idleFor(a, 300);   // a tick already under way may still report
        String paused = screen(a);
        int punches = d().getTotalPunchesValue();
        idleFor(a, 1500);
        // Across 1.5 s of idling, neither the screen nor the punch total may move while paused.
        assertEquals(paused, screen(a));
        assertEquals(punches, d().getTotalPunchesValue());

        pause.performClick();
        assertEquals(a.getString(R.string.pause), pause.getText().toString());
        waitFor(a, () -> a.timer.getText().toString().equals(a.getString(R.string.rest)), 5000);
        // The warning bell rang 1 s before round 1 ended, once by now.
        assertEquals(1, played(R.raw.warning_bell));
        waitFor(a, () -> a.current_round_lbl.getText().toString().equals("Round 2"), 4000);
        assertTrue(seen.toString(), seen.toString().contains("Round 1 | 0:03 0:01 |  | Rest |"));   // rest left

        WorkoutResultActivity result = finishToResult(c);
        assertEquals(2, played(R.raw.warning_bell));
        assertEquals(4, played(R.raw.start_finish_bell));   // countdown's end, round 1's end, round 2's start and end
        assertEquals("2", result.rounds_lbl.getText().toString());
    }

    void addAiCombo(StaticData.PunchType... types) {
        ArrayList<PunchObject> punches = new ArrayList<>();
        // Each punch gets its enum name as both its short and its long name; the whole list
        // becomes one stored combo for the AI mode.
        for (StaticData.PunchType t : types) {
            punches.add(new PunchObject());
            punches.get(punches.size() - 1).setPunchType(t);
            punches.get(punches.size() - 1).setShortName(t.name());   // as the combos screen names each punch
            punches.get(punches.size() - 1).setLongName(t.name());
        }
        ComboObject combo = new ComboObject();
        combo.updatedPunchesList(punches);
        d().addComboToObjectList(combo);
    }

    @Test
    public void aiCoachCallsTheFirstStoredComboAtAnyWorkoutLevel() throws Exception {
        // P4P asks for 4 to 8 punches, the stored combos have 2. The first one's call always holds a slip (SL or
        // SR), the second one's never (its before/inside rows give no slip).
        d().setActualWorkout(StaticData.WorkoutType.WORKOUT_P4P);
        addAiCombo(PUNCH_SLIP_TO_THE_LEFT, PUNCH_SLIP_TO_THE_RIGHT);
        addAiCombo(PUNCH_OVERHAND_RIGHT, PUNCH_OVERHAND_LEFT);
        ActivityController<WorkoutActivity> c = startWorkout(MODE_AI);
        WorkoutActivity a = c.get();
        assertEquals("A.I. Coach", a.workout.getText().toString());
        // The first call must come from the first stored combo, so the combo text holds SL or SR
        // as a separate word.
        assertTrue(a.get_ready.getText().toString(), a.get_ready.getText().toString().matches(".*\\bS[LR]\\b.*"));
        assertPunchShown(a, MODE_AI);
        finishToResult(c);
    }

    @Test
    public void backKeyAndBackButtonStopTheServiceAndCloseTheScreen() throws Exception {
        ActivityController<WorkoutActivity> c = openWorkout(MODE_ORTHDOX_BOXER);
        WorkoutActivity a = c.get();
        // The service is created by a posted task, so the test waits until it exists before
        // pressing back.
        waitFor(a, () -> AndroidPart.service != null, 2000);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(null, AndroidPart.service);
        c.pause().stop().destroy();
        loadSounds(a);   // the sounds come in after the screen has gone: no workout may start behind it
        // The 3.6 s exceed the 3 s countdown, so a workout started by the late loads would have
        // rung the start bell.
        Thread.sleep(3600);
        assertEquals(0, played(R.raw.start_finish_bell));

        // One MMA combo at 0% with three technique indices, for the creator mode's screen.
        addCreatorCombo(CATEGORY_MMA, 0, 26, 41);
        c = startWorkout(MODE_CREATOR);
        WorkoutActivity b = c.get();
        assertEquals("MMA", b.workout.getText().toString());
        assertPunchShown(b, MODE_CREATOR);
        // The on-screen back button must end the workout the same way the key did.
        b.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
        assertEquals(null, AndroidPart.service);
    }

    @Test
    public void comboLengthsFollowTheWorkoutLevel() {
        // The expected exact combo length for each WorkoutType, in values() order. Twenty builds
        // per level show the length is fixed, not just a bound.
        int[] max = {2, 4, 6, 7, 8};
        for (ModeType mode : new ModeType[]{MODE_ORTHDOX_BOXER, MODE_SOUTHPAW}) {
            PunchProbabilityController ppc = new PunchProbabilityController();
            ppc.setModeType(mode);
            for (int level = 0; level < max.length; level++) {
                d().setActualWorkout(StaticData.WorkoutType.values()[level]);
                for (int n = 0; n < 20; n++) {
                    ppc.buildComboPunches();
                    assertEquals(max[level], ppc.getComboArray().size());
                }
            }
        }
    }

    CreatorComboObject addCreatorCombo(StaticData.CreatorCategoryType category, int percent, int... punches) {
        // Each combo is named "c" and registered with StaticData, so the creator mode can pick it.
        CreatorComboObject combo = new CreatorComboObject("c", category, percent);
        for (int p : punches) combo.addPunchArrayForThisCombo(p);
        d().addCreatorCombo(combo);
        return combo;
    }

    List<List<Integer>> creatorCalls(int n) {
        // A fresh controller on each call makes in-turn picking start again from the first combo,
        // which the test's expected lists depend on.
        PunchProbabilityController ppc = new PunchProbabilityController();
        ppc.setModeType(MODE_CREATOR);
        List<List<Integer>> calls = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ppc.buildComboPunches();
            calls.add(new ArrayList<>(ppc.getComboArray()));
            // The min and max must be min(2, size) and size; e.g. a 3-punch call gives "2-3" and a
            // 1-punch call gives "1-1".
            assertEquals(Math.min(2, calls.get(i).size()) + "-" + calls.get(i).size(), ppc.getMinCreatorPunches() + "-" + ppc.getMaxCreatorPunches());
        }
        return calls;
    }

    @Test
    public void creatorPicksByPercentageAndInTurn() {
        StaticData.CreatorCategoryType boxing = CATEGORY_BOXING;
        d().setActualCreatorWorkout(boxing);
        CreatorComboObject a = addCreatorCombo(boxing, 30, 15, 58), b = addCreatorCombo(boxing, 0, 23);
        addCreatorCombo(boxing, 50);   // no punches: never called
        CreatorComboObject d = addCreatorCombo(boxing, 70, 15, 36, 44);
        List<Integer> ca = List.of(15, 58), cb = List.of(23), cd = List.of(15, 36, 44);

        d().setCreatorUseProbability(false, boxing);
        // In turn, the empty combo is skipped: a, b, d, then back to a and b.
        assertEquals(List.of(ca, cb, cd, ca, cb), creatorCalls(5));
        d().setCreatorUseProbability(true, boxing);
        List<List<Integer>> calls = creatorCalls(100);
        // Over 100 calls, both the 30% and the 70% combos appear and the 0% combo never does.
        assertTrue(calls.contains(ca) && calls.contains(cd) && !calls.contains(cb));
        a.setPercentValueForThisCombo(0);
        b.setPercentValueForThisCombo(100);
        d.setPercentValueForThisCombo(0);
        // With only b holding a percentage, every call is b.
        assertEquals(List.of(cb, cb, cb), creatorCalls(3));
        b.setPercentValueForThisCombo(0);   // no percentages: in turn
        assertEquals(List.of(ca, cb, cd), creatorCalls(3));
    }

    @Test
    public void aiCoachAddsOneBeforeOrAfterOrChangesOneInside() {
        addAiCombo(PUNCH_JAB, PUNCH_STRAIGHT_RIGHT);
        addAiCombo(PUNCH_LEFT_HOOK, PUNCH_RIGHT_UPPERCUT, PUNCH_DUCK);
        // The index lists the controller is expected to start from for each of the two stored
        // combos.
        List<List<Integer>> stored = List.of(List.of(0, 4), List.of(6, 12, 22));
        PunchProbabilityController ppc = new PunchProbabilityController();
        ppc.setModeType(MODE_AI);
        HashSet<String> kinds = new HashSet<>();
        for (int n = 0; n < 400; n++) {
            ppc.buildComboPunches();
            // Builds alternate between the two stored combos, so n % 2 picks the one to compare
            // against.
            List<Integer> call = ppc.getComboArray(), orig = stored.get(n % 2);
            int size = orig.size(), changed = 0;
            if (call.size() == size + 1 && call.subList(1, size + 1).equals(orig)) kinds.add("before");
            else if (call.size() == size + 1 && call.subList(0, size).equals(orig)) kinds.add("after");
            else {
                // A size mismatch counts every position, so a call of any other length fails the
                // check below.
                for (int i = 0; i < size; i++) if (call.size() != size || !orig.get(i).equals(call.get(i))) changed++;
                assertTrue(call + " from " + orig, changed <= 1);
                kinds.add(changed == 0 ? "same" : "inside");
            }
        }
        // Over 400 builds, each of the four kinds must appear at least once.
        assertEquals(new HashSet<>(List.of("same", "before", "after", "inside")), kinds);
    }
}
