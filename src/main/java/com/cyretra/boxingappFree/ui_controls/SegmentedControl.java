/*
 * A RadioGroup with a segmented-control background whose children split its width evenly when it
 * is horizontal; the params for XML-inflated children and for children added without params both
 * go through adjustLayoutParams.
 */
package com.cyretra.boxingappFree.ui_controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.cyretra.boxingappFree.R;

public class SegmentedControl extends RadioGroup {

	public SegmentedControl(Context context) {
		super(context);
		init();
	}

	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		this.setBackgroundResource(R.drawable.segmented_control_bg);	
	}
	
	@Override
	public RadioGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return adjustLayoutParams(super.generateLayoutParams(attrs));
    }
	
	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return adjustLayoutParams((RadioGroup.LayoutParams) super.generateDefaultLayoutParams());
    }

    // In horizontal layout the buttons share the width equally
    private RadioGroup.LayoutParams adjustLayoutParams(RadioGroup.LayoutParams layoutParams) {
        if (getOrientation() == LinearLayout.HORIZONTAL) {
        	// Width 0 with weight 1 makes LinearLayout share out the whole width by weight: three
        	// buttons in a 300-pixel group with no padding get 100 each, however long their text
        	// is.
        	layoutParams.width = 0; 
            layoutParams.weight = 1;
        }
        return layoutParams;
    }

}
