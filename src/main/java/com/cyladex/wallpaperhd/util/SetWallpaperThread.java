/*
 * Sets the wallpaper from a bitmap or, when none is given, from a file path, on its own thread
 * once started. Each constructor posts a task to the handler that builds the progress dialog, and
 * run posts start and finish tasks around the blocking set call, so UI work stays on the handler's
 * thread. The handler runs posts in order, so the dialog is built before the start task runs.
 */
package com.cyladex.wallpaperhd.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public class SetWallpaperThread extends Thread{
	private Bitmap bitmap;
	private String path;
	Context context;
	Dialog progressDialog;
	private Handler handler;
	
	public SetWallpaperThread(Context context, Bitmap bitmap, Handler handler){
		this.context = context;
		this.bitmap = bitmap;
		this.handler = handler;
		handler.post(new ShowSettingDialogForBitmap(this));
	}
	
	public SetWallpaperThread(Context context, String path, Handler handler){
		this.context = context;
		this.path = path;
		this.handler = handler;
		handler.post(new ShowSettingDialogForPath(this));
	}
	
	@Override
	public void run() {
		handler.post(new SetWallpaperStartTask(this));
		if(bitmap!=null){
			Utils.setWallpaperFromBitmap(context, bitmap);
		}else{
			Utils.setWallpaperFromPath(context, path);
		}
		handler.post(new SetWallpaperFinishTask(this));
	}
}
