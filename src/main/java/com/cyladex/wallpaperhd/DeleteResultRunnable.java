/*
 * Runnable that reports a finished delete on its DeleteTask's activity: it shows a short success
 * toast, then hides the delete button and the select-all control.
 */
package com.cyladex.wallpaperhd;

import android.view.View;
import android.widget.Toast;

final class DeleteResultRunnable
		implements
			Runnable
{
	final DeleteTask host;

	DeleteResultRunnable(DeleteTask host)
	{
		this.host = host;
	}

	@Override
	public final void run()
	{
		Toast.makeText(host.activity, R.string.delete_success, Toast.LENGTH_SHORT)
				.show();
		host.activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		host.activity.findViewById(R.id.cbo_all).setVisibility(View.GONE);
	}
}
