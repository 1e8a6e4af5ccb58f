package com.example.truelike.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The settings screens' on/off switch: a framework Switch, so it is a CompoundButton that draws
 * its thumb and track and toggles when tapped.
 */
public class CheckSwitchButton extends Switch {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	/**
	 * The two-argument constructor is the one used when inflating from a layout.
	 */
	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
