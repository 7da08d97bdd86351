/*
 * On a dialog button press, calls cancel(true) on the map screen's running route task and clears
 * the field that holds it.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class GoogleMapRouteCancelClickListener  implements DialogInterface.OnClickListener {
	public final GoogleMapView.RouteTask holder;

	public GoogleMapRouteCancelClickListener(final GoogleMapView.RouteTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The null check makes a repeated press, or a press after the field was cleared, do
		// nothing.
		if (holder.outer.routeTask != null) {
			holder.outer.routeTask.cancel(true);
			holder.outer.routeTask = null;
		}
	}
}
