/*
 * Home-screen widget provider for a bookmark list. updateWidgetViews builds the layout: it binds
 * the list to WidgetBookMarkService and wires a row template, a reload button and the title to
 * broadcasts back to this class. Colors come from a RouteInfo serialized per widget in the file
 * "widget_pref_<id>", which WidgetStationSettingColor writes; if that read returns null, the error
 * message is shown. onReceive handles the broadcasts: row taps open a route or station screen
 * chosen by the row's saveType and region, reload refreshes the list data, title taps open
 * MainActivity, and deletion removes the file.
 */
package com.bravitra.agplove53.y2014.miryangbus.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

import intents.IntentExtras;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;
import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

import app.util.AppUtils;
import app.util.FileUtils;

import model.RouteInfo;

public class WidgetBookMark extends AppWidgetProvider {

  @Override
  //위젯 만들기
  public void onEnabled(Context context) {
    super.onEnabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    final int N = appWidgetIds.length;

    // 업데이트 존재하는 여러개의 위젯 반복
    for (int appWidgetId : appWidgetIds) {
      // Each id is drawn from its own settings file, so several widgets can carry different
      // colors.
      updateWidgetViews(context, appWidgetManager, appWidgetId);
    }
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
      int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
  }

  /**
   * Rebuilds and pushes the full layout for one widget id; besides onUpdate, onReceive calls it as
   * the fallback whenever a click cannot open a screen.
   */
  public void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

