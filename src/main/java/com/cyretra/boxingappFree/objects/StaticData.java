/*
 * Holds the app's workout settings and session state in one shared instance. sharedData() creates
 * that instance on first use, loading it from the app_settings1 file in the files directory or,
 * failing that, building constructor defaults. Each enum setting pairs with parallel label and
 * timing arrays indexed by its ordinal, so enum order and array order must agree. Creator combos
 * are kept in one list per CreatorCategoryType, while a separate combo list is walked round-robin
 * by getNextCombo. save() writes the shared instance through the custom writeObject, and
 * readObject restores fields in the same order; setContext must run first because both file paths
 * come from getContext().
 */
package com.cyretra.boxingappFree.objects;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.cyretra.boxingappFree.ComboObject;
import com.cyretra.boxingappFree.WorkoutPlayerObject;
import com.cyretra.boxingappFree.controllers.YoutubeSynchronizationController;
import com.cyretra.boxingappFree.creator.CreatorComboObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serializable only so ObjectOutputStream accepts it. The stored content is defined entirely by
 * the private writeObject/readObject pair, with no default field serialization, so after a load
 * any field they skip holds its Java default rather than its initializer.
 */
public class StaticData implements Serializable
{
    /**
     * Changing this value makes existing saved files fail in read() with InvalidClassException,
     * after which sharedData() falls back to defaults.
     */
    static final long serialVersionUID	= 1L;
    /**
     * These static fields are never part of the saved file and start null in each new process.
     */
    private static Context _context;
    private static Activity _activity;
    /**
     * Assigned only in sharedData(); save() always writes this object, whichever instance it is
     * called on.
     */
    private static StaticData _instance;
    /**
     * Holds one inner list per CreatorCategoryType, indexed by ordinal. Both the constructor and
     * readObject's fallback build five empty lists here.
     */
    private ArrayList<ArrayList<CreatorComboObject>> m_creator_combo_object_array = null;
    /**
     * None of the sound fields are saved, so they are null after a load until they are set again.
     */
    private SoundsLoader m_sounds_loader = null;
    private SoundPool m_sound_pool = null;
    private HashMap<Integer, Integer> m_sound_pool_cache = null;

    public static final int MAX_PUNCHES_IN_COMBO = 7;
    public static final int CREATOR_MAX_PUNCHES_IN_COMBO = 16;

    /**
     * Labels indexed by WorkoutType ordinal. WORKOUT_P4P, ordinal 4, maps to the fifth entry, and
     * WORKOUT_COUNT has no label.
     */
    private static final String[] workout_string_array = new String[]{"Amateur", "Golden Gloves", "Pro", "Titleist", "P4P"};
    private static final String[] workout_virtual_string_array = new String[]{"2 punch combos", "3 punch combos", "4+ punch combos",
        "2 & 3 punch combos", "3 & 4 punch combos", "All combos"};
    private static final String[] intensity_string_array = new String[]{"Classic", "Pressure", "Hurricane", "Inferno"};
    private static final String[] technique_rhythm_string_array = new String[]{"Cerebral Boxing", "Technical Training", "Gym Blitz", "Fight Pace", "Rapid Fire"};
    /**
     * Six labels lining up with ModeType from MODE_ORTHDOX_BOXER through MODE_AI. They are exposed
     * only as a whole array, through getModeTypeArray.
     */
    private static final String[] mode_string_array = new String[]{"Orthodox", "Southpaw", "Counter Punching", "Combo Creator", "Virtual Padwork", "A.I. Coach"};
    private static final String[] workout_creator_string_array = new String[]{"MMA","Muay Thai","Kickboxing","Boxing","BJJ/Judo"};
    /**
     * Holds 88 entries. The first 78 line up with CreatorPunchType ordinals; for example,
     * CREATOR_PUNCH_STRAIGHT_RIGHT at ordinal 58 is "Cross". The last ten have no CreatorPunchType
     * constant. creator_punch_short_name_array is kept parallel, entry for entry.
     */
    public static final String[] creator_punch_name_array = new String[]{
        "Americana",
        "Ankle Pick",
        "Arm Bar",
        "Block Front Kick",
        "Block Left Punch",
        "Block Left Roundhouse",
        "Block Right Punch",
        "Clinch",
        "Duck",
        "Diagonal Knee",
        "Fake",
        "Guard Escape",
        "Guard Pass",
        "Hip Escape",
        "Hip Throw",
        "Jab",
        "Jump Kick",
        "Jumping Knee",
        "Kimura",
        "Lead Leg Check",
        "Lead Front Kick",
        "Lateral Footwork Left",
        "Lateral Footwork Right",
        "Lead Hook",
        "Lead Knee",
        "Lead Push Kick",
        "Lead Roundhouse",
        "Leg Sweep",
        "Lead Uppercut",
        "Lead up Elbow",
        "Mount",
        "Overhead Elbow",
        "Overhand Punch",
        "Parry Jab",
        "Pull Guard",
        "Rear Front Kick",
        "Rear Hook",
        "Rear Knee",
        "Rear Leg Check",
        "Rear Naked Choke",
        "Rear Pusk Kick",
        "Rear Roundhouse",
        "Retreat",
        "Rear Up Elbow",
        "Rear Uppercut",
        "Side Control",
        "Shovel Hook",
        "Shoulder Throw",
        "Shoot Double",
        "Shoot Single",
        "Slip left",
        "Slip Right",
        "Snap Head Back",
        "Suplex Throw",
        "Spinning back fist",
        "Spinning back kick",
        "Sprawl",
        "Straight lead elbow",
        "Cross",
        "Straight Rear Elbow",
        "Superman cross",
        "Superman jab",
        "Switch Stance",
        "Thai clinch",
        "Thai clinch escape",
        "Triangle Choke",
        "Two Hand Cover",
        "Double jab",
        "1","2","3","4","5","6","7","8","9","10",
            "Jab Body","Lead Uppercut Body","Rear Hook Body","Straight Right Body",
            "Block Rear Roundhouse (high kick)","Lead Roundhouse High","Lead Roundhouse Low",
            "Rear Roundhouse High","Rear Roundhouse Low",
            "Rear Uppercut Body"
    };
    /**
     * Parallel to creator_punch_name_array, so index 58 here is "Crs" for "Cross". A name inserted
     * there must be inserted here at the same position.
     */
    public static final String[] creator_punch_short_name_array = new String[]{
        "Amrcn",
        "AP",
        "ArmB",
        "BFrk",
        "BLP",
        "BLRh",
        "BRP",
        "Clnch",
        "Dck",
        "DKn",
        "Fake",
        "GuEsc",
        "GuPass",
        "HpEsc",
        "HpThr",
        "Jb",
        "JKck",
        "JKn",
        "Kmra",
        "LdLChk",
        "LFrK",
        "LFtwrkL",
        "LFtwrkR",
        "LHk",
        "LKn",
        "LPshK",
        "LRh",
        "LgSw",
        "LUpcut",
        "LUpElb",
        "Mnt",
        "OHElb",
        "OHPnch",
        "Prry",
        "PullGu",
        "RFrK",
        "RHk",
        "RKn",
        "RLCh",
        "RNCh",
        "RPshK",
        "RRh",
        "Rtrt",
        "RUpElb",
        "RUpcut",
        "SdCntrl",
        "ShHk",
        "ShldThrw",
        "ShtDbl",
        "ShtSngle",
        "SLpL",
        "SLpR",
        "SnpBck",
        "SplxThr",
        "SpnBF",
        "SpnBK",
        "Sprwl",
        "StrLElb",
        "Crs",
        "StrRElb",
        "SupmCr",
        "SupmJ",
        "SwSt",
        "ThCL",
        "ThCLEsc",
        "TrChk",
        "TwoHC",
        "DblJ",
            "1","2","3","4","5","6","7","8","9","10",
            "JbB","LUpcutB","RHkB","StrRB",
            "BRRh","LRhH","LRhL","RRhH","RRhL",
            "RUpcutB"
    };

