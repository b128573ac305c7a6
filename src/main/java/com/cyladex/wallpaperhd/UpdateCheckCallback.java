package com.cyladex.wallpaperhd;

import android.widget.Toast;

import com.cyladex.wallpaperhd.service.DownloadActions;
import com.cyladex.wallpaperhd.util.Utils;

/**
 * Result of the version check started from the more screen. It runs on the UI thread.
 */
class UpdateCheckCallback extends DownloadActions {

	final MoreActivity activity;

	UpdateCheckCallback(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Object... params) {
		// params hold the apk url at 0 and its file name at 1.
		activity.checkingDialog.dismiss();
		Utils.showConfirmDialog(activity,
				activity.getString(R.string.default_text_dialog_title),
				activity.getString(R.string.update_confirm),
				activity.getString(R.string.update_right_away),
				activity.getString(R.string.update_not_right_away), true, true,
				new UpdateCheckConfirmListener(this, params), null);
	}

	@Override
	public void onFinish(Object... args) {
		activity.checkingDialog.dismiss();
		Toast.makeText(activity, R.string.already_newest, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Object... args) {
		activity.checkingDialog.dismiss();
	}
}
