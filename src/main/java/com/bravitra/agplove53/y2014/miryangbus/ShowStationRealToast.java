/*
 * Shows a short toast for the StationReal screen. A single static toast is reused so that newer
 * messages replace older ones.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.widget.Toast;

public class ShowStationRealToast  implements Runnable {
	public final StationReal.RouteArrivalTask owner;
	public final String message;

	public ShowStationRealToast (final StationReal.RouteArrivalTask owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// The first call builds the toast from the task's outer context; later calls reset its
		// text.
		if (StationReal.toast == null) {
			StationReal.toast = Toast.makeText(owner.outer, message, Toast.LENGTH_SHORT);
		}else{
			StationReal.toast.setText(message);
		}
		StationReal.toast.show();
	}
}