    /**
     * Both arrays are indexed by WorkoutType ordinal. WORKOUT_PRO, ordinal 2, gives a minimum of 2
     * and a maximum of 6; the getters supply a fallback past the end.
     */
    private static final int[] min_combo_punch_array = new int[] { 1, 2, 2, 3, 4 };
    private static final int[] max_combo_punch_array = new int[] { 2, 4, 6, 7, 8 };
    /**
     * Indexed by IntensityType ordinal and falling as intensity rises: INTENSITY_CLASSIC gives 4
     * and INTENSITY_INFERNO gives 1.
     */
    private static final int[] intensity_time_array = new int[] { 4, 3, 2, 1 };
    /**
     * Indexed by TechniqueRhythmType ordinal, from 0.8f for RHYTHM_CEREBRAL_BOXING down to 0.0f
     * for RHYTHM_RAPIR_FIRE.
     */
    private static final float[] technique_rhythm_time_array = new float[] { 0.8f, 0.6f, 0.4f, 0.2f, 0.0f };

    private boolean m_flag_first_start_workout = false;
    /**
     * True on a fresh instance, but readObject falls back to false when the file lacks this value.
     */
    private boolean m_is_request_permission_first_time = true;

    /**
     * m_rounds_length defaults to 60 * 3 = 180, three times the rest default. None of the round
     * setters check their ranges.
     */
    private int m_count_rounds = 3;
    private int m_rounds_length = 60 * 3;
    private int m_rounds_rest = 60;
    private int m_warning_bell = 30;

    private WorkoutType m_workout_type = WorkoutType.WORKOUT_AMATEUR;
    private VirtualWorkoutType m_virtual_workout_type = VirtualWorkoutType.PUNCHES_2;
    private CreatorCategoryType m_creator_category_type = CreatorCategoryType.CATEGORY_MMA;
    private IntensityType m_intensity_type = IntensityType.INTENSITY_CLASSIC;
    private ModeType m_mode_type = ModeType.MODE_SOUTHPAW;
    private TechniqueRhythmType m_technique_rhythm_type = TechniqueRhythmType.RHYTHM_CEREBRAL_BOXING;
    private VirtualPadworkType m_virtual_padwork_type = VirtualPadworkType.VIRTUAL_PADWORK_ORTHODOX;

    /**
     * Of the fields from here through m_is_obb_warning_shown, only m_combo_object_list is saved.
     * readObject resets the last two explicitly; the rest come back as 0, false or null after a
     * load.
     */
    private WorkoutPlayerObject m_wpo;
    private ArrayList<ComboObject> m_combo_object_list;
    /**
     * Cursor for getNextCombo: the index of the combo it will return next.
     */
    private int m_number_of_active_combo;
    private int m_selected_combo_index;
    private int m_total_punches;
    private boolean m_is_flag_lock;
    private int m_number_of_seconds_before_workout;
    private boolean m_is_obb_warning_shown;

    private String m_onesignal_url;
    private String m_onesignal_description;

    /**
     * An empty string on a fresh instance, but it is not saved, so it is null after a load until
     * setCreatorSearchValue runs.
     */
    private String m_creator_search_value;
    /**
     * One flag per CreatorCategoryType ordinal, all true on a fresh instance. A loaded list keeps
     * whatever length was saved.
     */
    private ArrayList<Boolean> m_creator_list_of_probability_value_enable;

    private ArrayList<YoutubeVideoObject> m_youtube_video_objects_list;
    private YoutubeSynchronizationController m_youtube_synchronization_controller;
    /**
     * Saved as a long; it is 0 on a fresh instance and also when the file lacks the value.
     */
    private long m_time_next_sync;

    /**
     * Lazily builds the shared instance by trying read() first and using the private constructor
     * only when that returns null, as for a missing, unreadable or incompatible file. If no
     * context was set, getContext() throws an AssertionError. That is an Error, so it escapes
     * read()'s catch of Exception and propagates from here.
     */
    public static StaticData sharedData()
    {
        if ( _instance == null )
        {
            _instance = read();

            if ( _instance == null )
            {
                _instance = new StaticData();
            }
        }

        return _instance;
    }

