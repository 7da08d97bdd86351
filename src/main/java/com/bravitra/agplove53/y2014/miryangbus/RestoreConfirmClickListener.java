package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Asks the system picker for the backup file to restore. The result comes back to the holder
 * under restoreRequestCode.
 */
public class RestoreConfirmClickListener implements DialogInterface.OnClickListener {
	public final PreferencesSetting.SettingsFragment holder;

	public RestoreConfirmClickListener(final PreferencesSetting.SettingsFragment holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		holder.startActivityForResult(intent, holder.restoreRequestCode);
	}
}
