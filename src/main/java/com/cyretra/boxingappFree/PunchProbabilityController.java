/*
 * Builds punch combos as lists of punch indices and maps those indices to display names and sound
 * ids by mode. setModeType must run first. It loads a working transition table from the fixed
 * weight tables, and for the orthodox, southpaw and counterpunching styles a start table as well.
 * In creator mode it also gathers the category's non-empty combos and their weight total.
 * buildComboPunches then refills the shared list that getComboArray returns: creator mode copies a
 * stored combo, AI mode takes StaticData's next combo and may add or swap one punch, and other
 * modes walk a chain from a start punch. Each weighted draw picks the first index whose running
 * total passes a random number.
 */
package com.cyretra.boxingappFree;

import com.cyretra.boxingappFree.creator.CreatorComboObject;
import com.cyretra.boxingappFree.creator.CreatorDefinitions;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;
import java.util.Random;

/**
 * Weight tables are indexed by PunchType ordinal: the row is the previous punch and the columns
 * weight each candidate next punch. The tables here have 26 rows of 26 weights, so the copy loops
 * bounded by PUNCH_COUNT's ordinal need that ordinal to be at most 26.
 */
public class PunchProbabilityController {


	/**
	 * Sound ids 101 to 124, the SoundsLoader keys of the bells and the punch clips.
	 */
	public static final int SOUND_BELL = 101;
	public static final int SOUND_WARNING_BELL = 102;
	public static final int SOUND_1 = 103;
	public static final int SOUND_1B = 104;
	public static final int SOUND_2 = 105;
	public static final int SOUND_2B = 106;
	public static final int SOUND_3 = 107;
	public static final int SOUND_4 = 108;
	public static final int SOUND_4B = 109;
	public static final int SOUND_5 = 110;
	public static final int SOUND_5B = 111;
	public static final int SOUND_6 = 112;
	public static final int SOUND_6B = 113;
	public static final int SOUND_7 = 114;
	public static final int SOUND_8 = 115;
	public static final int SOUND_SL = 116;
	public static final int SOUND_SR = 117;
	public static final int SOUND_SNB = 118;
	public static final int SOUND_DUCK = 119;
	public static final int SOUND_COV = 120;
	public static final int SOUND_BR = 121;
	public static final int SOUND_BL = 122;
	/**
	 * SOUND_3B is declared before SOUND_CTCH but takes 124 to its 123; the 24 ids from 101 to 124
	 * each appear once.
	 */
	public static final int SOUND_3B = 124;
	public static final int SOUND_CTCH = 123;

	/**
	 * The CRT_SOUND_ values run from 0 to 77 in declaration order, with no gaps or repeats.
	 */
	public static final int CRT_SOUND_Amrcn = 0;

	public static final int CRT_SOUND_AP = 1;

	public static final int CRT_SOUND_ArmB = 2;

	public static final int CRT_SOUND_BFrk = 3;

	public static final int CRT_SOUND_BLP = 4;

	public static final int CRT_SOUND_BLRh = 5;

	public static final int CRT_SOUND_BRP = 6;

	public static final int CRT_SOUND_Clnch = 7;

	public static final int CRT_SOUND_Dck = 8;

	public static final int CRT_SOUND_DKn = 9;

	public static final int CRT_SOUND_Fake = 10;

	public static final int CRT_SOUND_GuEsc = 11;

	public static final int CRT_SOUND_GuPass = 12;

	public static final int CRT_SOUND_HpEsc = 13;

	public static final int CRT_SOUND_HpThr = 14;

	public static final int CRT_SOUND_Jb = 15;

	public static final int CRT_SOUND_JKck = 16;

	public static final int CRT_SOUND_JKn = 17;

	public static final int CRT_SOUND_Kmra = 18;

	public static final int CRT_SOUND_LdLChk = 19;

	public static final int CRT_SOUND_LFrK = 20;

	public static final int CRT_SOUND_LFtwrkL = 21;

	public static final int CRT_SOUND_LFtwrkR = 22;

	public static final int CRT_SOUND_LHk = 23;

	public static final int CRT_SOUND_LKn = 24;

	public static final int CRT_SOUND_LPshK = 25;

	public static final int CRT_SOUND_LRh = 26;

	public static final int CRT_SOUND_LgSw = 27;

	public static final int CRT_SOUND_LUpcut = 28;

	public static final int CRT_SOUND_LUpElb = 29;

	public static final int CRT_SOUND_Mnt = 30;

	public static final int CRT_SOUND_OHElb = 31;

	public static final int CRT_SOUND_OHPnch = 32;

	public static final int CRT_SOUND_Prry = 33;

	public static final int CRT_SOUND_PullGu = 34;

	public static final int CRT_SOUND_RFrK = 35;

	public static final int CRT_SOUND_RHk = 36;

	public static final int CRT_SOUND_RKn = 37;

	public static final int CRT_SOUND_RLCh = 38;

	public static final int CRT_SOUND_RNCh = 39;

	public static final int CRT_SOUND_RPshK = 40;

	public static final int CRT_SOUND_RRh = 41;

	public static final int CRT_SOUND_Rtrt = 42;

	public static final int CRT_SOUND_RUpElb = 43;

	public static final int CRT_SOUND_RUpcut = 44;

	public static final int CRT_SOUND_SdCntrl = 45;

	public static final int CRT_SOUND_ShHk = 46;

	public static final int CRT_SOUND_ShldThrw = 47;

	public static final int CRT_SOUND_ShtDbl = 48;

	public static final int CRT_SOUND_ShtSngle = 49;

	public static final int CRT_SOUND_SLpL = 50;

	public static final int CRT_SOUND_SLpR = 51;

	public static final int CRT_SOUND_SnpBck = 52;

	public static final int CRT_SOUND_SplxThr = 53;

	public static final int CRT_SOUND_SpnBF = 54;

	public static final int CRT_SOUND_SpnBK = 55;

	public static final int CRT_SOUND_Sprwl = 56;

	public static final int CRT_SOUND_StrLElb = 57;

	public static final int CRT_SOUND_Crs = 58;

	public static final int CRT_SOUND_StrRElb = 59;

	public static final int CRT_SOUND_SupmCr = 60;

	public static final int CRT_SOUND_SupmJ = 61;

	public static final int CRT_SOUND_SwSt = 62;

	public static final int CRT_SOUND_ThCL = 63;

	public static final int CRT_SOUND_ThCLEsc = 64;

	public static final int CRT_SOUND_TrChk = 65;

	public static final int CRT_SOUND_TwoHC = 66;

	public static final int CRT_SOUND_DblJ = 67;

	public static final int CRT_SOUND_1 = 68;

	public static final int CRT_SOUND_2 = 69;

	public static final int CRT_SOUND_3 = 70;

	public static final int CRT_SOUND_4 = 71;

