/*
 * Drives a home-screen widget that shows one stored bus route at one stop and its next arrival.
 * onReceive fills the context, remote views, manager and widget id fields from each broadcast and
 * handles the widget's tap actions. It then calls super.onReceive, which routes update broadcasts
 * to onUpdate. A reload or alarm tap calls refresh, which starts a StationRouteLoader; the loader
 * reads the stored route configuration, fetches arrivals, reports loading phases through partial
 * updates, and hands the list to updateWidget. updateWidget draws the station, route and arrival
 * texts and wires the tap intents. For an alarm tap it either opens the alarm dialog or shows a
 * toast.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.ApiException;
import app.util.AppUtils;
import app.util.FileUtils;
import bus.transit.BusLineFetcher;
import bus.transit.BusTypeCity;
import bus.transit.BusTypeDefault;
import bus.transit.BusTypeExpress;
import bus.transit.BusTypeMiddle;
import common.AppState;
import logging.ErrorLogger;
import model.RouteInfo;
import task.AsyncJob;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.StationRealDialog;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implementation of App Widget functionality.
 */
public class StationWidget extends AppWidgetProvider {

    public final static String TAG = StationWidget.class.getSimpleName();

    /**
     * Shared by all instances, so a repeated alarm tap that cannot be served reuses one toast and
     * replaces its text instead of creating another.
     */
    public static Toast lastToast = null;

    /**
     * Set at the top of onReceive; refresh, updateWidget and the loader all read these fields, so
     * they only hold usable values after onReceive has run.
     */
    public Context context;
    public RemoteViews views;
    /**
     * Stays 0 when a broadcast carries no single widget id extra; 0 equals INVALID_APPWIDGET_ID,
     * which onReceive ignores and updateWidget rejects.
     */
    public int widgetId = 0;
    public AppWidgetManager appWidgetManager = null;
    /**
     * The loader started by this instance; refresh cancels and replaces it on each call.
     */
    public StationRouteLoader loader;
    /**
     * Set by the alarm tap and cleared after the next load, whether that load ends in updateWidget
     * or in an error, so one tap asks for the alarm at most once.
     */
    public boolean alarmRequested = false;

