/*
 * On a dialog button press, cancels and clears the main activity's database download task, then
 * shows the download error dialog with the task's error message.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class MainActivityCancelClickListener implements DialogInterface.OnClickListener {
	public final MainActivity.DownloadDbTask holder;

	public MainActivityCancelClickListener(final MainActivity.DownloadDbTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (holder.activity.downloadTask != null) {
			holder.activity.downloadTask.cancel(true);
			holder.activity.downloadTask  = null;
		}
		// Reached whether or not a task was running, so the error dialog is shown on every press.
		holder.activity.showDownloadErrorDialog(holder.errorMessage);
	}
}
