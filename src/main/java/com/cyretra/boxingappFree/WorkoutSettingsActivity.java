/*
 * Lets the user set up a boxing workout: the workout, intensity, rhythm, mode, number of rounds,
 * round length, rest length and warning bell. All values live in the StaticData singleton, which
 * is read to label the buttons in onCreate and written by the confirm handlers of two dialog
 * builders. showPicker handles single-value settings and showDualPicker handles minute/second
 * times. The mode setting decides which workout list is offered and whether an extra settings
 * panel for the creator or virtual padwork mode is shown. Settings are persisted with
 * StaticData.save() when the user leaves through the back button or starts a workout.
 */
package com.cyretra.boxingappFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Explode;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.ObbChecker;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.objects.StaticData.WorkoutSettingsType;
import com.cyretra.boxingappFree.ui_controls.SegmentedControl;
import com.cyretra.boxingappFree.ui_controls.SegmentedControlButton;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen that owns the settings buttons and their dialogs. It also implements
 * NumberPicker.OnValueChangeListener so that every picker in its dialogs reports changes to
 * onValueChange.
 */
public class WorkoutSettingsActivity extends BaseNavigationActivity implements NumberPicker.OnValueChangeListener {



	private ArrayList<String> m_picker_items_array;
	private ArrayList<String> m_picker_items_array_two;

	/**
	 * Display strings for each picker, filled by fillingArrayForPicker. A picker's selected index
	 * is used both to read from these lists and as the ordinal of the matching StaticData enum, so
	 * each list must stay in its enum's order.
	 */
	private ArrayList<String> m_workout_items_array;
	private ArrayList<String> m_workout_virtual_pad_items_array;
	private ArrayList<String> m_rounds_items_array;
	private ArrayList<String> m_intensity_items_array;
	private ArrayList<String> m_mode_items_array;
	private ArrayList<String> m_rhythm_items_array;
	private ArrayList<String> m_workout_creator_array;

	/**
	 * Two-digit labels for the time pickers, where index equals value: minutes run from "00" to
	 * "20" (21 entries) and seconds from "00" to "59".
	 */
	private ArrayList<String > m_minute_array;
    private ArrayList<String > m_second_array;

    /**
     * Container for the extra panel. It is visible only in creator or virtual padwork mode and
     * holds the two sub-panels that updateExtraSettingsInfoData swaps between.
     */
    private ConstraintLayout extra_settings;
    private TextView settings_extra_title;
    private ConstraintLayout virtual_padwork_extra_settings;
    private ConstraintLayout creator_extra_settings;
    private Button creator_manage_btn;

    private AppCompatButton workout_btn;
    private AppCompatButton intensity_btn;
    private AppCompatButton rhythm_btn;
    private Button rounds_amount_btn;
    private Button round_lenght_btn;
    private Button rest_lenght_btn;
    private Button warning_bell_btn;
    private AppCompatButton mode_btn;

    private TextView creator_extra_settings_category;
    private TextView creator_extra_settings_combos;
    private TextView creator_extra_settings_total_calls;
    private TextView creator_extra_settings_probability;



	/**
	 * Tracks whether the glossary overlay is showing. showGlossaryOfTermsView inverts it on every
	 * call, whatever the requested visibility.
	 */
	private boolean m_is_glossary_of_terms_view_shown;

	private final int PERMISSIONS_EXTERNAL_STORAGE = 101;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any of the findViewById lookups below, which would
		// otherwise return null.
		setContentView(R.layout.activity_workout_settings_autolayout);

        workout_btn		        = findViewById(R.id.workout_btn);
        intensity_btn		    = findViewById(R.id.intensity_btn);
        rhythm_btn		        = findViewById(R.id.rhythm_btn);
        rounds_amount_btn		= findViewById(R.id.rounds_btn);
        round_lenght_btn	    = findViewById(R.id.round_length_btn);
        rest_lenght_btn		    = findViewById(R.id.rest_length_btn);
        warning_bell_btn	    = findViewById(R.id.warning_bell_btn);
        mode_btn			    = findViewById(R.id.mode_btn);

        extra_settings			= findViewById(R.id.extra_settings);
        settings_extra_title    = findViewById(R.id.settings_extra_title);

        virtual_padwork_extra_settings  = findViewById(R.id.virtual_padwork_extra_settings);

        creator_extra_settings          = findViewById(R.id.creator_extra_settings);
        creator_manage_btn              = findViewById(R.id.creator_manage_btn);