    /**
     * Decides by the package name of this class. That name is com.cyretra.boxingappFree.objects as
     * declared here, so it returns true; a package without that substring returns false.
     */
    public static boolean isFreeVersion()
    {
        String package_name = StaticData.class.getPackage().getName();
        if ( package_name.contains("boxingappFree") == true )
        {
            return true;
        }

        return false;
    }

    /**
     * Runs only when no saved file could be loaded. Deserialization bypasses it, so a default set
     * here appears after a load only if readObject assigns it too.
     */
    private StaticData()
    {
    	m_combo_object_list = new ArrayList<ComboObject>();
        // Starts the getNextCombo cursor at the first combo.
        resetNumberOfActiveCombo();

        m_creator_combo_object_array = new ArrayList<ArrayList<CreatorComboObject>>();
        // CATEGORY_COUNT.ordinal() is 5, giving one empty list for each category from CATEGORY_MMA
        // to CATEGORY_BJJ_JUDO. addCreatorCombo depends on a list existing at every ordinal.
        for (int i =0;i<CreatorCategoryType.CATEGORY_COUNT.ordinal();i++) {
            m_creator_combo_object_array.add(new ArrayList<CreatorComboObject>());
        }

        // readObject forces these same two values after every load, because they are never stored.
        m_number_of_seconds_before_workout = 10;
        m_is_obb_warning_shown = false;
        m_onesignal_url = "";
        m_onesignal_description = "";

        m_creator_search_value = "";

        m_creator_list_of_probability_value_enable = new ArrayList<Boolean>();
        for (int i = 0; i<CreatorCategoryType.CATEGORY_COUNT.ordinal(); i++) {
            m_creator_list_of_probability_value_enable.add(true);
        }

        m_youtube_video_objects_list = new ArrayList<YoutubeVideoObject>();
        m_youtube_synchronization_controller = null;
        m_time_next_sync = 0;
    }

    public int getSelectedComboIndex() {
        return m_selected_combo_index;
    }

    public void setSelectedComboIndex(int selected_combo_index) {
        m_selected_combo_index = selected_combo_index;
    }

    public String getOneSignalUrl() {
        return m_onesignal_url;
    }

    public void setOneSignalUrl(String v) {
        m_onesignal_url = v;
    }

    public String getOneSignalDescription() {
        return m_onesignal_description;
    }

    public void setOneSignalDescription(String v) {
        m_onesignal_description = v;
    }

    /**
     * Clears both fields to empty strings, the constructor's values, rather than to null.
     */
    public void resetOneSignalData() {
        m_onesignal_url = "";
        m_onesignal_description = "";
    }

    /**
     * Each enum here ends in a COUNT constant whose ordinal equals the number of real values
     * before it. It serves as a size, not a selectable setting, and the label and timing arrays
     * have no entry for it.
     */
    public enum WorkoutSettingsType
    {
    	SETTINGS_WORKOUT,
    	SETTINGS_INTENSITY,
    	SETTINGS_ROUNDS,
    	SETTINGS_ROUND_LENGTH,
    	SETTINGS_REST_LENGTH,
    	SETTINGS_WARNING_BELL,
        SETTINGS_MODE,
        SETTINGS_TECHNIQUE_RHYTHM,
        SETTINGS_COUNT
    }

    /**
     * The ordinal indexes workout_string_array, min_combo_punch_array and max_combo_punch_array.
     * It is also what writeObject stores, so a new value goes before WORKOUT_COUNT together with
     * matching array entries.
     */
    public enum WorkoutType
    {
        WORKOUT_AMATEUR,
        WORKOUT_GOLDEN_GLOVES,
        WORKOUT_PRO,
        WORKOUT_TITLEIST,
        WORKOUT_P4P,
        WORKOUT_COUNT
    }

    public enum VirtualWorkoutType
    {
        PUNCHES_2,
        PUNCHES_3,
        PUNCHES_4_PLUS,
        PUNCHES_2_3,
        PUNCHES_3_4,
        PUNCHES_ALL,
        VIRTUAL_WORKOUT_COUNT
    }

    /**
     * The ordinal selects the inner combo list, the probability flag and the
     * workout_creator_string_array label.
     */
    public enum CreatorCategoryType
    {
        CATEGORY_MMA,
        CATEGORY_MUAY_THAI,
        CATEGORY_KICKBOXING,
        CATEGORY_BOXING,
        CATEGORY_BJJ_JUDO,
        CATEGORY_COUNT
    }

    /**
     * The ordinal indexes intensity_string_array and intensity_time_array, which both have four
     * entries.
     */
    public enum IntensityType
    {
        INTENSITY_CLASSIC,
        INTENSITY_PRESSURE,
        INTENSITY_HURRICANE,
        INTENSITY_INFERNO,
        INTENSITY_COUNT
    }

    /**
     * isActualModeTypeVideo and isActualModeTypeCreator each test for one specific constant, and
     * the ordinal is what gets saved.
     */
    public enum ModeType
    {
        MODE_ORTHDOX_BOXER,
        MODE_SOUTHPAW,
        MODE_COUNTER_PUNCHING,
        MODE_CREATOR,
        MODE_VIRTUAL_PADWORK,
        MODE_AI,
        MODE_COUNT
    }

