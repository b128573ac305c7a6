package com.cyladex.wallpaperhd.view;

/**
 * Told by a CheckButtonGroup when one of its buttons is checked or unchecked.
 */
public interface OnCheckedChangeListener {
	void onCheckedChange(boolean isChecked, CheckButton checkButton);
}
