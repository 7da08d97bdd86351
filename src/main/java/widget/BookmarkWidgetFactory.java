/*
 * Supplies the rows of a bookmark list widget and refreshes the widget's own header views. When
 * the framework calls onDataSetChanged, a LoadBookmarksTask reads the bookmarks from UserDbHelper
 * off the main thread. It reports status codes that onProgressUpdate turns into loading, empty or
 * error text on remoteViews. In onPostExecute it stores the list in items and wires the list
 * adapter, click templates and colors. Its notifyAppWidgetViewDataChanged call makes the framework
 * call onDataSetChanged again, and skipNextReload absorbs that next call so the load does not
 * repeat. onCreate must run first, because the task uses remoteViews and appWidgetManager.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import api.ApiException;
import common.AppState;
import task.AsyncJob;
import androidx.core.content.ContextCompat;
import app.transit.UserDbHelper;
import logging.ErrorLogger;
import intents.IntentExtras;
import model.RouteInfo;
import text.TextJoiner;
import app.util.AppUtils;
import app.util.FileUtils;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetBookMark;
import com.bravitra.agplove53.y2014.miryangbus.widget.WidgetBookMarkService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BookmarkWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    public static String TAG = BookmarkWidgetFactory.class.getSimpleName();
    /**
     * Header views for the whole widget, shared by the task's callbacks and pushed with
     * updateAppWidget. List rows are built separately in getViewAt.
     */
    public RemoteViews remoteViews;
    public Context context = null;
    public AppWidgetManager appWidgetManager;
    /**
     * Null before a load finishes, during a reload and after a failed load; getCount then reports
     * 0.
     */
    public ArrayList<RouteInfo> items;
    public LoadBookmarksTask loadTask;
    /**
     * Set in onPostExecute and cleared by the next onDataSetChanged, which then returns without
     * loading.
     */
    public boolean skipNextReload;
    /**
     * Stays 0 when the creating intent has no appWidgetId extra.
     */
    public int widgetId = 0;

    public class LoadBookmarksTask extends AsyncJob {
        /**
         * Non-null once doInBackground has caught an exception; onPostExecute then sets items to
         * null.
         */
        public Exception error;

        private LoadBookmarksTask() {
            super();
        }

        @Override
        public void onCancelled() {
            // A cancelled task reports the error code with an empty message.
            publishProgress(new String[]{"3", ""});
        }

        @Override
        public void onPreExecute() {
        }

        // Progress codes: "1" loading, "2" loaded, "3" error (with message), "4" no bookmarks.
        @Override
        public Object doInBackground(Object[] obj) {
            ArrayList bookMarks;
            // params[0] is passed to getBookMarks; onDataSetChanged always passes "". On failure,
            // error is set and onPostExecute discards whatever ErrorLogger.log returned.
            String[] params = (String[]) obj;
            publishProgress(new String[]{"1"});
            try {
                // An empty list publishes "4", the no-bookmark text. A null result throws on
                // size(), which lands in the catch and takes the error path.
                bookMarks = UserDbHelper.getInstance(BookmarkWidgetFactory.this.context).getBookMarks(params[0]);
                if (bookMarks.size() == 0) {
                    publishProgress(new String[]{"4"});
                } else {
                    publishProgress(new String[]{"2"});
                }
            } catch (Exception e) {
                this.error = e;
                bookMarks = ErrorLogger.log(e);
                // An ApiException's message goes through AppState.getErrorMessage. Any other
                // exception shows the generic try-again string.
                publishProgress(new String[]{"3", this.error instanceof ApiException ? AppState.getErrorMessage(e.getMessage()) : BookmarkWidgetFactory.this.context.getString(R.string.msg_data_try_again_later)});
            }
            return bookMarks;
        }

        @Override
        public void onProgressUpdate(Object[] obj) {
            String[] values = (String[]) obj;
            String code = values[0];
            // 65535 is the largest char value and matches no case below. An unknown code therefore
            // changes no view and only re-sends remoteViews.
            char codeIndex = 65535;
            // The hashCode of a one-character string is its char value, so "1" to "4" hash to 49
            // to 52. The equals check confirms the code and maps it to 0 to 3. For example, "3"
            // hashes to 51 and becomes index 2, the error case.
            switch (code.hashCode()) {
                case 49:
                    if (code.equals("1")) {
                        codeIndex = 0;
                        break;
                    }
                    break;
                case 50:
                    if (code.equals("2")) {
                        codeIndex = 1;
                        break;
                    }
                    break;
                case 51:
                    if (code.equals("3")) {
                        codeIndex = 2;
                        break;
                    }
                    break;
                case 52:
                    if (code.equals("4")) {
                        codeIndex = 3;
                        break;
                    }
                    break;
            }
            switch (codeIndex) {
                case 0:
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.pbLoading, View.VISIBLE);
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    BookmarkWidgetFactory.this.remoteViews.setTextViewText(R.id.tvMessage, BookmarkWidgetFactory.this.context.getString(R.string.msg_dataing));
                    break;
                case 1:
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.tvMessage, View.GONE);
                    BookmarkWidgetFactory.this.remoteViews.setTextViewText(R.id.tvMessage, "");
                    break;
                // Index 3 is code "4", meaning no bookmarks.
                case 3:
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    BookmarkWidgetFactory.this.remoteViews.setTextViewText(R.id.tvMessage, BookmarkWidgetFactory.this.context.getString(R.string.msg_bookmark_no));
                    break;
                // Index 2 is code "3". values[1] holds the message, which is empty when it comes
                // from onCancelled.
                case 2:
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.pbLoading, View.GONE);
                    BookmarkWidgetFactory.this.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                    BookmarkWidgetFactory.this.remoteViews.setTextViewText(R.id.tvMessage, values[1]);
                    break;
            }
            // Every progress update pushes the whole header to the widget.
            BookmarkWidgetFactory.this.appWidgetManager.updateAppWidget(BookmarkWidgetFactory.this.widgetId, BookmarkWidgetFactory.this.remoteViews);
        }

        @Override
        public void onPostExecute(Object obj) {
            ArrayList<RouteInfo> bookMarks = (ArrayList<RouteInfo>) obj;
            BookmarkWidgetFactory bookmarkWidgetFactory = BookmarkWidgetFactory.this;
            // Set before the notify call below, so the onDataSetChanged it triggers returns at
            // once instead of starting another load.
            bookmarkWidgetFactory.skipNextReload = true;
            bookmarkWidgetFactory.items = this.error != null ? null : bookMarks;
            Context context = bookmarkWidgetFactory.context;
            // When items is null or empty, the list area shows tvMessage in its place.
            bookmarkWidgetFactory.remoteViews.setEmptyView(R.id.list, R.id.tvMessage);
            Intent adapterIntent = new Intent(context, WidgetBookMarkService.class);
            IntentExtras.putIntExtra(adapterIntent, "appWidgetId", bookmarkWidgetFactory.widgetId, Intent.URI_INTENT_SCHEME);
            bookmarkWidgetFactory.remoteViews.setRemoteAdapter(R.id.list, adapterIntent);
            Intent actionListIntent = new Intent(context, WidgetBookMark.class);
            actionListIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_LIST5");
            IntentExtras.putIntExtra(actionListIntent, "appWidgetId", bookmarkWidgetFactory.widgetId, Intent.URI_INTENT_SCHEME);
            // widgetId is the request code, so each widget keeps its own PendingIntent, and
            // FLAG_UPDATE_CURRENT replaces only that widget's extras. The intent is mutable so the
            // fill-in intents from getViewAt can merge into this template.
            PendingIntent actionListPendingIntent = PendingIntent.getBroadcast(context, bookmarkWidgetFactory.widgetId, actionListIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            bookmarkWidgetFactory.remoteViews.setPendingIntentTemplate(R.id.list, actionListPendingIntent);
            Intent actionReloadIntent = new Intent(context, WidgetBookMark.class);
            actionReloadIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_RELOAD5");
            IntentExtras.putIntExtra(actionReloadIntent, "appWidgetId", bookmarkWidgetFactory.widgetId, Intent.URI_INTENT_SCHEME);
            PendingIntent actionReloadPendingIntent = PendingIntent.getBroadcast(context, bookmarkWidgetFactory.widgetId, actionReloadIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // The reload button sends ACTION_RELOAD5 for this widget, and the title sends
            // ACTION_START5.
            bookmarkWidgetFactory.remoteViews.setOnClickPendingIntent(R.id.ibReRoad, actionReloadPendingIntent);
            Intent actionStartIntent = new Intent(context, WidgetBookMark.class);
            actionStartIntent.setAction("com.bravitra.agplove53.y2014.miryangbus.widget.ACTION_START5");
            IntentExtras.putIntExtra(actionStartIntent, "appWidgetId", bookmarkWidgetFactory.widgetId, Intent.URI_INTENT_SCHEME);
            PendingIntent actionStartPendingIntent = PendingIntent.getBroadcast(context, bookmarkWidgetFactory.widgetId, actionStartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            bookmarkWidgetFactory.remoteViews.setOnClickPendingIntent(R.id.tvStationTitle, actionStartPendingIntent);
            // Per-widget settings are read from the file "widget_pref_" plus the widget id.
            // Without them, the widget shows the widget_error text and no colors or title are set.
            RouteInfo routeInfo = (RouteInfo) FileUtils.readObjectFromFile(context, "widget_pref_" + bookmarkWidgetFactory.widgetId);
            if (routeInfo != null) {
                // A missing or malformed hex color falls back to fully transparent white.
                int titleColor = AppUtils.isHexColor(routeInfo.titleColor) ? Color.parseColor(routeInfo.titleColor) : Color.parseColor("#00ffffff");
                int contentColor = AppUtils.isHexColor(routeInfo.contentColor) ? Color.parseColor(routeInfo.contentColor) : Color.parseColor("#00ffffff");
                bookmarkWidgetFactory.remoteViews.setInt(R.id.ibReRoad, "setBackgroundColor", titleColor);
                bookmarkWidgetFactory.remoteViews.setInt(R.id.tvStationTitle, "setBackgroundColor", titleColor);
                bookmarkWidgetFactory.remoteViews.setInt(R.id.list, "setBackgroundColor", contentColor);
                bookmarkWidgetFactory.remoteViews.setTextViewText(R.id.tvStationTitle, context.getString(R.string.app_name) + " " + context.getString(R.string.bookmark));
            } else {
                bookmarkWidgetFactory.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
                bookmarkWidgetFactory.remoteViews.setTextViewText(R.id.tvMessage, bookmarkWidgetFactory.context.getString(R.string.widget_error));
            }
            // INVALID_APPWIDGET_ID is 0, the default left when the intent had no appWidgetId
            // extra. In that case nothing is notified or pushed.
            if (bookmarkWidgetFactory.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                bookmarkWidgetFactory.appWidgetManager.notifyAppWidgetViewDataChanged(bookmarkWidgetFactory.widgetId, R.id.list);
                bookmarkWidgetFactory.appWidgetManager.updateAppWidget(bookmarkWidgetFactory.widgetId, bookmarkWidgetFactory.remoteViews);
            }
        }
    }

    public BookmarkWidgetFactory(Context context, Intent i) {
        this.context = context;
        if (i.hasExtra("appWidgetId")) {
            this.widgetId = i.getIntExtra("appWidgetId", 0);
        }
    }

    @Override
    public void onCreate() {
        this.items = null;
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        // Built once here and reused by every later load and progress update.
        this.remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.activity_widget_bookmark);
    }

    @Override
    public void onDataSetChanged() {
        if (this.skipNextReload) {
            this.skipNextReload = false;
            return;
        }
        // Cleared first, so getCount reports 0 until the new load finishes.
        this.items = null;
        LoadBookmarksTask loadBookmarksTask = this.loadTask;
        if (loadBookmarksTask != null) {
            // A running load is cancelled before the replacement starts.
            loadBookmarksTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new LoadBookmarksTask();
        this.loadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    @Override
    public void onDestroy() {
        LoadBookmarksTask loadBookmarksTask = this.loadTask;
        if (loadBookmarksTask != null) {
            loadBookmarksTask.cancel(true);
            this.loadTask = null;
        }
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public RemoteViews getViewAt(int i) {
        // A missing list or an out-of-range position gives a null row.
        if (this.items != null && i >= 0 && i < this.items.size()) {
            RouteInfo routeInfo = this.items.get(i);
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.adapter_widget_bookmark);
            // route must be non-null for every saveType, because routeNumber and routeDirection are
            // read before the type is checked.
            RouteInfo realRouteInfo = routeInfo.route;
            String regionCode = TextUtils.isEmpty(routeInfo.region) ? "" : routeInfo.region;
            String regionName = AppUtils.getRegionName(regionCode);
            String rsStationName = TextUtils.isEmpty(routeInfo.stationQr) ? "" : routeInfo.stationQr;
            String tvStationName = TextUtils.isEmpty(routeInfo.stationName) ? "" : routeInfo.stationName;
            // Each suffix carries its own " / " separator, and an empty field gives an empty
            // string, so the key has no stray separators. For example, stationName "A" with empty
            // stationDetail and stationType gives " / A" and two empty suffixes.
            String stationNameSuffix = TextUtils.isEmpty(routeInfo.stationName) ? "" : " / " + routeInfo.stationName;
            String stationDetailSuffix = TextUtils.isEmpty(routeInfo.stationDetail) ? "" : " / " + routeInfo.stationDetail;
            String typeSuffix = TextUtils.isEmpty(routeInfo.stationType) ? "" : " / " + AppUtils.getOperationTypeName(routeInfo.stationType);
            String routeName = TextUtils.isEmpty(realRouteInfo.routeNumber) ? "" : realRouteInfo.routeNumber;
            String routeDetailSuffix = TextUtils.isEmpty(realRouteInfo.routeDirection) ? "" : " / " + realRouteInfo.routeDirection;
            remoteViews.setTextViewText(R.id.tvViewName, routeInfo.viewName);
            int viewNameColor;
            // saveType picks the key text and tag color: route, station, or route plus station.
            if ("routeId".equals(routeInfo.saveType)) {
                int typeColor;
                // Region "000" takes a shorter key and a different tag color.
                if (!regionCode.equals("000")) {
                    remoteViews.setTextViewText(R.id.tvSaveKey, "[" + regionName + "] " + routeName + routeDetailSuffix);
                    typeColor = R.color.blue;
                } else {
                    remoteViews.setTextViewText(R.id.tvSaveKey, "[" + routeName + "]");
                    typeColor = R.color.brown500;
                }
                remoteViews.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(this.context, typeColor));
                // Only route bookmarks give viewName this fixed color; every other type uses
                // black.
                viewNameColor = Color.parseColor("#ff0054ff");
            }
            else if ("stationId".equals(routeInfo.saveType)) {
                if (!regionCode.equals("000")) {
                    remoteViews.setTextViewText(R.id.tvSaveKey, "[" + regionName + rsStationName + "] " + tvStationName + stationDetailSuffix + typeSuffix);
                    remoteViews.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.green500));
                } else {
                    remoteViews.setTextViewText(R.id.tvSaveKey, TextJoiner.join("[", !TextUtils.isEmpty(routeInfo.stationType) ? AppUtils.getRouteTypeName(routeInfo.stationType) : "", rsStationName, "] ", tvStationName));
                    remoteViews.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.bluegray500));
                }
                viewNameColor = ContextCompat.getColor(this.context, R.color.black);
            } else if ("routeId_stationId".equals(routeInfo.saveType)) {
                remoteViews.setTextViewText(R.id.tvSaveKey, "[" + regionName + rsStationName + "] " + routeName + stationNameSuffix + stationDetailSuffix + typeSuffix);
                remoteViews.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.orange500));
                viewNameColor = ContextCompat.getColor(this.context, R.color.black);
            } else {
                // An unknown saveType leaves tvSaveKey unset and only sets the orange tag.
                remoteViews.setInt(R.id.tvTypeColor, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.orange500));
                viewNameColor = ContextCompat.getColor(this.context, R.color.black);
            }
            remoteViews.setInt(R.id.tvViewName, "setTextColor", viewNameColor);
            String dateLabel = routeInfo.regSelectDate;
            // If regDate fails to parse, or anything else throws, dateLabel keeps regSelectDate.
            try {
                // Both dates are reduced to yyyyMMdd strings, so daysBetween counts calendar days
                // and ignores the time. For example, a regDate on the day before today gives 1,
                // which shows msg_yesterday.
                SimpleDateFormat regDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                int daysBetween = (int) AppUtils.daysBetween(dayFormat.format(regDateFormat.parse(routeInfo.regDate)), dayFormat.format(new Date()));
                // 0 shows today, 1 yesterday, and 2 or 3 show "N" plus the day-ago text. Any other
                // value keeps regSelectDate as stored.
                if (daysBetween != 0) {
                    if (daysBetween != 1) {
                        if (daysBetween != 2) {
                            if (daysBetween == 3) {
                                dateLabel = 3 + this.context.getResources().getString(R.string.msg_day_ago);
                            }
                        } else {
                            dateLabel = 2 + this.context.getResources().getString(R.string.msg_day_ago);
                        }
                    } else {
                        dateLabel = this.context.getResources().getString(R.string.msg_yesterday);
                    }
                } else {
                    dateLabel = this.context.getResources().getString(R.string.msg_today);
                }
            } catch (Exception unused) {
            }
            // Two lines: the day label, then regSelectTime.
            remoteViews.setTextViewText(R.id.tvDate, dateLabel + "\n" + routeInfo.regSelectTime);
            // The bundle carries the widget id and the whole RouteInfo under "VO". When RLBody is
            // tapped, the framework merges this fill-in intent into the ACTION_LIST5 template set
            // in onPostExecute.
            Bundle bundle = new Bundle();
            bundle.putInt("appWidgetId", this.widgetId);
            bundle.putParcelable("VO", routeInfo);
            Intent intent = new Intent();
            intent.putExtra("bundle", bundle);
            remoteViews.setOnClickFillInIntent(R.id.RLBody, intent);
            return remoteViews;
        }
        return null;
    }

    @Override
    public int getCount() {
        ArrayList<RouteInfo> arrayList = this.items;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses adapter_widget_bookmark, so there is one view type.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so with hasStableIds true an id follows the position, not the
        // bookmark.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
