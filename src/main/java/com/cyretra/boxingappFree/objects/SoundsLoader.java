package com.cyretra.boxingappFree.objects;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import com.cyretra.boxingappFree.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads every app sound into a SoundPool on its own thread. Call setContext before start(), and
 * use the pool only after StaticData receives it.
 */
public class SoundsLoader extends Thread {
	
	private Context m_context;
	private SoundPool m_sound_pool;
	private HashMap<Integer, Integer> m_sounds_array;
    private HashMap<Integer, Integer> m_sound_pool_cache;
    private int m_sound_load_counter; 
	
	public SoundsLoader() {
		super();
		m_context = null;
	}
	
	@Override
	public void run() {
		initSounds();
	}
	
	public void setContext(Context context) {
		m_context = context;
	}
	
	public SoundPool getSoundPool() {
		return m_sound_pool;
	}
	
	/**
	 * Maps the same keys as getSoundArray to SoundPool sample IDs. It is null until run() has
	 * started loading.
	 */
	public HashMap<Integer, Integer> getSoundPoolCache() {
		return m_sound_pool_cache;
	}
	
	public HashMap<Integer, Integer> getSoundArray() {
		return m_sounds_array;
	}
	
	private void initSounds() {
		
		// This is thrown on the loader thread, so the caller of start() does not see it.
		if (m_context == null) {
			throw new NullPointerException("Base Context doesn't set");
		}
		
		Log.d("SoundsLoader", "SoundsLoader: started");
		
		// At most four sounds play at once.
		m_sound_pool = new SoundPool.Builder().setMaxStreams(4).build();
		
		m_sounds_array = new HashMap<>();
		
		// Keys 101 and 102 are bells, 0 to 67 move names, 68 to 77 the counts one to ten, and 103
		// to 124 short clips. Keys 78 to 100 are unused, for 102 entries in all.
		m_sounds_array.put(101, R.raw.start_finish_bell);
		m_sounds_array.put(102, R.raw.warning_bell);
		
		m_sounds_array.put(0, R.raw.americana);
        m_sounds_array.put(1, R.raw.ankle_pick);
        m_sounds_array.put(2, R.raw.arm_bar);
        m_sounds_array.put(3, R.raw.block_front_kick);
        m_sounds_array.put(4, R.raw.block_left_punch);
        m_sounds_array.put(5, R.raw.block_left_roundhouse);
        m_sounds_array.put(6, R.raw.block_right_punch);
        m_sounds_array.put(7, R.raw.clinch);
        m_sounds_array.put(8, R.raw.duck);
        m_sounds_array.put(9, R.raw.diagonal_knee);
        m_sounds_array.put(10, R.raw.fake);
        m_sounds_array.put(11, R.raw.guard_escape);
        m_sounds_array.put(12, R.raw.guard_pass);    
        m_sounds_array.put(13, R.raw.hip_escape);
        m_sounds_array.put(14, R.raw.hip_throw);
        m_sounds_array.put(15, R.raw.jab);
        m_sounds_array.put(16, R.raw.jump_kick);
        m_sounds_array.put(17, R.raw.jumping_knee);
        m_sounds_array.put(18, R.raw.kimura);
        m_sounds_array.put(19, R.raw.lead_leg_check);
        m_sounds_array.put(20, R.raw.lead_front_kick);
        m_sounds_array.put(21, R.raw.lateral_footwork_left);
        m_sounds_array.put(22, R.raw.lateral_footwork_right);
        m_sounds_array.put(23, R.raw.lead_hook);
        m_sounds_array.put(24, R.raw.lead_knee);
        m_sounds_array.put(25, R.raw.lead_push_kick);
        m_sounds_array.put(26, R.raw.lead_roundhouse); 
        m_sounds_array.put(27, R.raw.leg_sweep);
        m_sounds_array.put(28, R.raw.lead_uppercut);
        m_sounds_array.put(29, R.raw.lead_up_elbow);
        m_sounds_array.put(30, R.raw.mount);
        m_sounds_array.put(31, R.raw.overhead_elbow);
        m_sounds_array.put(32, R.raw.overhand);
        m_sounds_array.put(33, R.raw.parry_jab);
        m_sounds_array.put(34, R.raw.pull_guard);
        m_sounds_array.put(35, R.raw.rear_front_kick);
        m_sounds_array.put(36, R.raw.rear_hook);
        m_sounds_array.put(37, R.raw.rear_knee);
        m_sounds_array.put(38, R.raw.rear_leg_check);       
        m_sounds_array.put(39, R.raw.rear_naked_choke);
        m_sounds_array.put(40, R.raw.rear_push_kick);
        m_sounds_array.put(41, R.raw.rear_roundhouse);
        m_sounds_array.put(42, R.raw.retreat);
        m_sounds_array.put(43, R.raw.rear_up_elbow);
        m_sounds_array.put(44, R.raw.rear_uppercut);
        m_sounds_array.put(45, R.raw.side_control);
        m_sounds_array.put(46, R.raw.shovel_hook);
        m_sounds_array.put(47, R.raw.shoulder_throw);
        m_sounds_array.put(48, R.raw.shoot_double_leg);
        m_sounds_array.put(49, R.raw.shoot_single_leg);
        m_sounds_array.put(50, R.raw.slip_left);
        m_sounds_array.put(51, R.raw.slip_right);
        m_sounds_array.put(52, R.raw.snap_head_back);
        m_sounds_array.put(53, R.raw.suplex_throw);
        m_sounds_array.put(54, R.raw.spinning_back_fist);
        m_sounds_array.put(55, R.raw.spinning_back_kick);
        m_sounds_array.put(56, R.raw.sprawl);
        m_sounds_array.put(57, R.raw.straight_lead_elbow);
        m_sounds_array.put(58, R.raw.cross);
        m_sounds_array.put(59, R.raw.straight_rear_elbow);
        m_sounds_array.put(60, R.raw.superman_cross);
        m_sounds_array.put(61, R.raw.superman_jab);
        m_sounds_array.put(62, R.raw.switch_stance);
        m_sounds_array.put(63, R.raw.thai_clinch);
        m_sounds_array.put(64, R.raw.thai_clinch_escape);
        m_sounds_array.put(65, R.raw.triangle_choke);
        m_sounds_array.put(66, R.raw.two_handed_cover);
        m_sounds_array.put(67, R.raw.double_jab);
        
        m_sounds_array.put(68, R.raw.one);
        m_sounds_array.put(69, R.raw.two);
        m_sounds_array.put(70, R.raw.three);
        m_sounds_array.put(71, R.raw.four);
        m_sounds_array.put(72, R.raw.five);
        m_sounds_array.put(73, R.raw.six);
        m_sounds_array.put(74, R.raw.seven);
        m_sounds_array.put(75, R.raw.eight);
        m_sounds_array.put(76, R.raw.nine);
        m_sounds_array.put(77, R.raw.ten);
        
        m_sounds_array.put(103, R.raw.a1);
        m_sounds_array.put(104, R.raw.a1b);
        m_sounds_array.put(105, R.raw.a2);
        m_sounds_array.put(106, R.raw.a2b);
        m_sounds_array.put(107, R.raw.a3);
        m_sounds_array.put(108, R.raw.a4);
        m_sounds_array.put(109, R.raw.a4b);
        m_sounds_array.put(110, R.raw.a5);
        m_sounds_array.put(111, R.raw.a5b);
        m_sounds_array.put(112, R.raw.a6);
        m_sounds_array.put(113, R.raw.a6b);
        m_sounds_array.put(114, R.raw.a7);
        m_sounds_array.put(115, R.raw.a8);
        m_sounds_array.put(116, R.raw.sl);
        m_sounds_array.put(117, R.raw.sr);
        m_sounds_array.put(118, R.raw.snb);
        // This is the same resource as key 8, so it is loaded twice under separate sample IDs.
        m_sounds_array.put(119, R.raw.duck);
        m_sounds_array.put(120, R.raw.cov);
        m_sounds_array.put(121, R.raw.br);
        m_sounds_array.put(122, R.raw.bl);
        m_sounds_array.put(123, R.raw.ctch);
        m_sounds_array.put(124, R.raw.a3b);
        
        m_sound_pool_cache = new HashMap<Integer, Integer>();
        
        try {
        	
        	final int number_of_sounds;
        	// The key order comes from the HashMap and is not fixed. Nothing here depends on it.
        	final ArrayList<Integer> sounds_id_array = new ArrayList<Integer>( m_sounds_array.keySet() );
        	
        	number_of_sounds = m_sounds_array.size();
        	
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
	    				// Failed loads are counted too, since status is not checked. The pool is
	    				// published once every load has reported: with 102 entries, on the 102nd
	    				// callback.
	    				m_sound_load_counter++;
	    				
	    				if (m_sound_load_counter == number_of_sounds) {
	    					
	    					StaticData.sharedData().setSoundPool(m_sound_pool);
	    					StaticData.sharedData().setSoundPoolCache(m_sound_pool_cache);
	    				}
	    				
	    				Log.d("SoundsLoader", "SoundsLoader: loaded " + m_sound_load_counter + " of " + number_of_sounds);
	    			}
	    		});
        		
        		// The sample ID is stored before its load finishes.
        		m_sound_pool_cache.put(current_id, m_sound_pool.load(m_context, m_sounds_array.get(current_id), 1));
        	}
		} catch (Exception e) {
			// Errors only reach the log, and StaticData may then never receive the pool.
			Log.d(toString(), "initSounds: " + e.getLocalizedMessage());
		}
	}
	
}
