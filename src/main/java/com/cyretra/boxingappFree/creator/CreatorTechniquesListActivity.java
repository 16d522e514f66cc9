/*
 * Lets the user pick techniques for one combo from the punches allowed in its category and append
 * them to that combo. onCreate reads the category and combo indexes from the intent, builds the
 * list from the CreatorDefinitions table and restores the last search text kept in StaticData.
 * Each row tap toggles a punch in a pending list, which the adapter shares to number rows by tap
 * order. The cap is 4 punches in the free build and 12 otherwise, counting those already in the
 * combo. Done appends the pending punches and saves, back discards them, and both return
 * is_changed to the caller.
 */
package com.cyretra.boxingappFree.creator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;

public class CreatorTechniquesListActivity extends BaseNavigationActivity {
	private final int MAX_PUNCHES_IN_COMBO = 12;
	private final int MAX_PUNCHES_IN_COMBO_FREE = 4;
	private PunchListAdapter  m_adapter = null;
	private CreatorComboObject m_obj = null;

	private int m_count;
    private StaticData.CreatorCategoryType m_current_category;
    /**
     * Punches picked on this screen but not yet added to the combo, in tap order; a tap removes a
     * pending punch before it can add one, so each punch appears at most once.
     */
    private ArrayList<Integer> m_array_number_for_punches;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.creator_techniques_list);
        
        Bundle extras = getIntent().getExtras();
        //get the category
        int tmpCurrentCategory = extras.getInt("current_category");
        // The extra is an ordinal of CreatorCategoryType; a value outside values() throws
        // ArrayIndexOutOfBoundsException.
        m_current_category = StaticData.CreatorCategoryType.values()[tmpCurrentCategory];
        //get the combo
        int tmpCurrentCombo = extras.getInt("current_combo");
        
		m_array_number_for_punches = new ArrayList<Integer>();
        m_obj = StaticData.sharedData().getCreatorComboAtIndex(tmpCurrentCombo,m_current_category);
        
        final EditText search_punch = findViewById(R.id.search_name);
        search_punch.addTextChangedListener(new TextWatcher() {
        	public void afterTextChanged (Editable s) {}
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
			// Each edit stores the text in StaticData, so the filter comes back the next time this
			// screen opens, and then refilters the rows.
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				String search_str = search_punch.getText().toString();
				StaticData.sharedData().setCreatorSearchValue(search_str);
				updateTablePunches(search_str);
			}
        });
        
        // The adapter has to exist before the search text is restored, because updateTablePunches
        // does nothing while m_adapter is null.
        buildPunchesTable();
      if(StaticData.sharedData().getCreatorSearchValue() != "" )
	   {
	   	// setText fires the watcher registered above, which already stores the text and refilters;
	   	// the call below repeats the same filtering.
	   	search_punch.setText(StaticData.sharedData().getCreatorSearchValue());
	   	updateTablePunches(search_punch.getText().toString());
	   }
        
        if (!StaticData.isFreeVersion()) {
	        ImageView iv = findViewById(R.id.title_bar);
	        iv.setColorFilter(getResources().getColor(R.color.gold));
	        iv = findViewById(R.id.footer_bar);
	        iv.setColorFilter(getResources().getColor(R.color.gold));
        }
	}
	
	/**
	 * Back leaves without touching the combo, so the pending selection is discarded.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	closeActivity(false);
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public void onBackButtonTouched(View v) {
		closeActivity(false);
	}
	
	/**
	 * The result is always RESULT_OK; the caller tells a saved edit from a cancel only by the
	 * is_changed extra.
	 */
	private void closeActivity(boolean isChanged) {
    	Intent returnIntent = new Intent();
    	returnIntent.putExtra("is_changed",isChanged);
    	setResult(RESULT_OK,returnIntent);
    	finishThisActivity();
	}
	
	/**
	 * Keeps the category's punches whose name contains the search text, ignoring case; an empty
	 * string matches every name and so restores the full list. Names and ids are built side by
	 * side, so row n shows punch ids[n].
	 */
	private void updateTablePunches(String search_str) {
		if (m_adapter == null)
			return;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<Integer>();
		// The ordinal of CREATOR_PUNCH_COUNT serves as the number of punch entries;
		// punch_for_technique is indexed by punch and then by category ordinal, and 1 marks the
		// punch as allowed in that category.
		for (int j = 0; j < StaticData.CreatorPunchType.CREATOR_PUNCH_COUNT.ordinal(); j++) {
			if ((CreatorDefinitions.punch_for_technique[j][m_current_category.ordinal()] == 1) &&
					(CreatorDefinitions.punch_name[j].toLowerCase().contains(search_str.toLowerCase()))) {
				names.add(CreatorDefinitions.punch_name[j]);
				ids.add(j);
			}
		}
		m_adapter.clear();
		m_adapter.addAll(names);
		// The id list is replaced together with the names, so getView maps each position to the
		// right punch.
		m_adapter.setIdList(ids);
		m_adapter.notifyDataSetChanged();
	}
	
	/**
	 * Fills the list with every punch allowed in the category, unfiltered; search filtering
	 * happens only in updateTablePunches.
	 */
	private void buildPunchesTable() {
		ListView table = findViewById(R.id.punch_table);
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Integer> selectedPunchesArray = new ArrayList<Integer>();
		for (int j = 0; j < StaticData.CreatorPunchType.CREATOR_PUNCH_COUNT.ordinal(); j++) {
			if (CreatorDefinitions.punch_for_technique[j][m_current_category.ordinal()] == 1) {
				names.add(CreatorDefinitions.punch_name[j]);
				ids.add(j);
			}
		}
		m_adapter = new PunchListAdapter(this,R.layout.creator_techniques_row,names,ids);
	    table.setAdapter(m_adapter);
	}

	/**
	 * m_data holds row titles and m_id_list the punch index for the same position;
	 * m_selected_punches_array is the pending list in tap order, and a punch's position there plus
	 * one is the number shown on its row.
	 */
	public class PunchListAdapter extends ArrayAdapter {
		private LayoutInflater m_inflater=null;
		private ArrayList m_data = null;
		private ArrayList m_id_list = null;
		private ArrayList m_selected_punches_array=null;

		public PunchListAdapter(Context context, int textViewResourceId,
				ArrayList data, ArrayList id_list) {
			super(context, textViewResourceId, data);
			m_data = data;
			m_id_list = id_list;
			m_inflater = (LayoutInflater) CreatorTechniquesListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_selected_punches_array = new ArrayList<Integer>();
		}

		/**
		 * Rows are recycled, so the tag, click listener, icon, number and background are set on
		 * every call, not only when a row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	        TableRow row = (TableRow) convertView;
	        if(convertView==null)
	        	row = (TableRow)m_inflater.inflate(R.layout.creator_techniques_row, null);
	        
	        row.setTag(m_id_list.get(position)); // this contains the real index of the punch in the CreatorDefinitions.punch_name array
        	row.setOnClickListener(punchSelectedButtonClicked);
	        
	        TextView text = row.findViewById(R.id.cell_punch_title);
	        text.setText((String) m_data.get(position));

	        // The icon follows the punch index, not the row position: punch 0 loads "creator_icon_1"
	        // in whichever row filtering puts it.
	        int iconID = getResourceId(CreatorTechniquesListActivity.this,"creator_icon_" + ((Integer)m_id_list.get(position) + 1),"drawable");
	        ImageView icon = row.findViewById(R.id.cell_punch_icon);
	        icon.setImageResource(iconID);

	        // if the technique is selected, mark the number of the punch
	        TextView punch_text_number = row.findViewById(R.id.cell_punch_number_title);
	        // Cleared first so a recycled row does not keep another punch's number; with pending
	        // [5, 2], punch 5's row shows 1 and punch 2's row shows 2.
	        punch_text_number.setText("");
			for (int i=0; i<m_selected_punches_array.size(); i++) {
				if (((Integer)m_selected_punches_array.get(i)).intValue() == ((Integer)m_id_list.get(position)).intValue()) {
					punch_text_number.setText("" + (i+1));
					break;
				}					
			}

			// set the background color
	        if ( ( position % 2 ) == 0 )
	        	row.setBackgroundResource(R.color.white); 
	        else
	        	row.setBackgroundResource(R.color.creator_category_cell_bg_color); 
	        
	        // mark the line divider gold if in Pro version
	        if (!StaticData.isFreeVersion()) {
	        	row.findViewById(R.id.bottom_line).setBackgroundResource(R.color.gold);
	        }
	        
	        return row;
		}
		
		public void setIdList(ArrayList id_list) {
			m_id_list = id_list;
		}
		/**
		 * Stores the list reference, so later changes to the activity's pending list show up after
		 * notifyDataSetChanged.
		 */
		public void setSelectedPunchesArray(ArrayList punches_array) {
			m_selected_punches_array = punches_array;
		}
		
	}

	/**
	 * Looks up a resource by name and type in this app's package; getIdentifier returns 0 when
	 * nothing matches.
	 */
	public static int getResourceId(Context context, String pVariableName,
			String pResourcename) {
		return context.getResources().getIdentifier(pVariableName, pResourcename,
				context.getPackageName());
	}
	
	/**
	 * Appends the pending punches after any already in the combo, keeping their tap order, then
	 * saves through StaticData; the combo's punch count is left unchanged.
	 */
	public void doneButtonClicked(View view)
	{
		for (int j = 0; j < m_array_number_for_punches.size(); j++) {
			m_obj.addPunchArrayForThisCombo(m_array_number_for_punches.get(j));
		}
		StaticData.sharedData().save();
		closeActivity(true);
	}

	/**
	 * Toggles a punch: if it was pending it is removed and false is returned; otherwise it is
	 * added and true is returned, or false when the cap is reached. Both builds take the same path
	 * here, and the cap differs only inside addNewSelectedPunch.
	 */
	private boolean checkAndAddForTmpArray(int num_punch)
	{				
		if (StaticData.isFreeVersion()) {
			if ( !removeSelectedPunch(num_punch) ) {
				return addNewSelectedPunch(num_punch);
			}
		}
		else {
			if ( !removeSelectedPunch(num_punch) ) {
				return addNewSelectedPunch(num_punch);
			}
		}
		return false;
	}//end of checkAndAddForTmpArray
	
	private boolean addNewSelectedPunch(int thisPunch)
	{
		if (StaticData.isFreeVersion()) {
			// The cap counts punches already in the combo plus pending ones. Free build example:
			// the combo holds 3 and nothing is pending, so 3 < 4 and the punch is added; on the
			// next tap 4 < 4 fails and the punch is refused.
			if( m_array_number_for_punches.size() + m_obj.getSizePunchesArray() < MAX_PUNCHES_IN_COMBO_FREE) {
				m_array_number_for_punches.add(thisPunch);
				m_count++;
				return true;
			}
		}
		else {
			if( m_array_number_for_punches.size() + m_obj.getSizePunchesArray() < MAX_PUNCHES_IN_COMBO) {
				m_array_number_for_punches.add(thisPunch);
				m_count++;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns whether the punch was pending. A removal shifts later picks down one: pending [5, 2,
	 * 7] without 2 becomes [5, 7], and punch 7's row number changes from 3 to 2.
	 */
	public boolean removeSelectedPunch(int thisPunch)
	{
		boolean punchFound = false;
		for (int j = 0; j < m_array_number_for_punches.size(); j++) {
			if( m_array_number_for_punches.get(j) == thisPunch ) {
				m_array_number_for_punches.remove(j);
				punchFound = true;
				m_count--;
			}
		}
		return punchFound;
	}
	
	private View.OnClickListener punchSelectedButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the punch index written in getView, not the row position, so it stays
			// correct under filtering.
			int thisPunch = (Integer)v.getTag();
			// True when the punch was added; false when it was removed or refused by the cap.
			boolean punchRemoved = checkAndAddForTmpArray(thisPunch);
			if (StaticData.isFreeVersion()) {
				if (!punchRemoved) {
					// Shows when saved plus pending punches total 4 or more after the tap;
					// returning skips the row refresh, since a refused add changed nothing.
					if((m_array_number_for_punches.size() + m_obj.getSizePunchesArray() >= MAX_PUNCHES_IN_COMBO_FREE)) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(CreatorTechniquesListActivity.this);
						dialog.setTitle("Select Techniques");
						dialog.setMessage("To add more than 4 techniques to a combo please download PRO version");
						dialog.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.setPositiveButton("Download Pro", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.cyretra.boxingappSupreme"));
								startActivity(it);
							}
						});
						dialog.show();
						return;
					}
				}
			} else {
				if (!punchRemoved) {
					// Here the check is for exactly 12; a refused add leaves the total at 12,
					// which brings up this notice.
					if((m_array_number_for_punches.size() + m_obj.getSizePunchesArray() == MAX_PUNCHES_IN_COMBO)) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(CreatorTechniquesListActivity.this);
						dialog.setTitle("Select Techniques");
						dialog.setMessage("You cannot add more than 12 techniques to a combo");
						dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
						return;						
					}
				}
			}// if free
			// Hands the adapter the activity's own pending list and redraws, so row numbers follow
			// the toggle.
			m_adapter.setSelectedPunchesArray(m_array_number_for_punches);
			m_adapter.notifyDataSetChanged();				
		}
	};
}
