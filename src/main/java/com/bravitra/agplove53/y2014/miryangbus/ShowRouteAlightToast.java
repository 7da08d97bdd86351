/*
 * Shows a short toast for the RouteAlightDistance screen with the given message. It keeps one
 * static toast so that successive messages replace each other.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.widget.Toast;

public class ShowRouteAlightToast  implements Runnable {
	public final RouteAlightDistance.LoadRouteTask owner;
	public final String message;

	public ShowRouteAlightToast (final RouteAlightDistance.LoadRouteTask owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		// The first run creates the toast from the task's outer context; each later run only swaps
		// the text.
		if (RouteAlightDistance.toast == null) {
			RouteAlightDistance.toast = Toast.makeText(owner.outer, message, Toast.LENGTH_SHORT);
		}else{
			RouteAlightDistance.toast.setText(message);
		}
		RouteAlightDistance.toast.show();
	}
}
