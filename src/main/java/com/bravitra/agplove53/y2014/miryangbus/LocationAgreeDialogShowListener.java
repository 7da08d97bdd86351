/*
 * Runs once the location-consent dialog is on screen and replaces the handlers of both of its
 * buttons. Agree closes the dialog only when both checkboxes are ticked. Otherwise a short toast
 * names the first unticked box. Decline switches the linked preference off and closes the dialog.
 * The toast is a single static instance on the settings fragment, so repeated presses change its
 * text instead of stacking new toasts.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

public class LocationAgreeDialogShowListener  implements DialogInterface.OnShowListener {
	public final AlertDialog dialog;
	public final CheckBox agreeBox;
	public final CheckBox extraAgreeBox;
	public final Preference switchPref;
	public final PreferencesSetting.SettingsFragment settings;

	public LocationAgreeDialogShowListener(final PreferencesSetting.SettingsFragment settings, final AlertDialog dialog, final CheckBox agreeBox, final CheckBox extraAgreeBox, final Preference switchPref) {
		this.settings = settings;
		this.dialog = dialog;
		this.agreeBox = agreeBox;
		this.extraAgreeBox = extraAgreeBox;
		this.switchPref = switchPref;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// The handler is set on the button itself because handlers given to the dialog builder
		// always dismiss the dialog, and this one must keep it open when a box is unticked.
		// getButton only returns a button after the dialog is shown, which is why this happens in
		// onShow.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String message;

				// The main agreement box is checked first, so when both boxes are unticked only
				// its message appears.
				if (!agreeBox.isChecked()) {
					message = "[ " + settings.getString(R.string.msg_location_agree) + " ] " + settings.getString(R.string.msg_check);
					if (PreferencesSetting.SettingsFragment.toast == null) {
						PreferencesSetting.SettingsFragment.toast = Toast.makeText(settings.getContext(), message, Toast.LENGTH_SHORT);
					} else {
						PreferencesSetting.SettingsFragment.toast.setText(message);
					}
				} else if (!extraAgreeBox.isChecked()) {
					message = "[ " + settings.getString(R.string.msg_location_agree_14) + " ] " + settings.getString(R.string.msg_check);
					if (PreferencesSetting.SettingsFragment.toast == null) {
						PreferencesSetting.SettingsFragment.toast = Toast.makeText(settings.getContext(), message, Toast.LENGTH_SHORT);
					} else {
						PreferencesSetting.SettingsFragment.toast.setText(message);
					}
				} else {
					// Returning here skips the show call below, so a passing press never touches
					// the toast.
					dialog.dismiss();
					return;
				}
				PreferencesSetting.SettingsFragment.toast.show();
			}
		});

		// Declining resets the switch, which is cast on the assumption that switchPref is a
		// SwitchPreference, so the setting matches the refusal.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((SwitchPreference) switchPref).setChecked(false);
				dialog.dismiss();
			}
		});
	}
}
