/*
 * Serves the list in WidgetStationThree by handing each adapter intent to a new
 * StationWidgetFactory.
 */
package com.bravitra.agplove53.y2014.miryangbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.StationWidgetFactory;

/**
 * <pre>
 * Station Widget RemoteViewsService. 
 * </pre>
*/ 
public class WidgetStationThreeService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// The intent carries the widget id that updateWidget put into the adapter intent.
		return (new StationWidgetFactory(this.getApplicationContext(), intent));
	}
}
