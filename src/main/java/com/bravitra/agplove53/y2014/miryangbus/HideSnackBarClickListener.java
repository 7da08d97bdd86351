/*
 * Turns off the MyAround snack bar by storing false under MyAround_SnackBar in the private
 * app_pref preferences when the view is clicked.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class HideSnackBarClickListener  implements View.OnClickListener {
	public final MyAround.LoadListTask holder;

	public HideSnackBarClickListener (final MyAround.LoadListTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = holder.outer.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
		editor.putBoolean("MyAround_SnackBar", false);
		// apply writes in the background, so the click returns without waiting for the disk write.
		editor.apply();
	}
}