    public enum PunchType {
        PUNCH_JAB,
        PUNCH_JAB_BODY,
        PUNCH_STRAIGHT_LEFT,
        PUNCH_STRAIGHT_LEFT_TO_BODY,
        PUNCH_STRAIGHT_RIGHT,
        PUNCH_STRAIGHT_RIGHT_TO_BODY,
        PUNCH_LEFT_HOOK,
        PUNCH_LEFT_HOOK_TO_BODY,
        PUNCH_RIGHT_HOOK,
        PUNCH_RIGHT_HOOK_TO_BODY,
        PUNCH_LEFT_UPPERCUT,
        PUNCH_LEFT_UPPERCUT_TO_BODY,
        PUNCH_RIGHT_UPPERCUT,
        PUNCH_RIGHT_UPPERCUT_TO_BODY,
        PUNCH_SHOVEL_HOOK,
        PUNCH_LEFT_SHOVEL_HOOK,
        PUNCH_OVERHAND_LEFT,
        PUNCH_OVERHAND_RIGHT,
        PUNCH_SLIP_TO_THE_LEFT,
        PUNCH_SLIP_TO_THE_RIGHT,
        PUNCH_SNAP_HEAD_BACK,
        PUNCH_CATCH,
        PUNCH_DUCK,
        PUNCH_TWO_HANDED_COVER,
        PUNCH_BLOCK_WITH_RIGHT_HAND,
        PUNCH_BLOCK_WITH_LEFT_HAND,
        PUNCH_COUNT
    }

    /**
     * The ordinal indexes technique_rhythm_string_array and technique_rhythm_time_array, which
     * both have five entries.
     */
    public enum TechniqueRhythmType {
        RHYTHM_CEREBRAL_BOXING,
        RHYTHM_TECHNICAL_TRAINING,
        RHYTHM_GYM_BLITZ,
        RHYTHM_FIGHT_PACE,
        RHYTHM_RAPIR_FIRE,
        RHYTHM_COUNT
    }

    public enum VirtualPadworkType {
        VIRTUAL_PADWORK_ORTHODOX,
        VIRTUAL_PADWORK_SOUTHPAW,
        VIRTUAL_PADWORK_COUNT
    }

    public enum AIType
    {
        AI_BEFORE,
        AI_INSIDE,
        AI_AFTER,
        AI_MODE_COUNT
    }

    /**
     * Ordinals 0 to 77 match positions in both creator name arrays. CREATOR_PUNCH_COUNT is 78,
     * while those arrays hold 88 entries.
     */
    public enum CreatorPunchType
    {
        CREATOR_PUNCH_AMERICANA,
        CREATOR_PUNCH_ANKLE_PICK,
        CREATOR_PUNCH_ARM_BAR,
        CREATOR_PUNCH_BLOCK_FRONT_KICK,
        CREATOR_PUNCH_BLOCK_LEFT,
        CREATOR_PUNCH_BLOCK_LEFT_ROUNDHOUSE,
        CREATOR_PUNCH_BLOCK_RIGHT,
        CREATOR_PUNCH_CLINCH,
        CREATOR_PUNCH_DUCK,
        CREATOR_PUNCH_DIAGONAL_KNEE,
        CREATOR_PUNCH_FAKE,
        CREATOR_PUNCH_GUARD_ESCAPE,
        CREATOR_PUNCH_GUARD_PASS,
        CREATOR_PUNCH_HIP_ESCAPE,
        CREATOR_PUNCH_HIP_THROW,
        CREATOR_PUNCH_JAB,
        CREATOR_PUNCH_JUMP_KICK,
        CREATOR_PUNCH_JUMPING_KNEE,
        CREATOR_PUNCH_KIMURA,
        CREATOR_PUNCH_LEAD_LEG_CHECK,
        CREATOR_PUNCH_LEAD_FRONT_KICK,
        CREATOR_PUNCH_LATERAL_FOOTWORK_LEFT,
        CREATOR_PUNCH_LATERAL_FOOTWORK_RIGHT,
        CREATOR_PUNCH_LEAD_HOOK,
        CREATOR_PUNCH_LEAD_KNEE,
        CREATOR_PUNCH_LEAD_PUSH_KICK,
        CREATOR_PUNCH_LEAD_ROUNDHOUSE,
        CREATOR_PUNCH_LEG_SWEEP,
        CREATOR_PUNCH_LEAD_UPPERCUT,
        CREATOR_PUNCH_LEAD_UP_ELBOW,
        CREATOR_PUNCH_MOUNT,
        CREATOR_PUNCH_OVERHEAD_ELBOW,
        CREATOR_PUNCH_OVERHAND,
        CREATOR_PUNCH_PARRY_JAB,
        CREATOR_PUNCH_PULL_GUARD,
        CREATOR_PUNCH_REAR_FRONT_KICK,
        CREATOR_PUNCH_REAR_HOOK,
        CREATOR_PUNCH_REAR_KNEE,
        CREATOR_PUNCH_REAR_LEG_CHECK,
        CREATOR_PUNCH_REAR_NAKED_CHOKE,
        CREATOR_PUNCH_REAR_PUSH_KICK,
        CREATOR_PUNCH_REAR_ROUNDHOUSE,
        CREATOR_PUNCH_RETREAT,
        CREATOR_PUNCH_REAR_UP_ELBOW,
        CREATOR_PUNCH_REAR_UPPERCUT,
        CREATOR_PUNCH_SIDE_CONTROL,
        CREATOR_PUNCH_SHOVEL_HOOK,
        CREATOR_PUNCH_SHOULDER_THROW,
        CREATOR_PUNCH_SHOOT_DOUBLE,
        CREATOR_PUNCH_SHOOT_SINGLE,
        CREATOR_PUNCH_SLIP_LEFT,
        CREATOR_PUNCH_SLIP_RIGHT,
        CREATOR_PUNCH_SNAP_HEAD_BACK,
        CREATOR_PUNCH_SUPLEX_THROW,
        CREATOR_PUNCH_SPINNING_BACK_FIST,
        CREATOR_PUNCH_SPINNING_BACK_KICK,
        CREATOR_PUNCH_SPRAWL,
        CREATOR_PUNCH_STRAIGHT_LEAD_ELBOW,
        CREATOR_PUNCH_STRAIGHT_RIGHT,
        CREATOR_PUNCH_STRAIGHT_REAR_ELBOW,
        CREATOR_PUNCH_SUPERMAN_CROSS,
        CREATOR_PUNCH_SUPERMAN_JAB,
        CREATOR_PUNCH_SWITCH_STANCE,
        CREATOR_PUNCH_THAI_CLINCH,
        CREATOR_PUNCH_THAI_CLINCH_ESCAPE,
        CREATOR_PUNCH_TRIANGLE_CHOKE,
        CREATOR_PUNCH_TWO_HAND_COVER,
        CREATOR_PUNCH_DOUBLE_JAB,
        CREATOR_ONE,
        CREATOR_TWO,
        CREATOR_THREE,
        CREATOR_FOUR,
        CREATOR_FIVE,
        CREATOR_SIX,
        CREATOR_SEVEN,
        CREATOR_EIGHT,
        CREATOR_NINE,
        CREATOR_TEN,
        CREATOR_PUNCH_COUNT
    }

