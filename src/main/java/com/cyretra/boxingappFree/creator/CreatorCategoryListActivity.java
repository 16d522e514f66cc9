/*
 * Shows one tappable row per creator category with its name, combo count, icon and alternating
 * background, built by buildCategoryTable. Tapping a row opens the combo list for that category
 * and waits for its result. When that screen returns RESULT_OK with "is_changed" true, the table
 * is cleared and rebuilt so the counts match the stored data. Non-free builds tint the title bar,
 * footer bar and each row's bottom line gold.
 */
package com.cyretra.boxingappFree.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.base.BaseNavigationActivity;
import com.cyretra.boxingappFree.objects.StaticData;

public class CreatorCategoryListActivity extends BaseNavigationActivity{
	
	//variables for transfering Activities and results
	private final int COMBO_LIST_REQUEST = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.creator_category_list);
		
		buildCategoryTable();
		
		//custom background update if applies
		setBackAnimation(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
		if(!StaticData.isFreeVersion()){
			((ImageView)findViewById(R.id.title_bar)).setColorFilter(getResources().getColor(R.color.gold));
			((ImageView)findViewById(R.id.footer_bar)).setColorFilter(getResources().getColor(R.color.gold));
		}
	}
	
	
	@Override
	public void onBackButtonTouched(View v) {	
		finishThisActivity(ActivityTransitionType.TRANSITION_MOVE_TOP_TO_BOTTOM);
    }
	
	// ---------------------------------------------
	// BUILDING THE CATEGORY TABLE
	// ---------------------------------------------	
	private void buildCategoryTable() {
		TableLayout categoryTable = findViewById(R.id.category_table);
		
		// Rows run from 0 to the ordinal of CATEGORY_COUNT minus one, and index i picks both the
		// name from the workout type array and the enum from values(), so both must list
		// categories in the same order.
		for (int i=0;i<StaticData.CreatorCategoryType.CATEGORY_COUNT.ordinal();i++) {
			// create row				
			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TableRow row = (TableRow) li.inflate(R.layout.creator_category_cell, null);
			
			row.setOnClickListener(cellButtonClicked);
			// The row index is stored as a boxed int and read back by cellButtonClicked to choose
			// the category.
			row.setTag(i);
	               
			//Setting the category title text
			String nextCategoryName = StaticData.sharedData().getWorkoutTypeArrayForCreator()[i];
			((TextView)row.findViewById(R.id.cell_title)).setText(nextCategoryName);
			
			//Setting the category number of combos text
			String nextCategoryCombosCnt = ""+StaticData.sharedData().getCreatorCombosCountForCategory(StaticData.CreatorCategoryType.values()[i]);
			((TextView)row.findViewById(R.id.category_number_of_combos_lbl)).setText(nextCategoryCombosCnt);
			
			//Setting the category resource image 
			String iconRes = getIconName(nextCategoryName);
			// getIconName returns an empty name for an unmatched category, and getIdentifier then
			// finds no drawable and returns 0.
			int resId = getResourceId(this, iconRes, "drawable");
			((ImageView)row.findViewById(R.id.cell_icon)).setImageResource(resId);
			
			
			//Setting next color of the background for category
			ConstraintLayout cellBackground = row.findViewById(R.id.cell_background);
			// Even rows take the category color and odd rows white: row 0 is colored, row 1 white,
			// row 2 colored.
			if(i%2==0) {	
				cellBackground.setBackgroundResource(R.color.creator_category_cell_bg_color);
			} else {	
				cellBackground.setBackgroundResource(R.color.white);
			}
			
			if(!StaticData.isFreeVersion()) {
				cellBackground.findViewById(R.id.bottom_line).setBackgroundResource(R.color.gold);
			}
			
			
			cellBackground.setTag(i);	
			categoryTable.addView(row);
		}
	}
	
	//define what icon has to be implemented given the categories name
	private String getIconName(String nextCategoryName) {
		// Matching ignores case, so "muay thai" or "MUAY THAI" both give icon_muay_thai_black.
		if(nextCategoryName.equalsIgnoreCase("MMA"))
			return "icon_mma_black";
		if(nextCategoryName.equalsIgnoreCase("Muay Thai"))
			return "icon_muay_thai_black";
		if(nextCategoryName.equalsIgnoreCase("Kickboxing"))
			return "icon_kickboxing_black";
		if(nextCategoryName.equalsIgnoreCase("Boxing"))
			return "icon_boxing_black";
		if(nextCategoryName.equalsIgnoreCase("BJJ/Judo"))
			return "icon_judo_black";
		return "";
	}
	
	
	//define the behavior when any category is selected
	private View.OnClickListener cellButtonClicked = new View.OnClickListener() {
		public void onClick(View v) {
			int category_index = (Integer) v.getTag();
			
			Intent newIntent = prepareNextActivity(ActivityView.CREATOR_COMBOS_LIST);
			// The next screen reads "current_category" as the ordinal of the tapped category.
			newIntent.putExtra("current_category", category_index);
			navigateToNextActivityForResult(newIntent, ActivityTransitionType.TRANSITION_MOVE_RIGHT_TO_LEFT, COMBO_LIST_REQUEST);
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results with any other request code, or that did not finish with RESULT_OK, leave the
		// table unchanged.
		if (requestCode == COMBO_LIST_REQUEST && resultCode == RESULT_OK) {
            try {
            	// If data or its extras are null, the exception is caught and the table is not
            	// rebuilt; a missing "is_changed" key reads as false.
            	Bundle bundle = data.getExtras();
                boolean isChanged = bundle.getBoolean("is_changed");
                
                if(isChanged) {
            		((TableLayout) findViewById(R.id.category_table)).removeAllViews();
            		buildCategoryTable();
            	}
            	
            } catch(Exception ex) {}
		}
	}
	
	
	public static int getResourceId(Context context, String pVariableName, String pResourcename)  {  
        // Looks up a resource by name and type in this app's package, returning 0 when no such
        // resource exists.
        return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());  
    }

}
