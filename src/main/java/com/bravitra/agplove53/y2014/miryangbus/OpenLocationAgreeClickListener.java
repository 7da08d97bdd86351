/*
 * Opens the in-app WebBrowser activity when the view is clicked. The TYPE extra LocationAgree
 * makes it show the bundled location-consent page under the GPS title.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Intent;
import android.view.View;

public class OpenLocationAgreeClickListener  implements View.OnClickListener {
	public final PreferencesSetting.SettingsFragment holder;

	public OpenLocationAgreeClickListener(final PreferencesSetting.SettingsFragment holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Uses the fragment's context, which is null if the fragment is not attached.
		Intent appLinkMoveIntent = new Intent(holder.getContext(),
				WebBrowser.class);
		appLinkMoveIntent.putExtra("TYPE", "LocationAgree");
		holder.startActivity(appLinkMoveIntent);
	}
}
