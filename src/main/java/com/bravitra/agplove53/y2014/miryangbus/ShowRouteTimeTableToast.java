/*
 * Shows a short toast on the RouteTimeTable screen for the loader that created it. The static
 * toast is reused so that only the latest message is visible.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.widget.Toast;

public class ShowRouteTimeTableToast  implements Runnable {
	public final RouteTimeTable.TimeTableLoader owner;
	public final String message;

	public ShowRouteTimeTableToast (final RouteTimeTable.TimeTableLoader owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// Created on first use with the loader's outer context, then only its text is updated.
		if (RouteTimeTable.toast == null) {
			RouteTimeTable.toast = Toast.makeText(owner.outer, message, Toast.LENGTH_SHORT);
		}else{
			RouteTimeTable.toast.setText(message);
		}
		RouteTimeTable.toast.show();
	}
}