        // The creator labels are looked up inside the creator panel rather than the whole window.
        creator_extra_settings_category         = creator_extra_settings.findViewById(R.id.creator_category_value_lbl);
        creator_extra_settings_combos           = creator_extra_settings.findViewById(R.id.creator_combos_value_lbl);
        creator_extra_settings_total_calls      = creator_extra_settings.findViewById(R.id.creator_total_calls_value_lbl);
        creator_extra_settings_probability      = creator_extra_settings.findViewById(R.id.creator_probability_value_lbl);

        // The extra panel starts hidden unless the stored mode needs it; later mode changes show
        // or hide it with animation through displayExtraSettings.
        if (StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_CREATOR &&  StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_VIRTUAL_PADWORK)
        {
            extra_settings.setVisibility(View.GONE);
        }

        // Each lambda forwards the click to a private handler, which opens the matching picker
        // with the current StaticData value.
        workout_btn.setOnClickListener		(v -> workoutClick(v));
        intensity_btn.setOnClickListener    (v -> intensityClick(v));
        rhythm_btn.setOnClickListener 		(v -> rhythmClick(v));
        mode_btn.setOnClickListener 		(v -> modeClick(v));
        rounds_amount_btn.setOnClickListener(v -> roundsClick(v));
        round_lenght_btn.setOnClickListener	(v -> roundLengthClick(v));
        rest_lenght_btn.setOnClickListener	(v -> restLengthClick(v));
        warning_bell_btn.setOnClickListener (v -> warningBellClick(v));

        creator_manage_btn.setOnClickListener (v -> creatorManageClick(v));
        findViewById(R.id.video_tutorial_btn).setOnClickListener (v -> showVideo(v));
        findViewById(R.id.ai_combo_btn).setOnClickListener (v -> createAIComboClick(v));


        SegmentedControl extra_settings_padwork_mode = findViewById(R.id.virtual_padwork_mode);
        // Choosing orthodox or southpaw in this control is written straight to StaticData by the
        // watcher.
        extra_settings_padwork_mode.setOnCheckedChangeListener(new SegmentedControlWatcher(extra_settings_padwork_mode));

        // Must run before the setText calls below, because they index into the lists this method
        // builds.
        fillingArrayForPicker();

		// The workout label comes from the list that belongs to the current mode, matching the
		// list that showPicker offers for that mode.
		if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
		{
			workout_btn.setText(StaticData.sharedData().getActualVirtualWorkoutTypeString());
		}
		else if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
        {
            workout_btn.setText(StaticData.sharedData().getActualCreatorWorkoutTypeString());
        }
        else
		{
			workout_btn.setText(StaticData.sharedData().getActualWorkoutTypeString());
		}

		// Intensity and mode labels are looked up by enum ordinal.
		intensity_btn.setText(m_intensity_items_array.get(StaticData.sharedData().getActualIntensity().ordinal()));
		rhythm_btn.setText(StaticData.sharedData().getActualTechniqueRhythmTypeString());
		mode_btn.setText(m_mode_items_array.get(StaticData.sharedData().getActualModeType().ordinal()));
		// The rounds list starts at "1", so the label is at index round-1; for example, 5 rounds
		// reads index 4, which is "5".
		rounds_amount_btn.setText(m_rounds_items_array.get(StaticData.sharedData().getRound()-1));
	
		// Stored times are in seconds and are shown as mm:ss; for example, 185 becomes "03:05".
		round_lenght_btn.setText(secondsToFormattedTimeString(StaticData.sharedData().getRoundsLength()));
		rest_lenght_btn.setText(secondsToFormattedTimeString(StaticData.sharedData().getRoundsRest()));	
		warning_bell_btn.setText(secondsToFormattedTimeString(StaticData.sharedData().getWarningBell()));

	
		// The glossary overlay starts hidden with the flag false, so the first tap on the glossary
		// button shows it.
		m_is_glossary_of_terms_view_shown = false;
		if(m_is_glossary_of_terms_view_shown == false) {
			findViewById(R.id.glossary_of_terms_view).setVisibility(View.GONE);
		}