    public enum CreatorComboCalloutType
    {
        CALLOUT_RANDOM,
        CALLOUT_IN_ORDER,
        CALLOUT_COMBO_COUNT
    }

    public void setActualWorkout(WorkoutType type)
     {
         m_workout_type = type;
     }

    public WorkoutType getActualWorkout()
    {
        return m_workout_type;
    }

    public String getActualWorkoutTypeString()
    {
        // If the setting is WORKOUT_COUNT, this throws ArrayIndexOutOfBoundsException because that
        // constant has no label. The other label getters behave the same way for their own COUNT
        // constants.
        return workout_string_array[m_workout_type.ordinal()];
    }

    public String[] getWorkoutTypeArray() {
        return workout_string_array;
    }

    public void setActualVirtualWorkout(VirtualWorkoutType type) {
        m_virtual_workout_type = type;
    }

    public VirtualWorkoutType getActualVirtualWorkout() {
        return m_virtual_workout_type;
    }

    public String getActualVirtualWorkoutTypeString() {
        return workout_virtual_string_array[m_virtual_workout_type.ordinal()];
    }

    public String[] getVirtualWorkoutTypeArray() {
        return workout_virtual_string_array;
    }

    public void setActualCreatorWorkout(CreatorCategoryType type) {
        m_creator_category_type = type;
    }

    public CreatorCategoryType getActualCreatorWorkout() {
        return m_creator_category_type;
    }

    public String getActualCreatorWorkoutTypeString() {
        return workout_creator_string_array[m_creator_category_type.ordinal()];
    }

    public String[] getWorkoutTypeArrayForCreator() {
        return workout_creator_string_array;
    }

    public int getMinComboPunchByActualWorkout()
    {
        // Only the upper end is guarded. WORKOUT_COUNT, ordinal 5, is past the five entries and
        // yields 1, while WORKOUT_TITLEIST, ordinal 3, yields 3.
        if (m_workout_type.ordinal() >= min_combo_punch_array.length)
            return 1;

        return min_combo_punch_array[m_workout_type.ordinal()];
    }

    public int getMaxComboPunchByActualWorkout()
    {
        // Uses the same guard as the minimum but falls back to 2, so an out-of-range type gets a
        // range of 1 to 2. WORKOUT_P4P, ordinal 4, gives 8.
        if (m_workout_type.ordinal() >= max_combo_punch_array.length)
            return 2;

        return max_combo_punch_array[m_workout_type.ordinal()];
    }

    public String getWorkoutStringByType(WorkoutType type)
    {
        // Looks up the given type rather than the current setting. A null type throws
        // NullPointerException at ordinal().
        return workout_string_array[type.ordinal()];
    }

    public void setActualIntensity(IntensityType type)
    {
        m_intensity_type = type;
    }

    public IntensityType getActualIntensity()
    {
        return m_intensity_type;
    }

    public String[] getIntensityTypeArray() {
        return intensity_string_array;
    }

    public String getActualIntensityTypeString()
    {
        return intensity_string_array[m_intensity_type.ordinal()];
    }

    public int getIntensityTimeByIntensityType()
    {
        // Unlike the combo-punch getters, there is no bounds guard here. INTENSITY_HURRICANE,
        // ordinal 2, returns 2, and INTENSITY_COUNT would throw.
        return intensity_time_array[m_intensity_type.ordinal()];
    }

    public String getIntensityStringByType(IntensityType type)
    {
        return intensity_string_array[type.ordinal()];
    }

    public void setActualTechniqueRhythm(TechniqueRhythmType type)
    {
        m_technique_rhythm_type = type;
    }

    public TechniqueRhythmType getActualTechniqueRhythm()
    {
        return m_technique_rhythm_type;
    }

    public String[] getRhythmTypeArray() {
        return technique_rhythm_string_array;
    }

    public String getActualTechniqueRhythmTypeString()
    {
        return technique_rhythm_string_array[m_technique_rhythm_type.ordinal()];
    }

    public float getRhythmTimeByTechniqueRhythmType()
    {
        // RHYTHM_FIGHT_PACE, ordinal 3, returns 0.2f; RHYTHM_COUNT has no entry and throws.
        return technique_rhythm_time_array[m_technique_rhythm_type.ordinal()];
    }

    public String getTechniqueRhythmStringByType(TechniqueRhythmType type)
    {
        return technique_rhythm_string_array[type.ordinal()];
    }

    public String[] getModeTypeArray()
    {
        return mode_string_array;
    }

    public void setRound(int value)
    {
        m_count_rounds = value;
    }

    public int getRound()
    {
        return m_count_rounds;
    }

    public void setRoundsLength(int value)
    {
        m_rounds_length = value;
    }

    public int getRoundsLength()
    {
        return m_rounds_length;
    }

    public void setRoundsRest(int value)
    {
        m_rounds_rest = value;
    }

    public int getRoundsRest()
    {
        return m_rounds_rest;
    }

    public void setWarningBell(int value)
    {
        m_warning_bell = value;
    }

    public int getWarningBell()
    {
        return m_warning_bell;
    }

    public void setActualModeType(ModeType type)
    {
        m_mode_type = type;
    }

    public ModeType getActualModeType()
    {
        return m_mode_type;
    }

