/*
 * Serves the list in WidgetStationStackView by handing each adapter intent to a new
 * StationRemoteViewsFactory.
 */
package com.bravitra.agplove53.y2014.miryangbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.StationRemoteViewsFactory;

/**
 * <pre>
 * Station Widget RemoteViewsService. 
 * </pre>
*/ 
public class WidgetStationStackViewService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The intent carries the widget id that updateWidget put into the adapter intent.
		return (new StationRemoteViewsFactory(this.getApplicationContext(), intent));
	}
}
