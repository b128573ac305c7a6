/*
 * Shows one wallpaper at screen width and closes on any tap. Local mode passes a file path.
 * Otherwise a wallpaper object comes in, and its downloaded file is preferred over its URL. The
 * shared loader displays either one.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cyladex.wallpaperhd.model.MyWallpaper;
import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;

import java.io.File;

/**
 * 全屏查看壁纸, 点击返回
 */
public class FullScreenWallpaperActivity extends MyActivity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen);
		ImageView imageView = (ImageView) findViewById(R.id.iv_wallpaper);
		imageView.setOnClickListener(this);

		Intent intent = getIntent();
		String pathOrUrl;
		// Without the isLocalMode extra, the screen treats the input as a server wallpaper.
		if (intent.getBooleanExtra("isLocalMode", false)) {
			pathOrUrl = intent.getStringExtra("wallPaper");
		} else {
			// A downloaded wallpaper is shown from its file.
			MyWallpaper wallpaper = intent.getParcelableExtra("wallPaper");
			pathOrUrl = Utils.getFilePath(wallpaper.getUrl());
			// getFilePath only gives where a download would be saved; the file may not be there
			// yet.
			if (!new File(pathOrUrl).exists()) {
				pathOrUrl = wallpaper.getUrl();
			}
		}
		AppStateManager.getInstance(this).displayImage(pathOrUrl, imageView, null,
				getResources().getDisplayMetrics().widthPixels);
	}

	/**
	 * The screen below paused the image loader when this one came up.
	 */
	public void onResume() {
		super.onResume();
		AppStateManager.getInstance(this).setPaused(false);
	}

	public void onClick(View view) {
		finish();
	}
}
