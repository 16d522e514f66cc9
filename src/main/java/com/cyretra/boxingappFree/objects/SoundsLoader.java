/*
 * Loads every training sound into one SoundPool on a background thread and hands the pool to
 * shared state once all loads have finished. A caller sets a Context, then starts the thread. run
 * builds a table from sound constants to raw resource IDs, asks the pool to load each one, and
 * records the sample ID it returns under the same constant. Loading finishes asynchronously, so a
 * completion listener counts callbacks and, on the last one, passes the pool and the
 * constant-to-sample map to StaticData.sharedData(). The getters expose the same objects, but they
 * are null until run has created them.
 */
package com.cyretra.boxingappFree.objects;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.cyretra.boxingappFree.PunchProbabilityController;
import com.cyretra.boxingappFree.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends Thread so that start() runs initSounds off the caller's thread; calling run() directly
 * would do all the loading on the calling thread instead.
 */
public class SoundsLoader extends Thread {
	
	/**
	 * Must be set through setContext before start; initSounds reads it for the null check and for
	 * every load call.
	 */
	private Context m_context;
	private SoundPool m_sound_pool;
	/**
	 * Maps each sound constant to its raw resource ID; it supplies both the keys and the resources
	 * for the loading loop.
	 */
	private HashMap<Integer, Integer> m_sounds_array;
    /**
     * Maps each sound constant to the sample ID that SoundPool.load returned, which is the ID the
     * pool needs to play that sound.
     */
    private HashMap<Integer, Integer> m_sound_pool_cache;
    /**
     * Counts load-complete callbacks; the listener increments it and compares it with the total to
     * detect the last load.
     */
    private int m_sound_load_counter; 
	
	public SoundsLoader() {
		super();
		m_context = null;
	}
	
	@Override
	public void run() {
		// The NullPointerException for a missing context is thrown before initSounds enters its
		// try block, so it is not caught there and leaves run uncaught.
		initSounds();
	}
	
	/**
	 * Has to be called before start(), because run checks the context as its first step.
	 */
	public void setContext(Context context) {
		m_context = context;
	}
	
	/**
	 * Returns null until run has built the pool.
	 */
	public SoundPool getSoundPool() {
		return m_sound_pool;
	}
	
	public HashMap<Integer, Integer> getSoundPoolCache() {
		return m_sound_pool_cache;
	}
	
	public HashMap<Integer, Integer> getSoundArray() {
		return m_sounds_array;
	}
	