    public boolean isActualModeTypeVideo()
    {
        // True only for MODE_VIRTUAL_PADWORK. The orthodox or southpaw choice within that mode is
        // held separately in m_virtual_padwork_type.
        return (m_mode_type == ModeType.MODE_VIRTUAL_PADWORK);
    }

    public boolean isActualModeTypeCreator()
    {
        return (m_mode_type == ModeType.MODE_CREATOR);
    }

    public void setTotalPunchesValue(int value)
    {
        m_total_punches = value;
    }

    public void plusOneToTotalPunches()
    {
        // Adds one with no upper bound. The total lives only in memory and restarts at 0 after a
        // load.
        m_total_punches++;
    }

    public int getTotalPunchesValue()
    {
        return m_total_punches;
    }

    public void setWorkoutPlayerObject(WorkoutPlayerObject object)
    {
        m_wpo = object;
    }

    public WorkoutPlayerObject getWorkoutPlayerObject()
    {
        return m_wpo;
    }

    public void setFlagFirstStartWorkout(boolean value)
    {
        m_flag_first_start_workout = value;
    }

    public boolean getFlagFirstStartWorkout()
    {
        return m_flag_first_start_workout;
    }

    public void setFlagLock(boolean value)
    {
        m_is_flag_lock = value;
    }

    public boolean getFlagLock()
    {
        return m_is_flag_lock;
    }

    public String[] getCreatorPunchNamesArray()
    {
        return creator_punch_name_array;
    }

    public String[] getCreatorPunchShortNamesArray()
    {
        return creator_punch_short_name_array;
    }

    public void addCreatorCombo(CreatorComboObject object) {
        // The combo picks its own inner list through the ordinal of getTypeTechForThisCombo(), so
        // callers pass no category. It is appended even if an equal combo is already present.
        m_creator_combo_object_array.get(object.getTypeTechForThisCombo().ordinal()).add(object);
    }

    public int getCreatorCombosCountForCategory(CreatorCategoryType category) {
    	return m_creator_combo_object_array.get(category.ordinal()).size();
    }

    public int getCreatorPunchesNumberForCategory(CreatorCategoryType category) {
        int count = 0;
        // Sums getSizePunchesArray over the category's combos, giving 0 for an empty category.
        // getCountPunchesIsAllComboThisTech reaches the same total through getCreatorComboAtIndex.
        for (int j = 0; j<m_creator_combo_object_array.get(category.ordinal()).size(); j++) {
            count += m_creator_combo_object_array.get(category.ordinal()).get(j).getSizePunchesArray();
        }

        return count;
    }

    public void deleteAllCreatorComboForCategory(CreatorCategoryType category) {
        m_creator_combo_object_array.get(category.ordinal()).clear();
    }

    public CreatorComboObject getCreatorComboAtIndex(int index, CreatorCategoryType category)
    {
        // Out-of-range indexes on either side return null instead of throwing. The category itself
        // must have a list, so CATEGORY_COUNT throws.
        if ( index < 0 )
        {
            return null;
        }

    	if ( index >= m_creator_combo_object_array.get(category.ordinal()).size() )
    	{
    		return null;
    	}

    	return m_creator_combo_object_array.get(category.ordinal()).get(index);
    }

    public void setCreatorComboAtIndex(int index, CreatorComboObject object) {
    	// Replaces an existing entry in the combo's own category list. ArrayList.set throws for an
    	// index at or past that list's size, so this method cannot append.
    	m_creator_combo_object_array.get(object.getTypeTechForThisCombo().ordinal()).set(index, object);
    }

    public int getCountPunchesIsAllComboThisTech(CreatorCategoryType category) {
        int count = 0;
        int count_all_combos = getCreatorCombosCountForCategory(category);
        for (int i = 0; i<count_all_combos; i++) {
            CreatorComboObject o = getCreatorComboAtIndex(i, category);
            count += o.getSizePunchesArray();
        }
        return count;
    }

    public void deleteSelectedCreatorCombo(int index, CreatorCategoryType category) {
    	// Removal shifts later combos down by one, so stored indexes past this one point at
    	// different combos afterward. An index out of range throws.
    	m_creator_combo_object_array.get(category.ordinal()).remove(index);
    }

    public void setCreatorSearchValue(String v) {
        m_creator_search_value = v;
    }

    public String getCreatorSearchValue() {
        return m_creator_search_value;
    }

    public boolean isCreatorUseProbabilityForCategory(CreatorCategoryType category) {
        // Unboxes the stored Boolean. The ordinal must fall within the list's length, which for a
        // loaded list is the saved length.
        return m_creator_list_of_probability_value_enable.get(category.ordinal());
    }

    public void setCreatorUseProbability(boolean v, CreatorCategoryType category) {
        m_creator_list_of_probability_value_enable.set(category.ordinal(), v);
    }

    public void setNumberOfSecondsBeforeWorkout(int v) {
        m_number_of_seconds_before_workout = v;
    }

    public int getNumberOfSecondsBeforeWorkout() {
        return m_number_of_seconds_before_workout;
    }

    public ArrayList<ComboObject> getCombosList() {
        // Returns the live list, so a caller's changes affect getNextCombo and whatever save()
        // writes.
        return m_combo_object_list;
    }

    public void addComboToObjectList(ComboObject object) {
        m_combo_object_list.add(object);
    }

    public void removeComboFromObjectList(ComboObject object) {
        // Removes the first element for which equals() matches. The int overload below removes by
        // position instead.
        m_combo_object_list.remove(object);
    }

    public void removeComboByIndexFromObjectList(int index) {
        m_combo_object_list.remove(index);
    }

    public int getComboObjectListCount() {
        return m_combo_object_list.size();
    }

