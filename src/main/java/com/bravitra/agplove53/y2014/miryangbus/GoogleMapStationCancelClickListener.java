/*
 * On a dialog button press, stops the map screen's station list task with cancel(true) and nulls
 * the outer field.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.content.DialogInterface;

public class GoogleMapStationCancelClickListener  implements DialogInterface.OnClickListener {
	public final GoogleMapView.StationListTask holder;

	public GoogleMapStationCancelClickListener(final GoogleMapView.StationListTask holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Guarded by a null check, so pressing again after the field is cleared has no effect.
		if (holder.outer.stationTask != null) {
			holder.outer.stationTask.cancel(true);
			holder.outer.stationTask = null;
		}
	}
}
