/*
 * Splash screen locked to portrait. If the recommend screen is already running, it brings the tab
 * screen to the front and closes; otherwise SplashJumpTask runs after 1500 ms.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.cyladex.wallpaperhd.util.MyActivity;

public class SplashActivity extends MyActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.splash_layout);
		if (RecommendActivity.isForeground)
		{
			Intent intent = new Intent(SplashActivity.this,
					TTWallpaperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
		} else
		{
			new Handler().postDelayed(new SplashJumpTask(this), 1500);
		}
	}
}