    final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.activity_widget_bookmark);

    // When the adapter returns no rows, the host shows tvMessage in place of the list.
    rv.setEmptyView(R.id.list, R.id.tvMessage);

    //RemoteViews SET
    Intent adapter = new Intent(context, WidgetBookMarkService.class);
    IntentExtras.putIntExtra(adapter, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME);
    // The factory built by WidgetBookMarkService receives this intent, so the widget id it carries
    // selects which widget's list is filled.
    rv.setRemoteAdapter(R.id.list, adapter);

    // Click template for the list items
    Intent actionListIntent = new Intent(context, WidgetBookMark.class);
    // This action and the reload and start actions below are matched as literal strings in
    // onReceive and reused in WidgetStationSettingColor, so all three places must agree.
    actionListIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST5");
    actionListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    // When intents are compared, the extras are ignored, so we need to embed the extras
    // into the data so that the extras will not be ignored.
    actionListIntent.setData(Uri.parse(actionListIntent.toUri(Intent.URI_INTENT_SCHEME)));

    // The widget id as request code keeps the PendingIntents of different widgets apart;
    // FLAG_MUTABLE lets the list host merge each row's fill-in intent into this template.
    final PendingIntent actionListPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
        actionListIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    // onReceive expects the merged row data in a "bundle" extra holding the clicked RouteInfo
    // under "VO".
    rv.setPendingIntentTemplate(R.id.list, actionListPendingIntent);

    Intent actionReloadIntent = new Intent(context, WidgetBookMark.class);
    actionReloadIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD5");
    IntentExtras.putIntExtra(actionReloadIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME);
    final PendingIntent actionReloadPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
        actionReloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    // The reload button only triggers a data refresh in onReceive; the layout itself is not
    // rebuilt.
    rv.setOnClickPendingIntent(R.id.ibReRoad, actionReloadPendingIntent);

    Intent actionStartIntent = new Intent(context, WidgetBookMark.class);
    actionStartIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START5");
    IntentExtras.putIntExtra(actionStartIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME);
    final PendingIntent actionStartPendingIntent = PendingIntent.getBroadcast(context, appWidgetId,
        actionStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    rv.setOnClickPendingIntent(R.id.tvStationTitle, actionStartPendingIntent);

    // A null result puts the widget in the error state below.
    final RouteInfo routeVo = (RouteInfo) FileUtils.readObjectFromFile(context,
        "widget_pref_" + appWidgetId);

    if (routeVo != null) {
      // A value failing isHexColor falls back to "#00ffffff", white with alpha 0, so the launcher
      // background shows through.
      int TitileColor = AppUtils.isHexColor(routeVo.titleColor) ? Color.parseColor(routeVo.titleColor)
          : Color.parseColor("#00ffffff");
      int ContentColor = AppUtils.isHexColor(routeVo.contentColor) ? Color.parseColor(routeVo.contentColor)
          : Color.parseColor("#00ffffff");

      // The reload button and the title share the title color; only the list uses the content
      // color.
      rv.setInt(R.id.ibReRoad, "setBackgroundColor", TitileColor);
      rv.setInt(R.id.tvStationTitle, "setBackgroundColor", TitileColor);

      rv.setInt(R.id.list, "setBackgroundColor", ContentColor);

      rv.setTextViewText(R.id.tvStationTitle,
          context.getString(R.string.app_name) + " " + context.getString(R.string.bookmark));

    } else {
      // The message is forced visible here rather than left to the empty-view rule, and its text
      // is replaced with the error string.
      rv.setViewVisibility(R.id.tvMessage, View.VISIBLE);
      rv.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
    }

    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
      appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
  }

  /**
   * Only broadcasts carrying a valid widget id are handled here; every broadcast, handled or not,
   * still ends in super.onReceive, which dispatches the standard widget actions to onUpdate and
   * the other callbacks.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
      mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // AppWidgetManager.ACTION_APPWIDGET_UPDATE 같은 액션은 여기서 처리하지 않는다
    String action = intent.getAction();

    if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID &&
        !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) &&
        !AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {

      if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
        // Removing the file leaves no settings behind for a widget that no longer exists.
        FileUtils.deleteFile(context, "widget_pref_" + mAppWidgetId);
      } else

      if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD5".equals(action)) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // This makes the list's factory reload its data through onDataSetChanged and redraw the
        // rows.
        appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.list);

      } else

      if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST5".equals(action)) {

        if (intent.hasExtra("bundle")) {
          Bundle bundle = intent.getBundleExtra("bundle");
          bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
          RouteInfo routeVo = bundle.getParcelable("VO");
          // For route bookmarks the nested route is what gets passed to the route screen, while
          // the outer item decides which screen.
          RouteInfo routeVo1 = routeVo.route;

          if (!AppUtils.isEmptyValue(routeVo)) {

            Intent menuIntent = null;
            // saveType picks the screen to open, and region "000" switches to the Metro screens.
            if ("routeId".equals(routeVo.saveType)) {
              if ("000".equals(routeVo.region)) {
                menuIntent = new Intent(context, MetroRouteReal.class);
              } else {
                menuIntent = new Intent(context, RouteRealMain.class);
              }

              // A route bookmark whose nested route isEmptyValue reports empty cannot be opened,
              // so the widget is redrawn; super.onReceive is called here because the return skips
              // the call at the end.
              if (AppUtils.isEmptyValue(routeVo1)) {
                AppWidgetManager wm = AppWidgetManager.getInstance(context);
                updateWidgetViews(context, wm, mAppWidgetId);
                super.onReceive(context, intent);
                return;
              } else {
                menuIntent.putExtra("VO", (Parcelable) routeVo1);
              }
            } else

            if ("stationId".equals(routeVo.saveType)) {
              if ("000".equals(routeVo.region)) {
                menuIntent = new Intent(context, MetroStationReal.class);
              } else {
                menuIntent = new Intent(context, StationReal.class);
              }
              // Station bookmarks pass the whole clicked item, unlike route bookmarks.
              menuIntent.putExtra("VO", (Parcelable) routeVo);
            } else

            if ("routeId_stationId".equals(routeVo.saveType)) {
              menuIntent = new Intent(context, StationRealOnlyMain.class);
              routeVo.subInfo = "";
              menuIntent.putExtra("VO", (Parcelable) routeVo);
            }

            // If saveType matched none of the cases, no intent exists and the widget is redrawn.
            if (menuIntent != null) {
              menuIntent.setAction(Intent.ACTION_MAIN);
              // NEW_TASK is required when a broadcast receiver starts an activity; CLEAR_TOP
              // reuses an existing instance of that screen by finishing the activities above it.
              menuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

              context.startActivity(menuIntent);
            } else {
              AppWidgetManager wm = AppWidgetManager.getInstance(context);
              updateWidgetViews(context, wm, mAppWidgetId);
            }

          } else {
            // When isEmptyValue reports the clicked item empty, it is treated like an unknown
            // saveType and the widget is redrawn.
            AppWidgetManager wm = AppWidgetManager.getInstance(context);
            updateWidgetViews(context, wm, mAppWidgetId);
          }
        }
      } else

      if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START5".equals(action)) {

        RouteInfo routeVo = (RouteInfo) FileUtils.readObjectFromFile(context,
            "widget_pref_" + mAppWidgetId);

        // The app opens only while this widget's settings file can be read; otherwise the redraw
        // shows the error text.
        if (routeVo != null) {
          Intent menuIntent = null;
          menuIntent = new Intent(context, MainActivity.class);
          menuIntent.setAction(Intent.ACTION_MAIN);
          menuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

          context.startActivity(menuIntent);

        } else {
          AppWidgetManager wm = AppWidgetManager.getInstance(context);
          updateWidgetViews(context, wm, mAppWidgetId);
        }
      }
    }
    super.onReceive(context, intent);
  }
}