		// In the non-free build, the bars are tinted and the buttons use the gold background. The
		// picker dismiss listeners restore the same gold, or red in the free build, after a dialog
		// closes.
		if ( !StaticData.isFreeVersion())
		{
			((ImageView) findViewById(R.id.settings_title_bar)).setColorFilter(getResources().getColor(R.color.gold));
			((ImageView) findViewById(R.id.footer_bar)).setColorFilter(getResources().getColor(R.color.gold));

			findViewById(R.id.techniques_glossary_button).setBackgroundResource(R.drawable.rounded_btn_bg_gold);

			workout_btn.		setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			intensity_btn.		setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			rhythm_btn.			setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			rounds_amount_btn.	setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			round_lenght_btn.	setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			rest_lenght_btn.	setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			warning_bell_btn.	setBackgroundResource(R.drawable.rounded_btn_bg_gold);
			mode_btn.			setBackgroundResource(R.drawable.rounded_btn_bg_gold);

			findViewById(R.id.settings_extra_top_line).setBackgroundResource(R.drawable.rounded_btn_bg_gold);
            findViewById(R.id.settings_extra_bottom_line).setBackgroundResource(R.drawable.rounded_btn_bg_gold);

			creator_manage_btn.setBackgroundResource(R.drawable.rounded_btn_bg_gold);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Turns interactions back on after onStartWorkoutTouched disabled them. It also re-reads
		// the creator counts and padwork side from StaticData each time the screen comes back to
		// the foreground.
		setInteractionsEnabled(true);
        updateExtraSettingsInfoData();
	}

