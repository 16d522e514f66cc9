/*
 * Runs a timed boxing workout in the background and reports its progress to the UI through
 * broadcasts tagged with ACTION. onCreate resets the counters and starts WorkoutThread, which
 * starts the workout at once or polls every 200 ms until StaticData reports the sounds preloaded.
 * startWorkout then schedules a 100 ms Timer, and each tick drives a state machine through the
 * prepare, workout and rest phases. A tick builds combos with PunchProbabilityController, plays
 * bell and punch sounds from the shared SoundPool and counts punches into StaticData.
 * onStartCommand forwards pause, resume and stop requests, and onDestroy interrupts the thread.
 */
package com.cyretra.boxingappFree;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.os.IBinder;
import android.util.Log;

import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WorkoutService extends Service {

    public final static String ACTION = "MY_ACTION";

    public enum CurrentWorkoutState {
        STATE_PAUSE,
        STATE_REST,
        STATE_WORKOUT,
        STATE_PREPARE_TO_WORKOUT
    }

    /**
     * Seconds elapsed in the current phase, advanced by TIMER_INTERVAL on every unpaused tick and
     * reset to zero at each phase change; its truncated value is compared against the phase
     * lengths.
     */
    private float m_seconds;
    private Timer m_timer;
    private PunchProbabilityController m_ppc;
    /**
     * One-based number of the round in progress, compared with StaticData's round count to end the
     * workout.
     */
    private int m_count_round;
    /**
     * Whole second of the current round after which the next combo may begin; it grows with every
     * combo and is reset to zero for each new round.
     */
    private int m_intensity_time;

    private ArrayList<Integer> m_sound_id_array_list; // the sound ids of all punches
    private ArrayList<String> m_full_names_list; // the full names of all punches
    private ArrayList<String> m_punch_short_name_list;
    private ArrayList<Integer> m_sound_list; // the sounds of the current combo to be played
    private int m_count_sound_idx;
    private boolean m_flag_punch_sound;
    /**
     * Combos left to show from the stored combo before a new one is built; any value below zero
     * forces a build.
     */
    private int m_count_use_combo;
    private int m_length_combo; // the actual length of the current combo
    private boolean m_is_need_play_warning_bell;
    /**
     * Value of m_seconds at which the next sound step may run; each step pushes it forward by the
     * sound's length plus the rhythm pause.
     */
    private float m_current_sound_interval;

    /**
     * Tick period in seconds; startWorkout turns it into 1000 * 0.1 = 100 ms.
     */
    private float TIMER_INTERVAL = 0.1f;
    /**
     * Fallback step length used when a sound's duration could not be read and getDuration returned
     * 0.
     */
    private float SOUND_INTERVAL = 0.5f;
    /**
     * Set when the current combo's sounds are used up, and cleared as soon as the next combo is
     * built.
     */
    private boolean m_is_can_create_new_combo;
    private Timer m_sounds_preloading_timer;

    private CurrentWorkoutState m_current_state;
    private CurrentWorkoutState m_prev_state;

    WorkoutThread workout_thread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        m_seconds = 0;
        m_count_round = 1;
        m_intensity_time = 0;
        m_count_sound_idx = 0;
        m_current_sound_interval = 0;
        m_flag_punch_sound = false;
        m_count_use_combo = -1;
        m_length_combo = 0;

        // StaticData needs a context before its shared data is read and written just below.
        if (!StaticData.isContextValid()) {
            StaticData.setContext(getApplicationContext());
        }
        // Zeroing the total here makes the result screen count only this session's punches.
        StaticData.sharedData().setTotalPunchesValue(0);
        StaticData.sharedData().setNumberOfSecondsBeforeWorkout(getWorkoutPrepareSeconds());

        workout_thread = new WorkoutThread();
        workout_thread.start();
    }

    @Override
    public void onDestroy() {
        Log.d("MyService", "onDestroy");
        // interrupt() stops the timer, under the lock that the tick holds.
        workout_thread.interrupt();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service. Only one extra is acted on
        // per command, checked in the order pause, resume, stop.
        if (null != intent) {
            if (intent.hasExtra("PAUSE_WORKOUT")) {
                workout_thread.pauseWorkout();
            } else if (intent.hasExtra("RESUME_WORKOUT")) {
               workout_thread.resumeWorkout();
            } else if (intent.hasExtra("STOP_WORKOUT")) {
                workout_thread.stopWorkout();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Holds the sound references used by playSound. Its monitor is held by every timer tick and by
     * pause, resume, stop and interrupt, so these never run interleaved.
     */
    public class WorkoutThread extends Thread {

        private SoundPool m_sound_pool;
        private HashMap<Integer, Integer> m_sound_pool_cache;
        private HashMap<Integer, Integer> m_sounds_array;

        /**
         * Each send helper broadcasts a fresh intent carrying one extra; the receiver tells the
         * events apart by the key.
         */
        public void sendStringToActivity(String key, String value) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra(key, value);
            sendBroadcast(intent);
        }

        public void sendIntToActivity(String key, int value) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra(key, value);
            sendBroadcast(intent);
        }

        public void sendFloatToActivity(String key, float value) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra(key, value);
            sendBroadcast(intent);
        }

        public void sendArrayToActivity(String key, String[] value) {
            Intent intent = new Intent();
            intent.setAction(ACTION);
            intent.putExtra(key, value);
            sendBroadcast(intent);
        }

        /**
         * When the sounds are not ready, this thread only schedules the poll and returns. The
         * workout is then started from the poll timer's thread, after the SOUNDS_LOADED event is
         * sent.
         */
        @Override
        public void run() {
            if (StaticData.sharedData().isSoundsPreloaded()) {
                startWorkoutSession();
            } else {
                sendFloatToActivity("SOUNDS_PRELOADING_EVENT", 0);

                m_sounds_preloading_timer = new Timer();
                m_sounds_preloading_timer.schedule(new TimerTask(){
                    @Override
                    public void run(){
                        if (StaticData.sharedData().isSoundsPreloaded()){
                            m_sounds_preloading_timer.cancel();
                            m_sounds_preloading_timer.purge();
                            m_sounds_preloading_timer = null;
                            sendFloatToActivity("SOUNDS_LOADED", 0);
                            startWorkoutSession();
                        }
                    }
                }, 0, 200);
            }
        }

        /**
         * The references are taken from StaticData only now, because they are usable only once
         * preloading has finished.
         */
        private void startWorkoutSession(){
            m_sound_pool = StaticData.sharedData().getSoundPool();
            m_sound_pool_cache = StaticData.sharedData().getSoundPoolCache();
            m_sounds_array = StaticData.sharedData().getSoundArray();

            startWorkout();
        }

        @Override
        public synchronized void interrupt() {
            super.interrupt();
            Log.d("MyService", "interrupt: ");
            if (m_timer != null) {
                m_timer.cancel();
                m_timer.purge();
                m_timer = null;
            }
            // A workout still waiting for the sounds must not start after the service is gone.
            if (m_sounds_preloading_timer != null) {
                m_sounds_preloading_timer.cancel();
            }
        }

        /**
         * Pausing returns before time is added, so m_seconds freezes and the phase continues from
         * the same point on resume.
         */
        private Runnable onTimerExecuted = new Runnable() {
            public void run() {
                if (m_current_state == CurrentWorkoutState.STATE_PAUSE) {
                    return;
                }
                m_seconds += TIMER_INTERVAL;
                // Phase lengths are compared in whole seconds; with 0.1 s ticks the truncated
                // value moves up roughly every ten ticks.
                int seconds = (int) m_seconds;
                sendFloatToActivity("TIME_CHANGED", m_seconds);
                if (m_current_state == CurrentWorkoutState.STATE_PREPARE_TO_WORKOUT) {
                    sendFloatToActivity("TIME_CHANGED_PREPARE_TO_WORKOUT", m_seconds);
                    // With the default 10 s preparation this branch switches to the workout after
                    // about a hundred ticks and rings the start bell.
                    if (seconds >= getWorkoutPrepareSeconds()) {
                        m_current_state = CurrentWorkoutState.STATE_WORKOUT;
                        m_seconds = 0;
                        playBellSound(true);
                        // Creator and A.I. modes build their combo later, in the workout branch,
                        // once m_count_use_combo is below zero, so no stored combo is skipped.
                        if (StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_CREATOR && StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_AI)
                            m_ppc.buildComboPunches();
                        sendIntToActivity("ROUND_DID_START", m_count_round);
                    }
                } else if (m_current_state == CurrentWorkoutState.STATE_WORKOUT) {
                    sendFloatToActivity("TIME_ROUND_CHANGED", m_seconds);
                    // A round ends once its whole seconds reach the configured round length;
                    // clearing the sound list drops any unplayed punches of the last combo.
                    if (seconds >= StaticData.sharedData().getRoundsLength()) {
                        m_current_state = CurrentWorkoutState.STATE_REST;
                        // Re-arms the warning bell for the next round.
                        m_is_need_play_warning_bell = true;
                        m_seconds = 0;
                        m_sound_list = null;
                        playBellSound(true);
                        sendIntToActivity("REST_DID_START", 0);
                    } else {
                        // For a 180 s round with a 10 s warning, the warning bell rings once, on
                        // the first tick where seconds reaches 170.
                        if (seconds >= StaticData.sharedData().getRoundsLength() - StaticData.sharedData().getWarningBell() && m_is_need_play_warning_bell) {
                            playBellSound(false);
                            m_is_need_play_warning_bell = false;
                        }
                        // A new combo starts only after the previous one's sounds are finished and
                        // the round clock has passed m_intensity_time.
                        if (m_is_can_create_new_combo && seconds > m_intensity_time) {
                            m_is_can_create_new_combo = false;
                            // A fresh combo is reused with growing length. With a minimum of 2 and
                            // a maximum of 4, the count starts at 3 and the length at 2.
                            // buildComboString lowers the count on each use, and buildSoundList
                            // lengthens the next use while the count isn't zero. A stored combo of
                            // at least four punches is thus shown with 2, 3, 4 and again 4
                            // punches, and a new one is built when the count drops below zero.
                            if (m_count_use_combo < 0) {
                                m_ppc.buildComboPunches();
                                if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR || StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_AI) {
                                    m_count_use_combo = m_ppc.getMaxCreatorPunches() - m_ppc.getMinCreatorPunches() + 1;
                                    m_length_combo = m_ppc.getMinCreatorPunches();
                                } else {
                                    m_count_use_combo = StaticData.sharedData().getMaxComboPunchByActualWorkout() - StaticData.sharedData().getMinComboPunchByActualWorkout() + 1;
                                    m_length_combo = StaticData.sharedData().getMinComboPunchByActualWorkout();
                                }
                            }
                            String combo_string = buildComboString(m_ppc.getComboArray(), m_length_combo);
                            sendStringToActivity("COMBO_DID_START", combo_string);
                            m_sound_list = buildSoundList(m_ppc.getComboArray(), m_length_combo);
                            m_count_sound_idx = 0;
                            // The int compound assignment truncates the sum; for example 0 + 3 *
                            // 0.7 + 2 = 4.1 becomes 4.
                            m_intensity_time += m_sound_list.size() * 0.7 + StaticData.sharedData().getIntensityTimeByIntensityType();
                        }
                        // Sound steps run only outside video modes and only once the clock passes
                        // the scheduled step time. A step either plays the next punch or, when the
                        // list is used up, becomes a pause step that allows the next combo.
                        if (!StaticData.sharedData().isActualModeTypeVideo() && m_current_sound_interval < m_seconds) {
                            float did_start_punch_length = 0;
                            if (m_sound_list != null && m_count_sound_idx < m_sound_list.size()) {
                                try {
                                    String solo_punch_text;
                                    String solo_punch_short_name;
                                    did_start_punch_length = playPunchSound(m_sound_list.get(m_count_sound_idx));
                                    // Combo entries are punch type indexes, which match the
                                    // positions of the name lists built in startWorkout.
                                    solo_punch_text = m_full_names_list.get(m_ppc.getComboArray().get(m_count_sound_idx));
                                    solo_punch_short_name = m_punch_short_name_list.get(m_ppc.getComboArray().get(m_count_sound_idx));
                                    String[] punch_text_arr = new String[2];
                                    punch_text_arr[0] = solo_punch_text;
                                    punch_text_arr[1] = solo_punch_short_name;

                                    sendArrayToActivity("PUNCH_DID_START", punch_text_arr);
                                } catch (Exception e) {
                                    Log.d("", e.getMessage());
                                }
                                // The index and the punch total advance even when the try block
                                // above failed, so a failed sound doesn't repeat.
                                m_count_sound_idx++;
                                StaticData.sharedData().setTotalPunchesValue(StaticData.sharedData().getTotalPunchesValue() + 1);
                            } else {
                                m_is_can_create_new_combo = true;
                            }

                            float length_pause = StaticData.sharedData().getRhythmTimeByTechniqueRhythmType();
                            if (did_start_punch_length > 0) {
                                Log.d("workoutservice", "auto detect sound length: " + did_start_punch_length);
                                // For example, a 0.6 s sound followed by a 0.3 s rhythm pause
                                // schedules the next step 0.9 s later.
                                m_current_sound_interval += did_start_punch_length + length_pause;
                            } else {
                                if (m_sound_list != null && m_count_sound_idx < m_sound_list.size()) {
                                    Log.d("workoutservice", "default sound length: " + SOUND_INTERVAL);
                                } else {
                                    Log.d("workoutservice", "pause between combos");
                                }
                                m_current_sound_interval += SOUND_INTERVAL + length_pause;
                            }
                        }
                    }
                } else if (m_current_state == CurrentWorkoutState.STATE_REST) {
                    // This check runs on the first rest tick, so the last round ends the workout
                    // without a rest. stopWorkout re-enters the monitor this tick already holds.
                    if (m_count_round == StaticData.sharedData().getRound()) {
                        sendIntToActivity("FINISH_ALL_ROUNDS", 0);
                        stopWorkout();
                        return;
                    }
                    sendFloatToActivity("TIME_REST_CHANGED", m_seconds);
                    if (seconds >= StaticData.sharedData().getRoundsRest()) {
                        m_count_use_combo = -1;
                        m_is_can_create_new_combo = true;
                        m_current_state = CurrentWorkoutState.STATE_WORKOUT;
                        m_seconds = 0;
                        m_intensity_time = 0;
                        m_current_sound_interval = 0;
                        // With zero rest this branch runs on the tick right after the round-end
                        // bell, so ringing again would only repeat it.
                        if (StaticData.sharedData().getRoundsRest() > 0)
                            playBellSound(true);
                        m_count_round++;
                        sendIntToActivity("ROUND_DID_START", m_count_round);
                    }
                }
            }
        };

        private void startWorkout() {
            // interrupted() tests and clears the flag of the thread running this call. That is the
            // workout thread when the sounds were already loaded, and the preloading timer's
            // thread otherwise.
            if (interrupted()) {
                return;
            }

            m_is_can_create_new_combo = true;
            m_is_need_play_warning_bell = true;
            m_seconds = 0;
            m_timer = new Timer();
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Locking on the thread object makes each tick exclusive with pause, resume,
                    // stop and interrupt.
                    synchronized (WorkoutThread.this) {
                        onTimerExecuted.run();
                    }
                }
            }, 0, (int) (1000 * TIMER_INTERVAL));

            m_current_state = CurrentWorkoutState.STATE_PREPARE_TO_WORKOUT;
            m_ppc = new PunchProbabilityController();
            m_ppc.setModeType(StaticData.sharedData().getActualModeType());

            m_full_names_list = new ArrayList<>();
            m_punch_short_name_list = new ArrayList<>();
            m_sound_id_array_list = new ArrayList<>();

            StaticData.ModeType mode_type = StaticData.sharedData().getActualModeType();
            // The ordinal of the count constant equals the number of punch types before it.
            // Creator mode uses its own punch list, so the three lists are indexed by that mode's
            // punch types.
            int punch_count = StaticData.PunchType.PUNCH_COUNT.ordinal();
            if (mode_type == StaticData.ModeType.MODE_CREATOR)
                punch_count = StaticData.CreatorPunchType.CREATOR_PUNCH_COUNT.ordinal();
            for (int i = 0; i < punch_count; i++) {
                m_full_names_list.add(m_ppc.getPunchFullNameArrayAtIndexByMode(i, mode_type));
                m_sound_id_array_list.add(m_ppc.getSoundIdByMode(mode_type, i));
                m_punch_short_name_list.add(m_ppc.getPunchShortNameArrayByMode(mode_type, i));
            }
        }

        /**
         * Returns the counters to their onCreate values and cancels the tick timer; the service
         * itself keeps running.
         */
        private synchronized void stopWorkout() {
            m_seconds = 0;
            m_count_round = 1;
            m_intensity_time = 0;
            m_count_sound_idx = 0;
            m_current_sound_interval = 0;
            m_flag_punch_sound = false;
            m_count_use_combo = -1;
            m_length_combo = 0;

            StaticData.sharedData().setFlagFirstStartWorkout(false);
            if (m_timer != null) {
                m_timer.cancel();
                m_timer.purge();
                m_timer = null;
            }
        }

        // Synchronized with the tick, so a tick that is switching phases can't undo the pause, and
        // the tick and the main thread can't stop the timer at once.
        private synchronized void pauseWorkout() {
            m_prev_state = m_current_state;
            m_current_state = CurrentWorkoutState.STATE_PAUSE;
        }

        /**
         * A saved rest or workout phase is restored; anything else, including no earlier pause,
         * resumes the preparation phase with m_seconds where it stopped.
         */
        private synchronized void resumeWorkout() {
            if (m_prev_state == CurrentWorkoutState.STATE_WORKOUT) {
                m_current_state = CurrentWorkoutState.STATE_WORKOUT;
            } else if (m_prev_state == CurrentWorkoutState.STATE_REST) {
                m_current_state = CurrentWorkoutState.STATE_REST;
            } else {
                m_current_state = CurrentWorkoutState.STATE_PREPARE_TO_WORKOUT;
            }
        }

        /**
         * Joins the short names of the first length punches with dashes, e.g. short names A, B and
         * C with length 2 give "A-B". The use counter is lowered only when every lookup succeeds;
         * on an exception it stays and an empty string is returned.
         */
        private String buildComboString(ArrayList<Integer> combo_array, int length) {
            String combo_string = "";
            try {
                for (int i = 0; i < length; i++) {
                    int punch_type = combo_array.get(i);
                    String short_name = m_punch_short_name_list.get(punch_type);
                    // The first name is assigned rather than appended, so the string never starts
                    // with a dash.
                    if ((combo_array.size() > 1) && (i != 0)) {
                        combo_string += "-" + short_name;
                    } else {
                        combo_string = short_name;
                    }
                }
                m_count_use_combo--;
            } catch (Exception e) {
                Log.d("", e.getMessage());
                return "";
            }
            return combo_string;
        }

        /**
         * Maps each of the first length punch types to its sound key. It then lengthens the next
         * showing of this combo by one punch while uses remain and the stored combo has punches
         * left.
         */
        private ArrayList<Integer> buildSoundList(ArrayList<Integer> combo_array, int length) {
            ArrayList<Integer> sound_list = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                int punch_type = combo_array.get(i);
                sound_list.add(m_sound_id_array_list.get(punch_type));
            }
            if ((m_count_use_combo != 0) && (m_length_combo < combo_array.size())) {
                m_length_combo++;
            }
            return sound_list;
        }

        // 101 and 102 are the sound keys of the single bell and the warning bell
        private void playBellSound(boolean isStart) {
            if (isStart) {
                playSound(101);
            } else {
                playSound(102);
            }
        }

        private float playPunchSound(int soundId) {
            return playSound(soundId);
        }

        /**
         * The key in m_sounds_array gives a raw resource id, whose duration metadata in
         * milliseconds is read and turned into seconds, e.g. 650 ms becomes 0.65. Any failure,
         * including missing metadata, yields 0, which the tick treats as unknown length.
         */
        private float getDuration(int soundId) {
            float duration = 0;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try (AssetFileDescriptor afd = getResources().openRawResourceFd(soundId)) {
                try {
                    mmr.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                    duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } finally {
                    mmr.release();
                }
                duration = duration/1000;
            } catch (Exception e) {
                Log.d(toString(), "getDuration: exception " + e.getLocalizedMessage());
            }
            return duration;
        }

        /**
         * The same key is looked up twice: the cache gives the SoundPool sample to play at full
         * volume, priority 1, no loop and normal rate, and the sound array gives the resource
         * whose length is returned.
         */
        private float playSound(int soundId) {
            float volume = 1;

            m_sound_pool.play(m_sound_pool_cache.get(soundId), volume, volume, 1, 0, 1);
            return getDuration(m_sounds_array.get(soundId));
        }
    }

    /**
     * Debuggable builds shorten the preparation countdown to 3 seconds instead of 10.
     */
    public int getWorkoutPrepareSeconds() {
        boolean isDebug = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
        if (isDebug){
            return 3;
        }
        return 10;
    }
}