	public static final int CRT_SOUND_5 = 72;

	public static final int CRT_SOUND_6 = 73;

	public static final int CRT_SOUND_7 = 74;

	public static final int CRT_SOUND_8 = 75;

	public static final int CRT_SOUND_9 = 76;

	public static final int CRT_SOUND_10 = 77;


	/**
	 * Display names, 26 entries, used for every mode except MODE_CREATOR, which reads
	 * CreatorDefinitions.punch_name instead.
	 */
	private String[] m_punch_full_name_array = new String[] {"Jab","Jab Body","Straight Left","Straight Left to Body",
															   "Straight Right", "Straight Right to Body", "Left Hook", "Left Hook to Body",
															   "Right hook", "Right Hook to Body", "Left Uppercut","Left Uppercut to Body", 
															   "Right Uppercut", "Right Uppercut to Body", "Shovel Hook", "Left Shovel Hook", 
															   "Overhand Left", "Overhand Right", "Slip to the left", "Slip to the Right", 
															   "Snap head back", "Catch", "Duck", "Two handed Cover",	"Block with Right Hand", "Block with Left Hand"};

	/**
	 * Short labels for modes outside orthodox, AI, counterpunching and creator, southpaw among
	 * them. Labels repeat: indices 2 and 4 both read "2", and 7 and 9 both read "4B", so a label
	 * does not identify a single index.
	 */
	private String[] m_punch_short_name_array = new String[] {"1","1B","2","2B","2",
															  "2B", "4","4B", "3",
															  "4B", "6","6B", "5",
															  "5B", "7","7", "8",
															  "8","SL","SR", "SnB",
															  "Ctch","Duck","Cov","BR","BL"};
	/**
	 * The values are SOUND_ ids. Indices 2 and 4 share SOUND_2, and 14 and 15 share SOUND_7.
	 */
	private int[] m_sound_id = new int[] {SOUND_1, SOUND_1B, SOUND_2, SOUND_2B, SOUND_2, SOUND_2B, SOUND_4, SOUND_4B, SOUND_3, SOUND_4B,
											SOUND_6, SOUND_6B, SOUND_5, SOUND_5B, SOUND_7, SOUND_7, SOUND_8, SOUND_8, SOUND_SL, SOUND_SR,
											SOUND_SNB, SOUND_CTCH, SOUND_DUCK, SOUND_COV, SOUND_BR, SOUND_BL};


	/**
	 * Short labels for MODE_ORTHDOX_BOXER, MODE_AI and MODE_COUNTER_PUNCHING. Indices 6 to 13 read
	 * 3, 3B, 4, 4B, 5, 5B, 6, 6B in order, whereas the other label set puts "4" at index 6 and "3"
	 * at index 8.
	 */
	private String[] m_punch_short_name_array_orthodox = new String[] {"1","1B","2","2B","2",
			  															"2B","3","3B","4", "4B",
			  															"5","5B","6", "6B", "7", "7",
			  															"8", "8", "SL","SR","SnB",
			  															"Ctch","Duck","Cov","BR","BL"};

	/**
	 * Unlike m_sound_id, indices 6 and 7 map to SOUND_3 and SOUND_3B.
	 */
	private int[] m_sound_id_orthodox = new int[] {SOUND_1, SOUND_1B, SOUND_2, SOUND_2B, SOUND_2, SOUND_2B, SOUND_3, SOUND_3B, SOUND_4, SOUND_4B,
													SOUND_5, SOUND_5B, SOUND_6, SOUND_6B, SOUND_7, SOUND_7, SOUND_8, SOUND_8, SOUND_SL, SOUND_SR,
													SOUND_SNB, SOUND_CTCH, SOUND_DUCK, SOUND_COV, SOUND_BR, SOUND_BL};

