/*
 * Hands the widget list a BookmarkWidgetFactory built from the application context and the adapter
 * intent set up in updateWidgetViews.
 */
package com.bravitra.agplove53.y2014.miryangbus.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.BookmarkWidgetFactory;

public class WidgetBookMarkService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    return (new BookmarkWidgetFactory(this.getApplicationContext(), intent));
  }
}
