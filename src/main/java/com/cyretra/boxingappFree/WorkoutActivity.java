/*
 * Runs a timed boxing workout whose clock lives in WorkoutService. The activity starts the service
 * in onStart, sends it commands as extras on one shared intent, and updates its labels from
 * broadcasts caught by WorkoutReceiver. Settings such as mode, intensity and round and rest
 * lengths are read from the StaticData singleton. In virtual padwork mode it builds a list of
 * combo clips for the chosen combo type and stance, plays a random clip at each round start and
 * after each clip ends, adds the clip's punch count to a running total, and hides the video during
 * rest. Back or the last round stops the service and closes the screen; the last round also opens
 * the results screen.
 */
package com.cyretra.boxingappFree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.SoundsLoader;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class WorkoutActivity extends BaseNavigationActivity
implements VideoPlayerObject.VideoPlaybackProtocol {

    /**
     * One intent is reused both to start the service and to carry commands; sendIntToService adds
     * an extra, starts the service, then removes the extra.
     */
    Intent service_intent;
    /**
     * True while paused; starts false, so the first press of the button pauses.
     */
    boolean pause;

    private WorkoutReceiver m_workout_receiver;


    public TextView workout;
    public TextView get_ready;
    public TextView timer;
    public TextView punch_description_lbl;
    public TextView round_length;
    public TextView rest_length;
    public TextView current_round_lbl;

    private Button back_btn;
    private Button pause_btn;
    private LinearLayout m_video_view;
    private ImageView m_top_bar, m_bottom_bar;

    /**
     * Seconds shown before the service sends its own prepare countdown.
     */
    int prepare_timer_count;

    private String workout_title;

    /**
     * Clip names grouped by punch count, filled only in virtual padwork mode; playRandomVideo also
     * uses them to count punches, counting the 4+ group as 5.
     */
    private ArrayList<String> video_punch_2;
    private ArrayList<String> video_punch_3;
    private ArrayList<String> video_punch_4;
    private ArrayList<String> video_punch_4_plus;

    /**
     * Created only in virtual padwork mode; every use is guarded by the video-mode check.
     */
    private VideoPlayerObject m_video;

    /**
     * Builds the screen from StaticData settings: binds labels and buttons, chooses title, clip
     * list, speed and orientation per mode, and applies the landscape layout if needed.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        int flags = getIntent().getFlags();
        if( (flags&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 )
        {
            // Activity was brought to front of an existing task, close this instance
            finish();
            return; 
        }



        setContentView( R.layout.activity_workout );
        
        // A thread can be started only once: the isAlive check skips a loader that is already
        // running, and any exception from starting it is ignored.
        if (!StaticData.sharedData().isSoundsPreloaded()) {
            try {
                SoundsLoader soundsLoader = StaticData.sharedData().getSoundsLoader(getBaseContext());
                if (!soundsLoader.isAlive()) {
                    soundsLoader.start();
                }
            }
            catch (Exception e) {
                //ignore
            }
        }

        m_bottom_bar = findViewById(R.id.bottom_solid_bar);
        m_top_bar = findViewById(R.id.top_bar);

        service_intent = new Intent(this, WorkoutService.class);

        // Hardware volume keys adjust the music stream that the workout sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        get_ready= findViewById(R.id.get_ready_lbl) ;
        timer= findViewById(R.id.timer_lbl);
        round_length= findViewById(R.id.round_time_val);
        rest_length= findViewById(R.id.rest_time_val);
        workout= findViewById(R.id.workout_lbl);
        current_round_lbl = findViewById(R.id.cur_round_val);
        punch_description_lbl = findViewById(R.id.punch_description_lbl);

        // clear labels:
        timer.setText("");
        round_length.setText("");
        rest_length.setText("");
        workout.setText("");
        current_round_lbl.setText("");

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });

        pause_btn = findViewById(R.id.start_pause);
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressedStartOrPause(v);
            }
        });
        
        prepare_timer_count = 10;
        current_round_lbl.setText(getString(R.string.round) + " " + 1);
        timer.setText("" + prepare_timer_count);
        get_ready.setText(R.string.get_ready);
        pause_btn.setText(R.string.pause);
        
        m_video_view = findViewById(R.id.video_layout);

        if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK) {
            StaticData.IntensityType intensity_type = StaticData.sharedData().getActualIntensity();
            // Each intensity step adds 0.08 to the speed, e.g. inferno plays clips 24% faster;
            // other intensities stay at 1.0.
            float video_speed_coef = 1.0f;
            if (intensity_type == StaticData.IntensityType.INTENSITY_PRESSURE)
                video_speed_coef = 1.08f;
            if (intensity_type == StaticData.IntensityType.INTENSITY_HURRICANE)
                video_speed_coef = 1.16f;
            if (intensity_type == StaticData.IntensityType.INTENSITY_INFERNO)
                video_speed_coef = 1.24f;

            video_punch_2 = new ArrayList<String>(Arrays.asList("vc1", "vc4", "vc7", "vc10", "vc13", "vc16", "vc19", "vc22", "vc25"));
            video_punch_3 = new ArrayList<String>(Arrays.asList("vc2", "vc5", "vc8", "vc11", "vc14", "vc17", "vc20", "vc23", "vc26"));
            video_punch_4 = new ArrayList<String>(Arrays.asList("vc3", "vc9", "vc12", "vc21", "vc24", "vc27"));
            video_punch_4_plus = new ArrayList<String>(Arrays.asList("vc6", "vc15", "vc18"));


            m_video = new VideoPlayerObject(m_video_view, this, this);
            m_video.setVideoRate(video_speed_coef);
            ArrayList<String> videos = new ArrayList<String>();
            StaticData.VirtualWorkoutType videoType = StaticData.sharedData().getActualVirtualWorkout();
            // The final else covers every other combo type, including the all-combos choice, by
            // adding all four groups.
            if (videoType == StaticData.VirtualWorkoutType.PUNCHES_2)	 {
                videos.addAll(video_punch_2);
                workout_title = "2 punch combos";
            }
            else if (videoType == StaticData.VirtualWorkoutType.PUNCHES_3) {
                videos.addAll(video_punch_3);
                workout_title = "3 punch combos";
            }
            else if (videoType ==StaticData.VirtualWorkoutType.PUNCHES_4_PLUS) {
                videos.addAll(video_punch_4);
                videos.addAll(video_punch_4_plus);
                workout_title = "4+ punch combos";
            }
            else if (videoType == StaticData.VirtualWorkoutType.PUNCHES_2_3) {
                videos.addAll(video_punch_2);
                videos.addAll(video_punch_3);
                workout_title = "2 & 3 punch combos";
            }
            else if (videoType == StaticData.VirtualWorkoutType.PUNCHES_3_4) {
                videos.addAll(video_punch_3);
                videos.addAll(video_punch_4);
                workout_title = "3 & 4 punch combos";
            }
            else {
                videos.addAll(video_punch_2);
                videos.addAll(video_punch_3);
                videos.addAll(video_punch_4);
                videos.addAll(video_punch_4_plus);
                workout_title = "All combos";
            }
            // Every name gets the stance suffix, e.g. "vc1" becomes "vc1_sp" for southpaw, and the
            // player then adds ".mp4".
            String videoPostfix = StaticData.sharedData().getActualVirtualPadworkType() == StaticData.VirtualPadworkType.VIRTUAL_PADWORK_SOUTHPAW ? "_sp" : "_ortx";
            for (int i=0; i<videos.size(); i++) {
                m_video.addVideoFile(videos.get(i) + videoPostfix);
            }
            m_video_view.setVisibility(View.VISIBLE);
            // Only video mode follows the sensor into landscape; the other modes are locked to
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR) {
            workout_title = StaticData.sharedData().getActualCreatorWorkoutTypeString();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else {
            workout_title = StaticData.sharedData().getActualWorkoutTypeString();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only landscape needs changes at creation; later rotations go through
        // onConfigurationChanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            updateLayoutForOrientation(orientation);
        }

        showOptions();
        
        
        // Non-free builds tint the top and bottom bars gold.
        if(!StaticData.isFreeVersion()){
            m_top_bar.setColorFilter(getResources().getColor(R.color.gold));
            m_bottom_bar.setColorFilter(getResources().getColor(R.color.gold));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Landscape collapses the bottom bar to zero height and pins the video below the top bar;
     * portrait restores the bar to 8% of the height and drops that pin.
     */
    private void updateLayoutForOrientation(int orientation) {
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            ConstraintLayout.LayoutParams lp =  (ConstraintLayout.LayoutParams) m_bottom_bar.getLayoutParams();
            lp.matchConstraintPercentHeight = 0.0f;
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) m_video_view.getLayoutParams();
            lp2.topToBottom = m_top_bar.getId();
        }
        else {
            ConstraintLayout.LayoutParams lp =  (ConstraintLayout.LayoutParams) m_bottom_bar.getLayoutParams();
            lp.matchConstraintPercentHeight = 0.08f;
            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) m_video_view.getLayoutParams();
            lp2.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Registered here and unregistered in onStop, so service broadcasts update the labels only
        // while the activity is visible.
        m_workout_receiver = new WorkoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WorkoutService.ACTION);        // registration of intents which should be listened to.
        // Not exported, so broadcasts from other apps don't reach this receiver.
        ContextCompat.registerReceiver(this, m_workout_receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // StaticData is given the current context and activity each time the screen becomes
        // visible.
        StaticData.setContext(this.getApplicationContext());
        StaticData.setActivity(this);

        try
        {
            // Starts the service with no command extra; a failure is logged and the screen stays
            // open.
            startService(service_intent);
        }
        catch( Exception e)
        {
            Log.d("WorkoutActivity", "service starting exception: " + e.getLocalizedMessage());
        }


        super.onStart();
    }

    @Override
    protected void onStop() {
        
        unregisterReceiver(m_workout_receiver);           // when activity get in background mode receiver is unregistered from listening of current activity intent
        super.onStop();
        // m_video exists only in virtual padwork mode, so this relies on the video-mode check
        // matching that mode.
        if (StaticData.sharedData().isActualModeTypeVideo()) {
            m_video.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the workout and closes the screen here, and the key is still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick(null);
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.d("WorkoutActivity", "onKeyDown: menu");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Each broadcast is handled by the first extra found in this fixed order, so one broadcast
     * drives one update; float times are cut to whole seconds, e.g. 12.7 becomes 12.
     */
    private class WorkoutReceiver extends BroadcastReceiver {      // BroadcastReceiver for workout events

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("TIME_CHANGED")) {
                float val = intent.getFloatExtra("TIME_CHANGED", 0);
                timeChanged((int)val);

                intent.removeExtra("TIME_CHANGED");
            }
            else if (intent.hasExtra("TIME_CHANGED_PREPARE_TO_WORKOUT")) {
                float val = intent.getFloatExtra("TIME_CHANGED_PREPARE_TO_WORKOUT", 0);
                timeChangedPrepareToWorkout((int)val);

                intent.removeExtra("TIME_CHANGED_PREPARE_TO_WORKOUT");

            }
            else if (intent.hasExtra("ROUND_DID_START")) {
                int val = intent.getIntExtra("ROUND_DID_START",0);
                roundDidStart(val);

                intent.removeExtra("ROUND_DID_START");
            }
            else if (intent.hasExtra("TIME_ROUND_CHANGED")) {
                float val = intent.getFloatExtra("TIME_ROUND_CHANGED", 0);
                timeRoundChanged((int)val);

                intent.removeExtra("TIME_ROUND_CHANGED");
            }
            else if (intent.hasExtra("REST_DID_START")) {
                restDidStart();

                intent.removeExtra("REST_DID_START");
            }
            else if (intent.hasExtra("COMBO_DID_START")) {
                String combo_name = intent.getStringExtra("COMBO_DID_START");
                comboDidStart(combo_name);
                intent.removeExtra("COMBO_DID_START");
            }
            else if (intent.hasExtra("PUNCH_DID_START")) {
                // The array must hold at least two entries: the punch's full name first, then its short name.
                String[] punch_description = intent.getStringArrayExtra("PUNCH_DID_START");
                punchDidStart(punch_description[0], punch_description[1]);
                intent.removeExtra("PUNCH_DID_START");
            }
            else if (intent.hasExtra("FINISH_ALL_ROUNDS")) {
                finishAllRounds();
                intent.removeExtra("FINISH_ALL_ROUNDS");
            }
            else if (intent.hasExtra("TIME_REST_CHANGED")) {
                float val = intent.getFloatExtra("TIME_REST_CHANGED", 0);
                timeRestChanged((int)val);
                intent.removeExtra("TIME_REST_CHANGED");
            }
            else if (intent.hasExtra("SOUNDS_PRELOADING_EVENT")) {
                get_ready.setText(R.string.sounds_preloading_text);
                timer.setVisibility(View.INVISIBLE);
                intent.removeExtra("SOUNDS_PRELOADING_EVENT");
            }
            else if (intent.hasExtra("SOUNDS_LOADED")) {
                get_ready.setText(R.string.get_ready);
                timer.setVisibility(View.VISIBLE);
                intent.removeExtra("SOUNDS_LOADED");
            }
        }
    }

    /**
     * Sends the stop command before stopping the service, so the service can end the workout
     * before it shuts down.
     */
    public void backClick(View view)
    {
        sendIntToService("STOP_WORKOUT", 0);
        Intent intent = new Intent(this, WorkoutService.class);
        stopService(intent);

        finishThisActivity();
    }

    /**
     * Toggles pause and keeps the service and video in step; the button shows the action the next
     * press will take, so it reads start while paused.
     */
    void pressedStartOrPause(View view)
    {

        if( pause ){
            pause_btn.setText(R.string.pause);
            pause = false;
            // SEND INTENT TO RESUME
            sendIntToService("RESUME_WORKOUT", 0);

            if (StaticData.sharedData().isActualModeTypeVideo()) {
                m_video.resume();
            }
        }
        else  {
            pause_btn.setText(R.string.start);
            pause = true;
            // SEND INTENT TO PAUSE
            sendIntToService("PAUSE_WORKOUT", 0);

            if (StaticData.sharedData().isActualModeTypeVideo()) {
                m_video.pause();
            }
        }
        
    }

    /**
     * A.I. mode replaces the title chosen in onCreate.
     */
    void showOptions()
    {
        workout.setText(workout_title);
        if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_AI)
            workout.setText("A.I. Coach");
        String length = convertTimeToString(StaticData.sharedData().getRoundsLength());
        round_length.setText(length);
        length = convertTimeToString(StaticData.sharedData().getRoundsRest());
        rest_length.setText(length);
    }

    /**
     * Formats seconds as minutes and zero-padded seconds, e.g. 125 gives "2:05" and 45 gives
     * "0:45".
     */
    String convertTimeToString(int val)
    {
        int minutes = 0;
        int sec = 0;
        if (val < 60)
            sec = val;
        if (val > 59) {
            minutes = val / 60;
            sec = val - minutes*60;
        }

        String minute_str = "" + minutes;
        String sec_str = (sec < 10? "0" : "") + sec;
        return (minute_str + ":" + sec_str);
    }

    void timeChangedPrepareToWorkout(int val)
    {
        // The service reports elapsed seconds, so the label shows what is left, e.g. a 10-second
        // lead-in at 3 shows 7.
        int left_sec = StaticData.sharedData().getNumberOfSecondsBeforeWorkout() - val;
        timer.setText("" + left_sec);
    }

    /**
     * In video mode the countdown labels are cleared and a clip starts, so the video replaces the
     * text cues.
     */
    void roundDidStart(int round_num)
    {
        current_round_lbl.setText(getString(R.string.round) + " " + round_num);
        if (StaticData.sharedData().isActualModeTypeVideo()) {
            get_ready.setText("");
            timer.setText("");
            m_video_view.setVisibility(View.VISIBLE);
            playRandomVideo();
        }
    }

    void timeRoundChanged(int val)
    {
        // The rest label is reset to the full rest length while the round counts down.
        rest_length.setText(convertTimeToString(StaticData.sharedData().getRoundsRest()));
        // Shows the time left in the round, e.g. 180 - 45 gives "2:15".
        int left_sec = StaticData.sharedData().getRoundsLength() - val;
        round_length.setText(convertTimeToString(left_sec));
    }

    void restDidStart()
    {
        // Both labels go back to full values when rest begins, and the video is hidden and stopped
        // so that no clip plays during rest.
        round_length.setText(convertTimeToString(StaticData.sharedData().getRoundsLength()));
        get_ready.setText("");
        timer.setText(R.string.rest);
        punch_description_lbl.setText("");
        if (StaticData.sharedData().isActualModeTypeVideo()) {
            m_video_view.setVisibility(View.INVISIBLE);
            stopVideo();
        }
    }

    void timeRestChanged(int val)
    {
        // Mirror of timeRoundChanged: the round label is held at full length while rest counts
        // down.
        round_length.setText(convertTimeToString(StaticData.sharedData().getRoundsLength()));
        int left_sec = StaticData.sharedData().getRoundsRest() - val;
        rest_length.setText(convertTimeToString(left_sec));
    }

    void comboDidStart(String combo_name)
    {
        // Combo names are not shown in video mode, where the clip itself shows the combo.
        if (StaticData.sharedData().isActualModeTypeVideo())
            return;
        get_ready.setText(combo_name);
    }

    void punchDidStart(String punch_full_name, String punch_short_name)
    {
        // The short punch name goes in the large timer label and the full name below it.
        timer.setText(punch_short_name);
        punch_description_lbl.setText(punch_full_name);
    }

    /**
     * Same shutdown as backClick, then the results screen is opened.
     */
    void finishAllRounds()
    {
        sendIntToService("STOP_WORKOUT", 0);
        Intent intent = new Intent(WorkoutActivity.this, WorkoutService.class);
        stopService(intent);

        finishThisActivity();
        navigateTo(ActivityView.WORKOUT_RESULT_ACTIVITY);
    }

    void startTimerDidBegin(){

    }

    void timeChanged(int val) {

    }

    void warningBellDidStart(){

    }

    private void playRandomVideo() {
        // Does nothing when no clips are listed, so the total is left unchanged.
        if (m_video.getVideoFilesCount() > 0) {
            Random r = new Random();
            int index = r.nextInt(m_video.getVideoFilesCount());
            m_video.playAtIndex(index);

            String filename = m_video.getVideoFileByIndex(index);
            // strip the stance postfix ("_sp" / "_ortx") to match the combo lists
            int postfix_pos = filename.lastIndexOf('_');
            // Cuts at the last underscore to drop the stance suffix, e.g. "vc6_ortx" becomes
            // "vc6", which is in the 4+ group and adds 5.
            if (postfix_pos >= 0)
                filename = filename.substring(0, postfix_pos);
            int punches_count = 0;
            if (video_punch_2.contains(filename))
                punches_count = 2;
            else if (video_punch_3.contains(filename))
                punches_count = 3;
            else if (video_punch_4.contains(filename))
                punches_count = 4;
            else if (video_punch_4_plus.contains(filename))
                punches_count = 5;

            // A name found in no group adds 0 punches to the running total.
            StaticData.sharedData().setTotalPunchesValue(StaticData.sharedData().getTotalPunchesValue() + punches_count);
        }
    }

    private void stopVideo() {
        m_video.stop();
    }

    /*
    * VideoPlaybackProtocol methods
    * */
    public void videoDidFinishPlaying(int result) {
        // Starting a new clip whenever one ends keeps clips playing back to back until rest stops
        // the video.
        playRandomVideo();
    }

    /*
    * send intent to workout service
    * */

    public void sendIntToService(String intent_name, int value) {
        // The extra is removed after the start call so the command is not sent again the next time
        // the shared intent starts the service; failures are ignored.
        service_intent.putExtra(intent_name, value);
        try
        {
            startService(service_intent);
        }
        catch( Exception e)
        {
        }

        service_intent.removeExtra(intent_name);
    }
}