	private void initSounds() {
		
		// Fails before any pool or map exists, so nothing is half-built when the context is
		// missing.
		if (m_context == null) {
			throw new NullPointerException("Base Context doesn't set");
		}
		
		Log.d("SoundsLoader", "SoundsLoader: started");
		
		// With four streams, at most four of these samples can play at the same time.
		m_sound_pool = new SoundPool.Builder().setMaxStreams(4).build();
		
		// A new map on each call, so running initSounds again replaces the earlier table rather
		// than extending it.
		m_sounds_array = new HashMap<>();
		
		// Keys are sound constants; if two constants share a value, the later put replaces the
		// earlier resource and the total to wait for shrinks by one.
		m_sounds_array.put(PunchProbabilityController.SOUND_BELL, R.raw.start_finish_bell);
		m_sounds_array.put(PunchProbabilityController.SOUND_WARNING_BELL, R.raw.warning_bell);
		
		m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Amrcn, R.raw.americana);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_AP, R.raw.ankle_pick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ArmB, R.raw.arm_bar);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_BFrk, R.raw.block_front_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_BLP, R.raw.block_left_punch);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_BLRh, R.raw.block_left_roundhouse);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_BRP, R.raw.block_right_punch);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Clnch, R.raw.clinch);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Dck, R.raw.duck);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_DKn, R.raw.diagonal_knee);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Fake, R.raw.fake);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_GuEsc, R.raw.guard_escape);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_GuPass, R.raw.guard_pass);    
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_HpEsc, R.raw.hip_escape);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_HpThr, R.raw.hip_throw);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Jb, R.raw.jab);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_JKck, R.raw.jump_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_JKn, R.raw.jumping_knee);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Kmra, R.raw.kimura);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LdLChk, R.raw.lead_leg_check);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LFrK, R.raw.lead_front_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LFtwrkL, R.raw.lateral_footwork_left);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LFtwrkR, R.raw.lateral_footwork_right);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LHk, R.raw.lead_hook);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LKn, R.raw.lead_knee);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LPshK, R.raw.lead_push_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LRh, R.raw.lead_roundhouse); 
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LgSw, R.raw.leg_sweep);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LUpcut, R.raw.lead_uppercut);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_LUpElb, R.raw.lead_up_elbow);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Mnt, R.raw.mount);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_OHElb, R.raw.overhead_elbow);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_OHPnch, R.raw.overhand);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Prry, R.raw.parry_jab);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_PullGu, R.raw.pull_guard);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RFrK, R.raw.rear_front_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RHk, R.raw.rear_hook);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RKn, R.raw.rear_knee);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RLCh, R.raw.rear_leg_check);       
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RNCh, R.raw.rear_naked_choke);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RPshK, R.raw.rear_push_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RRh, R.raw.rear_roundhouse);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Rtrt, R.raw.retreat);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RUpElb, R.raw.rear_up_elbow);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_RUpcut, R.raw.rear_uppercut);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SdCntrl, R.raw.side_control);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ShHk, R.raw.shovel_hook);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ShldThrw, R.raw.shoulder_throw);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ShtDbl, R.raw.shoot_double_leg);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ShtSngle, R.raw.shoot_single_leg);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SLpL, R.raw.slip_left);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SLpR, R.raw.slip_right);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SnpBck, R.raw.snap_head_back);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SplxThr, R.raw.suplex_throw);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SpnBF, R.raw.spinning_back_fist);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SpnBK, R.raw.spinning_back_kick);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Sprwl, R.raw.sprawl);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_StrLElb, R.raw.straight_lead_elbow);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_Crs, R.raw.cross);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_StrRElb, R.raw.straight_rear_elbow);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SupmCr, R.raw.superman_cross);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SupmJ, R.raw.superman_jab);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_SwSt, R.raw.switch_stance);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ThCL, R.raw.thai_clinch);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_ThCLEsc, R.raw.thai_clinch_escape);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_TrChk, R.raw.triangle_choke);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_TwoHC, R.raw.two_handed_cover);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_DblJ, R.raw.double_jab);
        
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_1, R.raw.one);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_2, R.raw.two);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_3, R.raw.three);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_4, R.raw.four);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_5, R.raw.five);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_6, R.raw.six);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_7, R.raw.seven);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_8, R.raw.eight);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_9, R.raw.nine);
        m_sounds_array.put(PunchProbabilityController.CRT_SOUND_10, R.raw.ten);
        
        m_sounds_array.put(PunchProbabilityController.SOUND_1, R.raw.a1);
        m_sounds_array.put(PunchProbabilityController.SOUND_1B, R.raw.a1b);
        m_sounds_array.put(PunchProbabilityController.SOUND_2, R.raw.a2);
        m_sounds_array.put(PunchProbabilityController.SOUND_2B, R.raw.a2b);
        m_sounds_array.put(PunchProbabilityController.SOUND_3, R.raw.a3);
        m_sounds_array.put(PunchProbabilityController.SOUND_4, R.raw.a4);
        m_sounds_array.put(PunchProbabilityController.SOUND_4B, R.raw.a4b);
        m_sounds_array.put(PunchProbabilityController.SOUND_5, R.raw.a5);
        m_sounds_array.put(PunchProbabilityController.SOUND_5B, R.raw.a5b);
        m_sounds_array.put(PunchProbabilityController.SOUND_6, R.raw.a6);
        m_sounds_array.put(PunchProbabilityController.SOUND_6B, R.raw.a6b);
        m_sounds_array.put(PunchProbabilityController.SOUND_7, R.raw.a7);
        m_sounds_array.put(PunchProbabilityController.SOUND_8, R.raw.a8);
        m_sounds_array.put(PunchProbabilityController.SOUND_SL, R.raw.sl);
        m_sounds_array.put(PunchProbabilityController.SOUND_SR, R.raw.sr);
        m_sounds_array.put(PunchProbabilityController.SOUND_SNB, R.raw.snb);
        // This is the same resource as CRT_SOUND_Dck, so it is loaded twice under separate sample IDs.
        m_sounds_array.put(PunchProbabilityController.SOUND_DUCK, R.raw.duck);
        m_sounds_array.put(PunchProbabilityController.SOUND_COV, R.raw.cov);
        m_sounds_array.put(PunchProbabilityController.SOUND_BR, R.raw.br);
        m_sounds_array.put(PunchProbabilityController.SOUND_BL, R.raw.bl);
        m_sounds_array.put(PunchProbabilityController.SOUND_CTCH, R.raw.ctch);
        m_sounds_array.put(PunchProbabilityController.SOUND_3B, R.raw.a3b);
        
        // Filled in step with the loads below; an entry exists as soon as load returns, which can
        // be before that sample has finished loading.
        m_sound_pool_cache = new HashMap<Integer, Integer>();
        
        try {
        	
        	// Final so the anonymous listener can capture it as the number of callbacks to wait
        	// for.
        	final int number_of_sounds;
        	// Copies the keys into a list so the loop can index them by k; the order is the
        	// HashMap's, not the order of the puts above.
        	final ArrayList<Integer> sounds_id_array = new ArrayList<Integer>( m_sounds_array.keySet() );
        	
        	// This is taken from the map after all puts, so it counts distinct keys.
        	number_of_sounds = m_sounds_array.size();
        	
        	// Reset before any load starts so that callbacks from an earlier run are not carried
        	// into this count.
        	m_sound_load_counter = 0;
        	
        	for (int k = 0; k < number_of_sounds; k++) {
        		
        		int current_id = sounds_id_array.get(k);
        		
        		// Each pass installs an equal listener over the same counter and total, so
        		// whichever one is active counts every completion. It is in place before this
        		// pass's load starts, so not even the first completion is missed.
        		m_sound_pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
	    			
	    			@Override
	    			public void onLoadComplete(SoundPool soundPool, int sampleId,
	    					int status) {
	    				m_sound_load_counter++;
	    				
	    				// Uses equality, so the hand-over happens once per run, on the callback
	    				// that brings the count to the total; with 3 sounds, callbacks 1 and 2
	    				// only log and callback 3 publishes.
	    				if (m_sound_load_counter == number_of_sounds) {
	    					
	    					StaticData.sharedData().setSoundPool(m_sound_pool);
	    					StaticData.sharedData().setSoundPoolCache(m_sound_pool_cache);
	    				}
	    				
	    				// Logs every callback, including the last one, after any hand-over has
	    				// happened.
	    				Log.d("SoundsLoader", "SoundsLoader: loaded " + m_sound_load_counter + " of " + number_of_sounds);
	    			}
	    		});
        		
        		// load returns a sample ID at once while the pool keeps loading in the background;
        		// that ID is stored under the same sound constant, and its completion arrives
        		// later through the listener.
        		m_sound_pool_cache.put(current_id, m_sound_pool.load(m_context, m_sounds_array.get(current_id), 1));
        	}
		} catch (Exception e) {
			// Any exception stops the loop, so sounds after the failing one are not loaded, the
			// counter cannot reach the total, and the pool is never passed to StaticData.
			Log.d(toString(), "initSounds: " + e.getLocalizedMessage());
		}
	}
	
}