	/**
	 * Start weights read by getFirstPunch against a number in 0..99. They total 40+10+14+4+9+5
	 * plus six 3s = 100, so every draw lands on some index and the jab fallback is never reached.
	 */
	private int[] start_probability_southpaw = new int[] {40,10,14,4,0,0,0,0,9,0,0,0,0,0,0,0,5,0,3,3,3,0,0,3,3,3};
	/**
	 * Also totals 100, but the weights 14, 4 and 9 sit at indices 4, 5 and 6 and the 5 sits at
	 * index 17, where the southpaw start table has them at 2, 3, 8 and 16.
	 */
	private int[] start_probability_orthodox = new int[] {40,10,0,0,14,4,9,0,0,0,0,0,0,0,0,0,0,5,3,3,3,0,0,3,3,3};
	/**
	 * Only indices 18 to 25 carry weight, and 22 has none. They total 15+15+15+25+10+10+10 = 100,
	 * so a counterpunching chain always opens with one of those indices.
	 */
	private int[] start_probability_counterpunching = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,15,15,15,25,0,10,10,10};

	// Each row holds the weights (in percent) of the next punch after the punch with the row's index

	private  int[][] probability_table_southpaw = new int[][]    {
		  {10,5,15,5,0,0,0,5,10,0,5,0,5,5,10,0,10,0,5,5,5,0,0,0,0,0},
		  {25,0,25,0,0,0,0,0,25,0,0,0,0,0,0,0,25,0,0,0,0,0,0,0,0,0},
		  {10,0,5,0,0,0,0,0,30,0,5,0,10,0,10,0,0,0,0,10,5,0,5,5,0,5},
		  {0,0,0,0,0,0,0,0,60,0,0,0,30,0,10,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,5,0,0,0,0,0,50,0,5,0,20,0,5,0,0,0,0,0,0,0,5,5,0,5},
		  {0,0,0,0,0,0,0,0,50,0,10,0,20,0,10,0,0,0,0,0,0,0,10,0,0,0},
		  {5,0,20,0,0,0,5,3,10,0,5,3,5,0,5,0,10,0,10,0,3,0,8,3,5,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,5,0,0,0,0,0,45,0,0,0,10,5,10,0,5,0,0,5,5,0,0,5,0,5},
		  {0,0,5,0,0,0,0,0,45,0,0,0,5,15,10,0,5,0,0,0,5,0,0,10,0,0},
		  {5,0,30,0,0,0,0,5,15,0,10,5,0,0,5,0,10,0,5,0,0,0,5,0,5,0},
		  {0,0,25,0,0,0,0,0,10,0,5,25,0,0,10,0,10,0,5,0,0,0,0,10,0,0},
		  {5,0,20,0,0,0,0,0,20,0,0,0,20,0,0,0,30,0,0,0,0,0,0,0,5,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,0,0,25,0,0,0,20,10,35,0,0,0,0,0,0,0,5,5,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {10,0,40,0,0,0,0,0,0,0,25,5,0,0,0,0,5,0,10,0,0,0,5,0,0,0},
		  {20,0,0,0,0,0,0,0,30,0,0,0,10,0,20,0,0,0,0,10,0,0,10,0,0,0},
		  {30,0,30,0,0,0,0,0,10,0,5,5,0,0,0,0,0,0,0,0,0,0,20,0,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {10,0,40,0,0,0,0,0,40,0,10,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {5,0,35,0,0,0,0,0,35,0,5,5,0,0,10,0,5,0,0,0,0,0,0,0,0,0},
		  {0,0,40,0,0,0,10,0,0,0,30,0,0,0,0,0,10,0,0,0,0,0,0,0,10,0},
		  {0,0,0,0,0,0,0,0,45,0,0,0,20,0,25,0,0,0,0,0,0,0,0,0,0,10},
		};

	/**
	 * Loaded for MODE_COUNTER_PUNCHING; rows 0 to 5 equal the orthodox table's. Rows 2, 3, 7, 14
	 * and 16 are all zero, so after those punches getPunchWithPreviousPunch returns PUNCH_JAB and
	 * getIsPunchUsing reports them unused.
	 */
	private  int[][] probability_table_counterpunching = new int[][]    {
		  {10,5,0,0,15,5,10,0,0,5,5,5,5,0,0,10,0,10,5,5,5,0,0,0,0,0},
		  {20,0,0,0,20,0,20,0,0,10,0,0,0,0,0,0,0,30,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {10,0,0,0,0,0,30,0,0,0,10,5,0,0,0,15,0,0,0,10,5,0,5,5,0,5},
		  {0,0,0,0,0,0,50,0,0,0,30,0,0,0,0,10,0,0,0,0,0,0,0,10,0,0},
		  {10,0,0,0,15,0,10,0,0,5,5,0,5,5,0,5,0,10,10,0,0,0,10,5,5,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,5,0,50,0,0,0,20,0,5,0,0,5,0,0,0,0,0,0,5,5,0,5},
		  {0,0,0,0,0,0,50,0,0,0,20,0,10,0,0,10,0,0,0,0,0,0,10,0,0,0},
		  {5,0,0,0,30,0,15,0,0,5,0,0,10,5,0,5,0,10,5,0,0,0,5,0,5,0},
		  {0,0,0,0,25,0,10,0,0,0,0,0,5,25,0,10,0,10,5,0,0,0,0,10,0,0},
		  {0,0,0,0,5,0,45,0,0,0,10,5,0,0,0,10,0,5,0,5,5,0,0,5,0,5},
		  {0,0,0,0,5,0,45,0,0,0,5,15,0,0,0,10,0,5,0,0,5,0,0,10,0,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {5,0,0,0,20,0,20,0,0,0,20,0,0,0,0,0,0,30,0,0,0,0,0,0,5,0},
		  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
		  {0,0,0,0,0,0,25,0,0,0,20,10,0,0,0,35,0,0,0,0,0,0,5,5,0,0},
		  {20,0,0,0,0,0,20,0,0,0,20,0,0,0,0,10,0,0,0,10,0,0,20,0,0,0},
		  {15,0,0,0,15,0,0,0,0,10,0,0,10,0,0,0,0,10,10,0,0,0,10,10,10,0},
		  {10,0,0,0,10,0,10,0,0,0,0,0,10,0,0,0,0,10,10,10,0,0,0,10,10,10},
		  {20,10,0,0,15,0,15,0,0,0,0,0,0,0,0,0,0,10,10,5,5,0,0,0,5,5},
		  {0,0,0,0,20,0,30,0,0,0,0,0,10,0,0,0,0,0,0,0,0,0,0,20,10,10},
		  {15,0,0,0,15,0,10,0,0,0,10,0,10,0,0,10,0,0,10,10,10,0,0,0,0,0},
		  {15,0,0,0,0,0,25,0,0,0,15,0,0,0,0,15,0,0,0,10,0,0,0,10,0,10},
		  {0,0,0,0,20,0,0,0,15,0,0,0,20,0,0,0,0,15,10,0,0,0,0,10,10,0},
		};

/**
 * Loaded for MODE_ORTHDOX_BOXER. Rows 2, 3, 7, 14, 16 and 21 are all zero, so any of those punches
 * is followed by PUNCH_JAB. The orthodox start table gives indices 2, 3, 7, 14, 16 and 21 no
 * weight, so none of them opens a chain.
 */
private  int[][] probability_table_orthodox = new int[][]    {
	  {10,5,0,0,15,5,10,0,0,5,5,5,5,0,0,10,0,10,5,5,5,0,0,0,0,0},
	  {20,0,0,0,20,0,20,0,0,10,0,0,0,0,0,0,0,30,0,0,0,0,0,0,0,0},
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {10,0,0,0,0,0,30,0,0,0,10,5,0,0,0,15,0,0,0,10,5,0,5,5,0,5},
	  {0,0,0,0,0,0,50,0,0,0,30,0,0,0,0,10,0,0,0,0,0,0,0,10,0,0},
	  {10,0,0,0,15,0,10,0,5,3,5,0,5,3,0,5,0,10,10,0,3,0,8,3,5,0},
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {0,0,0,0,5,0,50,0,0,0,20,0,5,0,0,5,0,0,0,0,0,0,5,5,0,5},
	  {0,0,0,0,0,0,50,0,0,0,20,0,10,0,0,10,0,0,0,0,0,0,10,0,0,0},
	  {5,0,0,0,30,0,15,0,0,5,0,0,10,5,0,5,0,10,5,0,0,0,5,0,5,0},
	  {0,0,0,0,25,0,10,0,0,0,0,0,5,25,0,10,0,10,5,0,0,0,0,10,0,0},
	  {0,0,0,0,5,0,45,0,0,0,10,5,0,0,0,10,0,5,0,5,5,0,0,5,0,5},
	  {0,0,0,0,5,0,45,0,0,0,5,15,0,0,0,10,0,5,0,0,5,0,0,10,0,0},
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {5,0,0,0,20,0,20,0,0,0,20,0,0,0,0,0,0,30,0,0,0,0,0,0,5,0},
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {0,0,0,0,0,0,25,0,0,0,20,10,0,0,0,35,0,0,0,0,0,0,5,5,0,0},
	  {15,0,0,0,0,0,35,0,0,0,10,10,0,0,0,10,0,0,0,10,0,0,10,0,0,0},
	  {15,0,0,0,25,0,0,0,10,0,0,0,15,5,0,0,0,10,10,0,0,0,10,0,0,0},
	  {30,0,0,0,30,0,10,0,0,0,0,0,10,10,0,0,0,0,0,0,0,0,10,0,0,0},
	  
	  {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {10,0,0,0,40,0,40,0,0,0,0,0,10,0,0,0,0,0,0,0,0,0,0,0,0,0},
	  {5,0,0,0,30,0,30,0,0,0,0,0,10,10,0,10,0,5,0,0,0,0,0,0,0,0},
	  {0,0,0,0,0,0,40,0,0,0,25,0,0,0,0,25,0,0,0,0,0,0,0,0,0,10},
	  {0,0,0,0,40,0,0,0,0,0,0,0,30,0,0,0,0,20,0,0,0,0,0,0,10,0},
	  
	};


/**
 * Used in MODE_AI when m_ai_type is AI_BEFORE: the row of a combo's current first punch weights
 * the punch inserted ahead of it. Row 0 sums to 100. Row 21 is all zero, so a combo opening with
 * index 21 gets PUNCH_JAB prepended.
 */
private  int[][] probability_table_manual_before = new int[][]    {
	  {10 , 5 , 5 , 2 , 5 , 3 , 0 , 0 , 15 , 5 , 0 , 0 , 0 , 0 , 2 , 3 , 5 , 5 , 10 , 5 , 10 , 0 , 0 , 10 , 0 , 0 },
	  {40 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 30 , 30 , 0 , 0 , 0 , 0 , 0 , 0 },
	  {20 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 20 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 10 , 0 , 10 , 10 , 0 , 10 },
	  {40 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 5 , 0 , 0 , 0 , 0 , 3 , 2 , 0 , 0 , 0 , 10 , 10 , 0 , 20 , 10 , 0 , 0 },
	  {20 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 20 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 10 , 0 , 10 , 10 , 0 , 10 },
	  {40 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 5 , 5 , 0 , 0 , 0 , 10 , 10 , 0 , 20 , 10 , 0 , 0 },
	  {30 , 15 , 0 , 0 , 0 , 0 , 0 , 0 , 30 , 5 , 0 , 0 , 0 , 0 , 3 , 2 , 0 , 0 , 0 , 5 , 0 , 0 , 5 , 5 , 0 , 5 },
	  {0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 50 , 5 , 10 , 0 , 20 , 0 , 2 , 3 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 0 , 0 , 0 },
	  {15 , 10 , 5 , 3 , 5 , 2 , 0 , 5 , 10 , 0 , 5 , 0 , 0 , 0 , 0 , 0 , 5 , 5 , 10 , 0 , 5 , 0 , 5 , 5 , 5 , 0 },
	  {0 , 0 , 0 , 0 , 0 , 0 , 20 , 25 , 20 , 0 , 0 , 0 , 10 , 0 , 0 , 0 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 },
	  {25 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 25 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 10 , 0 , 0 , 10 , 0 , 15 },
	  {25 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 30 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 0 , 0 , 0 , 15 , 0 , 15 },
	  {10 , 0 , 15 , 0 , 15 , 0 , 0 , 0 , 15 , 0 , 10 , 5 , 0 , 0 , 3 , 2 , 5 , 5 , 5 , 0 , 0 , 0 , 5 , 0 , 5 , 0 },
	  {10 , 0 , 13 , 0 , 12 , 0 , 0 , 0 , 10 , 0 , 0 , 25 , 0 , 0 , 0 , 0 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 10 , 0 , 0 },
	  {10 , 0 , 10 , 0 , 10 , 0 , 0 , 0 , 20 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 15 , 10 , 0 , 0 , 0 , 0 , 0 , 10 , 0 },
	  {10 , 0 , 10 , 0 , 10 , 0 , 0 , 0 , 20 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 15 , 10 , 0 , 0 , 0 , 0 , 0 , 10 , 0 },
	  {10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 5 , 0 , 0 , 10 , 10 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 0 , 10 },
	  {10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 15 , 5 , 0 , 0 , 10 , 10 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 0 , 10 },
	  {20 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 20 , 5 , 0 , 0 , 10 , 10 , 2 , 3 , 0 , 0 , 0 , 10 , 0 , 0 , 0 , 10 , 0 , 10 },
	  {10 , 0 , 10 , 0 , 10 , 0 , 10 , 0 , 10 , 0 , 10 , 0 , 0 , 0 , 0 , 0 , 5 , 5 , 10 , 0 , 0 , 0 , 0 , 10 , 10 , 0 },
	  {30 , 0 , 15 , 0 , 15 , 0 , 0 , 0 , 20 , 0 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 0 , 0 },
	  {0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 },
	  {10 , 0 , 20 , 0 , 20 , 0 , 0 , 0 , 40 , 0 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 },
	  {10 , 0 , 7 , 0 , 8 , 0 , 0 , 0 , 15 , 5 , 10 , 0 , 10 , 0 , 3 , 2 , 5 , 5 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 },
	  {0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 40 , 5 , 0 , 0 , 25 , 0 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 0 , 10 },
	  {0 , 0 , 20 , 0 , 20 , 0 , 0 , 0 , 0 , 0 , 30 , 0 , 0 , 0 , 0 , 0 , 10 , 10 , 0 , 0 , 0 , 0 , 0 , 0 , 10 , 0 },
	};


/*************  MANUAL AFTER  **************/ 

private  int[][] probability_table_manual_after = new int[][]    {
	  {10, 5, 8, 2, 7, 3, 0, 5, 10, 5, 5, 0, 5, 5, 2, 3, 5, 5, 5, 5, 5, 0, 0, 0, 0, 0},
	  {20, 0, 10, 0, 10, 0, 0, 10, 20, 0, 0, 0, 0, 0, 0, 0, 15, 15, 0, 0, 0, 0, 0, 0, 0, 0},
	  {10, 0, 0, 0, 0, 0, 0, 0, 30, 5, 0, 0, 10, 5, 5, 5, 0, 0, 0, 10, 5, 0, 5, 5, 0, 5},
	  {0, 0, 0, 0, 0, 0, 0, 0, 50, 5, 0, 0, 30, 0, 2, 3, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0},
	  {10, 0, 0, 0, 0, 0, 0, 0, 30, 5, 0, 0, 10, 5, 5, 5, 0, 0, 0, 10, 5, 0, 5, 5, 0, 5},
	  {0, 0, 0, 0, 0, 0, 0, 0, 50, 5, 0, 0, 30, 0, 5, 5, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0},
	  {0, 0, 2, 0, 3, 0, 0, 0, 50, 5, 5, 0, 20, 0, 2, 3, 0, 0, 0, 0, 0, 0, 5, 5, 0, 5},
	  {0, 0, 0, 0, 0, 0, 0, 0, 50, 5, 10, 0, 20, 0, 3, 2, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0},
	  {10, 0, 8, 0, 7, 0, 5, 3, 10, 0, 5, 3, 5, 0, 2, 3, 5, 5, 10, 0, 3, 0, 8, 3, 5, 0},
	  {0, 0, 0, 0, 0, 0, 20, 25, 20, 0, 0, 0, 10, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0, 5, 0, 0},
	  {0, 0, 3, 0, 2, 0, 0, 0, 45, 5, 0, 0, 10, 5, 2, 3, 2, 3, 0, 5, 5, 0, 0, 5, 0, 5},
	  {0, 0, 3, 0, 2, 0, 0, 0, 45, 5, 0, 0, 5, 15, 3, 2, 3, 2, 0, 0, 5, 0, 0, 10, 0, 0},
	  {5, 0, 15, 0, 15, 0, 0, 5, 15, 0, 10, 5, 0, 0, 3, 2, 5, 5, 5, 0, 0, 0, 5, 0, 5, 0},
	  {0, 0, 12, 0, 13, 0, 0, 0, 10, 5, 5, 25, 0, 0, 2, 3, 5, 5, 5, 0, 0, 0, 0, 10, 0, 0},
	  {5, 0, 10, 0, 10, 0, 0, 0, 20, 0, 0, 0, 20, 0, 0, 0, 15, 15, 0, 0, 0, 0, 0, 0, 5, 0},
	  {5, 0, 10, 0, 10, 0, 0, 0, 20, 0, 0, 0, 20, 0, 0, 0, 15, 15, 0, 0, 0, 0, 0, 0, 5, 0},
	  {0, 0, 0, 0, 0, 0, 0, 0, 25, 5, 0, 0, 20, 10, 15, 15, 0, 0, 0, 0, 0, 0, 5, 5, 0, 0},
	  {0, 0, 0, 0, 0, 0, 0, 0, 25, 5, 0, 0, 20, 10, 15, 15, 0, 0, 0, 0, 0, 0, 5, 5, 0, 0},
	  {15, 0, 0, 0, 0, 0, 0, 0, 35, 5, 0, 0, 10, 10, 3, 2, 0, 0, 0, 10, 0, 0, 10, 0, 0, 0},
	  {15, 0, 12, 0, 13, 0, 10, 0, 0, 0, 15, 5, 0, 0, 0, 0, 5, 5, 10, 0, 0, 0, 10, 0, 0, 0},
	  {30, 0, 15, 0, 15, 0, 0, 0, 10, 0, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0},
	  {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
	  {10, 0, 20, 0, 20, 0, 0, 0, 40, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
	  {5, 0, 15, 0, 15, 0, 0, 0, 30, 5, 10, 10, 0, 0, 2, 3, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0},
	  {0, 0, 0, 0, 0, 0, 0, 0, 40, 5, 0, 0, 25, 0, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10},
	  {0, 0, 20, 0, 20, 0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0, 0, 10, 0},
};


/**
 * Used for AI_INSIDE and for a null m_ai_type: the row of the punch at a randomly chosen position
 * weights its replacement. Row 21 is all zero, so a punch with index 21 chosen there becomes
 * PUNCH_JAB.
 */
private  int[][] probability_table_manual_inside = new int[][]    {
	  { 0, 15, 0, 0, 0, 0, 0, 0, 25, 5, 0, 0, 10, 0, 2, 3, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
	  { 25, 0, 0, 0, 0, 0, 0, 0, 25, 5, 0, 0, 10, 0, 3, 2, 0, 0, 0, 10, 10, 0, 10, 0, 0, 0 },
	  { 0, 0, 0, 5, 0, 5, 10, 10, 0, 0, 10, 10, 0, 0, 0, 0, 5, 5, 10, 0, 0, 0, 10, 10, 10, 0 },
	  { 0, 0, 5, 0, 5, 0, 10, 10, 0, 0, 10, 10, 0, 0, 0, 0, 5, 5, 10, 0, 0, 0, 10, 10, 10, 0 },
	  { 0, 0, 0, 5, 0, 5, 10, 10, 0, 0, 10, 10, 0, 0, 0, 0, 5, 5, 10, 0, 0, 0, 10, 10, 10, 0 },
	  { 0, 0, 5, 0, 5, 0, 10, 10, 0, 0, 10, 10, 0, 0, 0, 0, 5, 5, 10, 0, 0, 0, 10, 10, 10, 0 },
	  { 0, 0, 10, 0, 10, 0, 0, 20, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 10, 10, 0 },
	  { 0, 0, 0, 12, 0, 13, 0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 12, 13, 0, 0, 0, 0, 0, 10, 10, 0 },
	  { 25, 10, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0, 10, 0, 5, 5, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
	  { 0, 0, 0, 0, 0, 0, 20, 25, 20, 0, 0, 0, 10, 0, 0, 0, 10, 10, 0, 0, 0, 0, 0, 5, 0, 0 },
	  { 0, 0, 10, 0, 10, 0, 20, 0, 0, 0, 0, 10, 0, 0, 0, 0, 10, 10, 5, 0, 5, 0, 0, 10, 10, 0 },
	  { 0, 0, 8, 0, 7, 0, 0, 25, 0, 0, 15, 0, 0, 0, 0, 0, 12, 13, 0, 0, 0, 0, 0, 10, 10, 0 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 5, 0, 0, 0, 0, 7, 8, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 5, 0, 0, 0, 0, 13, 12, 0, 0, 0, 10, 0, 0, 0, 10, 0, 10 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0, 10 },
	  { 0, 0, 10, 0, 10, 0, 20, 10, 0, 0, 20, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 0 },
	  { 0, 0, 10, 0, 10, 0, 20, 10, 0, 0, 20, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 0 },
	  { 0, 0, 10, 0, 10, 0, 20, 0, 0, 0, 20, 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 0, 0, 10, 0, 0 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 5, 0, 0, 20, 0, 7, 8, 0, 0, 0, 0, 10, 0, 0, 10, 0, 0 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 10, 0, 0, 10, 10, 10, 10 },
	  { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
	  { 10, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 0, 20, 0, 0 },
	  { 15, 0, 7, 0, 8, 0, 0, 0, 15, 5, 15, 0, 0, 0, 2, 3, 5, 5, 0, 0, 20, 0, 0, 0, 0, 0 },
	  { 0, 0, 10, 5, 10, 5, 15, 0, 0, 0, 10, 0, 0, 0, 0, 0, 8, 7, 0, 0, 10, 0, 10, 10, 0, 0 },
	  { 20, 0, 0, 0, 0, 0, 0, 0, 20, 5, 0, 0, 15, 0, 5, 5, 0, 0, 0, 10, 10, 0, 0, 10, 0, 0 }
};

/******************** END TABLES *******************/


// ============================================ CREATOR =================================================

private int m_max_creator_punches;

/**
 * Sum of the weights of the kept creator combos. setModeType sums it afresh.
 */
private int m_creator_probability;
/**
 * When false, getCreatorNextCombo hands out combos in turn; when true and the weight total is
 * above zero, it picks by weight. setModeType reads it per category from StaticData.
 */
private boolean m_is_creator_use_probability;

/**
 * Creator combos of the current category that have at least one punch, kept in StaticData order;
 * getCreatorNextCombo indexes into this list.
 */
private ArrayList<CreatorComboObject> m_creator_list_of_combos;

/**
 * Working transition table, filled by choiceProbabilityController and read by
 * getPunchWithPreviousPunch and getIsPunchUsing.
 */
private int[][] m_probability_table;
/**
 * Working start weights for getFirstPunch. Only the three fixed styles fill it, so in other modes
 * it keeps its zeros or the values of the last style loaded.
 */
private int[] m_start_probability_table;
/**
 * buildCreatorComboPunches resets this to 2 and lowers it to the combo size when the combo is
 * shorter; buildManualComboPunches leaves it alone.
 */
private int m_min_creator_punches = 2;

/**
 * Index of the last creator combo returned. setModeType sets it to size-1 so that the first
 * in-turn step wraps to index 0.
 */
private int m_active_number_of_combo;

// AI
private StaticData.AIType m_ai_type;

private Random rand = new Random();

/**
 * Set by setModeType. While it is null, buildComboPunches matches neither CREATOR nor AI and takes
 * the start-table chain branch.
 */
private StaticData.ModeType m_mode_type;

/**
 * Ordinals of the combo being built. buildComboPunches clears and refills this same list object,
 * and getComboArray hands it out directly.
 */
private ArrayList<Integer> m_punch_idx_for_combo = new ArrayList<Integer>();

	/**
	 * Both working tables start as zeros sized by PUNCH_COUNT's ordinal, so until setModeType
	 * loads them every draw falls back to PUNCH_JAB.
	 */
	public PunchProbabilityController()
	{

		m_probability_table = new int[StaticData.PunchType.PUNCH_COUNT.ordinal()][StaticData.PunchType.PUNCH_COUNT.ordinal()];
		m_start_probability_table = new int[StaticData.PunchType.PUNCH_COUNT.ordinal()];


	}


	public void setModeType(StaticData.ModeType type)
	{
		// This runs before m_ai_type is reset below. For a mode other than the three fixed styles,
		// it therefore loads the manual table matching the m_ai_type left by earlier calls; on the
		// first call m_ai_type is null and the inside table is loaded.
		choiceProbabilityController(type);

		// Every mode starts from AI_BEFORE; buildManualComboPunches changes it per combo.
		m_ai_type = StaticData.AIType.AI_BEFORE;

		m_mode_type = type;

		if (type == StaticData.ModeType.MODE_AI)
			StaticData.sharedData().resetNumberOfActiveCombo();


		if (type == StaticData.ModeType.MODE_CREATOR)
		{
			StaticData.CreatorCategoryType cat = StaticData.sharedData().getActualCreatorWorkout();

			// A fresh list on each call, so combos from an earlier category or call are dropped.
			m_creator_list_of_combos = new ArrayList<CreatorComboObject>();

			m_is_creator_use_probability = StaticData.sharedData().isCreatorUseProbabilityForCategory(cat);
			m_creator_probability = 0;

			for (int i = 0; i < StaticData.sharedData().getCreatorCombosCountForCategory(cat); i++)
			{
				CreatorComboObject obj = StaticData.sharedData().getCreatorComboAtIndex(i, cat);

				// Combos with no punches are left out of both the list and the weight total, so
				// they can never be picked.
				if (obj.getSizePunchesArray() > 0)
				{
					m_creator_probability += obj.getPercentValueForThisCombo();

					m_creator_list_of_combos.add(obj);
				}
			}

			// With three kept combos this is 2; the first in-turn call in getCreatorNextCombo
			// increments it to 3, wraps it, and returns combo 0. With none kept it is -1, the
			// total is 0, and getCreatorNextCombo's get(0) throws IndexOutOfBoundsException.
			m_active_number_of_combo = (m_creator_list_of_combos.size()-1);

		}
	}


	/**
	 * Draws a combo length uniformly from the workout's min..max, inclusive. With min 2 and max 4
	 * the list is [2,3,4] and each value has a 1/3 chance. If max is below min the list is empty
	 * and nextInt(0) throws IllegalArgumentException.
	 */
	public int returnCountPunchesForThisCombo()
	{
		int min_punch = StaticData.sharedData().getMinComboPunchByActualWorkout();
		int max_punch = StaticData.sharedData().getMaxComboPunchByActualWorkout();

		ArrayList<Integer> arr = new ArrayList<Integer>();

		for (int i = min_punch; i <= max_punch; i++)
			arr.add(i);

		return arr.get(rand.nextInt(arr.size()));
	}

	/**
	 * Replaces the contents of the shared list with a new combo chosen by m_mode_type. Creator and
	 * AI modes delegate to their builders. Every other mode draws exactly the workout's maximum
	 * punch count as a chain.
	 */
	public void buildComboPunches()
	{
		StaticData.PunchType firstPunch = StaticData.PunchType.PUNCH_JAB;

		// The builders below only append, insert or set, so without this clear the punches of the
		// previous combo would remain in front of the new ones.
		if (m_punch_idx_for_combo.size() > 0)
			m_punch_idx_for_combo.clear();


		if (m_mode_type == StaticData.ModeType.MODE_CREATOR)
		{
			buildCreatorComboPunches();
		}
		else if (m_mode_type == StaticData.ModeType.MODE_AI)
		{
			buildManualComboPunches();
		}
		else
		{
			// A count of zero or less leaves the list empty.
			int count = StaticData.sharedData().getMaxComboPunchByActualWorkout();

			for (int i = 0; i < count; i++)
			{
				// firstPunch doubles as the previous punch. After the start draw it always holds
				// the last punch added, whose row weights the next draw.
				if (i == 0)
					firstPunch = getFirstPunch();
				else
					firstPunch = getPunchWithPreviousPunch(firstPunch);

				m_punch_idx_for_combo.add(firstPunch.ordinal());
			}
		}
	}


	/**
	 * Copies the next creator combo's punches into the list unchanged and records the length
	 * limits that callers read through the getters.
	 */
	private void buildCreatorComboPunches()
	{
		CreatorComboObject obj = this.getCreatorNextCombo();

		for (int i = 0; i < obj.getSizePunchesArray(); i++)
		{
			// Passing the stored value through CreatorPunchType.values() and back to ordinal()
			// yields the same number. A value outside the enum's range throws
			// ArrayIndexOutOfBoundsException here.
			StaticData.CreatorPunchType type = StaticData.CreatorPunchType.values()[obj.getPunchAtIndex(i)];

			m_punch_idx_for_combo.add(type.ordinal());
		}

		// Example: a one-punch combo gives min 1 and max 1, and a five-punch combo gives min 2 and
		// max 5.
		m_min_creator_punches = 2;

		if (m_punch_idx_for_combo.size() < m_min_creator_punches)
			m_min_creator_punches = m_punch_idx_for_combo.size();

		m_max_creator_punches = m_punch_idx_for_combo.size();
	}

	// Picks the next creator combo either by weighted chance or in turn
	private CreatorComboObject getCreatorNextCombo()
	{

		// nextInt needs a positive bound, so a zero total falls back to taking combos in turn (0,
		// 1, ..., size-1, 0, ...) even when weighted picking is on.
		if (!m_is_creator_use_probability || m_creator_probability <= 0)
		{
			m_active_number_of_combo++;

			if (m_active_number_of_combo >= m_creator_list_of_combos.size())
				m_active_number_of_combo = 0;
		}
		else
		{
			// Weighted pick: with weights 20, 50 and 30 the total is 100. For random 65, the
			// running total 20 does not exceed it, but 20+50 = 70 > 65 does, so combo 1 is chosen;
			// each combo's chance is its weight divided by the total.
			int random = rand.nextInt(m_creator_probability);

			int previous = 0;
			int nextCombo = 0;

			for (int i = 0; i < m_creator_list_of_combos.size(); i++)
			{
				// random is below the total summed in setModeType, so a combo is always found
				// while the weights read here still add up to that total; otherwise the previous
				// index is kept.
				if ((nextCombo = previous + m_creator_list_of_combos.get(i).getPercentValueForThisCombo()) > random)
				{
					m_active_number_of_combo = i;
					break;
				}
				else
					previous = nextCombo;
			}
		}

		return m_creator_list_of_combos.get(m_active_number_of_combo);
	}
	
	/**
	 * Starts from StaticData's next combo and then, by one roll, may insert a punch before it,
	 * append one after it, or replace one inside it. Each new punch is drawn from the manual table
	 * that matches the case.
	 */
	private void buildManualComboPunches()
	{


		ComboObject combo = StaticData.sharedData().getNextCombo();

		for (int i = 0; i < combo.getPunchesListCount(); i++)
		{
			StaticData.PunchType type = combo.getPunchByIndex(i).getPunchType();

			m_punch_idx_for_combo.add(type.ordinal());
		}

		// percent is 0..9999. Values 0..2500 (2501 of them) insert before, 2501..5000 append
		// after, 5001..7500 leave the combo as it is, and 7501..9999 (2499 values) swap one punch,
		// so each case has about a one-in-four chance.
		int percent = rand.nextInt(10000);

		if (percent <= 2500)
		{
			// m_ai_type must be set before choiceProbabilityController, which picks the manual
			// table from it. Passing MODE_AI skips the three fixed-style branches.
			m_ai_type = StaticData.AIType.AI_BEFORE;

			choiceProbabilityController(StaticData.ModeType.MODE_AI);

			// The row of the current first punch weights the new punch, and add(0, ...) then puts
			// it at the front, shifting the rest right. An empty base combo makes get(0) throw
			// IndexOutOfBoundsException.
			StaticData.PunchType type = StaticData.PunchType.values()[m_punch_idx_for_combo.get(0)];

			type = getPunchWithPreviousPunch(type);

			m_punch_idx_for_combo.add(0, type.ordinal());
		}
		else if (percent > 2500 && percent <= 5000)
		{
			m_ai_type = StaticData.AIType.AI_AFTER;

			choiceProbabilityController(StaticData.ModeType.MODE_AI);

			// The row of the last punch weights the punch appended at the end. An empty base combo
			// makes get(-1) throw IndexOutOfBoundsException.
			StaticData.PunchType type = StaticData.PunchType.values()[m_punch_idx_for_combo.get(m_punch_idx_for_combo.size()-1)];

			type = getPunchWithPreviousPunch(type);

			m_punch_idx_for_combo.add(type.ordinal());
		}
		else if (percent > 7500)
		{
			m_ai_type = StaticData.AIType.AI_INSIDE;

			choiceProbabilityController(StaticData.ModeType.MODE_AI);

			// rand_idx is 0..size-1, and the punch there is replaced rather than added, so the
			// length stays the same. An empty base combo makes nextInt(0) throw
			// IllegalArgumentException.
			int rand_idx = rand.nextInt(m_punch_idx_for_combo.size());

			StaticData.PunchType type = StaticData.PunchType.values()[m_punch_idx_for_combo.get(rand_idx)];

			type = getPunchWithPreviousPunch(type);

			m_punch_idx_for_combo.set(rand_idx, type.ordinal());
		}

		// Set after the optional change, so it counts an inserted punch: a three-punch base combo
		// reports 4 after the before or after branch and 3 otherwise.
		m_max_creator_punches = m_punch_idx_for_combo.size();
	}


	/**
	 * Returns the value left by the last creator build, 2 before any build; AI and chain builds do
	 * not change it.
	 */
	public int getMinCreatorPunches()
	{
		return m_min_creator_punches;
	}


	/**
	 * Combo length from the last creator or AI build; it is 0 until one of those has run, and
	 * chain builds do not update it.
	 */
	public int getMaxCreatorPunches()
	{
		return m_max_creator_punches;
	}


	/**
	 * Returns the live list, not a copy, so the next buildComboPunches clears and refills the list
	 * the caller holds.
	 */
	public ArrayList<Integer> getComboArray()
	{
		return m_punch_idx_for_combo;
	}



	/**
	 * Loads m_probability_table from a fixed table picked by mode, and for the orthodox, southpaw
	 * and counterpunching styles also m_start_probability_table. Any other mode picks by
	 * m_ai_type: AI_BEFORE, AI_AFTER, or the inside table for anything else. Each branch copies
	 * the chosen table into nested lists and then into the working array, so the fixed tables are
	 * not changed through the working ones.
	 */
	private void choiceProbabilityController(StaticData.ModeType type)
	{
		if (type == StaticData.ModeType.MODE_ORTHDOX_BOXER)
		{
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_orthodox[i][j]);
				}

				array.add(inner_array);
			}

			// Start weights are copied only in these three style branches.
			copyStartTable(start_probability_orthodox, array);
		}
		else if (type == StaticData.ModeType.MODE_SOUTHPAW)
		{
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_southpaw[i][j]);
				}

				array.add(inner_array);
			}

			copyStartTable(start_probability_southpaw, array);
		}

		else if (type == StaticData.ModeType.MODE_COUNTER_PUNCHING)
		{
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_counterpunching[i][j]);
				}

				array.add(inner_array);
			}

			copyStartTable(start_probability_counterpunching, array);
		}

		else if (m_ai_type == StaticData.AIType.AI_BEFORE)
		{
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_manual_before[i][j]);
				}

				array.add(inner_array);
			}

			// The manual branches copy only transition weights and leave m_start_probability_table
			// as it was.
			copyProbabilityTable(array);
		}
		else if (m_ai_type == StaticData.AIType.AI_AFTER)
		{
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_manual_after[i][j]);
				}

				array.add(inner_array);
			}

			copyProbabilityTable(array);
		}

		else
		{
			// Reached for AI_INSIDE and also for a null m_ai_type.
			ArrayList<ArrayList<Integer>> array = new ArrayList<ArrayList<Integer>>();

			for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
			{
				ArrayList<Integer> inner_array = new ArrayList<Integer>();

				for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
				{
					inner_array.add(probability_table_manual_inside[i][j]);
				}

				array.add(inner_array);
			}

			copyProbabilityTable(array);
		}

	}





	/**
	 * Matches a random number in 0..99 against running totals of m_start_probability_table. With
	 * the southpaw weights 40, 10, 14, ..., a random of 45 misses [0,40), lands in [40,50), and
	 * yields index 1. Zero weights give empty ranges and are never picked, and a random beyond the
	 * total, as with an all-zero start table, returns PUNCH_JAB.
	 */
	public StaticData.PunchType getFirstPunch()
	{
		int random = rand.nextInt(100);

		StaticData.PunchType punch = StaticData.PunchType.PUNCH_JAB;
		int previous = 0;

		for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
		{
			if (random >= previous && random < previous + m_start_probability_table[i])
			{
				punch = StaticData.PunchType.values()[i];
				break;
			}

			previous += m_start_probability_table[i];
		}

		return punch;
	}

	// Picks the next punch by the weights in the row of the given punch
	public StaticData.PunchType getPunchWithPreviousPunch(StaticData.PunchType punch)
	{
		// nextInt(1000)/10 gives 0..99 with each value equally likely (ten raw values each), the
		// same range that getFirstPunch uses.
		int random = rand.nextInt(1000) / 10;

		StaticData.PunchType returnPunch = StaticData.PunchType.PUNCH_JAB;
		int previous = 0;

		// With southpaw row 0 (10, 5, 15, ...), random 12 misses [0,10) and lands in [10,15),
		// giving index 1. An all-zero row, or a random beyond the row's total, leaves the
		// PUNCH_JAB default.
		for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
		{
			if (random >= previous && random < previous + m_probability_table[punch.ordinal()][i])
			{
				returnPunch = StaticData.PunchType.values()[i];
				break;
			}

			previous += m_probability_table[punch.ordinal()][i];
		}

		return returnPunch;
	}

	/**
	 * Copies the start weights and then the nested rows into the working arrays element by
	 * element. Both sources need at least PUNCH_COUNT's ordinal entries in each dimension, or the
	 * loops throw.
	 */
	private void copyStartTable(int[] table, ArrayList<ArrayList<Integer>> array)
	{

		for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
		{
			m_start_probability_table[i] = table[i];
		}

		for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
		{
			for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
			{
				m_probability_table[i][j] = array.get(i).get(j);
			}
		}
	}

	/**
	 * Transition-only copy used by the manual branches.
	 */
	private void copyProbabilityTable(ArrayList<ArrayList<Integer>> array)
	{
		for (int i = 0; i < StaticData.PunchType.PUNCH_COUNT.ordinal(); i++)
		{
			for (int j = 0; j < StaticData.PunchType.PUNCH_COUNT.ordinal(); j++)
			{
				m_probability_table[i][j] = array.get(i).get(j);
			}
		}
	}






	/**
	 * MODE_CREATOR counts CreatorDefinitions names; every other mode counts the 26 local full
	 * names.
	 */
	public int getPunchFullNameArrayCountByMode(StaticData.ModeType type)
	{
		if (type == StaticData.ModeType.MODE_CREATOR)
			return CreatorDefinitions.punch_name.length;

		return  m_punch_full_name_array.length;
	}

	/**
	 * The index is not range-checked, so an index past the chosen array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getPunchFullNameArrayAtIndexByMode(int index, StaticData.ModeType type)
	{
		if (type == StaticData.ModeType.MODE_CREATOR)
			return  CreatorDefinitions.punch_name[index];

		return  m_punch_full_name_array[index];
	}

	/**
	 * Chooses the short-name source in three tiers: orthodox, AI and counterpunching use the
	 * orthodox labels, MODE_CREATOR uses CreatorDefinitions, and any remaining mode, southpaw
	 * among them, uses the other labels. getPunchShortNameArrayByMode and getSoundIdByMode use the
	 * same tiers, so the label and sound for one index come from matching arrays.
	 */
	public int getPunchShortNameArrayCount(StaticData.ModeType type)
	{
		if (type == StaticData.ModeType.MODE_ORTHDOX_BOXER || type == StaticData.ModeType.MODE_AI || type == StaticData.ModeType.MODE_COUNTER_PUNCHING)
			return  m_punch_short_name_array_orthodox.length;
		else if (type == StaticData.ModeType.MODE_CREATOR)
			return CreatorDefinitions.punch_short_name.length;

		return  m_punch_short_name_array.length;
	}

	public String getPunchShortNameArrayByMode(StaticData.ModeType type, int index)
	{
		if (type == StaticData.ModeType.MODE_ORTHDOX_BOXER || type == StaticData.ModeType.MODE_AI || type == StaticData.ModeType.MODE_COUNTER_PUNCHING)
			return  m_punch_short_name_array_orthodox[index];
		else if (type == StaticData.ModeType.MODE_CREATOR)
			return CreatorDefinitions.punch_short_name[index];
		return  m_punch_short_name_array[index];
	}

	/**
	 * For index 6 the first tier returns SOUND_3 and the last tier SOUND_4, matching the labels
	 * "3" and "4" at that index.
	 */
	public int getSoundIdByMode(StaticData.ModeType type, int index)
	{
		if (type == StaticData.ModeType.MODE_ORTHDOX_BOXER || type == StaticData.ModeType.MODE_AI || type == StaticData.ModeType.MODE_COUNTER_PUNCHING)
			return  m_sound_id_orthodox[index];
		else if (type == StaticData.ModeType.MODE_CREATOR)
			return CreatorDefinitions.sounds_name[index];
		return  m_sound_id[index];
	}



	/**
	 * In AI, video and creator modes every punch counts as used. Otherwise a punch counts only if
	 * its own row in the working table has a positive weight, meaning the table gives it some
	 * follower; with the orthodox table, rows 2, 3, 7, 14, 16 and 21 return false. The mode is
	 * read from StaticData, not from m_mode_type.
	 */
	public boolean getIsPunchUsing(StaticData.PunchType type)
	{
		if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_AI || StaticData.sharedData().isActualModeTypeVideo())
			return true;
		else
		{
			if (StaticData.sharedData().getActualModeType() == StaticData.ModeType.MODE_CREATOR)
				return true;

			// The scan spans the 26 full names, which matches the 26 columns of every table here.
			for (int i = 0; i <  m_punch_full_name_array.length; i++)
				if (m_probability_table[type.ordinal()][i] > 0)
					return true;

			return false;
		}
	}




}
