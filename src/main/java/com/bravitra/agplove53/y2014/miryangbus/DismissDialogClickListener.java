/*
 * Cancels the dialog when its button is clicked; the fragment argument is not stored and plays no
 * part.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class DismissDialogClickListener  implements DialogInterface.OnClickListener {
	public DismissDialogClickListener(final PreferencesSetting.SettingsFragment holder) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