	/**
	 * Builds every list the pickers and button labels read. The enum-backed lists are copied from
	 * StaticData's string arrays, and the number lists are generated here.
	 */
	private void fillingArrayForPicker()
	{
		m_workout_items_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getWorkoutTypeArray()));
		m_workout_virtual_pad_items_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getVirtualWorkoutTypeArray()));

		m_intensity_items_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getIntensityTypeArray()));
		m_rhythm_items_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getRhythmTypeArray()));

        m_workout_creator_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getWorkoutTypeArrayForCreator()));

		
		m_mode_items_array = new ArrayList<String>(Arrays.asList(StaticData.sharedData().getModeTypeArray()));
	
	
		m_rounds_items_array = new ArrayList<String>();

        m_minute_array = new ArrayList<String>();
        m_second_array = new ArrayList<String>();
	
		// Produces "1" to "99", which matches the 1..99 range of the rounds picker.
		for (int i = 0; i < 99; i++)
		{
			int value = i + 1;
			m_rounds_items_array.add(""+value);
		}

		for(int i = 0; i <= 20; i++)
		{
			// Pads single digits so every label has two characters; for example, 7 becomes "07"
			// and 15 stays "15".
			m_minute_array.add(i < 10 ? ("0"+i) : (""+i));
		}

        for(int i = 0; i < 60; i++)
        {
            m_second_array.add(i < 10 ? ("0"+i) : (""+i));
        }

	}


    /**
     * Opens one of three tutorial video links, chosen by the current mode: orthodox, southpaw, or
     * any other mode. The link is sent as an ACTION_VIEW intent.
     */
    private void showVideo(View v)
    {
        try
        {
            if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_ORTHDOX_BOXER)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=5UWuRQs1RVs&feature=youtu.be"));
                startActivity(intent);
            }
            else if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_SOUTHPAW)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=jTpDJVZjKaw"));
                startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=R9Jgl7DbEDU"));
                startActivity(intent);
            }
        }
        catch(ActivityNotFoundException ex)
        {
            new AlertDialog.Builder(this).setTitle("Error").setMessage("No application can handle this request. Please install a web browser to open this link.").setPositiveButton("OK", null).show();
        }
    }

    /**
     * Switches the stored mode to the AI mode, relabels the mode button and moves to the combos
     * screen. The workout label is replaced when the previous mode counts as a video mode in
     * StaticData.
     */
    private void createAIComboClick(View v)
    {
        if (StaticData.sharedData().isActualModeTypeVideo())
        {
            workout_btn.setText("Not implemented");
        }

        StaticData.sharedData().setActualModeType(StaticData.ModeType.MODE_AI);
        mode_btn.setText(m_mode_items_array.get(StaticData.ModeType.MODE_AI.ordinal()));

        navigateTo(ActivityView.COMBOS_ACTIVITY,ActivityTransitionType.TRANSITION_MOVE_BOTTOM_TO_TOP);

    }

	public void onGlossaryOfTermsButtonTouched(View target) {

		// The glossary button toggles the overlay, so a second tap hides it again.
		showGlossaryOfTermsView(!m_is_glossary_of_terms_view_shown);
	}

	public void onGlossaryOfTermsCloseButtonTouched(View target) {

		// Sets the flag to true because showGlossaryOfTermsView inverts it, which leaves it false
		// once the overlay is closed.
		m_is_glossary_of_terms_view_shown = true;
		showGlossaryOfTermsView(false);
	}

	/**
	 * Slides the glossary overlay in or out from the bottom over 600 ms.
	 */
	private void showGlossaryOfTermsView(boolean show)
	{
		View glossary_of_terms_view = findViewById(R.id.glossary_of_terms_view);
		ViewGroup transitionsContainer = (ViewGroup) glossary_of_terms_view.getParent();
		Transition transition = new Slide(Gravity.BOTTOM);

        transition.setDuration(600);
        // The transition targets only the glossary view, so its siblings in the parent container
        // change without animation.
        transition.addTarget(R.id.glossary_of_terms_view);
        // Must be called before the visibility change so that the framework records the starting
        // state and animates the change.
        TransitionManager.beginDelayedTransition(transitionsContainer, transition);

        glossary_of_terms_view.setVisibility(show ? View.VISIBLE : View.GONE);
		m_is_glossary_of_terms_view_shown = !m_is_glossary_of_terms_view_shown;
	}

    @Override
    public void onBackButtonTouched(View target) {

		// Writes the values set through the pickers to storage before this screen closes.
		StaticData.sharedData().save();

		finishThisActivity();
	}

	/**
	 * Opens the workout picker at the index of the current workout. The enum whose ordinal is used
	 * depends on the mode, mirroring the list that showPicker displays for that mode.
	 */
	private void workoutClick(View v)
	{
        int actual_workout_index = StaticData.sharedData().getActualWorkout().ordinal();

        if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
        {
            actual_workout_index = StaticData.sharedData().getActualVirtualWorkout().ordinal();
        }
        else if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
        {
            actual_workout_index = StaticData.sharedData().getActualCreatorWorkout().ordinal();
        }

		showPicker(actual_workout_index, WorkoutSettingsType.SETTINGS_WORKOUT, workout_btn);
	}

	private void intensityClick(View v)
	{
		showPicker(StaticData.sharedData().getActualIntensity().ordinal(), WorkoutSettingsType.SETTINGS_INTENSITY, intensity_btn);
	}

	private void rhythmClick(View v)
	{
		showPicker(StaticData.sharedData().getActualTechniqueRhythm().ordinal(), WorkoutSettingsType.SETTINGS_TECHNIQUE_RHYTHM, rhythm_btn);
	}

    private void modeClick(View v)
    {
        showPicker(StaticData.sharedData().getActualModeType().ordinal(), WorkoutSettingsType.SETTINGS_MODE, mode_btn);
    }

	private void roundsClick(View v)
	{
		// Passes the round count itself, because the rounds picker uses the range 1..99 with no
		// display strings.
		showPicker(StaticData.sharedData().getRound(), WorkoutSettingsType.SETTINGS_ROUNDS, rounds_amount_btn);
	}

	private void roundLengthClick(View v)
	{
		// Splits the stored seconds into the two picker wheels; for example, 185 opens at minute 3
		// and second 5.
		showDualPicker(getMinutes(StaticData.sharedData().getRoundsLength()), getSeconds(StaticData.sharedData().getRoundsLength()), WorkoutSettingsType.SETTINGS_ROUND_LENGTH, round_lenght_btn);

	}

	private void restLengthClick(View v)
	{
		showDualPicker(getMinutes(StaticData.sharedData().getRoundsRest()), getSeconds(StaticData.sharedData().getRoundsRest()), WorkoutSettingsType.SETTINGS_REST_LENGTH, rest_lenght_btn);
	}

	private void warningBellClick(View v)
	{
		showDualPicker(getMinutes(StaticData.sharedData().getWarningBell()), getSeconds(StaticData.sharedData().getWarningBell()), WorkoutSettingsType.SETTINGS_WARNING_BELL, warning_bell_btn);
	}

    /**
     * Starts the workout after checks that depend on the mode. A failed check shows an alert and
     * returns without saving or navigating.
     */
    public void onStartWorkoutTouched(View view) {


        if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
        {
            // Virtual padwork in a video mode needs the expansion files to be present on the
            // device.
            if(!ObbChecker.isExpansionFilesDelivered(this) && StaticData.sharedData().isActualModeTypeVideo())
            {
                new AlertDialog.Builder(this).setTitle("Expansion file is missing").setMessage(R.string.without_expansion_file_you_cant_use_virtual_padwork_mode_please_restart_the_app_in_order_to_download_if_its_not_please_reinstall_the_app).setPositiveButton(R.string.ok, null).show();

                return;
            }
        }
        else if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
        {
            // Creator mode needs at least one call in the selected category.
            // getCreatorPunchesNumberForCategory returning zero or less blocks the start.
            if(StaticData.sharedData().getCreatorPunchesNumberForCategory(StaticData.sharedData().getActualCreatorWorkout()) <= 0)
            {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.cannot_start_workout)
                        .setMessage(R.string.there_is_no_combos_create_at_least_1_combo_to_start_workout)
                        .setPositiveButton(R.string.ok, null).show();
                return;
            }
        }


        // Interactions stay disabled while leaving this screen and are enabled again in onResume.
        setInteractionsEnabled(false);

        StaticData.sharedData().save();
        navigateTo(ActivityView.WORKOUT_ACTIVITY);

    }

    private void creatorManageClick(View v)
    {
        // Opens the creator category list so the user can edit combos. onResume refreshes the
        // creator counts on return.
        navigateTo(ActivityView.CREATOR_CATEGORY_LIST, ActivityTransitionType.TRANSITION_MOVE_BOTTOM_TO_TOP);
    }

	public void ontTechniquesGlossaryButtonTouched(View target) {

		navigateTo(ActivityView.DESCRIPTION_ACTIVITY, ActivityTransitionType.TRANSITION_MOVE_BOTTOM_TO_TOP);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		// Only logs the new value; nothing is stored until the dialog's confirm button is pressed.
		Log.i("value is", ""+newVal);
	}

	/**
	 * Shows a single-wheel dialog for the given setting type, starting at starting_number. It
	 * writes the chosen value to StaticData and to btn's label when confirmed. For enum-backed
	 * types, the picker's value is both an index into the display list and the enum ordinal.
	 */
	public void showPicker(final int starting_number, final WorkoutSettingsType type, final Button btn) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.picker);

        // Whichever way the dialog closes, including a cancel or a tap outside, this restores the
        // normal background to the button that opened it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
				if (StaticData.isFreeVersion())
				{
					btn.setBackgroundResource(R.drawable.rounded_btn_bg_red);
				}
				else
				{
					btn.setBackgroundResource(R.drawable.rounded_btn_bg_gold);
				}
            }
        });

		if ( !StaticData.isFreeVersion())
		{
			dialog.findViewById(R.id.top_red).setBackgroundColor(getResources().getColor(R.color.gold));
			dialog.findViewById(R.id.bottom_red).setBackgroundColor(getResources().getColor(R.color.gold));
		}

        // Marks the button that opened the dialog with a white background while the dialog is
        // open.
        btn.setBackgroundResource(R.drawable.rounded_btn_bg_white);

        TextView dialog_title = dialog.findViewById(R.id.dialog_title);
        Button button = dialog.findViewById(R.id.button1);

        final NumberPicker np = dialog.findViewById(R.id.numberPicker1);



        // Sets the title, range and display strings for each type. The range always runs from 0 to
        // the list size minus 1, so each index maps to one entry.
        if(type == WorkoutSettingsType.SETTINGS_WORKOUT)
        {
            dialog_title.setText(R.string.workout);

            np.setMinValue(0);

            if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
            {
                np.setMaxValue(m_workout_virtual_pad_items_array.size()-1);
                np.setDisplayedValues(m_workout_virtual_pad_items_array.toArray(new String[0]));
            }
            else if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
            {
                np.setMaxValue(m_workout_creator_array.size()-1);
                np.setDisplayedValues(m_workout_creator_array.toArray(new String[0]));
            }
            else
            {
                np.setMaxValue(m_workout_items_array.size()-1);
                np.setDisplayedValues(m_workout_items_array.toArray(new String[0]));
            }

        }
        else if(type == WorkoutSettingsType.SETTINGS_INTENSITY)
        {
            dialog_title.setText(R.string.intensity);
            np.setMaxValue(m_intensity_items_array.size()-1);
            np.setMinValue(0);
            np.setDisplayedValues(m_intensity_items_array.toArray(new String[0]));
        }
        else if (type == WorkoutSettingsType.SETTINGS_TECHNIQUE_RHYTHM)
        {
            dialog_title.setText(R.string.rhythm);
            np.setMaxValue(m_rhythm_items_array.size()-1);
            np.setMinValue(0);
            np.setDisplayedValues(m_rhythm_items_array.toArray(new String[0]));
        }
        else if (type == WorkoutSettingsType.SETTINGS_MODE)
        {
            dialog_title.setText(R.string.mode);
            np.setMaxValue(m_mode_items_array.size()-1);
            np.setMinValue(0);
            np.setDisplayedValues(m_mode_items_array.toArray(new String[0]));
        }
        else if (type == WorkoutSettingsType.SETTINGS_ROUNDS)
        {
            dialog_title.setText(R.string.rounds);
            // Rounds use raw values from 1 to 99, with no display strings.
            np.setMaxValue(99);
            np.setMinValue(1);
        }

		// The starting value is set after the range so that it falls within the configured bounds.
		np.setValue(starting_number);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);

		button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirm handler: it reads the picker's current value and applies it according to
                // type, then closes the dialog unless a branch returns first.
                if(type == WorkoutSettingsType.SETTINGS_WORKOUT)
                {
					// In the free build, workout indexes above 1 are refused, so only the first
					// two can be chosen. An alert offers the store page, nothing is stored, and
					// the picker still closes below.
					if(StaticData.isFreeVersion() && np.getValue() > 1)
					{
						new AlertDialog.Builder(WorkoutSettingsActivity.this).setTitle("").setMessage(R.string.to_unlock_pro_titleist_and_p4p_workouts_also_included_counter_punching_mode_buy_the_full_version).setPositiveButton(R.string.buy_full_version, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                WorkoutSettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyretra.boxingappSupreme")));
                            }
                        }).setNegativeButton(R.string.chancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //do nothing
                            }
                        }).show();
					}
                    else if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
                    {
                        // The picker value is used as the ordinal of VirtualWorkoutType, which
                        // matches the virtual workout list shown for this mode.
                        StaticData.sharedData().setActualVirtualWorkout(StaticData.VirtualWorkoutType.values()[np.getValue()]);
                        btn.setText(StaticData.sharedData().getActualVirtualWorkoutTypeString());
                    }
                    else if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
                    {
                        StaticData.sharedData().setActualCreatorWorkout(StaticData.CreatorCategoryType.values()[np.getValue()]);
                        btn.setText(StaticData.sharedData().getActualCreatorWorkoutTypeString());
                        // Refreshes the creator panel so it shows the combo and call counts for
                        // the newly chosen category.
                        updateExtraSettingsInfoData();
                    }
					else
					{
						StaticData.sharedData().setActualWorkout(StaticData.WorkoutType.values()[np.getValue()]);
						btn.setText(StaticData.sharedData().getActualWorkoutTypeString());
					}
                }
                else if (type == WorkoutSettingsType.SETTINGS_INTENSITY)
                {
                    StaticData.sharedData().setActualIntensity(StaticData.IntensityType.values()[np.getValue()]);
                    btn.setText(m_intensity_items_array.get(np.getValue()));
                }
                else if(type == WorkoutSettingsType.SETTINGS_TECHNIQUE_RHYTHM)
                {
                    StaticData.sharedData().setActualTechniqueRhythm(StaticData.TechniqueRhythmType.values()[np.getValue()]);
                    btn.setText(m_rhythm_items_array.get(np.getValue()));
                }
                else if(type == WorkoutSettingsType.SETTINGS_ROUNDS)
                {
					StaticData.sharedData().setRound(np.getValue());
					btn.setText(""+np.getValue());
                }
				else if(type == WorkoutSettingsType.SETTINGS_MODE)
				{
					// The new mode is resolved first but stored only after the label and panel
					// logic below. That logic compares it with the mode that is still stored.
					StaticData.ModeType new_mode_type = StaticData.ModeType.values()[np.getValue()];

					// In the free build, mode index 2 is refused. The return skips dialog.dismiss,
					// so the picker stays open after the alert.
					if(StaticData.isFreeVersion() && np.getValue() == 2)
					{
						new AlertDialog.Builder(WorkoutSettingsActivity.this).setTitle("").setMessage(R.string.to_unlock_pro_titleist_and_p4p_workouts_also_included_counter_punching_mode_buy_the_full_version).setPositiveButton(R.string.buy_full_version, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								WorkoutSettingsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyretra.boxingappSupreme")));
							}
						}).setNegativeButton(R.string.chancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								//do nothing
							}
						}).show();
						return;
					}

					// Entering virtual padwork from any other mode switches the workout label to
					// the virtual workout and reveals the extra panel.
					if (StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_VIRTUAL_PADWORK && new_mode_type == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
					{
						workout_btn.setText(StaticData.sharedData().getActualVirtualWorkoutTypeString());

						displayExtraSettings(true);
					}
					else if ((!StaticData.sharedData().isActualModeTypeVideo() && !StaticData.sharedData().isActualModeTypeCreator()) || new_mode_type == StaticData.ModeType.MODE_VIRTUAL_PADWORK || new_mode_type == StaticData.ModeType.MODE_CREATOR)
					{
						if (StaticData.sharedData().getActualModeType() != StaticData.ModeType.MODE_CREATOR && new_mode_type == StaticData.ModeType.MODE_CREATOR)
                        {
                            workout_btn.setText(StaticData.sharedData().getActualCreatorWorkoutTypeString());

                            displayExtraSettings(true);
                        }
					}
					else
					{
						// Reached when leaving a video or creator mode for a mode that is neither:
						// the standard workout label returns and the panel is hidden.
						workout_btn.setText(StaticData.sharedData().getActualWorkoutTypeString());

						displayExtraSettings(false);
					}

					// Stored only after the comparisons above, which need the previous mode.
					StaticData.sharedData().setActualModeType(new_mode_type);



					btn.setText(m_mode_items_array.get(np.getValue()));
					// Runs after the new mode is stored, so the panel shows the creator or padwork
					// content that belongs to it. It changes nothing in other modes.
					updateExtraSettingsInfoData();
				}

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows a minutes-and-seconds dialog for round length, rest length or warning bell. On
     * confirm, it stores the total in seconds and relabels btn.
     */
    public void showDualPicker(final int starting_minutes, final int starting_seconds, final WorkoutSettingsType workout_type, final Button btn) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dual_picker);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (StaticData.isFreeVersion())
                {
                    btn.setBackgroundResource(R.drawable.rounded_btn_bg_red);
                }
                else
                {
                    btn.setBackgroundResource(R.drawable.rounded_btn_bg_gold);
                }
            }
        });

        btn.setBackgroundResource(R.drawable.rounded_btn_bg_white);

		if ( !StaticData.isFreeVersion())
		{
			LinearLayout top_bg = dialog.findViewById(R.id.top_red);
			LinearLayout bottom_bg = dialog.findViewById(R.id.bottom_red);
			top_bg.setBackgroundColor(getResources().getColor(R.color.gold));
			bottom_bg.setBackgroundColor(getResources().getColor(R.color.gold));
		}

        TextView dialog_title = dialog.findViewById(R.id.dialog_title);
        if(workout_type == WorkoutSettingsType.SETTINGS_ROUND_LENGTH) {
            dialog_title.setText(R.string.round_length);
        }
        else if(workout_type == WorkoutSettingsType.SETTINGS_REST_LENGTH)
        {
            dialog_title.setText(R.string.rest_length);
        }
        else if(workout_type == WorkoutSettingsType.SETTINGS_WARNING_BELL)
        {
            dialog_title.setText(R.string.warning_bell);
        }

        final NumberPicker np = dialog.findViewById(R.id.numberPicker1);
        // The minute wheel runs from 0 to 20, and its index equals the minute count.
        np.setMaxValue(m_minute_array.size()-1);
        np.setMinValue(0);
        np.setValue(starting_minutes);
        np.setDisplayedValues(m_minute_array.toArray(new String[0])); 
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);
    
        final NumberPicker snp = dialog.findViewById(R.id.numberPicker2);
        snp.setWrapSelectorWheel(false);
        // The seconds wheel runs from 0 to 59, using the padded labels.
        snp.setDisplayedValues(m_second_array.toArray(new String[0]));
        snp.setMaxValue(m_second_array.size()-1);
        snp.setMinValue(0);

        snp.setValue(starting_seconds);

        snp.setOnValueChangedListener(this);

        Button button = dialog.findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(workout_type == WorkoutSettingsType.SETTINGS_ROUND_LENGTH)
                {
                    // The two wheels are combined into seconds; for example, 3 and 5 give 185, and
                    // the label becomes "03 : 05".
                    StaticData.sharedData().setRoundsLength(np.getValue() * 60 + snp.getValue());
                    btn.setText( m_minute_array.get(np.getValue()) + " : " + m_second_array.get(snp.getValue()));
                }
                else if(workout_type == WorkoutSettingsType.SETTINGS_REST_LENGTH)
                {
                    StaticData.sharedData().setRoundsRest(np.getValue() * 60 + snp.getValue());
                    btn.setText( m_minute_array.get(np.getValue()) + " : " + m_second_array.get(snp.getValue()));
                }
                else if(workout_type == WorkoutSettingsType.SETTINGS_WARNING_BELL)
                {
                    StaticData.sharedData().setWarningBell(np.getValue() * 60 + snp.getValue());
                    btn.setText( m_minute_array.get(np.getValue()) + " : " + m_second_array.get(snp.getValue()));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows or hides the extra panel with an animated transition lasting 500 ms.
     */
    private void displayExtraSettings(boolean visible)
    {
        Transition transition = null;
        // On Lollipop and later, explode, bounds and fade are combined. A decelerating curve is
        // used when showing and an accelerating one when hiding; older versions fade in or out
        // only.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            transition = new TransitionSet()
                    .addTransition(new Explode())
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade())
                    .setInterpolator(visible ? new LinearOutSlowInInterpolator() : new FastOutLinearInInterpolator());
        }
        else
        {
            transition = new TransitionSet()
                    .addTransition(new android.transition.Fade(visible ? android.transition.Fade.IN : android.transition.Fade.OUT));
        }
        transition.setDuration(500);
        // Must come before the visibility change so that the change is animated.
        TransitionManager.beginDelayedTransition(extra_settings, transition);

        if(visible)
        {
            extra_settings.setVisibility(View.VISIBLE);
        }
        else
        {
            extra_settings.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the extra panel for the current mode. Creator mode shows the category, combo count,
     * total calls and the probability flag, and virtual padwork mode shows the orthodox or
     * southpaw selection. Any other mode leaves the panel untouched.
     */
    private void updateExtraSettingsInfoData()
    {
        if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
        {
            settings_extra_title.setText("Combo Creator");

            virtual_padwork_extra_settings.setVisibility(View.GONE);
            creator_extra_settings.setVisibility(View.VISIBLE);

            StaticData.CreatorCategoryType category = StaticData.sharedData().getActualCreatorWorkout();

            // The category name is read from the creator workout array by the ordinal of the
            // category enum, the same array the workout picker shows in creator mode.
            String category_name = StaticData.sharedData().getWorkoutTypeArrayForCreator()[category.ordinal()];

            creator_extra_settings_category.setText(category_name);
            creator_extra_settings_combos.setText("" + StaticData.sharedData().getCreatorCombosCountForCategory(category));
            creator_extra_settings_total_calls.setText("" + StaticData.sharedData().getCreatorPunchesNumberForCategory(category));
            // Shows yes or no depending on whether the category uses probability.
            creator_extra_settings_probability.setText(StaticData.sharedData().isCreatorUseProbabilityForCategory(category) ? R.string.yes : R.string.no);
        }
        else if(StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_VIRTUAL_PADWORK)
        {
            settings_extra_title.setText("Virtual Padwork");

            virtual_padwork_extra_settings.setVisibility(View.VISIBLE);
            creator_extra_settings.setVisibility(View.GONE);

            // Sets the segmented buttons to match the stored side, checking one and unchecking the
            // other.
            if(StaticData.sharedData().getActualVirtualPadworkType() == StaticData.VirtualPadworkType.VIRTUAL_PADWORK_ORTHODOX)
            {
                ((SegmentedControlButton) findViewById(R.id.video_orthodox)).setChecked(true);
                ((SegmentedControlButton) findViewById(R.id.video_southpaw)).setChecked(false);

            }
            else
            {
                ((SegmentedControlButton) findViewById(R.id.video_orthodox)).setChecked(false);
                ((SegmentedControlButton) findViewById(R.id.video_southpaw)).setChecked(true);
            }
        }
    }

    private int getMinutes(int seconds)
    {
        // Integer division drops the remainder; for example, 185 gives 3.
        return (seconds / 60);
    }

    private int getSeconds(int seconds)
    {
        // The remainder after whole minutes; for example, 185 - 3*60 = 5.
        return (seconds - getMinutes(seconds) * 60);
    }

    /**
     * Formats seconds as mm:ss with each part padded to two digits. For example, 725 becomes
     * "12:05" and 0 becomes "00:00"; minutes above 99 print in full.
     */
    private String secondsToFormattedTimeString(int seconds)
    {
        String time_string = "";

        int minutes = seconds / 60;

        // Zero minutes take the "00" branch, 1 to 9 minutes get a leading zero, and 10 or more are
        // printed as they are.
        time_string += (minutes > 0 ? (minutes > 9 ? "" : "0")+minutes : "00");
        time_string += ":";
        seconds -= minutes * 60;
        time_string += (seconds > 9 ? "" : "0")+seconds;

        return time_string;
    }


    /**
     * Listens to the padwork side control and stores the chosen side in StaticData. Checked ids
     * other than the two buttons are ignored.
     */
    private class SegmentedControlWatcher implements RadioGroup.OnCheckedChangeListener {

        private SegmentedControl m_seg_control;

        public SegmentedControlWatcher(SegmentedControl segmented_control) {

            super();

            m_seg_control = segmented_control;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // The button id is mapped to the matching VirtualPadworkType, which
            // updateExtraSettingsInfoData reads back to set the control's state.
            if (checkedId == R.id.video_orthodox)
            {
                StaticData.sharedData().setActualVirtualPadworkType(StaticData.VirtualPadworkType.VIRTUAL_PADWORK_ORTHODOX);
            }
            else if (checkedId == R.id.video_southpaw)
            {
                StaticData.sharedData().setActualVirtualPadworkType(StaticData.VirtualPadworkType.VIRTUAL_PADWORK_SOUTHPAW);
            }
        }
    }
}
