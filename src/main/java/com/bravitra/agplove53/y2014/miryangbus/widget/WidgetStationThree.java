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
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import intents.IntentExtras;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;

import app.util.AppUtils;
import app.util.FileUtils;

import text.TextJoiner;

import model.RouteInfo;

/**
 * <pre>
 * Station AppWidget provider. 
 * </pre>
*/ 
public class WidgetStationThree extends AppWidgetProvider {

	/**
	 * Builds the whole widget for one id: list adapter, three click broadcasts, and colors and
	 * title from the file "widget_pref_<id>". Called from onUpdate, and again when a click finds
	 * that file missing.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_three);
		// Setting the EmptyView on the ListView
		rv.setEmptyView(R.id.list, R.id.tvMessage);

		// 리스트 초기화
		final Intent svcIntObj = new Intent(context, WidgetStationThreeService.class);

		// Add the app widget ID to the intent extras.
		IntentExtras.putIntExtra( svcIntObj, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME );
		// The list rows come from WidgetStationThreeService, which gets the intent prepared above.
		rv.setRemoteAdapter(R.id.list, svcIntObj);

		// 리스트 클릭 이벤트
		Intent clickIntentTemplate = new Intent(context, WidgetStationThree.class);
		// This action string must match the ACTION_LIST3 check in onReceive; the other provider
		// uses the suffix 4.
		clickIntentTemplate.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST3");
		// Add the app widget ID to the intent extras.
		clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent comparison ignores extras, so the whole intent, id included, is also written into
		// the data URI. This keeps each widget's template distinct.
		clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
		
		// The request code is the widget id, and the three broadcasts built here still differ by
		// action. FLAG_MUTABLE lets each row's fill-in intent be merged into this template.
		final PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 
				appWidgetId, 
				clickIntentTemplate, 
				PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_MUTABLE 
		);
		rv.setPendingIntentTemplate(R.id.list, clickPendingIntent);
		
		
		// 이미지 버튼 클릭 이벤트
		final Intent refreshIntent = new Intent(context, WidgetStationThree.class);
		// Must match the ACTION_RELOAD3 check in onReceive.
		refreshIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD3");
		IntentExtras.putIntExtra( refreshIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME );
		final PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 
				appWidgetId, 
				refreshIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_MUTABLE 
		);
		rv.setOnClickPendingIntent(R.id.ibReRoad, refreshPendingIntent);
		
		
		// 타이틀 클릭 이벤트
		Intent titleClickIntent = new Intent(context, WidgetStationThree.class);
		// Must match the ACTION_START3 check in onReceive.
		titleClickIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START3");
		IntentExtras.putIntExtra( titleClickIntent, AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId, Intent.URI_INTENT_SCHEME );
		final PendingIntent titlePendingIntent = PendingIntent.getBroadcast(context, 
				appWidgetId, 
				titleClickIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT
				| PendingIntent.FLAG_MUTABLE 
		);
		rv.setOnClickPendingIntent(R.id.tvStationTitle, titlePendingIntent);
		
		
		// 위젯에 출력할 데이터 조회하여 출력
		final RouteInfo paramObj = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);

		// This is null when no file is saved for this id, for example after the widget was
		// deleted.
		if (paramObj != null) {
			// Color.parseColor throws on strings it cannot read, so non-hex values fall back to
			// "#00ffffff". Its alpha byte 00 makes it fully transparent.
			int headBgColor = AppUtils.isHexColor(paramObj.titleColor) ? Color.parseColor(paramObj.titleColor) : Color.parseColor("#00ffffff");	// 상단 타이틀 배경 색상
			int listBgColor = AppUtils.isHexColor(paramObj.contentColor) ? Color.parseColor(paramObj.contentColor) : Color.parseColor("#00ffffff");	// 하단 리스트 배경 색상
			rv.setInt(R.id.ibReRoad, "setBackgroundColor", headBgColor );
			rv.setInt(R.id.tvStationTitle, "setBackgroundColor", headBgColor );
			// ListView 배경색
			rv.setInt(R.id.list, "setBackgroundColor", listBgColor );
			
			// 타이틀 명 설정
			rv.setTextViewText(R.id.tvStationTitle, TextJoiner.join(
					TextUtils.isEmpty(paramObj.stationName) ? "" : paramObj.stationName,
					"[", 
					AppUtils.getRegionName(paramObj.region),
					TextUtils.isEmpty(paramObj.stationQr) ? "" : paramObj.stationQr,
					"]")
			);
		} else {
			// With no saved data, the empty-view message shows an error text, and no colors or
			// title are set.
			rv.setViewVisibility(R.id.tvMessage, View.VISIBLE);
			rv.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
		}

		// Instruct the widget manager to update the widget
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// This is reached only for a valid id; with INVALID_APPWIDGET_ID the built views are
			// discarded.
			appWidgetManager.updateAppWidget(appWidgetId, rv);
		}
	}
	
	
	/**
	 * Handles this provider's own click actions for a valid id. Afterwards the intent always goes
	 * to super, which dispatches the standard widget broadcasts.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		int appWidgetId   = AppWidgetManager.INVALID_APPWIDGET_ID;
		if ( intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) ) {
			// Only a single EXTRA_APPWIDGET_ID counts; an intent without it skips all handling
			// below.
			appWidgetId = intent.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
		}
		final String intentAction = intent.getAction();

		/** appWidgetId값이 있는 경우 수행 아닌경우 수행 안함 */
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			
			// Update and options broadcasts are left to super, which routes them to onUpdate and
			// onAppWidgetOptionsChanged.
			if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intentAction) && !AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intentAction)) {

				// 위젯 삭제시 저장된 위젯 데이터도 삭제하자
				if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intentAction)) {
					// Removes the saved data, so a later read for this id returns null.
					FileUtils.deleteFile(context, "widget_pref_" + appWidgetId);
				}
				
				
				// 새로고침 이미지 버튼 클릭 시 수행
				else if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD3".equals(intentAction)) {

					final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					// Asks the list's factory to reload its rows; the rest of the widget is not
					// rebuilt.
					appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
					
				} 
				
				// 버스노선 리스트 클릭
				else if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST3".equals(intentAction)) {
					
					// The clicked row's fill-in extras are merged into the template broadcast; a
					// click without "bundle" does nothing.
					if (intent.hasExtra("bundle")) {
						final Bundle bundle = intent.getBundleExtra("bundle");
						bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
						final RouteInfo paramObj = bundle.getParcelable("VO");
						if (!AppUtils.isEmptyValue(paramObj)) {
							// 노선 정보 보기
							if (TextUtils.isEmpty(paramObj.routeId)) {
								Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
							} else {
								final Intent intentObj = new Intent(context, RouteRealMain.class);
								intentObj.setAction(Intent.ACTION_MAIN);
								// NEW_TASK is needed to start an activity from a receiver context.
								// CLEAR_TOP reuses an existing RouteRealMain in that task.
								intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
								// 마지막 데이터를 최종 조회하고
								final RouteInfo lastWidgetDatas = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" +
								                                                                                      appWidgetId);
								// 마지막 데이터가 없을 경우 예외처리
								// 이전에 삭제된 위젯의 경우 파일은 삭제된 경우 위젯의 데이터를 다시 출력
								if (lastWidgetDatas == null) {
									// The saved file is gone, so the widget is redrawn with its
									// error message instead of opening a screen.
									final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
									updateWidget(context, appWidgetManager, appWidgetId);
								} else {
									// The route opens with this widget's saved station data
									// attached.
									paramObj.widgetInfo = lastWidgetDatas;
									intentObj.putExtra("VO", (Parcelable) paramObj);
									context.startActivity(intentObj);
								}
							}
						}
					}
				
				}
				
				// 타이틀 정거장명 클릭 시 해당 정류소 정보 보기 액티비티 띄우기
				else if ("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START3".equals(intentAction)) {
					
					/** 마지막 데이터를 최종 조회하고 */
					final RouteInfo lastWidgetDatas = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);
					
					/** 마지막 데이터가 없을 경우 예외처리
					 * 이전에 삭제된 위젯의 경우 파일은 삭제된 경우 위젯의 데이터를 다시 출력 */
					if (lastWidgetDatas == null) {
						// Same fallback as the list click: with no saved file, the widget is
						// redrawn with the error message.
						final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						updateWidget(context, appWidgetManager, appWidgetId);
					} else {
						final Intent intentObj = new Intent(context, StationReal.class);
						intentObj.setAction(Intent.ACTION_MAIN);
						intentObj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						intentObj.putExtra("VO", (Parcelable) lastWidgetDatas);
						context.startActivity(intentObj);
					}
					
				}
				
			}
		
		}
		
		// Called for every intent, custom actions included, so the standard callbacks still run.
		super.onReceive(context, intent);
	}
	
	
	/**
	 * <pre>
	 * 위젯 설정 변경시.
	 * 
	 * </pre>
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 * @param newOptions
	 * @see android.appwidget.AppWidgetProvider#onAppWidgetOptionsChanged(android.content.Context, android.appwidget.AppWidgetManager, int, android.os.Bundle)
	 */ 
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}
	
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// update each of the app widgets with the remote adapter
		final int N = appWidgetIds.length;
		for ( int appWidgetId : appWidgetIds ) {
			// Each id is rebuilt in full, PendingIntents included.
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
}
