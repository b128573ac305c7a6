/*
 * Settings and navigation screen for the home page's "more" entry. Each row click opens another
 * screen, runs an action (shortcut, cache clean, update check, app share) or flips one of three
 * checkboxes. Checkbox changes go through onCheckedChanged, which stores the choice and applies
 * it. onCreate restores the boxes from the stored values before attaching the change listener, so
 * restoring writes nothing back.
 */
package com.cyladex.wallpaperhd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cyladex.wallpaperhd.model.CacheCleaner;
import com.cyladex.wallpaperhd.service.DownloadActions;
import com.cyladex.wallpaperhd.util.MyActivity;

/**
 * 应用首页点击更多后的页面
 */
public class MoreActivity extends com.cyladex.wallpaperhd.util.MyActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	CheckBox experienceCheckBox;
	CheckBox pullCheckBox;
	/**
	 * Created in onCreate and shown before each update check starts.
	 */
	Dialog checkingDialog;
	CheckBox cutCheckBox;

	/*
	 * ##############################################################
	 * Activity,sMethod
	 * ##############################################################
	 */

	/**
	 * 常用控件的点击事件
	 */
	public void onClick(View view) {
		// The three setting rows only flip their checkbox; setChecked then fires onCheckedChanged,
		// which does the saving.
		switch (view.getId()) {
		case R.id.local_wallpaper://本地壁纸
			// ListWallpaperActivity serves both local and favourite lists, selected by the local
			// or collection extra.
			Intent intent = new Intent(this, ListWallpaperActivity.class);
			intent.putExtra("local", true);
			startActivity(intent);
			break;

		case R.id.local_folders:
			startActivity(new Intent(this, LocalFoldersActivity.class));
			break;

		case R.id.favorite_wallpaper: //收藏的壁纸
			intent = new Intent(this, ListWallpaperActivity.class);
			intent.putExtra("collection", true);
			startActivity(intent);
			break;

		case R.id.add_switch_shortcut:            //桌面快捷方式
			com.cyladex.wallpaperhd.util.Utils.createSwitchShortcut(this);
			Toast.makeText(this, R.string.create_shortcut_success, Toast.LENGTH_LONG).show();
			break;
		case R.id.cut:             //自动剪切
			cutCheckBox.setChecked(!cutCheckBox.isChecked());
			break;
		case R.id.pull:           //pull开关
			pullCheckBox.setChecked(!pullCheckBox.isChecked());
			break;
		case R.id.experience:     //加入用户体验规划
			experienceCheckBox.setChecked(!experienceCheckBox.isChecked());
			break;
		case R.id.clean_cache:    //清空缓存
			// Cleaning is started here; a wait dialog is then shown and handed to
			// CleanCacheThread, which runs off the UI thread.
			CacheCleaner.clean(this, 6);
			Dialog dialog = com.cyladex.wallpaperhd.util.Utils.createLoadingDialog(this,
					getString(R.string.wait));
			dialog.show();
			new CleanCacheThread(this, dialog).start();
			break;

		case R.id.check_version://版本更新       
			checkingDialog.show();
			// The check is asynchronous, with the result delivered to updateCheckListener.
			com.cyladex.wallpaperhd.util.Utils.checkUpdate(this, updateCheckListener);
			break;

		case R.id.share://分享更多
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.share_app_text));
			startActivity(Intent.createChooser(intent,
					getString(R.string.share)));
			break;

		case R.id.about://关于
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.feedback://反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;

		default:
			break;
		}
	}

	/*
	 * ##############################################################
	 *  Override Method
	 * ##############################################################
	 */

	private final DownloadActions updateCheckListener =new UpdateCheckCallback(this);

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Attached to the three toggle rows in addition to their click listener.
	 */
	private final View.OnTouchListener touchListener = new PullTouchListener(this);

	/**
	 * 复选框状态改变时保存设置
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbo_experience://用户加入体验计划
			if (isChecked) {
				// Stored as int 1 or 0 under the same name for file and key; commit writes
				// synchronously.
				getSharedPreferences("user_join",
						Context.MODE_PRIVATE).edit()
						.putInt("user_join", 1).commit();
			} else {
				getSharedPreferences("user_join",
						Context.MODE_PRIVATE).edit()
						.putInt("user_join", 0).commit();
			}
			break;

		case R.id.cbo_pull://pull开关
			if (isChecked) {
				// The preference is saved first, then pull is switched on or off through Utils.
				getSharedPreferences("user_pull", Context.MODE_PRIVATE).edit().putInt("user_pull", 1).commit();
				com.cyladex.wallpaperhd.util.Utils.enablePull(this);
			} else {
				getSharedPreferences("user_pull", Context.MODE_PRIVATE).edit().putInt("user_pull", 0).commit();
				com.cyladex.wallpaperhd.util.Utils.disablePull(this);
			}
			break;
		case R.id.cbo_cut://自动剪切
			// Marking the choice stops the wallpaper screen from asking about auto-cut on its next
			// set-wallpaper click.
			com.cyladex.wallpaperhd.util.Utils.markAutoCutChosen(this);
			com.cyladex.wallpaperhd.util.Utils.setAutoCut(this, isChecked);
			break;
		}
	}

	 /*
	 * ##############################################################
	 * Initialize Method
	 * ##############################################################
	 */
	
	/**
	 *更多活动的初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doubleBackEnabled = true;
		setContentView(R.layout.more);
		checkingDialog = com.cyladex.wallpaperhd.util.Utils.createLoadingDialog(this, getString(R.string.checking_update));
		experienceCheckBox = (CheckBox) findViewById(R.id.cbo_experience);
		pullCheckBox = (CheckBox) findViewById(R.id.cbo_pull);
		cutCheckBox = (CheckBox) findViewById(R.id.cbo_cut);
		findViewById(R.id.local_wallpaper).setOnClickListener(this);
		findViewById(R.id.local_folders).setOnClickListener(this);
		findViewById(R.id.favorite_wallpaper).setOnClickListener(this);
		findViewById(R.id.clean_cache).setOnClickListener(this);
		findViewById(R.id.check_version).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.add_switch_shortcut).setOnClickListener(this);
		findViewById(R.id.experience).setOnClickListener(this);
		findViewById(R.id.experience).setOnTouchListener(touchListener);
		findViewById(R.id.pull).setOnClickListener(this);
		findViewById(R.id.pull).setOnTouchListener(touchListener);
		findViewById(R.id.cut).setOnClickListener(this);
		findViewById(R.id.cut).setOnTouchListener(touchListener);
		// A missing value defaults to 1, so the box starts checked until the user turns it off.
		experienceCheckBox.setChecked(getSharedPreferences(
				"user_join", Context.MODE_PRIVATE).getInt("user_join", 1) == 1);
		experienceCheckBox.setOnCheckedChangeListener(this);
		boolean pull = getSharedPreferences("user_pull", Context.MODE_PRIVATE)
				.getInt("user_pull", 1) == 1;
		pullCheckBox.setChecked(pull);
		// The stored pull state is applied on every open, not only when the box changes.
		if (pull) {
			com.cyladex.wallpaperhd.util.Utils.enablePull(this);
		}else {
			com.cyladex.wallpaperhd.util.Utils.disablePull(this);
		}
		pullCheckBox.setOnCheckedChangeListener(this);
		cutCheckBox.setChecked(com.cyladex.wallpaperhd.util.Utils.isAutoCut(this));
		cutCheckBox.setOnCheckedChangeListener(this);
	}

}
