package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A tab button of a CheckButtonGroup. A click checks it through the group, and a checked button
 * stays checked until another one is.
 */
public class CheckButton extends CompoundButton {

	public CheckButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void toggle() {
		if (!isChecked()) {
			((CheckButtonGroup) getParent()).check(getId());
		}
	}
}
