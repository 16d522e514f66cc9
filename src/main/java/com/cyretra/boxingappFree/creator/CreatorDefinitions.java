package com.cyretra.boxingappFree.creator;

import com.cyretra.boxingappFree.PunchProbabilityController;
import com.cyretra.boxingappFree.objects.StaticData;

/**
 * Creator technique tables. Every row is indexed by CreatorPunchType ordinal; punch_name and
 * punch_short_name are the StaticData arrays themselves (they hold 10 more names past
 * CREATOR_PUNCH_COUNT, which have no sound and no category row).
 */
public class CreatorDefinitions {

	public static final String[] punch_name = StaticData.creator_punch_name_array;
	public static final String[] punch_short_name = StaticData.creator_punch_short_name_array;

	/**
	 * The SoundsLoader key of each technique, in CreatorPunchType order.
	 */
	public static final int[] sounds_name = new int[] {
		PunchProbabilityController.CRT_SOUND_Amrcn, PunchProbabilityController.CRT_SOUND_AP, PunchProbabilityController.CRT_SOUND_ArmB,
		PunchProbabilityController.CRT_SOUND_BFrk, PunchProbabilityController.CRT_SOUND_BLP, PunchProbabilityController.CRT_SOUND_BLRh,
		PunchProbabilityController.CRT_SOUND_BRP, PunchProbabilityController.CRT_SOUND_Clnch, PunchProbabilityController.CRT_SOUND_Dck,
		PunchProbabilityController.CRT_SOUND_DKn, PunchProbabilityController.CRT_SOUND_Fake, PunchProbabilityController.CRT_SOUND_GuEsc,
		PunchProbabilityController.CRT_SOUND_GuPass, PunchProbabilityController.CRT_SOUND_HpEsc, PunchProbabilityController.CRT_SOUND_HpThr,
		PunchProbabilityController.CRT_SOUND_Jb, PunchProbabilityController.CRT_SOUND_JKck, PunchProbabilityController.CRT_SOUND_JKn,
		PunchProbabilityController.CRT_SOUND_Kmra, PunchProbabilityController.CRT_SOUND_LdLChk, PunchProbabilityController.CRT_SOUND_LFrK,
		PunchProbabilityController.CRT_SOUND_LFtwrkL, PunchProbabilityController.CRT_SOUND_LFtwrkR, PunchProbabilityController.CRT_SOUND_LHk,
		PunchProbabilityController.CRT_SOUND_LKn, PunchProbabilityController.CRT_SOUND_LPshK, PunchProbabilityController.CRT_SOUND_LRh,
		PunchProbabilityController.CRT_SOUND_LgSw, PunchProbabilityController.CRT_SOUND_LUpcut, PunchProbabilityController.CRT_SOUND_LUpElb,
		PunchProbabilityController.CRT_SOUND_Mnt, PunchProbabilityController.CRT_SOUND_OHElb, PunchProbabilityController.CRT_SOUND_OHPnch,
		PunchProbabilityController.CRT_SOUND_Prry, PunchProbabilityController.CRT_SOUND_PullGu, PunchProbabilityController.CRT_SOUND_RFrK,
		PunchProbabilityController.CRT_SOUND_RHk, PunchProbabilityController.CRT_SOUND_RKn, PunchProbabilityController.CRT_SOUND_RLCh,
		PunchProbabilityController.CRT_SOUND_RNCh, PunchProbabilityController.CRT_SOUND_RPshK, PunchProbabilityController.CRT_SOUND_RRh,
		PunchProbabilityController.CRT_SOUND_Rtrt, PunchProbabilityController.CRT_SOUND_RUpElb, PunchProbabilityController.CRT_SOUND_RUpcut,
		PunchProbabilityController.CRT_SOUND_SdCntrl, PunchProbabilityController.CRT_SOUND_ShHk, PunchProbabilityController.CRT_SOUND_ShldThrw,
		PunchProbabilityController.CRT_SOUND_ShtDbl, PunchProbabilityController.CRT_SOUND_ShtSngle, PunchProbabilityController.CRT_SOUND_SLpL,
		PunchProbabilityController.CRT_SOUND_SLpR, PunchProbabilityController.CRT_SOUND_SnpBck, PunchProbabilityController.CRT_SOUND_SplxThr,
		PunchProbabilityController.CRT_SOUND_SpnBF, PunchProbabilityController.CRT_SOUND_SpnBK, PunchProbabilityController.CRT_SOUND_Sprwl,
		PunchProbabilityController.CRT_SOUND_StrLElb, PunchProbabilityController.CRT_SOUND_Crs, PunchProbabilityController.CRT_SOUND_StrRElb,
		PunchProbabilityController.CRT_SOUND_SupmCr, PunchProbabilityController.CRT_SOUND_SupmJ, PunchProbabilityController.CRT_SOUND_SwSt,
		PunchProbabilityController.CRT_SOUND_ThCL, PunchProbabilityController.CRT_SOUND_ThCLEsc, PunchProbabilityController.CRT_SOUND_TrChk,
		PunchProbabilityController.CRT_SOUND_TwoHC, PunchProbabilityController.CRT_SOUND_DblJ, PunchProbabilityController.CRT_SOUND_1,
		PunchProbabilityController.CRT_SOUND_2, PunchProbabilityController.CRT_SOUND_3, PunchProbabilityController.CRT_SOUND_4,
		PunchProbabilityController.CRT_SOUND_5, PunchProbabilityController.CRT_SOUND_6, PunchProbabilityController.CRT_SOUND_7,
		PunchProbabilityController.CRT_SOUND_8, PunchProbabilityController.CRT_SOUND_9, PunchProbabilityController.CRT_SOUND_10
	};

