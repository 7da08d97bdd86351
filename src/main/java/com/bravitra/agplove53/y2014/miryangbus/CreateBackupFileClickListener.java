/*
 * Opens the system picker for creating a document, so the user can choose where to save a database
 * backup. The picker proposes a timestamped file name, and the chosen location comes back to the
 * settings fragment as an activity result.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CreateBackupFileClickListener  implements DialogInterface.OnClickListener {
	public final PreferencesSetting.SettingsFragment holder;

	public CreateBackupFileClickListener(final PreferencesSetting.SettingsFragment holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		// The name has the form year-month-day_hour:minute:second followed by _new_user.db, in the
		// device's default time zone; the Korean locale only fixes how the fields are formatted.
		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.KOREA);
		String time = sdfNow.format(date);
		String fileName = time + "_" + "new_user.db";

		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A generic binary MIME type, so the picker does not expect any particular file format.
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		// The fragment's onActivityResult must match backupRequestCode to know that the returned
		// URI is the backup target.
		holder.startActivityForResult(intent, holder.backupRequestCode);
	}
}