    /**
     * Works round-robin: with three combos, successive calls return indexes 0, 1, 2, 0 and so on.
     * The wrap check runs before the read, so a cursor left past the end by removals restarts at
     * 0. On an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public ComboObject getNextCombo() {
        if ( m_number_of_active_combo >= m_combo_object_list.size() ) {
            m_number_of_active_combo = 0;
        }

        ComboObject object = m_combo_object_list.get(m_number_of_active_combo);
        m_number_of_active_combo++;
        return object;
    }

    public void resetNumberOfActiveCombo() {
        m_number_of_active_combo = 0;
    }

    public boolean getIsExistCombo(ComboObject object) {
        return m_combo_object_list.contains(object);
    }

    public ComboObject getComboByIndex(int idx) {
        // Returns null for an index past the end, but a negative idx still throws.
        if ( idx >= m_combo_object_list.size() ) {
            return null;
        }
        return m_combo_object_list.get(idx);
    }

    public VirtualPadworkType getActualVirtualPadworkType() {
        return m_virtual_padwork_type;
    }

    public void setActualVirtualPadworkType(VirtualPadworkType type) {
        m_virtual_padwork_type = type;
    }

    public SoundsLoader getSoundsLoader(Context context) {
        // Creates the loader once, then rebinds it to the given context on every call, so it holds
        // the most recent caller's context.
        if ( m_sounds_loader == null ) {
            m_sounds_loader = new SoundsLoader();
        }
        m_sounds_loader.setContext(context);
        return m_sounds_loader;
    }

    public boolean isSoundsPreloaded() {
        // Requires both the pool and the cache. Neither is saved, so this is false in each new
        // process until both setters have run.
        if ( m_sound_pool != null && m_sound_pool_cache != null )
            return true;
        return false;
    }

    public void setSoundPool(SoundPool pool) {
        m_sound_pool = pool;
    }

    public SoundPool getSoundPool() {
        return m_sound_pool;
    }

    public void setSoundPoolCache(HashMap<Integer, Integer> arr) {
        m_sound_pool_cache = arr;
    }

    public HashMap<Integer, Integer> getSoundPoolCache() {
        return m_sound_pool_cache;
    }

    public HashMap<Integer, Integer> getSoundArray() {
        // Delegates to the loader, which exists only after getSoundsLoader has been called; before
        // that, this throws NullPointerException.
        return m_sounds_loader.getSoundArray();
    }

    public boolean isObbWarningShown() {
        return m_is_obb_warning_shown;
    }

    public void setObbWarningShown(boolean is_shown) {
        m_is_obb_warning_shown = is_shown;
    }

    public boolean isRequestPermissionFirstTime() {
        return m_is_request_permission_first_time;
    }

    public void setRequestPermissionFirstTimeDone() {
        // One-way: nothing in this class sets the flag back to true.
        m_is_request_permission_first_time = false;
    }

    /**
     * Reads app_settings1 from the files directory. Any Exception is logged and yields null, which
     * sharedData() treats as having no saved settings. Examples are a missing file
     * (FileNotFoundException), a serialVersionUID mismatch, or an exception passed on by
     * readObject. The try-with-resources block closes both streams in every case.
     */
    private static StaticData read()
    {
        StaticData sd = null;
        try {
            String root = getContext().getFilesDir().toString();
            final File myDir = new File(root);
            // A child path starting with a slash is still resolved under myDir, so the result is
            // the files directory plus app_settings1. save() uses the same name.
            final File file = new File (myDir, "/" + "app_settings1" );
            try (FileInputStream stream = new FileInputStream(file); ObjectInputStream input = new ObjectInputStream(stream)) {
                // Read objects
                sd = (StaticData) input.readObject();
            }
        } catch (Exception ex) {
            Log.d("read file", "error: " + ex.getLocalizedMessage() );
        }

        return sd;
    }

    /**
     * Writes _instance through its writeObject and replaces the whole file each time. Any
     * Exception, such as an element in a saved list that is not serializable, becomes an
     * AssertionError, which callers catching Exception will not catch. The context must already be
     * set.
     */
    public void save()
    {
        try {
            String root = getContext().getFilesDir().toString();
            final File myDir = new File(root);
            final File file = new File (myDir, "/" + "app_settings1" );

            ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file));

            // Write objects
            output.writeObject(_instance);

