/*
 * Runnable that leaves delete mode on its ExitDeleteModeTask's activity by hiding the delete
 * button and the select-all control, with no toast.
 */
package com.cyladex.wallpaperhd;

import android.view.View;

final class HideDeleteRunnable
		implements
			Runnable
{
	final ExitDeleteModeTask host;

	HideDeleteRunnable(ExitDeleteModeTask host)
	{
		this.host = host;
	}

	@Override
	public final void run()
	{
		host.activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		host.activity.findViewById(R.id.cbo_all).setVisibility(View.GONE);
	}
}
