/*
 * Shows the about screen; its back button gets an AboutCloseListener built with this activity.
 */
package com.cyladex.wallpaperhd;

import android.os.Bundle;

import com.cyladex.wallpaperhd.util.MyActivity;

public class AboutActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.btn_back).setOnClickListener(
				new AboutCloseListener(this));
	}
}