    /**
     * 버스 도착정보 다시 불러오기
     */
    public void refresh() {
        // 모바일 데이터절약모드 체크
        if (AppUtils.isDataSaverRestricted(context)) {
            // When background data is restricted, no fetch is made. The toast and message are
            // posted 10 ms later on the main looper and merged into the widget with a partial
            // update, while the background-data settings screen for this package opens right away.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();

                            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                            views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
                            appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
                        }
                    }, 10);
            Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                                       Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed because an activity is started from a receiver context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // Cancels the previous loader before a new one starts; the empty parameter array is not
        // read by doInBackground.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        loader = new StationRouteLoader();
        loader.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 버스정보 데이터 처리 및 UI 업데이트
     *
     * @param context   Context
     * @param appWidgetManager AppWidgetManager
     * @param widgetId    widget Id
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId,
                             ArrayList<RouteInfo> holder) {
        // 0 is INVALID_APPWIDGET_ID, so there is no widget to read a configuration for or to draw.
        if (widgetId == 0)
            return;

        // Each widget's station and route choice lives in a file named widget_pref_ plus its id.
        // Without that file, or without its route, the widget shows the error text and hides the
        // spinner.
        RouteInfo dataV = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + widgetId);
        if (dataV == null || dataV.route == null) {
            views.setTextViewText(R.id.tvRouteTime, "");
            views.setTextViewText(R.id.tvRoutePlace, "");
            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            views.setTextViewText(R.id.tvMessage, this.context.getString(R.string.widget_error));
            views.setViewVisibility(R.id.pbLoading, View.GONE);
            appWidgetManager.updateAppWidget(widgetId, views);
            return;
        }
        RouteInfo info = dataV.route;

        // Three tap targets each get a broadcast back to this provider: the body reloads, the
        // alarm button asks for an alarm, and the station name opens the station screen. The data
        // URI is built from the intent itself, action and widget id included, so each widget's
        // pending intent stays separate and FLAG_UPDATE_CURRENT refreshes its extras.
        Intent intent = new Intent(context, StationWidget.class);
        intent.setAction("com.example.transit.widget.ACTION_RELOAD1");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.RLMain, pendingIntent);

        intent = new Intent(context, StationWidget.class);
        intent.setAction("com.example.transit.widget.ACTION_ALARM1");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.ibAlarm, pendingIntent);

        intent = new Intent(context, StationWidget.class);
        intent.setAction("com.example.transit.widget.ACTION_START1");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.tvStationName, pendingIntent);

        // Colors fall back to fully transparent white. Only values accepted by AppUtils.isHexColor
        // reach Color.parseColor, which throws on strings it cannot parse.
        String bgColor = "#00ffffff";
        if (AppUtils.isHexColor(dataV.titleColor))
            bgColor = dataV.titleColor;
        int stationColor = Color.parseColor(bgColor);

        bgColor = "#00ffffff";
        if (AppUtils.isHexColor(dataV.contentColor))
            bgColor = dataV.contentColor;
        int busColor = Color.parseColor(bgColor);

        views.setInt(R.id.tvStationName, "setBackgroundColor", stationColor);
        views.setInt(R.id.tvRouteNumber, "setBackgroundColor", busColor);
        views.setInt(R.id.tvRoutePlace, "setBackgroundColor", busColor);
        views.setInt(R.id.tvRouteTime, "setBackgroundColor", busColor);
        views.setInt(R.id.ibAlarm, "setBackgroundColor", busColor);

        String sRegionName = AppUtils.getRegionName(dataV.region);

        String sRouteTypeName, sRouteNumber;
        sRouteTypeName = TextUtils.isEmpty(info.routeTypeName) ? "" : info.routeTypeName;
        sRouteNumber = TextUtils.isEmpty(info.routeNumber) ? "" : info.routeNumber;

        String sStationNo, sStationName, sStopMessage;
        sStationNo = TextUtils.isEmpty(dataV.stationQr) ? "" : dataV.stationQr;
        sStationName = TextUtils.isEmpty(dataV.stationName) ? "" : dataV.stationName;

        // Station line example: stationQr "12345", region name "North" and station name "Main St"
        // give "12345[NorthMain St]". The route line below gives "7 [North]" for route number "7".
        // Missing values become empty strings.
        String stationNameEtc = "[" + sRegionName + sStationName + "]";
        sStopMessage = sStationNo + stationNameEtc;
        views.setTextViewText(R.id.tvStationName, sStopMessage);

        stationNameEtc = " [" + sRegionName + "" + "]";
        sStopMessage = sRouteNumber + stationNameEtc;
        views.setTextViewText(R.id.tvRouteNumber, sStopMessage);

        // The touch prompt stays on screen until arrival data replaces it; it is what remains when
        // holder is null, as from onUpdate.
        String arrivalTimeMessage = context.getString(R.string.msg_touch);
        String arrivalPlaceMessage = "";
        views.setTextViewText(R.id.tvRouteTime, arrivalTimeMessage);
        views.setTextViewText(R.id.tvRoutePlace, arrivalPlaceMessage);

        // A null holder skips arrival drawing, the alarm step and the early return, and falls
        // through to the single update at the end.
        if (holder != null) {
            int size = holder.size();
            if (size > 0) {
                // Only the first route is shown; for the default region the loader has already
                // filtered the list down to the stored route number.
                RouteInfo route = holder.get(0);

                String count = TextUtils.isEmpty(route.status1) ? "" : route.status1;

                String etcPlaceMsg = "";

                // For "OK", remainStops1 "3" gives "3" followed by the place-before text, and the
                // arrival time is then formatted by region.
                if ("OK".equals(count)) {
                    int arrCount = 0;
                    etcPlaceMsg = TextUtils.isEmpty(route.remainStops1) ? "" : route.remainStops1 + this.context.getString(R.string.msg_place_before);
                    arrCount = TextUtils.isEmpty(route.arrivalCount) ? 0 : 0;

                    String sArrivalTime = TextUtils.isEmpty(route.arrivalTime1) ? "" : route.arrivalTime1;
                    arrivalPlaceMessage = ""; // 도착예정메세지 초기화

                    if (!TextUtils.isEmpty(sArrivalTime)) {
                        // A switch on a String throws NullPointerException for null, so an "OK"
                        // route with an arrival time needs a region code. "002" and the city's
                        // "034" append a minute suffix, "003" is shown raw, and other regions go
                        // through formatMinutesSeconds.
                        switch (route.region) {
                            case "002":
                            case "034":
                                if (!TextUtils.isEmpty(sArrivalTime)) {
                                    sArrivalTime += this.context.getString(R.string.msg_minute);
                                }
                                break;
                            case "003":
                                if (TextUtils.isEmpty(sArrivalTime)) {
                                    sArrivalTime = "";
                                }
                                break;
                            default:
                                sArrivalTime = AppUtils.formatMinutesSeconds(sArrivalTime);
                                break;
                        }
                    }
                    arrivalTimeMessage = sArrivalTime;
                } else {
                    // 버스 상태
                    if (TextUtils.isEmpty(count) || "EMPTY".equals(count))
                        arrivalTimeMessage = this.context.getString(R.string.msg_arrive_no_info);
                    else if ("START".equals(count))
                        arrivalTimeMessage = this.context.getString(R.string.msg_route_start_stand_by);
                    else if ("END".equals(count))
                        arrivalTimeMessage = this.context.getString(R.string.msg_route_end);
                    else if ("TURN".equals(count))
                        arrivalTimeMessage = this.context.getString(R.string.msg_route_turn_waiting);
                    else
                        arrivalTimeMessage = "";

                    // For other statuses, the time line shows the status text and message1 goes on
                    // a new line in brackets, e.g. "\n[ message ]". An unknown status leaves the
                    // time line empty.
                    arrivalPlaceMessage = TextUtils.isEmpty(route.message1) ? "" : "\n[ " + route.message1 + " ]";
                }

                if (!TextUtils.isEmpty(route.seatCount)
                        && !route.seatCount.equals("-1")
                        && !TextUtils.isEmpty(route.busNo)) {
                }

                if (!TextUtils.isEmpty(route.congestion)
                        && !route.congestion.equals("0")
                        && !route.congestion.equals("-1")
                        && !TextUtils.isEmpty(route.busNo)) {
                    String sCrowdedIndex = AppUtils.getCongestionLevel(route.regionCode, route.congestion);
                }

                if ("1".equals(route.lastRoute)) {
                    // 막차여부
                    String lastRouteMsg = this.context.getResources().getString(R.string.msg_last_route);
                }

                if ("1".equals(route.vehicleType)) {
                    String lowFloorMsg = this.context.getResources().getString(R.string.msg_low_floor);
                } else if ("4".equals(route.vehicleType)) {
                }

                // 도착정보 표출하기
                views.setTextViewText(R.id.tvRouteTime, arrivalTimeMessage);
                // etcPlaceMsg is only filled for "OK", so for other statuses only the bracketed
                // message appears here.
                views.setTextViewText(R.id.tvRoutePlace, etcPlaceMsg + arrivalPlaceMessage);
            } else {
                // An empty list, as returned by the loader for its fixed regions or by an empty
                // fetch, shows the no-info texts.
                views.setTextViewText(R.id.tvRouteTime, this.context.getResources().getString(R.string.msg_arrive_info));
                views.setTextViewText(R.id.tvRoutePlace, this.context.getResources().getString(R.string.msg_no_title));
            }

            // 위젯 업데이트
            appWidgetManager.updateAppWidget(widgetId, views);

            // The request is cleared first so a later reload without an alarm tap cannot reopen
            // the dialog. An alarm is only offered when the first route reports "OK".
            if (alarmRequested) {
                alarmRequested = false;
                if (holder.size() == 0 || !"OK".equals(holder.get(0).status1)) {
                    // 버스 알람 불가능
                    if (lastToast == null)
                        lastToast = Toast.makeText(this.context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);
                    else
                        lastToast.setText(R.string.msg_station_route_no_alarm);
                    lastToast.show();
                } else {
                    // 버스 알람 다이얼로그 오픈
                    Intent excuteIntent = new Intent(this.context, StationRealDialog.class);
                    // NEW_TASK allows the start from a receiver context; CLEAR_TOP reuses an
                    // instance already in the task by finishing the activities above it.
                    excuteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    excuteIntent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                    excuteIntent.putExtra("S_ALARM_CALL_TYPE", "ONE");
                    excuteIntent.putExtra("S_SCHEDULE_YN", "N");
                    excuteIntent.putExtra("S_ARRIVAL_YN", "N");
                    // The dialog receives the stored configuration, not the fetched route.
                    excuteIntent.putExtra("VO", (Parcelable) dataV);
                    this.context.startActivity(excuteIntent);
                }
            }
            // Returning here means the final update below only runs when holder is null.
            return;
        }
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // These fields must be set before super.onReceive at the end, because super dispatches
        // update broadcasts to onUpdate, which calls updateWidget on them.
        this.context = context;
        views = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_one);
        appWidgetManager = AppWidgetManager.getInstance(this.context);

        // Only broadcasts with a single widget id extra change widgetId; other broadcasts keep its
        // current value.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        String action = intent.getAction();

        // Without a widget id nothing is handled here; update and options broadcasts are left to
        // super.onReceive.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // Drops the stored configuration of the removed widget.
            FileUtils.deleteFile(context, "widget_pref_" + this.widgetId);
        } else if ("com.example.transit.widget.ACTION_RELOAD1".equals(action)) {
            refresh();
        } else if ("com.example.transit.widget.ACTION_ALARM1".equals(action)) {
            // The flag is read when the load finishes, either in updateWidget or in onPostExecute
            // on error.
            alarmRequested = true;
            refresh();
        } else if ("com.example.transit.widget.ACTION_START1".equals(action)) {
            // With no stored configuration, updateWidget reads the missing file again and draws
            // the error text; otherwise the station screen opens with the stored configuration.
            RouteInfo dataV = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + this.widgetId);
            if (dataV == null) {
                updateWidget(context, appWidgetManager, this.widgetId, new ArrayList<RouteInfo>());
            } else {
                Intent excuteIntent = new Intent(context, StationReal.class);
                excuteIntent.setAction(Intent.ACTION_MAIN);
                excuteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                excuteIntent.putExtra("VO", (Parcelable) dataV);
                context.startActivity(excuteIntent);
            }
        }
        // Called last so that onUpdate and the other framework callbacks see the fields set above.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        final int N = appWidgetIds.length;
        // holder is null here, so each widget gets its tap intents and its texts with the touch
        // prompt but no fetch. The same views object is reused, and each call sets that widget's
        // intents and texts before its update.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId, null);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
    }

    /**
     * 승차예정 데이터 비동기 호출 Class
     */
    public class StationRouteLoader extends AsyncJob<String, String, ArrayList<RouteInfo>> {

        /**
         * Set when doInBackground fails; onPostExecute then skips updateWidget, so the phase-3
         * error message stays on the widget.
         */
        public Exception error;

        @Override
        public ArrayList<RouteInfo> doInBackground(String... params) {
            // Phase 1 shows the spinner and the loading text before any work starts.
            publishProgress("1");
            ArrayList<RouteInfo> t = new ArrayList<>();
            try {
                // A missing file or route throws NullPointerException here or at requireNonNull,
                // and a null region throws at the switch. Each of these lands in the catch below.
                RouteInfo dataV = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + widgetId);
                RouteInfo info = dataV.route;
                // Regions "001", "002" and "003" only check the route and return an empty list,
                // which updateWidget shows as no arrival info. Every other region fetches the
                // stop's arrivals.
                switch (dataV.region) {
                    case "001": {
                        Objects.requireNonNull(info);
                        int type = BusTypeCity.CODE;
                        t = new ArrayList<>();
                        break;
                    }
                    case "002": {
                        Objects.requireNonNull(info);
                        int type = BusTypeMiddle.CODE;
                        t = new ArrayList<>();
                        break;
                    }
                    case "003": {
                        Objects.requireNonNull(info);
                        int type = BusTypeExpress.CODE;
                        t = new ArrayList<>();
                        break;
                    }
                    default: {
                        Objects.requireNonNull(info);
                        int type = BusTypeDefault.CODE;
                        t = BusLineFetcher.fetchArrivalsChecked(context, dataV.region, dataV.stationId, dataV.stationQr);
                        // Keeps only arrivals of the stored route number; e.g. stored "7" drops
                        // entries for "12".
                        t.removeIf(r -> !info.routeNumber.equals(r.routeNumber));
                        break;
                    }
                }
                // Phase 2 hides the spinner and message, and only runs after the fetch has
                // succeeded.
                publishProgress("2");
            } catch (Exception e) {
                this.error = e;
                // The result list comes from ErrorLogger.log; onPostExecute ignores it because
                // error is set.
                t = ErrorLogger.log(e);
                // The message defaults to the try-again text; for an ApiException, its message is
                // mapped through AppState.getErrorMessage instead.
                String errmsg = context.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException) {
                    errmsg = AppState.getErrorMessage(e.getMessage());
                }
                // Phase 3 hides the route number and shows the chosen message.
                publishProgress("3", errmsg);
            }
            return t;
        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> holder) {
            // On error the alarm request is dropped so a later plain reload does not open the
            // dialog.
            if (error != null) {
                if (alarmRequested)
                    alarmRequested = false;
                return;
            }

            updateWidget(context, appWidgetManager, widgetId, holder);
        }

        @Override
        public void onCancelled() {
            // Shows the phase-3 layout with an empty message.
            publishProgress("3", "");
        }

        @Override
        public void onProgressUpdate(String... params) {
            // params[0] picks the phase; phase 3 also needs params[1] as the message text.
            switch (params[0]) {
                case "1":
                    views.setViewVisibility(R.id.tvRouteNumber, View.VISIBLE);
                    views.setTextViewText(R.id.tvRouteTime, "");
                    views.setTextViewText(R.id.tvRoutePlace, "");
                    views.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;
                case "2":
                    views.setViewVisibility(R.id.pbLoading, View.GONE);
                    views.setViewVisibility(R.id.tvMessage, View.GONE);
                    views.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3":
                    views.setViewVisibility(R.id.tvRouteNumber, View.INVISIBLE);
                    views.setViewVisibility(R.id.pbLoading, View.GONE);
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    views.setTextViewText(R.id.tvMessage, params[1]);
                    break;
                default:
                    break;
            }
            // Every phase is merged into the shown widget, so its tap handlers and texts stay.
            appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
        }

        @Override
        public void onPreExecute() {
        }
    }
}
