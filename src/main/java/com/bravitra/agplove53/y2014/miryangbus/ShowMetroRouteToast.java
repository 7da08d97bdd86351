/*
 * Shows a short toast with the given message for the MetroRouteReal screen. It reuses one static
 * toast, so a new message replaces the old text instead of queueing another toast.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.widget.Toast;

public class ShowMetroRouteToast  implements Runnable {
	public final MetroRouteReal.RouteLoadTask owner;
	public final String message;

	public ShowMetroRouteToast (final MetroRouteReal.RouteLoadTask owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// Only the first call builds the toast, using the task's outer context; later calls only
		// change its text.
		if (MetroRouteReal.toast == null) {
			MetroRouteReal.toast = Toast.makeText(owner.outer, message, Toast.LENGTH_SHORT);
		}else{
			MetroRouteReal.toast.setText(message);
		}
		MetroRouteReal.toast.show();
	}
}
