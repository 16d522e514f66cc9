/*
 * Holds one user-built combo: its category, name, a percentage value, a punch count and an ordered
 * list of punch indices that resolve to display names through the StaticData name arrays. The
 * custom writeObject and readObject store category, name, percent and punch list in one fixed
 * order, so the two must change together. The punch count is not part of the stream, so it comes
 * back as 0 after reading.
 */
package com.cyretra.boxingappFree.creator;

import com.cyretra.boxingappFree.objects.StaticData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CreatorComboObject implements Serializable {
	
	/**
	 * Changing this makes combos saved under the current value fail to load with
	 * InvalidClassException.
	 */
	static final long serialVersionUID = 1; 
	private StaticData.CreatorCategoryType m_type_tech_for_this_combo = StaticData.CreatorCategoryType.CATEGORY_MMA;
	// default MMA
	private String m_name_combo;
	private int    m_count_punches;
	private int m_percent_value_for_this_combo;
	private ArrayList<Integer> m_punch_array_for_this_combo;
	

	private CreatorComboObject()
	{
	}
	
	/**
	 * Starts with an empty punch list and a count of 0; the count is set separately, and nothing
	 * here ties it to the list size.
	 */
	public CreatorComboObject(String name_combo, StaticData.CreatorCategoryType category, int percent_value){
		m_type_tech_for_this_combo = category;
		m_name_combo = name_combo;
		m_count_punches = 0;
		m_percent_value_for_this_combo = percent_value;
		m_punch_array_for_this_combo    = new ArrayList<Integer>();
	}
	
	public StaticData.CreatorCategoryType getTypeTechForThisCombo(){
		return m_type_tech_for_this_combo;
	}
	
	public void setNameCombo(String val){
		m_name_combo = val;
	}
	public String getNameCombo(){
		return m_name_combo;
	}
	
	public void setCountPunchForThisCombo(int count_punch){
		m_count_punches = count_punch;
	}
	public int getCountPunchForThisCombo(){
		return m_count_punches;
	}
	
	public void setPercentValueForThisCombo(int val){
		m_percent_value_for_this_combo = val;
	}
	public int getPercentValueForThisCombo(){
		return m_percent_value_for_this_combo;
	}

	public void addPunchArrayForThisCombo(int val){
		m_punch_array_for_this_combo.add(val);
	}
	public int getPunchAtIndex(int index){
		return m_punch_array_for_this_combo.get(index).intValue();
	}
	public void setPunchAtIndex(int index,int punch){
		m_punch_array_for_this_combo.set(index, punch);
	}
	public int getSizePunchesArray(){
		return m_punch_array_for_this_combo.size();
	}
	/**
	 * The stored punch value is used directly as an index into the StaticData name array, so it
	 * must lie within that array's bounds; the short-name method below works the same way.
	 */
	public String getPunchFullNameAtIndex(int index){
		int idx = getPunchAtIndex(index);
		return StaticData.sharedData().getCreatorPunchNamesArray()[idx];
	}
	public String getPunchShortNameAtIndex(int index){
		int idx = getPunchAtIndex(index);
		return StaticData.sharedData().getCreatorPunchShortNamesArray()[idx];
	}
	/**
	 * On this Integer list, remove with an int removes by position, not by punch value:
	 * deletePunch(2) drops the third punch.
	 */
	public void deletePunch(int idx){
		m_punch_array_for_this_combo.remove(idx);
	}
	public void deleteAllPunch(){
		m_punch_array_for_this_combo.clear();
	}


	// readObject AND writeObject MUST be private
    // Errors are passed on to the saver or reader, so no combo is half written or half read.
    private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(m_type_tech_for_this_combo);
		out.writeObject(m_name_combo);
		// The int is boxed to Integer here, and readObject unboxes it after the cast.
		out.writeObject(m_percent_value_for_this_combo);
    	out.writeObject(m_punch_array_for_this_combo);
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    	// Reads must follow the exact order of writeObject, or the casts throw ClassCastException.
    	m_type_tech_for_this_combo = (StaticData.CreatorCategoryType) in.readObject();
    	m_name_combo = (String) in.readObject();
    	m_percent_value_for_this_combo = (Integer) in.readObject();
    	m_punch_array_for_this_combo = (ArrayList<Integer>) in.readObject();
    }

}
