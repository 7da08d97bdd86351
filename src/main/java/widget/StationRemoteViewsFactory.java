/*
 * Supplies the rows of a home-screen widget's stacked list of routes arriving at one saved
 * station, and refreshes the widget's outer layout around that list. On a data change the factory
 * either starts a background RouteLoadTask or, when background data is restricted, opens the
 * system settings page. The task reads the station saved under this widget id, fetches its
 * arrivals and sends progress codes that switch a loading bar and message in the shared
 * widgetViews. When it finishes it stores routeList, sets skipNextLoad, rebinds adapters and click
 * intents and asks the widget manager to refresh the list, so the next onDataSetChanged keeps that
 * list and getViewAt turns each RouteInfo into a row with two arrival slots.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import api.ApiException;
import common.AppState;
import logging.ErrorLogger;
import model.RouteInfo;
import task.AsyncJob;
import bus.transit.BusLineFetcher;
import app.util.AppUtils;
import app.util.FileUtils;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackView;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetStationStackViewService;

import java.util.ArrayList;

public class StationRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public static String TAG = StationRemoteViewsFactory.class.getSimpleName();

    /**
     * Service context handed in by the constructor; used for resources, file reads, intents and
     * starting activities.
     */
    public Context context;
    /**
     * Outer widget layout (loading bar, message, title, list host) built in onCreate and changed
     * in place by RouteLoadTask, then pushed whole with updateAppWidget.
     */
    public RemoteViews widgetViews;
    /**
     * Set by onPostExecute just before it calls notifyAppWidgetViewDataChanged; the
     * onDataSetChanged call that follows sees it, clears it and keeps the fresh routeList instead
     * of starting another load, which would otherwise repeat without end.
     */
    public boolean skipNextLoad;

    public AppWidgetManager appWidgetManager;

    /**
     * Rows for the list; null means no data yet or the last load failed, and getCount then reports
     * 0.
     */
    public ArrayList<RouteInfo> routeList;

    /**
     * The one load in flight, if any; a new load cancels the old one first.
     */
    public RouteLoadTask loadTask;
    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id; onPostExecute then skips notifying
     * and updating the widget.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Number of characters kept when a direction name runs past 10 characters; see the worked
     * example in getViewAt.
     */
    public int maxTextLength = 9;

    /**
     * Only the widget id is read from the intent; a missing extra leaves the invalid default in
     * place.
     */
    public StationRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;

        if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    @Override
    public int getCount() {
        if(routeList==null)
            return 0;

        return routeList.size();
    }

    /**
     * The row position doubles as its id; hasStableIds below reports these ids as stable.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning null lets the widget host show its default loading view while rows are built.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Clears any rows and creates the outer layout that every later progress update and
     * onPostExecute edit; must run before RouteLoadTask touches widgetViews or appWidgetManager.
     */
    @Override
    public void onCreate() {
        routeList = null;

        appWidgetManager = AppWidgetManager.getInstance(context);
        widgetViews = new RemoteViews(context.getPackageName(), R.layout.activity_widget_station_stackview);
    }

    /**
     * Called by the widget host on creation and after each notifyAppWidgetViewDataChanged. A
     * normal call clears routeList, so the list reads as empty while a load runs, and then starts
     * a new load; the call right after a finished load only resets skipNextLoad.
     */
    @Override
    public void onDataSetChanged() {
        if(skipNextLoad) {
            skipNextLoad = false;
        } else {
            routeList = null;
            // With background data restricted no load starts and routeList stays null; a
            // DataSavingNotifier is posted to the main thread 10 ms later and the settings screen
            // for this package is opened.
            if(AppUtils.isDataSaverRestricted(context)) {
                new Handler(Looper.getMainLooper()).postDelayed(new DataSavingNotifier(this), 10);

                Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                        Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK is required because the context here is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Cancelling the earlier task keeps only the newest load able to reach
                // onPostExecute and overwrite routeList.
                if(loadTask!=null) {
                    loadTask.cancel(true);
                    loadTask = null;
                }

                loadTask = new RouteLoadTask();
                loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Cancels a running load so it does not touch the widget after the factory is gone.
     */
    @Override
    public void onDestroy() {
        if(loadTask!=null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Builds one row from routeList; an out-of-range position or a null list gives null. Each row
     * has two arrival slots filled by the same rules: "EMPTY" or empty status shows a no-info
     * text, "START", "TURN" and "END" show a fixed status text with optional bracketed stop name
     * and message, and any other status shows a remaining time and position.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews view = null;

        if(routeList==null || position < 0 || position >= routeList.size())
            return  null;

        RouteInfo itemBean = routeList.get(position);
        view = new RemoteViews(context.getPackageName(), R.layout.adapter_widget_station_stackview_other);
        view.setTextViewText(R.id.tvRouteNumber, itemBean.routeNumber);

        if(TextUtils.isEmpty(itemBean.typeCode)) {
            String color = "#ff0054ff";
            view.setInt(R.id.tvRouteNumber, "setTextColor", Color.parseColor(color));
            view.setTextViewText(R.id.tvRouteNumberSub, "");
        } else {
            String color = "#ff0054ff";
            view.setInt(R.id.tvRouteNumber, "setTextColor", Color.parseColor(color));
            view.setTextViewText(R.id.tvRouteNumberSub, "");
        }

        String status1 = TextUtils.isEmpty(itemBean.status1) ? "" : itemBean.status1;
        String time1 = "";
        String place1 = "";
        String message1 = "";
        String stopInfo1 = "";
        String remainSeat1 = "";
        String congestion1 = "";

        String status2 = TextUtils.isEmpty(itemBean.status2) ? "" : itemBean.status2;
        String time2 = "";
        String place2 = "";
        String message2 = "";
        String stopInfo2 = "";
        String remainSeat2 = "";
        String congestion2 = "";

        // First slot: only the final else branch sets time1, and every time string starts with a
        // space, so a non-empty time1 later marks a running bus.
        if(TextUtils.isEmpty(status1) || "EMPTY".equals(status1)) {
            //출발 정보 ??
            stopInfo1 = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if("START".equals(status1)) {
            //기점 대기 ??
            stopInfo1 = TextUtils.isEmpty(itemBean.stopName1) ? "" : "[ " + itemBean.stopName1 + " ] ";
            stopInfo1 = stopInfo1 + context.getResources().getString(R.string.msg_route_start_stand_by);
            message1 = TextUtils.isEmpty(itemBean.message1) ? "" : "[ " + itemBean.message1 + " ]";
        } else if("TURN".equals(status1)) {
            //회차지 대기 ??
            stopInfo1 = TextUtils.isEmpty(itemBean.stopName1) ? "" : "[ " + itemBean.stopName1 + " ] ";
            stopInfo1 = stopInfo1 + context.getResources().getString(R.string.msg_route_turn_waiting);
            message1 = TextUtils.isEmpty(itemBean.message1) ? "" : "[ " + itemBean.message1 + " ]";
        } else if("END".equals(status1)) {
            //종점 도착 ??
            stopInfo1 =  context.getResources().getString(R.string.msg_route_end);
            message1 = TextUtils.isEmpty(itemBean.message1) ? "" : "[ " + itemBean.message1 + " ]";
        } else {
            String stopName = itemBean.stopName1;
            if(!TextUtils.isEmpty(stopName) && stopName.length() > 10)
                stopName =  stopName.substring(0, maxTextLength);

            // Position plus a trailing label, e.g. position1 "3" gives "3" followed by the
            // msg_place_before text; an empty position leaves place1 empty.
            if(TextUtils.isEmpty(itemBean.position1)) {
                place1 = "";
            } else {
                place1 = "";
                if(!TextUtils.isEmpty(itemBean.position1))
                    place1 = place1 + itemBean.position1;

                place1 =  place1 + context.getResources().getString(R.string.msg_place_before);
            }

            String time = "";
            // Time format depends on busType: "001" passes the value to formatMinutesSeconds,
            // "003" uses the raw value, and "002" or any other adds the minute label, e.g.
            // remainTime1 "5" gives " 5" plus msg_minute.
            switch(itemBean.busType) {
                case "001" :
                    String mSecond = AppUtils.formatMinutesSeconds(itemBean.remainTime1);
                    time = " " + mSecond;
                    break;
                case "002" :
                    time = " " + itemBean.remainTime1 + context.getResources().getString(R.string.msg_minute);
                    break;
                case "003" :
                    time = " " + itemBean.remainTime1;
                    break;
                default:
                    time = " " + itemBean.remainTime1 + context.getResources().getString(R.string.msg_minute);
                    break;
            }

            time1 = time;
        }

        // Second slot, same rules as the first with the 2 fields.
        if(TextUtils.isEmpty(status2) || "EMPTY".equals(status2)) {
            //출발 정보 ??
            stopInfo2 = context.getResources().getString(R.string.msg_arrive_no_info);
        } else if("START".equals(status2)) {
            //기점 대기 ??
            stopInfo2 = TextUtils.isEmpty(itemBean.stopName2) ? "" : "[ " + itemBean.stopName2 + " ] ";
            stopInfo2 = stopInfo2 + context.getResources().getString(R.string.msg_route_start_stand_by);
            message2 = TextUtils.isEmpty(itemBean.message2) ? "" : "[ " + itemBean.message2 + " ]";
        } else if("TURN".equals(status2)) {
            //회차지 대기 ??
            stopInfo2 = TextUtils.isEmpty(itemBean.stopName2) ? "" : "[ " + itemBean.stopName2 + " ] ";
            stopInfo2 = stopInfo2 + context.getResources().getString(R.string.msg_route_turn_waiting);
            message2 = TextUtils.isEmpty(itemBean.message2) ? "" : "[ " + itemBean.message2 + " ]";
        } else if("END".equals(status2)) {
            //종점 도착 ??
            stopInfo2 =  context.getResources().getString(R.string.msg_route_end);
            message2 = TextUtils.isEmpty(itemBean.message2) ? "" : "[ " + itemBean.message2 + " ]";
        } else {
            String stopName = itemBean.stopName2;
            if(!TextUtils.isEmpty(stopName) && stopName.length() > 10)
                stopName =  stopName.substring(0, maxTextLength);

            if(TextUtils.isEmpty(itemBean.position2)) {
                place2 = "";
            } else {
                place2 = "";
                if(!TextUtils.isEmpty(itemBean.position2))
                    place2 = place2 + itemBean.position2;
                place2 =  place2 + context.getResources().getString(R.string.msg_place_before);
            }
            // "002" falls through to default, so it gets the same minute label as in the first
            // slot.
            switch(itemBean.busType) {
                case "001" :
                    time2 = " " + AppUtils.formatMinutesSeconds(itemBean.remainTime2);
                    break;
                case "003" :
                    time2 = " " + itemBean.remainTime2;
                    break;
                case "002" :
                default:
                    time2 = " " + itemBean.remainTime2 + context.getResources().getString(R.string.msg_minute);
                    break;
            }
        }

        // Last-run tag appears only when isLast is exactly "1".
        String islast1 = "";
        if("1".equals(itemBean.isLast1))
            islast1 = "[ " +  context.getResources().getString(R.string.msg_last_route) + " ] ";

        String islast2 = "";
        if("1".equals(itemBean.isLast2))
            islast2 = "[ " +  context.getResources().getString(R.string.msg_last_route) + " ] ";

        // lowFloor "1" gives the low-floor tag and "4" a fixed bracketed tag; other values show
        // nothing.
        String category1 = "";
        if ("1".equals(itemBean.lowFloor1)) {
            category1 = "[ " +  context.getResources().getString(R.string.msg_low_floor) + " ] ";
        } else if ("4".equals(itemBean.lowFloor1)) {
            category1 = "[ 2층 ] ";
        }

        String category2 = "";
        if ("1".equals(itemBean.lowFloor2)) {
            category2 = "[ " +  context.getResources().getString(R.string.msg_low_floor) + " ] ";
        } else if ("4".equals(itemBean.lowFloor2)) {
            category2 = "[ 2층 ] ";
        }

        // Seats show only for a running bus with a value other than "-1", e.g. remainSeat1 "12"
        // with a time gives "[12] ".
        if(!TextUtils.isEmpty(itemBean.remainSeat1) && !itemBean.remainSeat1.equals("-1") && !TextUtils.isEmpty(time1)) {
            remainSeat1 = "[" + itemBean.remainSeat1 + "] ";
        }

        if(!TextUtils.isEmpty(itemBean.remainSeat2) && !itemBean.remainSeat2.equals("-1") && !TextUtils.isEmpty(time2)) {
            remainSeat2 = "[" +itemBean.remainSeat2 + "] ";
        }

        // Congestion values "0" and "-1" are skipped; the level text comes from getCongestionLevel
        // for this busType, and an empty result shows nothing.
        if(!TextUtils.isEmpty(itemBean.congestion1) && !itemBean.congestion1.equals("0") && !itemBean.congestion1.equals("-1") && !TextUtils.isEmpty(time1)) {
            congestion1 =  AppUtils.getCongestionLevel(itemBean.busType, itemBean.congestion1);
            if(!TextUtils.isEmpty(congestion1)) {
                congestion1 = "[ " + congestion1 + " ] ";
            } else {
                congestion1 = "";
            }
        }

        if(!TextUtils.isEmpty(itemBean.congestion2) && !itemBean.congestion2.equals("0") && !itemBean.congestion2.equals("-1") && !TextUtils.isEmpty(time2)) {
            congestion2 =  AppUtils.getCongestionLevel(itemBean.busType, itemBean.congestion2);
            if(!TextUtils.isEmpty(congestion2)) {
                congestion2 = "[ " + congestion2 + " ] ";
            } else {
                congestion2 = "";
            }
        }

        view.setTextViewText(R.id.tvCurrentArrivalTime1, time1);
        view.setTextViewText(R.id.tvCurrentPosition1, place1);
        view.setTextViewText(R.id.tvRemainSeat1, remainSeat1);
        view.setTextViewText(R.id.tvCongestion1, congestion1);
        view.setTextViewText(R.id.tvRouteCategory1, category1);
        view.setTextViewText(R.id.tvIsLast1, islast1);
        view.setTextViewText(R.id.tvCurrentStatus1, stopInfo1);
        view.setTextViewText(R.id.tvMessage1, message1);

        view.setTextViewText(R.id.tvCurrentArrivalTime2, time2);
        view.setTextViewText(R.id.tvCurrentPosition2, place2);
        view.setTextViewText(R.id.tvRemainSeat2, remainSeat2);
        view.setTextViewText(R.id.tvCongestion2, congestion2);
        view.setTextViewText(R.id.tvRouteCategory2, category2);
        view.setTextViewText(R.id.tvIsLast2, islast2);
        view.setTextViewText(R.id.tvCurrentStatus2, stopInfo2);
        view.setTextViewText(R.id.tvMessage2, message2);

        // Direction over 10 characters keeps the first maxTextLength (9) and adds "..", so a
        // 12-character name becomes 9 characters plus "..". Names of 10 or fewer keep their full
        // text plus the direction label; an empty name hides the view.
        String direction = itemBean.direction;
        if(TextUtils.isEmpty(direction))
            direction = "";
        else {
            if(direction.length() > 10) {
                direction = "" + direction.substring(0, maxTextLength) + "..";
            } else {
                direction = "" + direction + " " + context.getResources().getString(R.string.msg_direction);
            }
        }

        view.setTextViewText(R.id.tvRouteDestName, direction);
        if(TextUtils.isEmpty(direction)) {
            view.setViewVisibility(R.id.tvRouteDestName, View.GONE);
        } else {
            view.setViewVisibility(R.id.tvRouteDestName, View.VISIBLE);
        }
        // These row fields are always hidden in this widget's layout.
        view.setViewVisibility(R.id.tvNextStationName, View.GONE);
        view.setViewVisibility(R.id.tvStartLastStationName, View.GONE);
        view.setViewVisibility(R.id.tvInterval, View.GONE);
        view.setViewVisibility(R.id.tvDrivingTime, View.GONE);

        // Only status "OK" is drawn in black; every other status, empty included, is gray.
        view.setInt(R.id.tvCurrentStatus1, "setTextColor", ContextCompat.getColor(context, "OK".equals(status1) ? R.color.black : R.color.textGray));
        view.setInt(R.id.tvCurrentStatus2, "setTextColor", ContextCompat.getColor(context, "OK".equals(status2) ? R.color.black : R.color.textGray));

        // Second slot visibility: "001" shows it when the first status is "OK" or the two statuses
        // differ, "002" shows it unless both statuses are empty, and any other busType hides it.
        switch (itemBean.busType) {
            case "001" :
                if("OK".equals(status1) || !status1.equals(status2)) {
                    view.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                } else {
                    view.setViewVisibility(R.id.LLInfo02, View.GONE);
                }
                break;
            case "002" :
                if(TextUtils.isEmpty(status1) && TextUtils.isEmpty(status2))  {
                    view.setViewVisibility(R.id.LLInfo02, View.GONE);
                } else {
                    view.setViewVisibility(R.id.LLInfo02, View.VISIBLE);
                }
                break;
            default:
                view.setViewVisibility(R.id.LLInfo02, View.GONE);
                break;
        }

        // The fill-in intent is merged by the host into the template PendingIntent set in
        // onPostExecute, so a row tap broadcasts the ACTION_LIST4 callback with this widget id and
        // the tapped RouteInfo under "VO".
        Bundle extras = new Bundle();
        extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        extras.putParcelable("VO", itemBean);

        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("bundle", extras);
        view.setOnClickFillInIntent(R.id.RLBody, fillInIntent);

        return(view);
    }

    /**
     * Background load of one widget's arrivals. Progress codes: "1" loading, "2" rows found, "3"
     * error with a message in the second slot, "4" no arrivals.
     */
    public class RouteLoadTask extends AsyncJob {
        /**
         * Set only by the catch block; onPostExecute then drops the result and leaves routeList
         * null.
         */
        public Exception exception;

        @Override
        public void onPreExecute() {

        }

        @Override
        public Object doInBackground(Object[] params) {
            ArrayList result = null;

            Object[] progress = new String[1];
            progress[0] = "1";
            publishProgress(progress);

            try {
                RouteInfo savedStation = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);

                if (savedStation == null)
                    throw new ApiException("1100");

                switch (savedStation.region) {
                    case "001":
                        result = new ArrayList<>();
                        break;
                    case "002":
                        result = new ArrayList<>();
                        break;
                    case "003":
                        result = new ArrayList<>();
                        break;
                    default:
                        result = BusLineFetcher.fetchArrivalsChecked(context, savedStation.region, savedStation.stationId, savedStation.stationQr);
                        break;
                }

                // A null fetch result throws here and is handled by the catch block like any other
                // failure.
                if (result.size() == 0)
                    publishProgress(new String[]{"4"});
                else
                    publishProgress(new String[]{"2"});

            } catch (Exception e) {
                this.exception = e;
                // The value from ErrorLogger.log becomes the return value, though onPostExecute
                // discards it because exception is set.
                result = ErrorLogger.log(e);

                // ApiException codes map to a message through AppState.getErrorMessage; any other
                // exception gets the generic retry text.
                String msg = context.getString(R.string.msg_data_try_again_later);
                if (e instanceof ApiException)
                    msg = AppState.getErrorMessage(e.getMessage());

                Object[] progress2 = new String[2];
                progress2[0] = "3";
                progress2[1] = msg;
                publishProgress(progress2);
            }

            return result;
        }

        @Override
        public void onProgressUpdate(Object[] progress) {
            switch((String)progress[0]) {
                case "1":
                    widgetViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_dataing));
                    break;
                case "2":
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    widgetViews.setTextViewText(R.id.tvMessage, "");
                    break;
                case "3":
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, (String)progress[1]);
                    break;
                case "4":
                    widgetViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    widgetViews.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_station_route_no_arrval));
                    break;
            }
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        }

        @Override
        public void onCancelled() {
            publishProgress(new String[]{"3", ""});
        }

        @Override
        public void onPostExecute(Object object) {
            ArrayList result = (ArrayList) object;
            skipNextLoad = true;
            routeList = (exception != null) ? null : result;

            Context context = StationRemoteViewsFactory.this.context;

            // When the list has no rows the host shows tvMessage instead, which carries the text
            // set by the last progress code.
            widgetViews.setEmptyView(R.id.list, R.id.tvMessage);

            //RemoteViewsFactory
            Intent serviceIntent = new Intent(context, WidgetStationStackViewService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Putting the intent's own URI into its data makes intents for different widget ids
            // compare as distinct, since extras are ignored when intents are matched; otherwise
            // widgets could share one adapter or PendingIntent.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            widgetViews.setRemoteAdapter(R.id.list, serviceIntent);

            //mCallbackIntent
            Intent mCallbackIntent = new Intent(context, WidgetStationStackView.class);
            mCallbackIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST4");
            mCallbackIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            mCallbackIntent.setData(Uri.parse(mCallbackIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // The widget id as request code plus FLAG_UPDATE_CURRENT gives each widget its own
            // PendingIntent with current extras; MUTABLE lets the host merge each row's fill-in
            // extras into this template.
            PendingIntent pCallbackIntent = PendingIntent.getBroadcast(context, appWidgetId, mCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            widgetViews.setPendingIntentTemplate(R.id.list, pCallbackIntent);

            //mClickIntent
            serviceIntent = new Intent(context, WidgetStationStackView.class);
            serviceIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD4");
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // Tapping the reload button broadcasts ACTION_RELOAD4 for this widget.
            PendingIntent pServiceIntent = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            widgetViews.setOnClickPendingIntent(R.id.ibReRoad, pServiceIntent);

            serviceIntent = new Intent(context, WidgetStationStackView.class);
            serviceIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START4");
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // Tapping the station title broadcasts ACTION_START4 for this widget.
            PendingIntent pServiceIntent2 = PendingIntent.getBroadcast(context, appWidgetId, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            widgetViews.setOnClickPendingIntent(R.id.tvStationTitle, pServiceIntent2);

            // The station file is read again here for colors and title; if it is gone the widget
            // shows the widget_error text instead.
            RouteInfo savedStation = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);
            if(savedStation != null) {
                // Colors that fail isHexColor fall back to "#00ffffff", whose zero alpha makes the
                // background fully transparent.
                final int bgColor = AppUtils.isHexColor(savedStation.titleColor) ? Color.parseColor(savedStation.titleColor) :  Color.parseColor("#00ffffff");
                final int listBgColor = AppUtils.isHexColor(savedStation.contentColor) ? Color.parseColor(savedStation.contentColor) :  Color.parseColor("#00ffffff");

                widgetViews.setInt(R.id.ibReRoad, "setBackgroundColor", bgColor);
                widgetViews.setInt(R.id.tvStationTitle, "setBackgroundColor", bgColor);
                widgetViews.setInt(R.id.list, "setBackgroundColor", listBgColor);

                String stationTitle = "";
                if(!TextUtils.isEmpty(savedStation.stationAlias))
                    stationTitle = stationTitle + savedStation.stationAlias;

                String region = AppUtils.getRegionName(savedStation.region);
                String station = "";
                if(!TextUtils.isEmpty(savedStation.stationName))
                    station = savedStation.stationName;

                // Title is alias, then region name and station name inside one bracket pair, e.g.
                // alias "A", region "R", station "S" gives "A[RS]"; empty parts just drop out.
                stationTitle = stationTitle + "[" + region + station + "]";
                widgetViews.setTextViewText(R.id.tvStationTitle, stationTitle);
            } else {
                widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                widgetViews.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
            }

            // Notifying first makes the host call onDataSetChanged, which sees skipNextLoad and
            // keeps routeList, then reads rows through getViewAt.
            if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.list);
                appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
            }
        }
    }
}
