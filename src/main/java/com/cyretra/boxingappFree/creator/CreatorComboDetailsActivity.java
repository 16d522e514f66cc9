package com.cyretra.boxingappFree.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.creator.dragndroplist.DragNDropListView;
import com.cyretra.boxingappFree.creator.dragndroplist.DragNDropSimpleAdapter;
import com.cyretra.boxingappFree.objects.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one combo of a category, with its editable name and its punches in a drag-and-drop list.
 * On close it reports whether either one changed.
 */
public class CreatorComboDetailsActivity extends BaseNavigationActivity{
	
	//current category/combo variables
	private StaticData.CreatorCategoryType m_current_category;
	private int m_current_combo_index;
	private CreatorComboObject m_current_combo_object;
	private boolean m_is_punches_edited;
	private boolean m_flag_edit; 
	private EditText m_name_combo;

	//variables for transitions among Activities
	private final int COMBO_TECHNIQUES_REQUEST = 1001; 
	
	private DragNDropSimpleAdapterByPunch m_punch_adapter = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creator_combo_details);
		
		//only for the 'Edit' and 'Done' button actions on top - right of the view in the UI
		m_flag_edit = false;
		
		//Getting the information received from the previous screen
		Bundle bundle = getIntent().getExtras();	
		// The extras carry the category as an ordinal and the combo as an index within that
		// category. An ordinal out of range throws ArrayIndexOutOfBoundsException.
		m_current_category = StaticData.CreatorCategoryType.values()[bundle.getInt("current_category")];
		m_current_combo_index = bundle.getInt("current_combo");
		m_current_combo_object = StaticData.sharedData().getCreatorComboAtIndex(m_current_combo_index, m_current_category);

		
		//Setting the Combo title to the textbox in the scren
		m_name_combo = findViewById(R.id.rename_combo);
		m_name_combo.setText(StaticData.sharedData().getCreatorComboAtIndex(m_current_combo_index, m_current_category).getNameCombo());
		m_name_combo.setSelected(false);
		m_is_punches_edited = false;
		
		//Creating the table with the punches
		buildAdapterPunchTable();
		
		//for the coloring for the UI differences between the paid and the unpaid versions
		if(!StaticData.isFreeVersion()){
			((ImageView)findViewById(R.id.title_bar)).setColorFilter(getResources().getColor(R.color.gold));
			((ImageView)findViewById(R.id.footer_bar)).setColorFilter(getResources().getColor(R.color.gold));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The typed name is written into the combo object on every pause, so it is kept even when
		// the screen is left without closeActivity; a new name counts as an edit for closeActivity.
		m_is_punches_edited |= !m_current_combo_object.getNameCombo().contentEquals(m_name_combo.getText().toString());
		m_current_combo_object.setNameCombo(m_name_combo.getText().toString());
	}

	
	//Define the behavior for the Edit button
	public void onEditButtonTouched(View v) {
		
		// The button shows the action the next tap will take. The rows are redrawn so the delete
		// and drag icons appear or hide.
		if(m_flag_edit) {
			((Button)v).setText(R.string.edit);
		} else {
			((Button)v).setText(R.string.done);
		}			
		m_flag_edit = !m_flag_edit;
		m_punch_adapter.notifyDataSetChanged();
	}
	
	
	//Define the behavior for the Back button pressed on this screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, back only leaves edit mode. A second back closes the screen with a result.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(m_flag_edit) {
				//Changing the top = right button in the View from 'Done'->'Edit'
				m_flag_edit = false;
				m_punch_adapter.notifyDataSetChanged();
				((Button)findViewById(R.id.combo_edit_button)).setText(R.string.edit);
				
			} else {
				closeActivity();
			}
			return true;
        }
        return super.onKeyDown(keyCode, event);
	}	

	
	// -----------------------------------------
	// Class for D n D adapter
	// -----------------------------------------
	public class DragNDropSimpleAdapterByPunch extends DragNDropSimpleAdapter {
		private ArrayList m_punch_list;
		private LayoutInflater m_inflater = null;
		
		private int[] m_position;
		private int m_handler;
		private List<? extends Map<String, ?>> m_data_list;
		

		/**
		 * The handler id names the view inside each row that starts a drag.
		 */
		public DragNDropSimpleAdapterByPunch(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to, int handler) {
			super(context, data, resource, from, to, handler);
			m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_handler = handler;
			m_data_list = data;
			setup(data.size());
		}
		
		/**
		 * Setup for the needed variables
		 * @param nbItem Number of item
		 */
		private void setup(int nbItem){
			// The order starts as identity, e.g. 3 items give {0, 1, 2}.
			m_position = new int[nbItem];
			for(int i = 0; i < nbItem; i++) {
				m_position[i] = i;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TableRow row = null;
			if (convertView == null) {
				row = (TableRow)m_inflater.inflate(R.layout.creator_combo_details_cell, null);
				
			} else {
				row = (TableRow) convertView;
			}

			// Row text is read from the combo object at this position, not from the data list, so
			// the combo must be updated before notifyDataSetChanged.
			String punchName = m_current_combo_object.getPunchFullNameAtIndex(position);
			((TextView)row.findViewById(R.id.cell_punch_title)).setText(punchName);

			row.setTag(position);

			//color the cell
			if(position%2 == 0) {
				row.setBackgroundResource(R.color.white);
			} else {	
				row.setBackgroundResource(R.color.creator_category_cell_bg_color);
			}

			//Icon circle numbered by the position of the punch
			String iconRes = "icon_"+(position+1);	
			int resId = getResourceId(CreatorComboDetailsActivity.this, iconRes, "drawable");
			((ImageView)row.findViewById(R.id.cell_punch_icon)).setImageResource(resId);
			
			//Setting the buttons components
			ImageView deleteButton = row.findViewById(R.id.image_delete_icon_punch);
			ImageView dragButton = row.findViewById(R.id.image_drag_icon_punch);
			
			// In edit mode rows lose their click listener so taps reach the delete and drag icons.
			// Outside edit mode both icons are removed from the layout.
			if(m_flag_edit) {
				row.setOnClickListener(null);
				row.setClickable(false);
				deleteButton.setVisibility(View.VISIBLE);
				dragButton.setVisibility(View.VISIBLE);
			} else {
				row.setOnClickListener(touchPunchButtonClicked);
				row.setClickable(true);
				deleteButton.setVisibility(View.GONE);
				dragButton.setVisibility(View.GONE);
			}
			
			// The listener is set on every bind because a recycled row may now show a different
			// position.
			deleteButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	               deletePunch(position);
	            }
	        });

			if(!StaticData.isFreeVersion()) {
				row.findViewById(R.id.bottom_line).setBackgroundResource(R.color.gold);
			}
			
			return row;
		}

		/**
		 * Keeps the base adapter's list and this copy pointing at the same data.
		 */
		public void setData(List<? extends Map<String, ?>> data) {
			setDataList(data);
			m_data_list = data;
		}
	}
	
	
	//creating the listener for the actions in the punch table
	public class DnDListener implements DragNDropListView.OnItemDragNDropListener{

		@Override
		public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
		}

		@Override
		public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
			//swapping the punches at the start and end positions
			int temp_val = m_current_combo_object.getPunchAtIndex(startPosition);
			m_current_combo_object.setPunchAtIndex(startPosition, m_current_combo_object.getPunchAtIndex(endPosition));
			m_current_combo_object.setPunchAtIndex(endPosition, temp_val);
			
			// The name list is rebuilt after the swap so its entries follow the combo's new order.
			m_punch_adapter.setData(generatePunchNamesList());
			m_punch_adapter.notifyDataSetChanged();

			m_is_punches_edited = true;
		}
	}
	
	
	//setting the adapter to be used for the punch table in the screen
	private void buildAdapterPunchTable() {
		
		DragNDropListView lv = findViewById(R.id.list);
		// The hint text is hidden only when the combo already has punches.
		if(m_current_combo_object.getSizePunchesArray() != 0) {
			((TextView)findViewById(R.id.title_text_combo_settings)).setVisibility(View.GONE);
		}
		
		// The adapter is created once. Later calls only attach a new listener and set the adapter
		// again.
		if(null==m_punch_adapter) {		
			m_punch_adapter = new DragNDropSimpleAdapterByPunch(this, generatePunchNamesList(), R.layout.creator_combo_details_cell, new String[]{"name"}, new int[]{R.id.cell_punch_title}, R.id.image_drag_icon_punch);
			lv.setDragNDropAdapter(m_punch_adapter);
		}
		
		lv.setOnItemDragNDropListener(new DnDListener());
		lv.setAdapter(m_punch_adapter);
	}
	
	
	//generating the list with the names of the punches in the Combo
	private ArrayList<Map<String,Object>> generatePunchNamesList() {
		ArrayList<Map<String,Object>> punch_names = new ArrayList<>();
		for (int i = 0; i<m_current_combo_object.getSizePunchesArray(); i++) {
			String nextPunch = m_current_combo_object.getPunchFullNameAtIndex(i);
			
			Map<String,Object> map = new HashMap<>();
			map.put("name", nextPunch);
			// "_id" is the punch's position in the combo. The list is rebuilt after every change, so
			// ids stay 0..n-1 in order.
			map.put("_id", i);
			punch_names.add(map);
		}
		return punch_names;
	}
	
	
	//define the behavior when any punch is to be deleted
	private void deletePunch(int position) {
		// Order matters here: the combo object changes first, then the list data is rebuilt from
		// it, then the rows are redrawn.
		m_current_combo_object.deletePunch(position);
		m_punch_adapter.setData(generatePunchNamesList());
		m_punch_adapter.notifyDataSetChanged();
		
		m_is_punches_edited = true;
	}
	
	
	//define the behavior when a punch cell is touched (does nothing)
	private View.OnClickListener touchPunchButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {

		}
	};
	
	
	//Image icon resource acquisition from the image set in resource folder
	public static int getResourceId(Context context, String pVariableName, String pResourcename)  {  
        // Resolves a drawable by name in this package. It returns 0 when no resource matches.
        return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());  
    }  
	
	// click on the 'ADD TECHNIQUE' button
	public void addTechniqueButtonClicked(View v) {
		((TextView)findViewById(R.id.title_text_combo_settings)).setVisibility(View.INVISIBLE);

		Intent newIntent = prepareNextActivity(ActivityView.CREATOR_TECHNIQUES_LIST);
		newIntent.putExtra("current_category", m_current_category.ordinal());
		newIntent.putExtra("current_combo", m_current_combo_index);
		navigateToNextActivityForResult(newIntent, ActivityTransitionType.TRANSITION_MOVE_RIGHT_TO_LEFT, COMBO_TECHNIQUES_REQUEST);
	}
	
	
	//define the behavior when we press the back button
	@Override
	public void onBackButtonTouched(View v) {
		closeActivity();	
	}
	
	
	//Closing this Activity returns whether the Combo name or punches were changed
	private void closeActivity() {
		
		Intent returnIntent = new Intent();
		// True when the stored name differs from the field text, a name was kept at an earlier
		// pause, or any punch was deleted, moved in or added.
		returnIntent.putExtra("is_combo_changed", !(m_current_combo_object.getNameCombo().contentEquals(m_name_combo.getText().toString()) && !m_is_punches_edited));
		setResult(RESULT_OK, returnIntent);	
		
		finishThisActivity();
	}
	
	//Taking the results of this Activity for updating the table/list after finished
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After the techniques screen reports a change, the combo is fetched again from StaticData
		// and the list is rebuilt from it. The flag makes closing report a change.
		if (requestCode == COMBO_TECHNIQUES_REQUEST && resultCode == RESULT_OK) {
            try {
            	Bundle bundle = data.getExtras();
                boolean isChanged = bundle.getBoolean("is_changed");
           
                if(isChanged)
            	{
                	m_current_combo_object = StaticData.sharedData().getCreatorComboAtIndex(m_current_combo_index, m_current_category);
                	m_punch_adapter.setData(generatePunchNamesList());
            		m_punch_adapter.notifyDataSetChanged();
                    
            		m_is_punches_edited = true;
            	}
            	
            } catch(Exception ex) {}
		}
	}
}
