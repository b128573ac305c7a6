/*
 * Lists the folders that hold images known to MediaStore and opens the chosen one in
 * ListWallpaperActivity in local mode. loadFolders groups each existing image path under its
 * parent directory in folderImages, then copies the keys into folderPaths, whose order is the
 * HashMap's. Loading runs on LoadFoldersThread at creation and again whenever a folder screen
 * returns.
 */
package com.cyladex.wallpaperhd;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyladex.wallpaperhd.util.MyActivity;
import com.cyladex.wallpaperhd.util.loader.AppStateManager;
import com.cyladex.wallpaperhd.view.ListenListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalFoldersActivity extends MyActivity implements View.OnClickListener {
	ArrayList folderPaths;
	HashMap folderImages;
	ListenListView listView;
	LayoutInflater layoutInflater;
	AppStateManager loader;
	private TextView titleView;

	/**
	 * Positions past folderPaths are ignored; the folder path together with the local flag makes
	 * ListWallpaperActivity load that folder.
	 */
	final void openFolder(int position) {
		if (folderPaths.size() > position) {
			String folderPath = (String) folderPaths.get(position);
			Intent intent = new Intent(this, ListWallpaperActivity.class);
			intent.putExtra("local", true);
			intent.putExtra("folder", folderPath);
			startActivityForResult(intent, 0);
		}
	}

	final void loadFolders() {
		folderImages = new HashMap();
		String[] projection = { "_data" };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, null);

		// Stops at the end of the cursor or when the query returned null; paths whose file no
		// longer exists are skipped.
		do {
			if (cursor == null || !cursor.moveToNext()) {
				break;
			}
			String filePath = cursor
					.getString(cursor.getColumnIndex("_data"));
			File file = new File(filePath);
			if (file.exists()) {
				// Images are grouped by parent directory; for example, /sdcard/a/1.jpg and
				// /sdcard/a/2.jpg both go under /sdcard/a.
				String key = file.getParent();
				if (folderImages.containsKey(key)) {
					((ArrayList) folderImages.get(key)).add(filePath);
				} else {
					ArrayList images = new ArrayList();
					images.add(filePath);
					folderImages.put(key, images);
				}
			}
		} while (true);
		if (cursor != null) {
			cursor.close();
		}
		// Folder order follows the HashMap's key order and is not sorted.
		folderPaths = new ArrayList();
		folderPaths.addAll(folderImages.keySet());
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Folders are reloaded after the folder screen returns, since files may have been deleted
		// there.
		super.onActivityResult(requestCode, resultCode, intent);
		(new LoadFoldersThread(this)).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.list_wallpapers);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.guide_layout).setVisibility(View.GONE);
		layoutInflater = getLayoutInflater();
		loader = AppStateManager.getInstance(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.local_folders);
		listView = (ListenListView) findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemListener(new FolderItemListener(this));
		(new LoadFoldersThread(this)).start();
	}

	@Override
	public void onPause() {
		// Pauses the shared loader while this screen is hidden; onResume resumes it.
		super.onPause();
		loader.setPaused(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loader.setPaused(false);
	}
}
