/*
 * Screen with no layout of its own: it shows a loading dialog that can't be dismissed and starts
 * SwitchWallpaperThread for the work. Messages 8, 88 and 888 sent to its handler are interpreted
 * by SwitchWallpaperMessageHandler.
 */
package com.cyladex.wallpaperhd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.UiHandlerHub;
import com.cyladex.wallpaperhd.util.Utils;
import com.cyladex.wallpaperhd.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;

public class SwitchWallpaperActivity extends MyActivity
{
	LoadingDialog progressDialog;
	static final int msgShowProgress = 8;
	static final int msgHideProgress = 88;
	static final int msgNoWallpaper = 888;

	Handler handler = new Handler(new SwitchWallpaperMessageHandler(this));

	/**
	 * Returns null if the file can't be opened or decoded; closeQuietly closes the stream on every
	 * path.
	 */
	final Bitmap decodeFile(File imageFile)
	{
		FileInputStream stream = null;
		Bitmap wallBitmap = null;
		try
		{
			stream = new FileInputStream(imageFile);
			wallBitmap = BitmapFactory.decodeStream(stream);
		} catch (Exception e)
		{
		} finally
		{
			Utils.closeQuietly(stream);
		}
		return wallBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.progressDialog = Utils.createLoadingDialog(this,
				getString(R.string.wait2));
		// Neither the back key nor an outside touch can dismiss the dialog while the thread runs.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		UiHandlerHub.getHandler();
		new SwitchWallpaperThread(this).start();
	}

}
