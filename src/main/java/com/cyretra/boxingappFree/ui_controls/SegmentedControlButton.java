/*
 * Radio button for the segmented control; the XML constructor applies the theme's
 * segmentedControlButtonStyle, and init sets a gold background outside the free version.
 */
package com.cyretra.boxingappFree.ui_controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.cyretra.boxingappFree.R;
import com.cyretra.boxingappFree.objects.StaticData;

public class SegmentedControlButton extends AppCompatRadioButton {

	public SegmentedControlButton(Context context) {
		super(context);
		init();
	}
	
	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs,R.attr.segmentedControlButtonStyle);
		init();
	}

	/**
	 * This constructor skips init, so even outside the free version no gold background is set.
	 */
	public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		if (!StaticData.isFreeVersion()) {
			setBackgroundResource(R.drawable.segmented_control_button_bg_gold);
		}
	}

}
