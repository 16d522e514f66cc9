/*
 * Shows and edits the list of creator combos for one category, which is passed in by ordinal as
 * the "current_category" extra. All combo data lives in StaticData.sharedData(). Each change goes
 * there first, and then generateComboList() rebuilds the row maps that
 * DragNDropSimpleAdapterByCombo draws. A settings panel switches the category between percentage
 * mode and in-order mode: percentage mode shows a spinner per row, the equalize button and the
 * total label. Edit mode shows delete and drag icons and disables opening a combo's details.
 * m_is_data_changed is sent back to the caller as "is_changed" when the screen closes.
 */
package com.cyretra.boxingappFree.creator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.creator.dragndroplist.DragNDropListView;
import com.cyretra.boxingappFree.creator.dragndroplist.DragNDropSimpleAdapter;
import com.cyretra.boxingappFree.objects.StaticData;
import com.cyretra.boxingappFree.ui_controls.SegmentedControl;
import com.cyretra.boxingappFree.ui_controls.SegmentedControlButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CreatorComboListActivity extends BaseNavigationActivity {

	/**
	 * In edit mode, getView shows the delete and drag icons and drops the row click listener, so
	 * tapping a row no longer opens its details.
	 */
	private boolean 				 m_flag_edit;
	/**
	 * Set by delete, add and a changed details result; returned as the "is_changed" extra by both
	 * back paths.
	 */
	private boolean					 m_is_data_changed;
	/**
	 * Chosen once in onCreate and used as the key for every StaticData call in this screen.
	 */
	private StaticData.CreatorCategoryType	 	 m_current_category;
	/**
	 * Request code passed when opening combo details and matched in onActivityResult.
	 */
	private final int COMBO_DETAILS_REQUEST = 1001;
	
	/**
	 * Shows the sum of all combo percentages; hidden with INVISIBLE, not GONE, in in-order mode,
	 * so its layout space is kept.
	 */
	private TextView				 m_total_percent_label;
	
	/* Settings Fields */
	private TextView				 m_settings_description_label;
	private Button				 m_settings_equalize_button;
	/**
	 * Toggled, not assigned, by showSettingsView, so the flag and the panel's visibility stay in
	 * step only if callers pass the opposite of the current flag.
	 */
	private boolean					 m_is_settings_view_shown;
	/* ----------------------- */
	
	/* List Adapter */
	private DragNDropSimpleAdapterByCombo 	m_combo_adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creator_combo_list);
		
		m_flag_edit=false;
		m_is_settings_view_shown = false;
		m_is_data_changed = false;
		
		Bundle b = getIntent().getExtras();
		// The extra is an ordinal, so it must be a valid index into CreatorCategoryType.values()
		// or this line throws.
		int current_category_index = b.getInt("current_category");
		m_current_category = StaticData.CreatorCategoryType.values()[current_category_index];
		
		String[] m_cat =  StaticData.sharedData().getWorkoutTypeArrayForCreator();
		// The title array from StaticData is indexed by the same ordinal as the category enum.
		String s = m_cat[m_current_category.ordinal()];
		
		TextView title = findViewById(R.id.title_lbl);
		title.setText(s);
		
		// The panel starts hidden, because the flag was just set to false above.
		if (!m_is_settings_view_shown) {
			View settings_view = findViewById(R.id.settings_view);
			settings_view.setVisibility(View.GONE);
		}
		
		m_settings_description_label = findViewById(R.id.creator_settings_appearing_description_lbl);
		m_settings_equalize_button = findViewById(R.id.creator_settings_equalize_button);
		
		m_total_percent_label = findViewById(R.id.total_percent_combo_list);
		
		// The stored mode for this category sets the description, the equalize button and which
		// segment is checked, matching what SegmentedControlWatcher sets when the user switches.
		if (StaticData.sharedData().isCreatorUseProbabilityForCategory(m_current_category)) {
			m_settings_description_label.setText(R.string.combo_appearing_frequency_is_based_on_percentage);
			m_settings_equalize_button.setVisibility(View.VISIBLE);
			
			SegmentedControlButton btn_probability = findViewById(R.id.creator_settings_probability);
			btn_probability.setChecked(true);
			SegmentedControlButton btn_in_order = findViewById(R.id.creator_settings_in_order);
			btn_in_order.setChecked(false);
		}
		else {
			m_settings_description_label.setText(R.string.combo_appears_one_by_one_as_it_added_to_the_list);
			m_settings_equalize_button.setVisibility(View.GONE);
			
			SegmentedControlButton btn_probability = findViewById(R.id.creator_settings_probability);
			btn_probability.setChecked(false);
			SegmentedControlButton btn_in_order = findViewById(R.id.creator_settings_in_order);
			btn_in_order.setChecked(true);
			
			m_total_percent_label.setVisibility(View.INVISIBLE);
		}
		
		SegmentedControl settings = findViewById(R.id.creator_settings_combo_appearing_mode);
		// The listener is attached after the setChecked calls above, so setting the initial state
		// does not reach the watcher or write the mode back to StaticData.
		settings.setOnCheckedChangeListener(new SegmentedControlWatcher(settings));
		
		buildAdapterComboTable();
		
		// When StaticData.isFreeVersion() is false, the bars and the equalize button get the gold
		// styling.
		if (!StaticData.isFreeVersion()) {
			ImageView title_bar = findViewById(R.id.title_bar);
			title_bar.setColorFilter(getResources().getColor(R.color.gold));
			ImageView footer_bar = findViewById(R.id.footer_bar);
			footer_bar.setColorFilter(getResources().getColor(R.color.gold));
			findViewById(R.id.creator_settings_equalize_button).setBackgroundResource(R.drawable.rounded_btn_bg_gold);
		}
	}

	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Persists every in-memory change to the creator data (percentages, order, deletions)
		// whenever the screen leaves the foreground.
		StaticData.sharedData().save();
	}



	public void onEditButtonTouched(View view) {
		// An open settings panel is closed first, so the panel and edit mode are never both
		// active.
		if (m_is_settings_view_shown)
			showSettingsView(!m_is_settings_view_shown);
		
		if (m_flag_edit) {
			((Button)view).setText(R.string.edit);
		}
		else {
			((Button)view).setText(R.string.done);
		}
		m_flag_edit = !m_flag_edit;
		
		// The rows are redrawn so that getView applies the new m_flag_edit to the icons and click
		// handling.
		m_combo_adapter.notifyDataSetChanged();
	}
	
	private void buildAdapterComboTable() {
		DragNDropListView combo_list = findViewById(R.id.list);
		
		// The total is read from StaticData, not from the adapter, so it is correct even before
		// the adapter exists.
		m_total_percent_label.setText(getString(R.string.total_percent, getTotalPercentageValueForCombos()));
		
		// The empty-list hint is hidden only when the category already has combos.
		if (StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category) != 0) {
			TextView bg = findViewById(R.id.text_background_combo_list);
			bg.setVisibility(View.GONE);
		}
		// The adapter is created at most once; after that, changes go through setDataList and
		// notifyDataSetChanged.
		if (m_combo_adapter == null) {
			m_combo_adapter = new DragNDropSimpleAdapterByCombo(
					this, 
					generateComboList(), 							// data
					R.layout.creator_combo_cell, 		// combo-cell layout
					new String[] { "name" }, 						// from field of data maps
					new int[] { R.id.cell_combo_title },  			// to view id (field 'name')
					R.id.image_drag_icon); 							// handler view in layout
			combo_list.setDragNDropAdapter(m_combo_adapter);
		}
		// DnDListener applies drops to StaticData, so the visible order and the stored order stay
		// the same.
		combo_list.setOnItemDragNDropListener(new DnDListener());
		
		combo_list.setAdapter(m_combo_adapter);

	}
	
	/**
	 * Rows keep StaticData order, so a row's position is also the combo's index in StaticData. The
	 * delete and details paths rely on this when they pass a position as an index.
	 */
	private ArrayList<Map<String, CreatorComboObject>> generateComboList() {
		ArrayList<Map<String, CreatorComboObject>> combo_list = new ArrayList<Map<String, CreatorComboObject>>();
		
		for (int i = 0; i < StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category); i++) {
			CreatorComboObject cco = StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category);
			Map<String, CreatorComboObject> combo = new HashMap<String, CreatorComboObject>();
			// DragNDropSimpleAdapterByCombo reads each combo back from the "elem" key.
			combo.put("elem", cco);
			combo_list.add(combo);
		}
		
		return combo_list;
	}
	
	public View.OnClickListener viewDeleteIconClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The view's tag must be an Integer row index. getView replaces this field with a
			// listener bound directly to each row's position.
			int tag = ((Integer)view.getTag()).intValue();
			deleteSelectedCombo(tag);
		}
	};
	
	/**
	 * The index is final because the dialog's callback uses it after this method returns.
	 */
	private void deleteSelectedCombo(final int tag) {
		CreatorComboObject cco = StaticData.sharedData().getCreatorComboAtIndex(tag, m_current_category);

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.remove_combo);
		adb.setMessage(getString(R.string.do_you_want_to_remove, cco.getNameCombo()));
		adb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				// Deleting shifts the indices of later combos, so the adapter list is rebuilt from
				// StaticData rather than edited in place.
				StaticData.sharedData().deleteSelectedCreatorCombo(tag, m_current_category);
				m_combo_adapter.setDataList(generateComboList());
				m_combo_adapter.notifyDataSetChanged();
				m_total_percent_label.setText(getString(R.string.total_percent, getTotalPercentageValueForCombos()));
				
				m_is_data_changed = true;
			} 
		});
		adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
			} 
		});
		adb.show();
	}
	
	
	public void onSettingsButtonTouched(View view) {
		// Opening settings leaves edit mode first and resets the edit button's label.
		if (m_flag_edit) {
			m_flag_edit = false;
			m_combo_adapter.notifyDataSetChanged();
			Button b = findViewById(R.id.combo_list_edit_button);
			b.setText(R.string.edit);
		}

		showSettingsView(!m_is_settings_view_shown);
	}
	
	public void onSettingsCloseButtonTouched(View view) {
		// The flag is forced to true so that showSettingsView(false) hides the panel and then
		// flips the flag back to false, whatever its state was before.
		m_is_settings_view_shown = true;
		showSettingsView(!m_is_settings_view_shown);
	}
	
	private void showSettingsView(boolean showSettings) {
		View layout=findViewById(R.id.settings_view);
	    ViewGroup container = (ViewGroup) layout.getParent();
	    Transition transition;
	    transition = new Slide(Gravity.BOTTOM);
	    
		transition.setDuration(600);
		transition.addTarget(R.id.settings_view);

		// The delayed transition must start before the visibility change, so that the change
		// slides in from the bottom over 600 ms.
		TransitionManager.beginDelayedTransition(container, transition);
		layout.setVisibility(showSettings ? View.VISIBLE:View.GONE);
		m_is_settings_view_shown = !m_is_settings_view_shown;
	}
	
	
	/**
	 * Writes the chosen appearing mode for the category to StaticData and updates the panel and
	 * rows to match.
	 */
	private class SegmentedControlWatcher implements RadioGroup.OnCheckedChangeListener {
		private SegmentedControl m_seg_control;

		public SegmentedControlWatcher(SegmentedControl seg_control) {
			m_seg_control = seg_control;
		}
		
		@Override
		public void onCheckedChanged(RadioGroup segment_control, int checked_id) {
			if (checked_id == R.id.creator_settings_probability) {
				m_settings_description_label.setText(R.string.combo_appearing_frequency_is_based_on_percentage);
				m_settings_equalize_button.setVisibility(View.VISIBLE);
				StaticData.sharedData().setCreatorUseProbability(true, m_current_category);
				
				m_total_percent_label.setVisibility(View.VISIBLE);
				
			}
			else if (checked_id == R.id.creator_settings_in_order) {
				m_settings_description_label.setText(R.string.combo_appears_one_by_one_as_it_added_to_the_list);
				m_settings_equalize_button.setVisibility(View.GONE);
				StaticData.sharedData().setCreatorUseProbability(false, m_current_category);
				
				m_total_percent_label.setVisibility(View.INVISIBLE);
			}
			// The rows are redrawn so that getView shows or hides each row's percent spinner for
			// the new mode.
			m_combo_adapter.notifyDataSetChanged();
		}
	}
	
	public void onEqualizeButtonTouched(View view) {
		equalize();
	}
	
	private void equalize() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.equalize_probabilities);
		adb.setMessage(R.string.would_you_like_to_make_all_probabilities_to_be_equal);
		adb.setPositiveButton(R.string.equalize, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				// The 100 percent is split so that the parts always add up exactly, with the
				// remainder going to the later combos. For 3 combos: 100/3 = 33 (67 left), 67/2 =
				// 33 (34 left), 34/1 = 34, giving 33 + 33 + 34 = 100. With no combos the loop does
				// not run.
				int combo_count = StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category);
				int percent_left = 100;
				int combo_left = combo_count;
				for (int i = 0; i < combo_count; i++) {
					CreatorComboObject cco = StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category);
					int p = percent_left/combo_left;
					cco.setPercentValueForThisCombo(p);
					percent_left -= p;
					combo_left--;
				}
				m_combo_adapter.notifyDataSetChanged();
				m_total_percent_label.setText(getString(R.string.total_percent, getTotalPercentageValueForCombos()));
			}
		});
		adb.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
			} 
		});
		adb.show();
	}
	
	
	@Override
	public void onBackButtonTouched(View view) {
		Intent i = new Intent();
		// Tells the calling screen whether combos were added, deleted or edited in details, so it
		// can refresh.
		i.putExtra("is_changed", m_is_data_changed);
		setResult(RESULT_OK, i);
		super.onBackButtonTouched(view);
	}
	
	/**
	 * Back stops here; other keys get the default handling. Back first leaves edit mode, and
	 * only a second back closes the screen with the result.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (m_flag_edit) {
				m_flag_edit = false;
				m_combo_adapter.notifyDataSetChanged();
				Button b = findViewById(R.id.combo_list_edit_button);
				b.setText(R.string.edit);
			}
			else {
				Intent i = new Intent();
				i.putExtra("is_changed", m_is_data_changed);
				setResult(RESULT_OK, i);
				finishThisActivity(ActivityTransitionType.TRANSITION_MOVE_LEFT_TO_RIGHT);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * Keeps a flat list of the CreatorComboObject values taken from each row map's "elem" entry
	 * alongside the superclass's data, and getView reads only that list. Both must therefore be
	 * replaced together, which setDataList does.
	 */
	public class DragNDropSimpleAdapterByCombo extends DragNDropSimpleAdapter {

		private LayoutInflater 					m_inflater = null;
		private int								m_handler;
		private int								m_position[];	
		private ArrayList<CreatorComboObject> 	m_data_list;

		public DragNDropSimpleAdapterByCombo(Context ctx, ArrayList<Map<String, CreatorComboObject>> data,
				int resource, String[] from, int[] to, int handler) {
			super(ctx, data, resource, from, to, handler);
			m_inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// m_handler records the id of the drag-handle view, which is also passed to the
			// superclass.
			m_handler = handler;
			
			m_data_list = new ArrayList<CreatorComboObject>();
			for(Map<String, CreatorComboObject> m:data){
		    	   m_data_list.add(m.get("elem"));
			}
			// m_position starts as the identity order 0..n-1 for the initial row count.
			setup(data.size());
		}
		
		/**
		 * Fills m_position with 0, 1, ..., nbItem - 1.
		 */
		private void setup(int nbItem) {
			m_position = new int[nbItem];
			for(int i = 0; i < nbItem; i++) {
				m_position[i] = i;
			}
		}
		
		@SuppressWarnings("null")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			TableRow cell = null;
			// Recycled rows are reused, so every branch below must set each visible property again
			// rather than rely on the inflated defaults.
			if (convertView == null)
				cell = (TableRow) m_inflater.inflate(
						R.layout.creator_combo_cell, null);
			else
				cell = (TableRow) convertView;

			// The tag carries the row position, which cellButtonClicked sends as the
			// "current_combo" index.
			cell.setTag(position);
			
			/* Color cell */
			
			if (position%2 == 0) {
				cell.setBackgroundResource(R.color.white);
			}
			else {
				cell.setBackgroundResource(R.color.creator_category_cell_bg_color);
			}
			
			final CreatorComboObject comboObj = m_data_list.get(position);
			TextView t = cell.findViewById(R.id.cell_combo_title);
			t.setText(comboObj.getNameCombo());
			
			// The percent spinner exists only in percentage mode; otherwise it is hidden with GONE
			// so the row collapses.
			if (StaticData.sharedData().isCreatorUseProbabilityForCategory(m_current_category)) {
				fillingSpinnerField(comboObj, cell);
			}
			else {
				View percent_view = cell.findViewById(R.id.spinner_percent);
				percent_view.setVisibility(View.GONE);
			}
			
			final ImageView delete_icon = cell.findViewById(R.id.image_delete_icon);
			ImageView drag_icon = cell.findViewById(R.id.image_drag_icon);
			
			TextView punches_number = cell.findViewById(R.id.punches_number_lbl);
			// The count of punches is shown by concatenating it onto an empty string.
			punches_number.setText("" + comboObj.getSizePunchesArray());
			
			// Edit mode removes the click listener and clickability so that taps go only to the
			// delete icon and drag handle.
			if (m_flag_edit) {
				cell.setOnClickListener(null);
				cell.setClickable(false);
				delete_icon.setVisibility(View.VISIBLE);
				drag_icon.setVisibility(View.VISIBLE);
			}
			else {
				cell.setOnClickListener(cellButtonClicked);
				cell.setClickable(true);
				delete_icon.setVisibility(View.GONE);
				drag_icon.setVisibility(View.GONE);
			}
			
			// Each row gets its own listener that captures its final position, so deleting targets
			// this row's index in StaticData.
			viewDeleteIconClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					deleteSelectedCombo(position);
				}
			};

			delete_icon.setOnClickListener(viewDeleteIconClickListener);
			
			if (!StaticData.isFreeVersion()) {
				View bottom_line = cell.findViewById(R.id.bottom_line);
				bottom_line.setBackgroundResource(R.color.gold);
			}

			return cell;
		}
		
		
		/**
		 * Replaces both the superclass row maps and this class's flat combo list, so getView sees
		 * the new order or contents after notifyDataSetChanged.
		 */
		public void setDataList(ArrayList<Map<String, CreatorComboObject>> data) {
			super.setDataList(data);
						
			m_data_list = new ArrayList<CreatorComboObject>();
			for(Map<String, CreatorComboObject> m:data){
		    	   m_data_list.add(m.get("elem"));
			}
		}
		
		
	}
	
	private View.OnClickListener cellButtonClicked = new View.OnClickListener() {

		public void onClick(View v) {
			
			// Opens the details screen for the tapped combo, passing the category ordinal and the
			// row's tag as its index. The result comes back to onActivityResult under
			// COMBO_DETAILS_REQUEST.
			Intent intent = prepareNextActivity(ActivityView.CREATOR_COMBO_DETAILS);
			intent.putExtra("current_category", m_current_category.ordinal());
			intent.putExtra("current_combo", ((Integer)v.getTag()).intValue());
			
			navigateToNextActivityForResult(intent, ActivityTransitionType.TRANSITION_MOVE_RIGHT_TO_LEFT, COMBO_DETAILS_REQUEST);
		}

	};
	
	public class DnDListener implements DragNDropListView.OnItemDragNDropListener {

		@Override
		public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
			
	        Log.d("test this out", "onItemDrag: " + position);
			
		}

		@Override
		public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
			
			// Swaps, rather than moves, the combos at the two positions in StaticData. Dragging
			// row 0 onto row 2 in A, B, C gives C, B, A.
			CreatorComboObject o = StaticData.sharedData().getCreatorComboAtIndex(startPosition, m_current_category);
			StaticData.sharedData().setCreatorComboAtIndex(startPosition, StaticData.sharedData().getCreatorComboAtIndex(endPosition, m_current_category));
			StaticData.sharedData().setCreatorComboAtIndex(endPosition, o);
			
			
			// The adapter is rebuilt from StaticData after the swap, so the rows match the stored
			// order.
			m_combo_adapter.setDataList(generateComboList());
			m_combo_adapter.notifyDataSetChanged();
		}
		
	};
	
	
	/**
	 * Sums every combo's percent in the category; it is 0 when there are no combos.
	 */
	private int getTotalPercentageValueForCombos() {
		int combo_count = StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category);
		
		int s = 0;
		for (int i = 0; i < combo_count; i++) {
			s += StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category).getPercentValueForThisCombo();
		}
		
		return s;
	}
	
	
	/**
	 * Spreads the gap between 100 and the current sum across all combos, with the division
	 * remainder added to the last one. For 20, 30 and 10: gap 40, 13 each with remainder 1, giving
	 * 33, 43 and 24 = 100. The count must be non-zero, since it is the divisor.
	 */
	private void setOverallPercent() {
		int combo_count = StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category);
		int s = 0;
		for (int i = 0; i < combo_count; i++) {
			s += StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category).getPercentValueForThisCombo();
		}
		
		int p = 100 - s;
		int difference_per_cell = p / combo_count;
		int rest_left = p % combo_count;

		for (int i = 0; i < combo_count; i++) {
			CreatorComboObject cco = StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category);
			if (i == (combo_count - 1)) {
				int new_p = difference_per_cell + rest_left + (cco.getPercentValueForThisCombo());
				cco.setPercentValueForThisCombo(new_p);
			}
			else {
				int new_p = difference_per_cell + (cco.getPercentValueForThisCombo());
				cco.setPercentValueForThisCombo(new_p);
			}
		}
	}
	
	
	/**
	 * Produces labels "0 %" up to "END %", so a label's index equals its percent value; this is
	 * why setSelection can take the percent directly.
	 */
	private String[] fillingArrayForSpinner(int END) {
		String[] s = new String[END + 1];
		for (int i = 0; i < (END + 1); i++) {
			s[i] = i + " %";
		}
		return s;
	}
	
	private void addComboCell() {
		
		// When StaticData.isFreeVersion() is true, a fifth combo is refused and a dialog offers to
		// open a store listing instead.
		if (StaticData.isFreeVersion() && StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category) >= 4) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("");
			adb.setMessage(getString(R.string.to_create_more_than_combos_purchase_pro_version, 4));
			adb.setPositiveButton(R.string.buy_full_version, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyretra.boxingappSupreme"));
					startActivity(browserIntent);
				} 
			});
			adb.setNegativeButton(R.string.chancel, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
				} 
			});
			adb.show();
			
		}
		else {
			// New combos are named from the count plus one (two existing gives "Combo 3") and
			// start at 0 percent, so the total is unchanged.
			String combo_name = "Combo " + (StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category)+1);
			CreatorComboObject cco = new CreatorComboObject(combo_name, m_current_category, 0);
			StaticData.sharedData().addCreatorCombo(cco);
			m_combo_adapter.setDataList(generateComboList());
			m_combo_adapter.notifyDataSetChanged();
			
			m_is_data_changed = true;
		}
	}

	
	private Spinner fillingSpinnerField(final CreatorComboObject comboObj, TableRow cell) {
		// The spinner offers 0 up to this combo's percent plus the unassigned remainder, so
		// choosing a value cannot push the total over 100. At 20 percent with 70 in total, the
		// options run from 0 % to 50 %.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				fillingArrayForSpinner(
						comboObj.getPercentValueForThisCombo()
						+ freePercent()
				));

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		final Spinner spinner = cell.findViewById(R.id.spinner_percent);
		spinner.setVisibility(View.VISIBLE);
		spinner.setAdapter(adapter);
		// The tag holds the current value, so the selection event fired when the spinner is set up
		// can be told apart from a real user change.
		spinner.setTag(comboObj.getPercentValueForThisCombo());
		spinner.setSelection((comboObj.getPercentValueForThisCombo()));
		spinner.setPrompt("Percent");
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				int tag_value = ((Integer)((Spinner)parent).getTag()).intValue();
				// Only an actual change is saved. Redrawing the list rebuilds every spinner with
				// new ranges, because the free remainder has changed.
				if (tag_value != (position)) {
					setPercentForObject(comboObj, (position));
					m_combo_adapter.notifyDataSetChanged();
					m_total_percent_label.setText(getString(R.string.total_percent, getTotalPercentageValueForCombos()));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

		});
		
		
		return spinner;
	}
	
	
	private int freePercent() {
		int s = 0;
		// Returns 100 minus the category total; it is 100 for an empty category.
		for (int i = 0; i < StaticData.sharedData().getCreatorCombosCountForCategory(m_current_category); i++) {
			s += StaticData.sharedData().getCreatorComboAtIndex(i, m_current_category).getPercentValueForThisCombo();
		}
		return (100 - s);
	}
	
	private void setPercentForObject(CreatorComboObject cco, int value) {
		cco.setPercentValueForThisCombo(value);
	}
	
	public void addComboButtonClicked(View view) {
		TextView bg = findViewById(R.id.text_background_combo_list);
		// Hides the empty-list hint and saves before adding, and it does so even when the add is
		// then refused.
		bg.setVisibility(View.INVISIBLE);
		StaticData.sharedData().save();
		addComboCell();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMBO_DETAILS_REQUEST) {
			if (resultCode == RESULT_OK) {
				try {
					// Any exception here, such as a result with no extras, is swallowed, and the
					// list is left as it was.
					boolean changed = data.getExtras().getBoolean("is_combo_changed");
					if (changed) {
						// The details screen edits the shared combo objects directly, so redrawing
						// is enough to show the changes.
						m_combo_adapter.notifyDataSetChanged();
						m_is_data_changed = true;
					}
				}
				catch (Exception e) {}
			}
		}
	}
	
}