            output.flush();
            output.close();
        } catch (Exception ex) {
            throw new AssertionError();
        }
    }

    /**
     * Field order here is the file format and must match readObject exactly. New fields go at the
     * end only, and each new read needs its own fallback so that files ending before it still
     * load. Enums are stored by ordinal, so reordering or inserting constants changes what saved
     * files mean. Failures are logged and passed on to save().
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        try {
            oos.writeObject(m_combo_object_list);
            oos.writeInt(m_workout_type.ordinal());
            oos.writeInt(m_intensity_type.ordinal());
            oos.writeInt(m_mode_type.ordinal());
            oos.writeInt(m_count_rounds);
            oos.writeInt(m_rounds_length);
            oos.writeInt(m_rounds_rest);
            oos.writeInt(m_warning_bell);
            oos.writeObject(m_onesignal_url);
            oos.writeObject(m_onesignal_description);
            oos.writeInt( m_technique_rhythm_type.ordinal() );
            oos.writeInt( m_virtual_padwork_type.ordinal() );
            // Written as objects, so the nested lists and every CreatorComboObject must themselves
            // be serializable, or the write throws NotSerializableException.
            oos.writeObject( m_creator_combo_object_array );
            oos.writeObject( m_creator_list_of_probability_value_enable );
            oos.writeInt( m_virtual_workout_type.ordinal() );
            oos.writeInt( m_creator_category_type.ordinal() );
            // Written as a raw boolean, which readObject reads back with readBoolean at the same
            // position.
            oos.writeBoolean( m_is_request_permission_first_time );
            oos.writeObject( m_youtube_video_objects_list );
            // The last field of the format; anything new is written after it.
            oos.writeLong( m_time_next_sync );
        } catch (Exception e) {
            Log.d("Save error", "" + e.getLocalizedMessage() );
            throw e;
        }
    }

    /**
     * Runs instead of the constructor when read() loads a file. Any field it does not assign keeps
     * its Java default: counters are 0, flags false, and m_creator_search_value, m_wpo, the sound
     * fields and the sync controller are null.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        try {
            // An unchecked cast: element types are not verified here, so a wrong element type
            // surfaces later as ClassCastException wherever elements are used.
            m_combo_object_list = (ArrayList<ComboObject>) ois.readObject();
            // An ordinal outside the enum throws ArrayIndexOutOfBoundsException. For these first
            // fields it reaches the outer catch, which passes it on: read() then returns null and
            // sharedData() starts from the defaults.
            m_workout_type = WorkoutType.values()[ois.readInt()];
            m_intensity_type = IntensityType.values()[ois.readInt()];
            m_mode_type = ModeType.values()[ois.readInt()];
            m_count_rounds = ois.readInt();
            m_rounds_length = ois.readInt();
            m_rounds_rest = ois.readInt();
            m_warning_bell = ois.readInt();
            // Never stored, so these are reset to the constructor's values on every load.
            m_number_of_seconds_before_workout = 10;
            m_is_obb_warning_shown = false;

            // Each field from here on has its own try. When the stream runs out before that field,
            // its read throws, the field gets a default, and loading continues.
            try {
                m_onesignal_url = (String) ois.readObject();
                m_onesignal_description = (String) ois.readObject();
            } catch (Exception e) {
                m_onesignal_url = "";
                m_onesignal_description = "";
            }

            try {
                // An ordinal outside the enum lands in this catch too, and the field takes the
                // default.
                m_technique_rhythm_type = TechniqueRhythmType.values()[ois.readInt()];
            } catch (Exception e) {
                m_technique_rhythm_type = TechniqueRhythmType.RHYTHM_CEREBRAL_BOXING;
            }

            try {
                m_virtual_padwork_type = VirtualPadworkType.values()[ois.readInt()];
            } catch (Exception e) {
                m_virtual_padwork_type = VirtualPadworkType.VIRTUAL_PADWORK_ORTHODOX;
            }

            try {
                m_creator_combo_object_array = (ArrayList<ArrayList<CreatorComboObject>>) ois.readObject();
            } catch (Exception e) {
                // The same five empty lists that the constructor builds.
                m_creator_combo_object_array = new ArrayList<ArrayList<CreatorComboObject>>();
                for (int i =0;i<CreatorCategoryType.CATEGORY_COUNT.ordinal();i++) {
                    m_creator_combo_object_array.add(new ArrayList<CreatorComboObject>());
                }
            }

            try {
                m_creator_list_of_probability_value_enable = (ArrayList<Boolean>) ois.readObject();
            } catch (Exception e) {
                m_creator_list_of_probability_value_enable = new ArrayList<Boolean>();
                for (int i = 0; i<CreatorCategoryType.CATEGORY_COUNT.ordinal(); i++) {
                    m_creator_list_of_probability_value_enable.add(true);
                }
            }

            try {
                m_virtual_workout_type = VirtualWorkoutType.values()[ois.readInt()];
            } catch (Exception e) {
                m_virtual_workout_type = VirtualWorkoutType.PUNCHES_2;
            }

            try {
                m_creator_category_type = CreatorCategoryType.values()[ois.readInt()];
            } catch (Exception e) {
                m_creator_category_type = CreatorCategoryType.CATEGORY_MMA;
            }

            try {
                m_is_request_permission_first_time = ois.readBoolean();
            } catch (Exception e) {
                // Defaults to false here, although a fresh instance starts at true.
                m_is_request_permission_first_time = false;
            }

            try {
                m_youtube_video_objects_list = (ArrayList<YoutubeVideoObject>) ois.readObject();
            } catch (Exception e) {
                m_youtube_video_objects_list = new ArrayList<YoutubeVideoObject>();
            }

            try {
                m_time_next_sync = ois.readLong();
            } catch (Exception e) {
                m_time_next_sync = 0;
            }
        } catch (Exception e) {
            // Logs and passes the exception on to read(), which logs it again and returns null.
            Log.d("Save error", "" + e.getLocalizedMessage() );
            throw e;
        }
    }

    /**
     * Must run before the first sharedData() or save(). The context is held in a static field for
     * the whole process.
     */
    public static void setContext(Context context)    {
        _context = context;
    }
    public static Context getContext()
    {
        // Throws AssertionError rather than returning null; isContextValid lets callers test for
        // this first.
        if ( null == _context )
        {
            throw new AssertionError("CONTEXT doesn't set");
        }
        return _context;
    }

    public static boolean isContextValid() {
        return _context != null;
    }

    public static void setActivity(Activity activity)    {
        _activity = activity;
    }
    public static Activity getActivity()
    {
        return _activity;
    }

    public void setYoutubeVideoObjectList(ArrayList<YoutubeVideoObject> array) {
        m_youtube_video_objects_list = array;
    }

    public YoutubeVideoObject getYoutubeVideoObjectAtIndex(int index) {
        // Has no null check, unlike getYoutubeVideoObjectsCount. An index outside the list throws
        // IndexOutOfBoundsException.
        return m_youtube_video_objects_list.get(index);
    }


    public int getYoutubeVideoObjectsCount() {
        // Treats a null list, which setYoutubeVideoObjectList(null) can leave behind, as empty.
        if ( m_youtube_video_objects_list == null ) {
            return 0;
        } else {
            return m_youtube_video_objects_list.size();
        }
    }

    public ArrayList<YoutubeVideoObject> getYoutubeVideoObjectList() {
        return m_youtube_video_objects_list;
    }

    public YoutubeSynchronizationController getYoutubeSynchronizationController() {
        // Created on first request and never saved, so each load starts without a controller.
        if ( m_youtube_synchronization_controller == null ) {
            m_youtube_synchronization_controller = new YoutubeSynchronizationController();
        }
        return  m_youtube_synchronization_controller;
    }

    public Long getTimeNextSync() {
        // Boxes the stored long into a Long.
        return m_time_next_sync;
    }

    public void setTimeNextSync(Long v) {
        // Unboxes v, so passing null throws NullPointerException.
        m_time_next_sync = v;
    }
}