	/**
	 * punch_for_technique[punch][category] is 1 when the category offers the technique. Columns
	 * follow CreatorCategoryType: MMA, Muay Thai, Kickboxing, Boxing, BJJ/Judo.
	 */
	public static final int[][] punch_for_technique = new int[][] {
		//MMA MT KB Box BJJ
		{1, 0, 0, 0, 1},	//  0 Americana
		{1, 0, 0, 0, 1},	//  1 Ankle Pick
		{1, 0, 0, 0, 1},	//  2 Arm Bar
		{1, 1, 1, 0, 0},	//  3 Block Front Kick
		{1, 1, 1, 1, 0},	//  4 Block Left Punch
		{1, 1, 1, 0, 0},	//  5 Block Left Roundhouse
		{1, 1, 1, 1, 0},	//  6 Block Right Punch
		{1, 1, 1, 1, 0},	//  7 Clinch
		{1, 1, 1, 1, 0},	//  8 Duck
		{1, 1, 1, 0, 0},	//  9 Diagonal Knee
		{1, 1, 1, 1, 0},	// 10 Fake
		{1, 0, 0, 0, 1},	// 11 Guard Escape
		{1, 0, 0, 0, 1},	// 12 Guard Pass
		{1, 0, 0, 0, 1},	// 13 Hip Escape
		{1, 0, 0, 0, 1},	// 14 Hip Throw
		{1, 1, 1, 1, 0},	// 15 Jab
		{1, 1, 1, 0, 0},	// 16 Jump Kick
		{1, 1, 1, 0, 0},	// 17 Jumping Knee
		{1, 0, 0, 0, 1},	// 18 Kimura
		{1, 1, 1, 0, 0},	// 19 Lead Leg Check
		{1, 1, 1, 0, 0},	// 20 Lead Front Kick
		{1, 1, 1, 1, 0},	// 21 Lateral Footwork Left
		{1, 1, 1, 1, 0},	// 22 Lateral Footwork Right
		{1, 1, 1, 1, 0},	// 23 Lead Hook
		{1, 1, 1, 0, 0},	// 24 Lead Knee
		{1, 1, 1, 0, 0},	// 25 Lead Push Kick
		{1, 1, 1, 0, 0},	// 26 Lead Roundhouse
		{1, 1, 0, 0, 1},	// 27 Leg Sweep
		{1, 1, 1, 1, 0},	// 28 Lead Uppercut
		{1, 1, 0, 0, 0},	// 29 Lead up Elbow
		{1, 0, 0, 0, 1},	// 30 Mount
		{1, 1, 0, 0, 0},	// 31 Overhead Elbow
		{1, 1, 1, 1, 0},	// 32 Overhand Punch
		{1, 1, 1, 1, 0},	// 33 Parry Jab
		{1, 0, 0, 0, 1},	// 34 Pull Guard
		{1, 1, 1, 0, 0},	// 35 Rear Front Kick
		{1, 1, 1, 1, 0},	// 36 Rear Hook
		{1, 1, 1, 0, 0},	// 37 Rear Knee
		{1, 1, 1, 0, 0},	// 38 Rear Leg Check
		{1, 0, 0, 0, 1},	// 39 Rear Naked Choke
		{1, 1, 1, 0, 0},	// 40 Rear Pusk Kick
		{1, 1, 1, 0, 0},	// 41 Rear Roundhouse
		{1, 1, 1, 1, 0},	// 42 Retreat
		{1, 1, 0, 0, 0},	// 43 Rear Up Elbow
		{1, 1, 1, 1, 0},	// 44 Rear Uppercut
		{1, 0, 0, 0, 1},	// 45 Side Control
		{1, 1, 1, 1, 0},	// 46 Shovel Hook
		{1, 0, 0, 0, 1},	// 47 Shoulder Throw
		{1, 0, 0, 0, 1},	// 48 Shoot Double
		{1, 0, 0, 0, 1},	// 49 Shoot Single
		{1, 1, 1, 1, 0},	// 50 Slip left
		{1, 1, 1, 1, 0},	// 51 Slip Right
		{1, 1, 1, 1, 0},	// 52 Snap Head Back
		{1, 0, 0, 0, 1},	// 53 Suplex Throw
		{1, 1, 1, 0, 0},	// 54 Spinning back fist
		{1, 1, 1, 0, 0},	// 55 Spinning back kick
		{1, 0, 0, 0, 1},	// 56 Sprawl
		{1, 1, 0, 0, 0},	// 57 Straight lead elbow
		{1, 1, 1, 1, 0},	// 58 Cross
		{1, 1, 0, 0, 0},	// 59 Straight Rear Elbow
		{1, 1, 1, 0, 0},	// 60 Superman cross
		{1, 1, 1, 0, 0},	// 61 Superman jab
		{1, 1, 1, 1, 0},	// 62 Switch Stance
		{1, 1, 0, 0, 0},	// 63 Thai clinch
		{1, 1, 0, 0, 0},	// 64 Thai clinch escape
		{1, 0, 0, 0, 1},	// 65 Triangle Choke
		{1, 1, 1, 1, 0},	// 66 Two Hand Cover
		{1, 1, 1, 1, 0},	// 67 Double jab
		{1, 1, 1, 1, 0},	// 68 1
		{1, 1, 1, 1, 0},	// 69 2
		{1, 1, 1, 1, 0},	// 70 3
		{1, 1, 1, 1, 0},	// 71 4
		{1, 1, 1, 1, 0},	// 72 5
		{1, 1, 1, 1, 0},	// 73 6
		{1, 1, 1, 1, 0},	// 74 7
		{1, 1, 1, 1, 0},	// 75 8
		{1, 1, 1, 1, 0},	// 76 9
		{1, 1, 1, 1, 0}	// 77 10
	};
}
