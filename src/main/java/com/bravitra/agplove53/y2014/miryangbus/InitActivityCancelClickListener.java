/*
 * On a dialog button press, cancels and clears the init activity's download task, then shows the
 * download-failure dialog with the task's message.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class InitActivityCancelClickListener  implements DialogInterface.OnClickListener {
	public final InitActivity.DownloadTask holder;

	public InitActivityCancelClickListener(final InitActivity.DownloadTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (holder.activity.downloadTask != null) {
			holder.activity.downloadTask.cancel(true);
			holder.activity.downloadTask = null;
		}
		// This runs even when no task was running, so every press leads to the failure dialog.
		holder.activity.showDownloadFailDialog(holder.message);
	}
}
