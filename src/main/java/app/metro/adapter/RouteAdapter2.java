/*
 * Backs a RecyclerView list of routes shown either as search results or as the user's route
 * history. updateRoutes wraps non-empty data with an empty RouteInfo at each end. getItemViewType
 * then turns position 0 into a hidden header row, the last position into a blank footer row, and
 * every other position into a route row. Tapping a route row opens a detail screen chosen by
 * region and records the route in the history table, and long-pressing a history row offers to
 * delete it from both the table and the list. The header methods from ItemDecorationSource supply
 * a sticky title that reads search results or history depending on regSelectDate.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.transit.UserDbHelper;
import decoration.ItemDecorationSource;
import model.RouteInfo;
import app.util.AppUtils;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RouteAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDecorationSource<RecyclerView.ViewHolder> {

    /**
     * The adapter displays this list object directly: updateRoutes clears and refills it, and the
     * long-press delete removes from it, so any caller holding the same reference sees those
     * changes.
     */
    public ArrayList<RouteInfo> routes;
    /**
     * Must be an AppCompatActivity, because onClick, onTouch and updateRoutes cast it to call
     * overridePendingTransition, hide the keyboard and post to the UI thread.
     */
    public Context context;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Shared by every RouteHolder. The first touch on any route row after each updateRoutes hides
     * the soft keyboard, and later touches leave the keyboard alone until the next update.
     */
    public boolean initialTouch = true;

    /**
     * Holder for ordinary rows (view type 1). All three listeners sit on the body layout, which is
     * why the id checks in onClick and onLongClick compare against LLBody.
     */
    public class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        public LinearLayout bodyLayout;
        public LinearLayout subLayout;

        public TextView routeNumberView;

        public TextView infoView;
        public TextView regionView;
        public TextView routeTypeView;
        public TextView stationView;
        public TextView timeView;
        public TextView dateView;

        public RouteHolder(View itemView) {
            super(itemView);

            bodyLayout = (LinearLayout) itemView.findViewById(R.id.LLBody);
            subLayout = (LinearLayout) itemView.findViewById(R.id.LLSub);

            routeNumberView = (TextView) itemView.findViewById(R.id.tvRouteNumber);

            regionView  = (TextView) itemView.findViewById(R.id.tvRegion);
            routeTypeView = (TextView) itemView.findViewById(R.id.tvRouteType);
            stationView = (TextView) itemView.findViewById(R.id.tvStation);
            infoView = (TextView) itemView.findViewById(R.id.tvInfo);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);

            bodyLayout.setOnClickListener(this);
            bodyLayout.setOnLongClickListener(this);
            bodyLayout.setOnTouchListener(this);

        }

        @Override
        public void onClick(View v) {
            int defaultValue = DEFAULT_VALUE;
            context.getResources().getResourceName(v.getId());
            // getAdapterPosition returns NO_POSITION while the item is being removed or right
            // after the data changed; the click is then dropped rather than indexing routes with
            // -1.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            final RouteInfo route = routes.get(pos);

            if (v.getId() == R.id.LLBody){

                String routeRegion = getSafe(route.region,"");

                // An empty region, as on the blank header and footer entries, leaves no screen to
                // open and skips the history write as well.
                if (TextUtils.isEmpty(routeRegion)) {
                    return;
                }

                Intent intent = null;

                // Region "000" opens MetroRouteReal; every other non-empty region opens
                // RouteRealMain.
                if ("000".equals(routeRegion)) {
                    intent = new Intent(context, MetroRouteReal.class);
                } else {
                    intent = new Intent(context, RouteRealMain.class);
                }

                // The whole RouteInfo travels as the "VO" extra, and the cast succeeds only if
                // RouteInfo implements Parcelable.
                intent.putExtra("VO", (Parcelable) route);
                context.startActivity(intent);
                ((AppCompatActivity)context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                // The history write runs after startActivity and any exception is only printed, so
                // the new screen opens whether or not the row is saved.
                UserDbHelper userDbHelper = UserDbHelper.getInstance(context);
                try {
                    // Empty values are stored as NULL, except for the key columns which use an empty string
                    String sql = "insert or replace into " + userDbHelper.routeHistoryTable
                            + "( region, routeType, routeId, routeIdSub, routeNumber, routeNumberSub, routeClass,\trouteDirection, routeArea, distance, drivingCount, weekInterval,\tsaturInterval, holiInterval, startStationId,\tstartStation, lastStationId, lastStation,\tturnStationId, turnStation, weekStartTime,\tweekLastTime, saturStartTime, saturLastTime,\tholiStartTime, holiLastTime, company, tel, fax, routeTemp, regdate )  values ("
                            + "?,?,?,?,?,?,?,?,?,?,"
                            + "?,?,?,?,?,?,?,?,?,?,"
                            + "?,?,?,?,?,?,?,?,?,?"
                            + ", datetime('now', 'localtime'));";
                    // Thirty bound values fill the thirty placeholders in column order, and
                    // regdate, the thirty-first column, comes from SQLite's datetime('now',
                    // 'localtime'). With "insert or replace", a row that hits a uniqueness
                    // constraint replaces the existing row instead of failing.
                    userDbHelper.database.execSQL(sql, new Object[]{
                            TextUtils.isEmpty(route.region) ? "" : route.region,
                            TextUtils.isEmpty(route.routeType) ? null : route.routeType,
                            TextUtils.isEmpty(route.routeId) ? "" : route.routeId,
                            TextUtils.isEmpty(route.routeIdSub) ? "" : route.routeIdSub,
                            TextUtils.isEmpty(route.routeNumber) ? null : route.routeNumber,
                            TextUtils.isEmpty(route.routeNumberSub) ? null : route.routeNumberSub,
                            TextUtils.isEmpty(route.routeClass) ? null : route.routeClass,
                            TextUtils.isEmpty(route.routeDirection) ? null : route.routeDirection,
                            TextUtils.isEmpty(route.routeArea) ? null : route.routeArea,
                            TextUtils.isEmpty(route.distance) ? null : route.distance,
                            TextUtils.isEmpty(route.drivingCount) ? null : route.drivingCount,
                            TextUtils.isEmpty(route.weekInterval) ? null : route.weekInterval,
                            TextUtils.isEmpty(route.saturInterval) ? null : route.saturInterval,
                            TextUtils.isEmpty(route.holiInterval) ? null : route.holiInterval,
                            TextUtils.isEmpty(route.startStationId) ? null : route.startStationId,
                            TextUtils.isEmpty(route.startStation) ? null : route.startStation,
                            TextUtils.isEmpty(route.lastStationId) ? null : route.lastStationId,
                            TextUtils.isEmpty(route.lastStation) ? null : route.lastStation,
                            TextUtils.isEmpty(route.turnStationId) ? null : route.turnStationId,
                            TextUtils.isEmpty(route.turnStation) ? null : route.turnStation,
                            TextUtils.isEmpty(route.weekStartTime) ? null : route.weekStartTime,
                            TextUtils.isEmpty(route.weekLastTime) ? null : route.weekLastTime,
                            TextUtils.isEmpty(route.saturStartTime) ? null : route.saturStartTime,
                            TextUtils.isEmpty(route.saturLastTime) ? null : route.saturLastTime,
                            TextUtils.isEmpty(route.holiStartTime) ? null : route.holiStartTime,
                            TextUtils.isEmpty(route.holiLastTime) ? null : route.holiLastTime,
                            TextUtils.isEmpty(route.company) ? null : route.company,
                            TextUtils.isEmpty(route.tel) ? null : route.tel,
                            TextUtils.isEmpty(route.fax) ? null : route.fax,
                            TextUtils.isEmpty(route.routeTemp) ? null : route.routeTemp
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Always returns true, so the long press is consumed and no click follows it, even on rows
         * that cannot be deleted or whose position is gone.
         */
        @Override
        public boolean onLongClick(View v) {
            int defaultValue = DEFAULT_VALUE;
            context.getResources().getResourceName(v.getId());

            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return true;

            final RouteInfo route = routes.get(pos);

            if (v.getId() == R.id.LLBody){

                // Only history rows carry regSelectDate, so search results can't be deleted.
                if (TextUtils.isEmpty(route.regSelectDate)) return true;

                // Copied into finals because the Yes listener reads them after this method has
                // returned.
                final int id = route.id;
                final String route_number = route.routeNumber;
                final String route_number_sub = route.routeNumberSub;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(
                        "\n[ " + route_number + route_number_sub + " ]\n\n"
                        + context.getString(R.string.msg_del_history));
                // Not cancelable, so only the Yes or No button closes the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserDbHelper userDbHelper = UserDbHelper.getInstance(context);
                        try {
                            // Deletes by the row's id column. The exception is only printed, so
                            // the list entry below is removed even if the SQL fails.
                            String sql = "delete from " + userDbHelper.routeHistoryTable + " where id ='" + id + "';";
                            userDbHelper.database.execSQL(sql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Removes by the position captured when the dialog opened.
                        // notifyDataSetChanged then rebinds every row, which also recomputes the
                        // view types that depend on the list size.
                        routes.remove(pos);
                        RouteAdapter2.this.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // The message TextView is looked up after show(), since the dialog builds its
                // content views when first shown; its text size is then set to 14dip.
                TextView message = (TextView)dialog.findViewById(android.R.id.message);
                message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (initialTouch){
                AppCompatActivity activity = (AppCompatActivity)context;
                AppUtils.hideKeyboard(activity);
                initialTouch = false;
            }

            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // on the same layout still run.
            return false;
        }
    }

    /**
     * Holder for the blank last row (view type 2), which shows the empty RouteInfo appended by
     * updateRoutes; its click handler takes no action.
     */
    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout footerLayout;
        public TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);

            footerLayout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            footerText = (TextView) itemView.findViewById(R.id.tv01);
            TextView dateView = (TextView) itemView.findViewById(R.id.tv02);

            footerLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int defaultValue = DEFAULT_VALUE;
            context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    /**
     * Holder for the first row (view type 0), which shows the empty RouteInfo inserted by
     * updateRoutes; onBindViewHolder hides its text.
     */
    public class DefaultHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout headerLayout;
        public TextView headerText;

        public DefaultHeaderHolder(View itemView) {
            super(itemView);

            headerLayout = (LinearLayout) itemView.findViewById(R.id.LLHeader);
            headerText = (TextView) itemView.findViewById(R.id.tv01);
            TextView dateView = (TextView) itemView.findViewById(R.id.tv02);

            headerLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int defaultValue = DEFAULT_VALUE;
            context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    /**
     * Holder for the floating header drawn through the ItemDecorationSource methods rather than
     * for a list row. onCreateHeaderViewHolder creates it and onBindHeaderViewHolder fills it.
     */
    public class StickyHeaderHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView headerText;
        public AppCompatImageButton favoriteBorderButton;

        public StickyHeaderHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            headerText = (TextView) rootView.findViewById(R.id.tvHeader);
            AppCompatImageButton favoriteButton = (AppCompatImageButton) rootView.findViewById(R.id.btnFavorite);
            favoriteBorderButton = (AppCompatImageButton) rootView.findViewById(R.id.btnFavoriteBorder);
        }

    }

    // 구현부 시작

    public RouteAdapter2(Context context, ArrayList<RouteInfo> routes) {

        this.context = context;
        this.routes = routes;
    }

    /**
     * Maps the three codes from getItemViewType to layouts: 0 to the default header, 1 to the
     * route row and 2 to the default footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                viewHolder = new DefaultHeaderHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_route, parent, false);
                viewHolder = new RouteHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                viewHolder = new FooterHolder(view);
                break;
        }

        return viewHolder;

    }

    /**
     * Fills the sticky header from the row at the given position and paints its text background
     * white.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        StickyHeaderHolder holder = (StickyHeaderHolder) viewHolder;

        String emptyString = "";

        // A first row without regSelectDate means search results, and one with it means history.
        if (TextUtils.isEmpty(routes.get(position).regSelectDate)) {
            emptyString = context.getResources().getString(R.string.msg_search_results);
        } else {
            emptyString = context.getResources().getString(R.string.msg_search_history);
        }

        holder.headerText.setText(emptyString);
        holder.headerText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        holder.favoriteBorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the header button are ignored.
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The type is recomputed from the position, so a row's type can change when the list
        // grows. For example, a former last row becomes a route row once more entries follow it.
        int type = getItemViewType(position);

        switch (type) {
            case 0:
                DefaultHeaderHolder defaultHeaderHolder = (DefaultHeaderHolder) viewHolder;
                // The header entry carries no data, so its text is cleared and hidden and the row
                // stays blank.
                defaultHeaderHolder.headerText.setText("");
                defaultHeaderHolder.headerText.setVisibility(View.GONE);
                break;
            case 1:
                final RouteHolder holder = (RouteHolder) viewHolder;

                final RouteInfo routeInfo = routes.get(position);

                final String routeNumber = getSafe(routeInfo.routeNumber, "");
                final String routeRegion = getSafe(routeInfo.region, "");
                final String routeType = getSafe(routeInfo.routeType, "");

                final String routeSubNum = getSafe(routeInfo.routeNumber, "");

                String routeArea = getSafe(routeInfo.routeArea, "");
                String runDistance = getSafe(routeInfo.distance, "");

                final String weekInterval = getSafe(routeInfo.weekInterval, "");

                final String routeStartStation = getSafe(routeInfo.startStation, "");
                final String routeLastStation = getSafe(routeInfo.lastStation, "");

                final String routeStartTimeWeek = getSafe(routeInfo.weekStartTime, "");
                final String routeLastTimeWeek = getSafe(routeInfo.weekLastTime, "");

                String timeText = "";
                // The time line appears when either week time is present, and a missing side stays
                // blank. For example, region "001" with start "05:30" and no last time gives the
                // scheduled-time label + " : 05:30 ~ ".
                if (!TextUtils.isEmpty(routeStartTimeWeek) || !TextUtils.isEmpty(routeLastTimeWeek)) {
                    // Regions "002" and "003" give each time its own label, separated by a comma;
                    // "001" and every other region show a single "start ~ last" range.
                    switch (routeInfo.region) {
                        case "001":
                            timeText = context.getResources().getString(R.string.msg_scheduled_time) + " : " + routeStartTimeWeek + " ~ " + routeLastTimeWeek;
                            break;
                        case "002":
                        case "003":
                            timeText = context.getResources().getString(R.string.msg_start_station) + ": " + routeStartTimeWeek + ", " + context.getResources().getString(R.string.msg_last_staion) + " : " + routeLastTimeWeek;
                            break;
                        default:
                            timeText = context.getResources().getString(R.string.msg_scheduled_time) + " : " + routeStartTimeWeek + " ~ " + routeLastTimeWeek;
                            break;
                    }
                } else {
                    // With neither week time, the line is the scheduled-time label followed by the
                    // no-information string.
                    timeText = context.getResources().getString(R.string.msg_scheduled_time) + " " + context.getResources().getString(R.string.msg_no_information);
                }

                String areaText = "";
                if (!TextUtils.isEmpty(routeArea)) {
                    areaText = "[" + routeArea + "] ";
                }

                String weekIntervalText = context.getResources().getString(R.string.msg_no_route_interval);

                // An interval of "0" is treated like a missing one, so the no-interval message
                // stays.
                if (!TextUtils.isEmpty(weekInterval) && !"0".equals(weekInterval)) {
                    weekIntervalText = context.getResources().getString(R.string.msg_route_interval) + " : " + weekInterval;
                }

                String distanceText = "";

                // A distance of "0" or an empty distance is left out of the info line entirely.
                if (!TextUtils.isEmpty(runDistance) && !"0".equals(runDistance)) {
                    distanceText = ", " + context.getResources().getString(R.string.msg_service_distance) + " : " + runDistance + "km";
                }

                // For example, area "X", interval "15" and distance "12" give "[X] " + interval
                // label + " : 15" + ", " + distance label + " : 12km".
                String infoText = areaText + weekIntervalText + distanceText;

                if (!TextUtils.isEmpty(routeRegion)) {
                    AppUtils.getRegionName(routeRegion);
                }

                String tempText = "";

                if (!TextUtils.isEmpty(routeType)) {
                    tempText = "[  ]";
                }

                holder.routeTypeView.setText(tempText);

                // Default blue for non-metro rows; the "000" branch below overrides it.
                holder.routeNumberView.setTextColor(Color.parseColor("#ff0054ff"));

                holder.routeNumberView.setText(routeNumber);
                holder.stationView.setText(routeStartStation + " ↔ " + routeLastStation);
                holder.infoView.setText(infoText);

                holder.timeView.setText(timeText);

                // Metro rows show only the route number, with the other texts cleared and the sub
                // layout hidden. Both branches set the typeface explicitly because holders are
                // recycled between metro and other rows.
                if ("000".equals(routeRegion)) {
                    holder.regionView.setText("");
                    holder.routeTypeView.setText("");
                    holder.routeNumberView.setText(routeNumber);
                    holder.routeNumberView.setTypeface(null, Typeface.NORMAL);
                    holder.stationView.setText("");
                    holder.infoView.setText("");
                    holder.timeView.setText("");

                    String busColor = "#ff000000";

                    // For metro rows the distance field is read as a color written without "#". A
                    // value such as "ff8800" becomes "#ff8800" if AppUtils.isHexColor accepts it,
                    // and anything else leaves black.
                    if (!TextUtils.isEmpty(routeInfo.distance) && AppUtils.isHexColor("#" + routeInfo.distance)) {
                        busColor = "#" + routeInfo.distance;
                    }

                    holder.routeNumberView.setTextColor(Color.parseColor(busColor));

                    holder.subLayout.setVisibility(View.GONE);

                } else {
                    holder.subLayout.setVisibility(View.GONE);
                    holder.routeNumberView.setTypeface(null, Typeface.BOLD);
                }

                // Only history rows carry regSelectDate. For other rows the date view is cleared
                // so a recycled holder does not keep an earlier row's date.
                if (!TextUtils.isEmpty(routeInfo.regSelectDate)) {

                    String dateDescription = routeInfo.regSelectDate;

                    String startDate = routeInfo.regDate;
                    String endDateTime = routeInfo.regSelectTime;

                    try {
                        SimpleDateFormat dateFormatDetail = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                        // regDate is parsed with the detailed pattern and reformatted to yyyyMMdd,
                        // as is the current date, so daysBetween receives two day-only strings. A
                        // null or differently formatted regDate throws into the catch below, and
                        // the stored regSelectDate is kept.
                        long diffDays = AppUtils.daysBetween(simpleDate.format(dateFormatDetail.parse(startDate)), simpleDate.format(new Date()));
                        // 0 days shows "today", 1 shows "yesterday", and 2 or 3 show "N days ago".
                        // Larger gaps keep the stored regSelectDate.
                        switch ((int) diffDays) {
                            case 0:
                                dateDescription = context.getResources().getString(R.string.msg_today);
                                break;
                            case 1:
                                dateDescription = context.getResources().getString(R.string.msg_yesterday);
                                break;
                            case 2:
                                dateDescription = new StringBuilder().append(2).append(context.getResources().getString(R.string.msg_day_ago)).toString();
                                break;
                            case 3:
                                dateDescription = new StringBuilder().append(3).append(context.getResources().getString(R.string.msg_day_ago)).toString();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // the stored date text is shown unchanged
                    }

                    // The relative or stored date goes on the first line and regSelectTime on the
                    // second.
                    holder.dateView.setText(dateDescription + "\n" + endDateTime);

                } else {
                    holder.dateView.setText("");
                }

                break;
            case 2:
                FooterHolder footerHolder = (FooterHolder) viewHolder;
                footerHolder.footerText.setText("");
                break;
        }

    }

    /**
     * Returns the object itself when it is a non-empty String; null, an empty string or any
     * non-String object yields the fallback.
     */
    private String getSafe(Object object, String emptyString) {
        if (object instanceof String) {
            if (TextUtils.isEmpty((String) object)) {
                return emptyString;
            } else {
                return (String) object;
            }
        }

        return emptyString;
    }

    /**
     * With updateRoutes wrapping three results, the list has five entries: position 0 gives 0
     * (header), positions 1 to 3 give 1 (route) and position 4 gives 2 (footer). Position 0 is
     * checked first, so a one-entry list reports only a header.
     */
    @Override
    public int getItemViewType(int position) {

        int viewType = -1;

        if (position == 0) {
            viewType = 0;
        } else if (position == routes.size() - 1) {
            viewType = 2;
        } else {
            viewType = 1;
        }

        return viewType;

    }

    /**
     * The first and last positions return NO_ID (-1), so the header and footer rows get no sticky
     * header. For every other position messageText stays empty, routeId stays "0" and the id is 0,
     * so all route rows share one header.
     */
    @Override
    public long getHeaderId(int position) {

        long id = RecyclerView.NO_ID;

        if (position != 0) {
            try {
                if (position != routes.size() - 1) {
                    String routeId = "0";

                    try {
                        String messageText = "";

                        if (TextUtils.isEmpty(routes.get(position).regSelectDate) && !TextUtils.isEmpty(messageText) && TextUtils.isDigitsOnly(messageText)) {
                            routeId = messageText;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    id = Integer.parseInt(routeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return id;
    }

    @Override
    public long getItemId(int position) {
        // Hashes the position's decimal text, so position 5 gives "5".hashCode() = 53. The id
        // follows the position, not the route at it.
        return String.valueOf(position).hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);

        // The trailing {} creates an anonymous subclass of StickyHeaderHolder that adds no
        // members.
        viewHolder = new StickyHeaderHolder(view) {};

        return viewHolder;
    }


    @Override
    public int getItemCount() {
        // Includes the header and footer entries when updateRoutes has added them.
        return routes.size();
    }

    /**
     * Changes the caller's list in place. A non-empty list gets an empty RouteInfo at index 0 and
     * another at the end, so n routes become n+2 entries; an empty list stays empty and the view
     * shows no rows.
     */
    public void updateRoutes(final ArrayList<RouteInfo> routesTemp) {

        // Resetting the flag lets the next touch on a route row hide the keyboard again.
        initialTouch = true;

        if (routesTemp.size() > 0) {
            RouteInfo routeInfoMore = new RouteInfo();
            routesTemp.add(0, routeInfoMore);

            RouteInfo routeInfoFooter = new RouteInfo();
            routesTemp.add(routeInfoFooter);
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list change and notifyDataSetChanged happen together on the UI thread, where
                // RecyclerView reads the list. runOnUiThread runs this at once when already on
                // that thread and posts it otherwise.
                routes.clear();
                routes.addAll(routesTemp);
                RouteAdapter2.this.notifyDataSetChanged();
            }
        });

    }

}
