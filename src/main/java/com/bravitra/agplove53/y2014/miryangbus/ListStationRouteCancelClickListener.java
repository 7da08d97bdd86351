/*
 * Cancels the route list screen's running route task with cancel(true) when the dialog button is
 * pressed, then clears the field.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class ListStationRouteCancelClickListener implements DialogInterface.OnClickListener {
	public final ListStationRoute.RouteListTask holder;

	public ListStationRouteCancelClickListener(final ListStationRoute.RouteListTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skipped when the field is already null, so repeated presses are harmless.
		if (holder.outer.routeTask != null) {
			holder.outer.routeTask.cancel(true);
			holder.outer.routeTask = null;
		}
	}
}
