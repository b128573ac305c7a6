package com.cyladex.wallpaperhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of CheckButtons of which one at a time is checked.
 */
public class CheckButtonGroup extends LinearLayout {

	private int checkedId = NO_ID;

	private OnCheckedChangeListener listener;

	public CheckButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks the button of this id and unchecks the one checked before; the listener hears of
	 * both. Checking the checked button again does nothing.
	 */
	public void check(int id) {
		if (id == checkedId) {
			return;
		}
		if (checkedId != NO_ID) {
			CheckButton old = (CheckButton) findViewById(checkedId);
			old.setChecked(false);
			if (listener != null) {
				listener.onCheckedChange(false, old);
			}
		}
		checkedId = id;
		CheckButton button = (CheckButton) findViewById(id);
		button.setChecked(true);
		if (listener != null) {
			listener.onCheckedChange(true, button);
		}
	}
}
