/*
 * Shows live bus arrivals for one saved stop and route in each home-screen widget, keyed by a
 * route object stored in the file "widget_pref_<id>". Every broadcast goes through onReceive,
 * which fills the shared context, views, manager and widgetId fields before anything else reads
 * them. Reload and alarm taps call reload, which starts a WidgetLoadTask in the background; the
 * task fetches and filters arrivals, shows loading or error states through progress steps, and
 * hands the list to updateWidget. updateWidget redraws the widget, rebinds the three tap actions,
 * and either reports that no alarm can be set or opens the alarm dialog when one was requested.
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
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import api.ApiException;
import app.util.AppUtils;
import app.util.FileUtils;
import bus.transit.BusLineFetcher;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.StationRealDialog;
import logging.ErrorLogger;
import model.RouteInfo;
import common.AppState;
import task.AsyncJob;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The fields below are filled per broadcast in onReceive and then shared by reload, the load task
 * and updateWidget, so they only hold meaningful values after onReceive has run on this instance.
 */
public class StationWidgetProvider extends AppWidgetProvider {
    public static String TAG = StationWidgetProvider.class.getSimpleName();
    /**
     * Static, so a later message reuses the same toast and replaces its text instead of queueing
     * another toast.
     */
    public static Toast toast = null;
    public Context context;
    /**
     * Rebuilt from the layout on every broadcast, so each update starts from the layout's default
     * texts and visibilities.
     */
    public RemoteViews views;
    /**
     * Stays invalid when the broadcast carries no widget id, and updateWidget then returns without
     * drawing.
     */
    public int widgetId=AppWidgetManager.INVALID_APPWIDGET_ID;
    public AppWidgetManager manager=null;
    public WidgetLoadTask loadTask;
    /**
     * Set by the alarm tap and cleared once updateWidget has acted on it, or when the load fails.
     */
    public boolean alarmRequested = false;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDisabled(Context context) {
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int length = appWidgetIds.length;
        // A null list draws only the station header, colors and tap handlers, without fetching any
        // arrivals.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, null);
        }
    }

    /**
     * Starts a fresh arrival fetch for widgetId, unless background data is restricted for the app.
     */
    public void reload(){
        if(AppUtils.isDataSaverRestricted(context)){
            // The toast and the widget message are posted to the main thread with a short delay,
            // while the settings screen for this package opens right away.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
                    views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    views.setTextViewText(R.id.tvMessage, context.getString(R.string.msg_data_saving_mode));
                    manager.partiallyUpdateAppWidget(widgetId, views);
                }
            }, 10);

            // The package: URI scopes the data-restriction settings screen to this app; NEW_TASK
            // is required because the context is not an activity.
            Intent intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }

        // Only one load runs per instance: a running task is cancelled before its replacement
        // starts.
        if(loadTask!=null){
            loadTask.cancel(true);
            loadTask=null;
        }
        loadTask=new WidgetLoadTask();
        loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These assignments must happen before super.onReceive, because the onUpdate it dispatches
        // calls updateWidget, which draws through views.
        this.context = context;
        views = new RemoteViews(context.getPackageName(),R.layout.activity_widget_station_two);
        manager = AppWidgetManager.getInstance(context);

        final String action = intent.getAction();

        if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
        {
            // The widget id comes from the broadcast extras; tap intents built in updateWidget put
            // it there for the three custom actions.
            widgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,        AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Update and options-changed broadcasts are left to super.onReceive, which dispatches them
        // to onUpdate and onAppWidgetOptionsChanged.
        if(widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
                && !AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                && !AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)){
            if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
                // Removes the saved route of a deleted widget so its file does not outlive it.
                FileUtils.deleteFile(context,"widget_pref_"+widgetId);
            }else if("com.example.y2014.miryangbus.widget.ACTION_RELOAD2".equals(action)){
                reload();
            }else if("com.example.y2014.miryangbus.widget.ACTION_ALARM2".equals(action)){
                // The flag is set before reload so that updateWidget, reached after the fetch,
                // knows to act on the alarm request.
                alarmRequested = true;
                reload();
            }else if("com.example.y2014.miryangbus.widget.ACTION_START2".equals(action)){
                RouteInfo routeInfo = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + widgetId);
                // With no saved route, updateWidget reads the same missing file and takes its
                // error branch, so the empty list is never drawn.
                if (routeInfo == null) {
                    final ArrayList<RouteInfo> list = new ArrayList<>();
                    updateWidget(context, manager, widgetId, list);
                } else {
                    Intent startIntent = new Intent(context, StationReal.class);
                    startIntent.setAction(Intent.ACTION_MAIN);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The cast needs RouteInfo to be Parcelable; it throws ClassCastException
                    // otherwise.
                    startIntent.putExtra("VO", (Parcelable) routeInfo);
                    context.startActivity(startIntent);
                }
            }
        }
        super.onReceive(context, intent);
    }

    /**
     * Loads the arrivals off the main thread and reports progress as "1" (loading), "2" (done) or
     * "3" plus a message (error), which onProgressUpdate turns into widget states.
     */
    public class WidgetLoadTask extends AsyncJob {
        public Exception exception;

        @Override
        public Object doInBackground(Object[] params) {
            // Puts the widget into its loading state before any file or network access.
            publishProgress("1");

            ArrayList<RouteInfo> list=new ArrayList<RouteInfo>();
            try {
                // A missing file makes route null, so reading route.route throws. A null route.region makes
                // the switch throw. Both land in the catch block and are shown as an error.
                RouteInfo route=(RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + widgetId);
                RouteInfo stop = route.route;
                // a missing stop is reported through the error path below
                switch (route.region) {
                    // Codes "001" to "003" pass an empty list on, and updateWidget then shows
                    // msg_arrive_info. Any other code fetches the stop's arrivals and keeps the
                    // rows of the chosen route.
                    case "003":
                        Objects.requireNonNull(stop);
                        list = new ArrayList<>();
                        break;
                    case "002":
                        Objects.requireNonNull(stop);
                        list = new ArrayList<>();
                        break;
                    case "001":
                        Objects.requireNonNull(stop);
                        list = new ArrayList<>();
                        break;
                    default:
                        Objects.requireNonNull(stop);
                        // Example: if stop.routeNumber is "12" and the fetch returns rows for "12"
                        // and "15", only the "12" row is kept. A null stop.routeNumber makes
                        // equals throw, which lands in the catch below.
                        list = BusLineFetcher.fetchArrivalsChecked(context, route.region, route.stationId, route.stationQr);
                        list.removeIf(r -> !stop.routeNumber.equals(r.routeNumber));
                        break;
                }
                // Reached only when the fetch and filter succeeded, and it clears the loading
                // indicator and message.
                publishProgress("2");

            } catch (Exception e) {
                exception = e;
                // The list returned by the logger becomes the task result; onPostExecute still
                // skips drawing because exception is set.
                list = ErrorLogger.log(exception);
                String errMsg = context.getString(R.string.msg_data_try_again_later);
                // An ApiException's message is turned into user text by AppState; any other
                // exception keeps the generic try-again message.
                if(exception instanceof ApiException){
                    errMsg = AppState.getErrorMessage(exception.getMessage());
                }
                publishProgress("3", errMsg);
            }

            return list;
        }

        @Override
        public void onCancelled() {
            // Publishes the error step with an empty message, which hides the spinner and blanks
            // the message text.
            publishProgress("3", "");
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Object[] args) {
            // Step "3" reads args[1], so every "3" publish must carry a message argument.
            switch(args[0].toString()) {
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
                    views.setTextViewText(R.id.tvMessage, args[1].toString());
                    break;
                default:
                    break;
            }
            // Each progress step is merged into the shown widget, so every state change appears at
            // once and the existing tap handlers and texts stay.
            manager.partiallyUpdateAppWidget(widgetId, views);
        }

        @Override
        public void onPostExecute(final Object param) {
            // Unchecked cast: doInBackground returns an ArrayList in both its success and error
            // paths.
            ArrayList<RouteInfo> list = (ArrayList) param;
            if(exception!=null){
                // On failure the error view from step "3" stays on screen and a pending alarm
                // request is dropped, so a later plain reload will not open the alarm dialog.
                if(alarmRequested) alarmRequested = false;
            }else{
                updateWidget(context, manager, widgetId, list);
            }
        }
    }

    /**
     * Redraws one widget from its saved route. A null list means no arrival data, an empty list
     * means none were found, and a non-empty list draws its first row.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, ArrayList<RouteInfo> list) {
        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;
        // The saved route is read again here instead of being passed in, so onUpdate and the load
        // task both draw from the same stored copy.
        RouteInfo routeInfo=(RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + appWidgetId);
        RouteInfo stopInfo = null;
        // A saved route and its route are both required; otherwise the error message in the else
        // branch is shown.
        if(routeInfo!=null && (stopInfo=routeInfo.route)!=null) {
            Intent newIntent = new Intent(context, StationWidgetProvider.class);
            newIntent.setAction("com.example.y2014.miryangbus.widget.ACTION_RELOAD2");
            newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data URI built from the intent itself makes each pending intent unique per
            // action and widget id, so FLAG_UPDATE_CURRENT refreshes this widget's intent without
            // replacing another widget's.
            newIntent.setData(Uri.parse(newIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context, appWidgetId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
            // A tap anywhere on the main layout sends the reload broadcast handled in onReceive.
            views.setOnClickPendingIntent(R.id.RLMain, pendingIntent);

            Intent alarmIntent = new Intent(context, StationWidgetProvider.class);
            alarmIntent.setAction("com.example.y2014.miryangbus.widget.ACTION_ALARM2");
            alarmIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            alarmIntent.setData(Uri.parse(alarmIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(
                    context, appWidgetId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
            // The alarm button sends ACTION_ALARM2, which reloads and then decides in this method
            // whether to open the alarm dialog.
            views.setOnClickPendingIntent(R.id.ibAlarm, alarmPendingIntent);

            Intent startIntent = new Intent(context, StationWidgetProvider.class);
            startIntent.setAction("com.example.y2014.miryangbus.widget.ACTION_START2");
            startIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startIntent.setData(Uri.parse(startIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent startPendingIntent = PendingIntent.getBroadcast(
                    context, appWidgetId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_MUTABLE);
            // Tapping the station name opens the stop screen for the saved route.
            views.setOnClickPendingIntent(R.id.tvStationName, startPendingIntent);

            // The default "#00ffffff" has zero alpha, so the views stay transparent unless the
            // saved route holds a valid hex color.
            int colorBusCompany = Color.parseColor("#00ffffff");
            if(AppUtils.isHexColor(routeInfo.titleColor)){
                colorBusCompany=Color.parseColor(routeInfo.titleColor);
            }
            int colorIcon = Color.parseColor("#00ffffff");
            if(AppUtils.isHexColor(routeInfo.contentColor)){
                colorIcon=Color.parseColor(routeInfo.contentColor);
            }

            views.setInt(R.id.tvStationName, "setBackgroundColor", colorBusCompany);
            views.setInt(R.id.tvRouteNumber, "setBackgroundColor", colorIcon);
            views.setInt(R.id.tvRoutePlace, "setBackgroundColor", colorIcon);
            views.setInt(R.id.tvRouteTime, "setBackgroundColor", colorIcon);
            views.setInt(R.id.ibAlarm, "setBackgroundColor", colorIcon);

            String regionName = AppUtils.getRegionName(routeInfo.region);

            String txtRouteNumber = "";
            if(!TextUtils.isEmpty(stopInfo.routeNumber)){
                txtRouteNumber = stopInfo.routeNumber;
            }

            String txtBsStopName = "";
            if(!TextUtils.isEmpty(routeInfo.stationName)){
                txtBsStopName = routeInfo.stationName;
            }

            String txtBusCompanyName = "";
            if(!TextUtils.isEmpty(routeInfo.stationQr)){
                txtBusCompanyName = routeInfo.stationQr;
            }
            // Example: stationQr "A", region name "R" and stationName "S" give "A[RS]"; empty
            // fields simply drop out of the string.
            txtBsStopName = txtBusCompanyName + "[" + regionName + txtBsStopName + "]";
            views.setTextViewText(R.id.tvStationName, txtBsStopName);
            views.setTextViewText(R.id.tvRouteNumber, txtRouteNumber + " [" + regionName + "" + "]");
            // Default text shown when no arrival list is drawn below, as in the null-list call
            // from onUpdate.
            views.setTextViewText(R.id.tvRouteTime, context.getString(R.string.msg_touch));
            views.setTextViewText(R.id.tvRoutePlace, "");

            // A null list skips this block and falls through to the final updateAppWidget, so only
            // the header and the touch hint are drawn.
            if(list != null) {
                if (list.size() > 0) {
                    // Only the first row is drawn: vo is always list.get(0) and the loop ends with
                    // break after one pass.
                    for(RouteInfo name : list) {
                        String sMsg="";
                        RouteInfo vo = list.get(0);

                        String sErrYn = "";
                        if(!TextUtils.isEmpty(vo.status1)){
                            sErrYn = vo.status1;
                        }

                        String sMsgBsStopCntt = "";
                        String sMsgDetail = "";
                        // Only "OK" produces arrival text. For "002" and "034" the minute text is
                        // appended, "003" is shown unchanged, and any other value goes through
                        // AppUtils.formatMinutesSeconds.
                        if ("OK".equals(sErrYn)) {
                            if(!TextUtils.isEmpty(vo.remainStops1)) {
                                sMsg = vo.remainStops1 + this.context.getString(R.string.msg_place_before);
                            }
                            if(!TextUtils.isEmpty(vo.arrivalTime1)) {
                                sMsgBsStopCntt = vo.arrivalTime1;
                                switch (vo.region) {
                                    case "002":
                                    case "034":
                                        sMsgBsStopCntt = sMsgBsStopCntt + this.context.getString(R.string.msg_minute);
                                        break;
                                    case "003":
                                        break;
                                    default:
                                        sMsgBsStopCntt = AppUtils.formatMinutesSeconds(sMsgBsStopCntt);
                                        break;
                                }
                            }
                        } else {
                            // An empty status is treated like "EMPTY"; unknown statuses leave the
                            // time text blank but still show message1.
                            if(TextUtils.isEmpty(sErrYn) || "EMPTY".equals(sErrYn)){
                                sMsgBsStopCntt = this.context.getString(R.string.msg_arrive_no_info);
                            }else if("START".equals(sErrYn)){	// 배차대기
                                sMsgBsStopCntt = this.context.getString(R.string.msg_route_start_stand_by);
                            }else if("TURN".equals(sErrYn)){	// 회차지 대기
                                sMsgBsStopCntt = this.context.getString(R.string.msg_route_turn_waiting);
                            } else if ("END".equals(sErrYn)) {    // 배차종료
                                sMsgBsStopCntt = this.context.getString(R.string.msg_route_end);
                            }

                            if(!TextUtils.isEmpty(vo.message1)) {
                                // The server message goes on its own line in brackets under the
                                // place text.
                                sMsgDetail = "\n[ " + vo.message1 + " ]";
                            }
                        }

                        if(!TextUtils.isEmpty(vo.congestion1) && !vo.congestion1.equals("0") && !vo.congestion1.equals("-1")
                                && !TextUtils.isEmpty(vo.vehicleNumber1)) {
                            AppUtils.getCongestionLevel(vo.region, vo.congestion1);
                        }

                        views.setTextViewText(R.id.tvRouteTime,sMsgBsStopCntt);
                        views.setTextViewText(R.id.tvRoutePlace, sMsg + sMsgDetail);
                        break;
                    }
                }else{
                    views.setTextViewText(R.id.tvRouteTime, this.context.getResources().getString(R.string.msg_arrive_info));
                    views.setTextViewText(R.id.tvRoutePlace, this.context.getResources().getString(R.string.msg_no_title));
                }

                // A full update, unlike the partial ones during loading, replaces the widget with
                // these views, including the tap handlers bound above.
                appWidgetManager.updateAppWidget(appWidgetId, views);

                if(alarmRequested) {
                    alarmRequested = false;
                    // An alarm needs a live arrival: an empty list or a first row whose status is
                    // not "OK" only shows the no-alarm toast.
                    if(list.size()==0 || !"OK".equals(list.get(0).status1)){
                        if (toast == null) {
                            toast = Toast.makeText(context, R.string.msg_station_route_no_alarm, Toast.LENGTH_SHORT);

                        } else {
                            toast.setText(R.string.msg_station_route_no_alarm);
                        }
                        toast.show();
                    }else {
                        // Opens the alarm dialog for the saved route; the string extras are the
                        // settings that dialog reads for a one-off alarm started from an activity.
                        Intent intent = new Intent(context, StationRealDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("S_ALARM_CALL_CLASS", "ACTIVITY");
                        intent.putExtra("S_ALARM_CALL_TYPE", "ONE");
                        intent.putExtra("S_SCHEDULE_YN", "N");
                        intent.putExtra("S_ARRIVAL_YN", "N");
                        intent.putExtra("VO", (Parcelable) routeInfo);
                        context.startActivity(intent);
                    }
                }
                // Returning here skips the final update below, which already happened at the full
                // update above.
                return;
            }
        }else{
            // This branch covers a missing saved route or a route whose route is null.
            views.setTextViewText(R.id.tvRouteTime, "");
            views.setTextViewText(R.id.tvRoutePlace, "");
            views.setViewVisibility(R.id.tvMessage, View.VISIBLE);
            views.setTextViewText(R.id.tvMessage, context.getString(R.string.widget_error));
            views.setViewVisibility(R.id.pbLoading, View.GONE);
        }
        // Reached by the error branch and by a null list, and it pushes the views built so far.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
