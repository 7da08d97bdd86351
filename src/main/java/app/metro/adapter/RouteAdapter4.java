/*
 * Backs a RecyclerView that lists bus routes at one station, each row showing up to two upcoming
 * vehicles with their status, arrival time, position, seats, congestion, floor type and last-run
 * flag. setItems wraps the data with empty placeholder entries at both ends, and getItemViewType
 * turns those into header and footer rows. onBindViewHolder builds every label from the RouteInfo
 * fields. The ItemDecorationSource methods group rows under one sticky header. Taps on a row
 * depend on mode: mode 1 opens RouteRealMain, mode 2 returns the choice to ListStationRoute, and
 * mode 3 passes a trimmed copy to its updateWidget.
 */
package app.metro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import androidx.appcompat.app.AppCompatActivity;
import decoration.ItemDecorationSource;
import model.RouteInfo;

import java.util.ArrayList;
import java.util.Objects;

public class RouteAdapter4 extends Adapter<ViewHolder> implements ItemDecorationSource<ViewHolder> {
    /**
     * Must be an Activity. Depending on mode it is cast to StationReal, ListStationRoute or
     * AppCompatActivity, and a ClassCastException follows if the type is wrong.
     */
    public Context context;
    /**
     * Cloned on every mode-1 tap or long press, and the clone is attached as the station of the
     * tapped route before it is sent to RouteRealMain.
     */
    public RouteInfo templateItem;
    /**
     * Holds the real routes plus a placeholder at index 0 and one at the end once setItems has
     * run. Positions in the adapter map straight to indices in this list. setItems clears and
     * refills this same list object, so the list passed to the constructor is the one that
     * changes.
     */
    public ArrayList<RouteInfo> items;

    /**
     * Set to true by each setItems call and cleared by the first touch on a row, so the keyboard
     * is hidden at most once per data load.
     */
    public boolean firstTouch = true;

    public static final int TYPE_HEADER = 0;

    /**
     * Selects the tap behaviour: 1 opens the route screen, 2 returns a selection result and 3
     * updates a widget. It is also read when each row holder is built.
     */
    public int mode = 1;

    public RouteAdapter4(Context context, ArrayList<RouteInfo> items, RouteInfo templateItem, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.templateItem = templateItem;
    }

    /**
     * With n real routes, setItems leaves n+2 entries. For example, 3 routes give size 5: position
     * 0 is the header, 1 to 3 are routes (type 1) and 4 is the footer (type 2). A list holding
     * only one entry makes it a header.
     */
    @Override
    public int getItemViewType(int position) {
        // The first and last rows are the header and footer placeholders.
        if (position == 0) return TYPE_HEADER;
        else if(position == items.size() - 1) return 2;
        else return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id depends only on the position, not on the route shown there. A single-character
        // string hashes to its char code, so position 7 gives "7".hashCode() = 55.
        return String.valueOf(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 0, 1 or 2, so one of the cases below always assigns the
        // holder.
        ViewHolder viewHolder = null;
        switch (viewType){
        case TYPE_HEADER:
            viewHolder = new DefaultHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false));
            break;

        case 1:
            viewHolder = new StationRealHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station_real, parent, false));
            break;

        case 2:
            viewHolder = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false));
            break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast in each case matches the holder
        // that onCreateViewHolder built for that type.
        switch (getItemViewType(position)){
            case 1: {
                StationRealHolder normalHolder = (StationRealHolder) holder;
                // The header occupies index 0, so adapter position and list index line up with no
                // offset.
                final RouteInfo item = items.get(position);

                normalHolder.routeNumber.setText(item.routeNumber);
                // Uses the same fixed colour literal as the sticky header text.
                normalHolder.routeNumber.setTextColor(Color.parseColor("#ff0054ff"));

                normalHolder.routeNumberSub.setText("");
                normalHolder.routeInfo.setText("");

                // Every label starts empty and only the branch that matches fills it. Holders are
                // recycled, so each view is set explicitly further down; otherwise text from a
                // previously bound row would remain.
                String message1 = "";
                String currentArrivalTime1Desc = "";
                String congestionLabel1 = "";
                String remainSeatLabel1 = "";
                String category1 = "";
                String lastFlag1 = "";
                String stationName = "";
                String currentPositionStationName = "";
                String stationName1 = "";

                String message2 = "";
                String currentArrivalTime2Desc = "";
                String congestionLabel2 = "";
                String remainSeatLabel2 = "";
                String category2 = "";
                String lastFlag2 = "";
                String stationName2 = "";
                String currentPositionStationName2 = "";
                String stationName3 = "";

                String currentStatus1 = "";
                String currentStatus2 = "";

                // A null state is folded into "", so status1 and status2 are never null in the
                // checks below.
                String status1 = !TextUtils.isEmpty(item.state1) ? item.state1 : "";
                String status2 = !TextUtils.isEmpty(item.state2) ? item.state2 : "";

                // Empty or "EMPTY" shows the no-info text. START and TURN show an optional
                // bracketed station name before their text, plus a bracketed message. Any value
                // not named here, "OK" included, is taken as a live position and is the only path
                // that sets an arrival time. For example, stationName1 "A" and place1 "3" give "[
                // A" and " | 3" followed by the msg_place_before text and " ]". Without a place
                // the second view shows only " ] ".
                if(TextUtils.isEmpty(status1) || "EMPTY".equals(status1)){
                    currentStatus1 = context.getResources().getString(R.string.msg_arrive_no_info);
                }else if("START".equals(status1)){
                    StringBuilder builder = new StringBuilder(TextUtils.isEmpty(item.stationName1) ? "" : "[ " + item.stationName1 + " ] ");
                    currentStatus1 = builder.append(context.getString(R.string.msg_route_start_stand_by)).toString();
                    message1 = TextUtils.isEmpty(item.message1) ? "" : "[ " + item.message1 + " ]";
                }else if("TURN".equals(status1)){
                    StringBuilder builder = new StringBuilder(TextUtils.isEmpty(item.stationName1) ? "" : "[ " + item.stationName1 + " ] ");
                    currentStatus1 = builder.append(context.getString(R.string.msg_route_turn_waiting)).toString();
                    message1 = TextUtils.isEmpty(item.message1) ? "" : "[ " + item.message1 + " ]";
                }else if("END".equals(status1)){
                    currentStatus1 = context.getResources().getString(R.string.msg_route_end);
                    message1 = TextUtils.isEmpty(item.message1) ? "" : "[ " + item.message1 + " ]";
                }else{
                    String name = item.stationName1;
                    stationName = TextUtils.isEmpty(name) ? "[ " : "[ " + name;
                    stationName1 = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.place1) ? " | " : "";
                    currentPositionStationName = TextUtils.isEmpty(item.place1) ? " ] " : stationName1 + item.place1 + context.getString(R.string.msg_place_before) + " ]";

                    // busType picks the time format: "001" goes through
                    // AppUtils.formatMinutesSeconds, "003" shows time1 unchanged, and every other
                    // code appends the minute label. busType must not be null, because switching
                    // on a null String throws NullPointerException.
                    switch (item.busType){
                        case "001":
                            currentArrivalTime1Desc = AppUtils.formatMinutesSeconds(item.time1);
                            break;

                        case "002":
                            currentArrivalTime1Desc = item.time1 + context.getString(R.string.msg_minute);
                            break;

                        case "003":
                            currentArrivalTime1Desc = item.time1;
                            break;

                        default:
                            currentArrivalTime1Desc = item.time1 + context.getString(R.string.msg_minute);
                            break;
                    }
                }

                // The second vehicle follows the same rules as the first, using stationName2,
                // place2, time2 and message2.
                if(TextUtils.isEmpty(status2) || "EMPTY".equals(status2)){
                    currentStatus2 = context.getResources().getString(R.string.msg_arrive_no_info);
                }else if("START".equals(status2)){
                    StringBuilder builder = new StringBuilder(TextUtils.isEmpty(item.stationName2) ? "" : "[ " + item.stationName2 + " ] ");
                    currentStatus2 = builder.append(context.getString(R.string.msg_route_start_stand_by)).toString();
                    message2 = TextUtils.isEmpty(item.message2) ? "" : "[ " + item.message2 + " ]";
                }else if("TURN".equals(status2)){
                    StringBuilder builder = new StringBuilder(TextUtils.isEmpty(item.stationName2) ? "" : "[ " + item.stationName2 + " ] ");
                    currentStatus2 = builder.append(context.getString(R.string.msg_route_turn_waiting)).toString();
                    message2 = TextUtils.isEmpty(item.message2) ? "" : "[ " + item.message2 + " ]";
                }else if("END".equals(status2)){
                    currentStatus2 = context.getResources().getString(R.string.msg_route_end);
                    message2 = TextUtils.isEmpty(item.message2) ? "" : "[ " + item.message2 + " ]";
                }else{
                    String name = item.stationName2;
                    stationName2 = TextUtils.isEmpty(name) ? "[ " : "[ " + name;
                    stationName3 = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.place2) ? " | " : "";
                    currentPositionStationName2 = TextUtils.isEmpty(item.place2) ? " ] " : stationName3 + item.place2 + context.getString(R.string.msg_place_before) + " ]";

                    switch (item.busType){
                        case "001":
                            currentArrivalTime2Desc = AppUtils.formatMinutesSeconds(item.time2);
                            break;

                        case "002":
                            currentArrivalTime2Desc = item.time2 + context.getString(R.string.msg_minute);
                            break;

                        case "003":
                            currentArrivalTime2Desc = item.time2;
                            break;

                        default:
                            currentArrivalTime2Desc = item.time2 + context.getString(R.string.msg_minute);
                            break;
                    }
                }

                // Only the exact value "1" adds the last-run tag. Any other value, or null, leaves
                // it empty.
                if("1".equals(item.lastFlag1)){
                    lastFlag1 = "[ " + context.getString(R.string.msg_last_route) + " ] ";
                }

                if("1".equals(item.lastFlag2)){
                    lastFlag2 = "[ " + context.getString(R.string.msg_last_route) + " ] ";
                }

                // floorType "1" shows the low-floor label and "4" shows a fixed bracketed label.
                // Any other value shows nothing.
                if("1".equals(item.floorType1)){
                    category1 = "[ " + context.getString(R.string.msg_low_floor) + " ] ";
                }else if("4".equals(item.floorType1)){
                    category1 = "[ 2\uce35 ] ";
                }

                if("1".equals(item.floorType2)){
                    category2 = "[ " + context.getString(R.string.msg_low_floor) + " ] ";
                }else if("4".equals(item.floorType2)){
                    category2 = "[ 2\uce35 ] ";
                }

                // The arrival time is only filled in the live-position branch, so seat labels
                // never appear for EMPTY, START, TURN or END. A seat value of "-1" is skipped as
                // well. The seat unit text comes from AppUtils.getSeatLabel for the bus type.
                if(!TextUtils.isEmpty(item.seat1) && !item.seat1.equals("-1") && !TextUtils.isEmpty(currentArrivalTime1Desc)){
                    remainSeatLabel1 = "[ " + item.seat1 + AppUtils.getSeatLabel(context, item.busType) + " ] ";
                }

                if(!TextUtils.isEmpty(item.seat2) && !item.seat2.equals("-1") && !TextUtils.isEmpty(currentArrivalTime2Desc)){
                    remainSeatLabel2 = "[ " + item.seat2 + AppUtils.getSeatLabel(context, item.busType) + " ] ";
                }

                // Both "0" and "-1" mean no congestion label. If AppUtils.getCongestionLevel
                // returns an empty description, the label also stays empty.
                if(!TextUtils.isEmpty(item.congestion1)
                        && !item.congestion1.equals("0") && !item.congestion1.equals("-1") && !TextUtils.isEmpty(currentArrivalTime1Desc)) {
                    String description = AppUtils.getCongestionLevel(item.busType, item.congestion1);
                    if(!TextUtils.isEmpty(description))
                        congestionLabel1 = "[ " + description + " ] ";
                }

                if(!TextUtils.isEmpty(item.congestion2)
                        && !item.congestion2.equals("0") && !item.congestion2.equals("-1") && !TextUtils.isEmpty(currentArrivalTime2Desc)) {
                    String description = AppUtils.getCongestionLevel(item.busType, item.congestion2);
                    if(!TextUtils.isEmpty(description))
                        congestionLabel2 = "[ " + description + " ] ";
                }

                // Every view is written on every bind, even with "", so a recycled holder never
                // keeps another route's values.
                normalHolder.arrivalTime1.setText(currentArrivalTime1Desc);
                normalHolder.currentPosition1.setText(currentPositionStationName);
                normalHolder.currentStationName1.setText(stationName);
                normalHolder.remainSeat1.setText(remainSeatLabel1);
                normalHolder.congestion1.setText(congestionLabel1);
                normalHolder.routeCategory1.setText(category1);
                normalHolder.isLast1.setText(lastFlag1);
                // Vehicle numbers are always cleared and never filled in this adapter.
                normalHolder.vehicleNumber1.setText("");
                normalHolder.arrivalTime2.setText(currentArrivalTime2Desc);
                normalHolder.currentPosition2.setText(currentPositionStationName2);
                normalHolder.currentStationName2.setText(stationName2);
                normalHolder.remainSeat2.setText(remainSeatLabel2);
                normalHolder.congestion2.setText(congestionLabel2);
                normalHolder.routeCategory2.setText(category2);
                normalHolder.isLast2.setText(lastFlag2);
                normalHolder.vehicleNumber2.setText("");

                normalHolder.message1.setText(message1);
                normalHolder.message2.setText(message2);
                normalHolder.status1.setText(currentStatus1);
                normalHolder.status2.setText(currentStatus2);

                String nextStation = "";
                // The direction text is shown followed by the direction label. When direction is
                // empty the view is hidden further down.
                if(!TextUtils.isEmpty(item.direction)) nextStation = item.direction + " " + context.getString(R.string.msg_direction);
                normalHolder.routeDestName.setText(nextStation);

                String nextStationName = "";
                if(!TextUtils.isEmpty(item.nextStation)) nextStationName = context.getResources().getString(R.string.msg_next) + " : " + item.nextStation;
                normalHolder.nextStationName.setText(nextStationName);

                String range = "";
                String startLabel = "";
                String endLabel = "";

                String info = "";
                // A service time range is built only for bus types other than "001" and "002". For
                // example, timeFrom "05:30" and timeTo "22:00" give "05:30 ~ 22:00", while only
                // timeTo gives "~ 22:00".
                switch (item.busType){
                    case "001":
                    case "002":
                        break;

                    case "003":
                        if(!TextUtils.isEmpty(item.timeFrom)) startLabel = item.timeFrom + " ";
                        if(!TextUtils.isEmpty(item.timeTo)) endLabel = "~ " + item.timeTo;

                        info = startLabel + endLabel;
                        break;

                    default:
                        if(!TextUtils.isEmpty(item.timeFrom)) startLabel = item.timeFrom + " ";
                        if(!TextUtils.isEmpty(item.timeTo)) endLabel = "~ " + item.timeTo;

                        info = startLabel + endLabel;
                        break;
                }
                // Both labels are empty exactly when info is empty, so this test and the
                // visibility test below agree.
                if(TextUtils.isEmpty(startLabel) && TextUtils.isEmpty(endLabel)) normalHolder.startLastStationName.setText("");
                else normalHolder.startLastStationName.setText(info);
                // A driving time of "0" is treated as absent. Otherwise, for example, "15" is
                // shown as "[ 15 ]".
                if(!TextUtils.isEmpty(item.drivingTime) && !"0".equals(item.drivingTime)) range = "[ " + item.drivingTime + " ]";
                normalHolder.interval.setText(range);
                normalHolder.drivingTime.setText("");

                normalHolder.routeDestName.setVisibility(TextUtils.isEmpty(nextStation) ? View.GONE : View.VISIBLE);
                normalHolder.nextStationName.setVisibility(TextUtils.isEmpty(nextStationName) ? View.GONE : View.VISIBLE);

                normalHolder.startLastStationName.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

                normalHolder.interval.setVisibility(TextUtils.isEmpty(range) ? View.GONE : View.VISIBLE);
                // The argument is the literal "", so the drivingTime view always ends up GONE.
                normalHolder.drivingTime.setVisibility(TextUtils.isEmpty("") ? View.GONE : View.VISIBLE);

                // The status turns black and the time sub-row shows when the state is "OK" or a
                // message was set. A message is only set for START, TURN and END, so a live state
                // other than "OK" hides the sub-row even though its time was computed.
                if("OK".equals(status1)){
                    normalHolder.status1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    normalHolder.subTimeLayout1.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(message1)){
                    normalHolder.status1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    normalHolder.subTimeLayout1.setVisibility(View.VISIBLE);
                }else{
                    normalHolder.status1.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    normalHolder.subTimeLayout1.setVisibility(View.GONE);
                }

                if("OK".equals(status2)){
                    normalHolder.status2.setTextColor(ContextCompat.getColor(context, R.color.black));
                    normalHolder.subTimeLayout2.setVisibility(View.VISIBLE);
                }else if(!TextUtils.isEmpty(message2)){
                    normalHolder.status2.setTextColor(ContextCompat.getColor(context, R.color.black));
                    normalHolder.subTimeLayout2.setVisibility(View.VISIBLE);
                }else{
                    normalHolder.status2.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    normalHolder.subTimeLayout2.setVisibility(View.GONE);
                }

                // Decides whether the second vehicle block shows. For "001" it shows when status1
                // is "OK" or the two states differ: "EMPTY" and "EMPTY" hide it, while "OK" and
                // "OK" show it. For "002" it hides only when both states are empty. Every other
                // type hides it.
                switch (item.busType){
                    case "001":
                        if("OK".equals(status1) || !status1.equals(status2)){
                            normalHolder.infoLayout2.setVisibility(View.VISIBLE);
                        }else{
                            normalHolder.infoLayout2.setVisibility(View.GONE);
                        }
                        break;

                    case "002":
                        if(TextUtils.isEmpty(status1)  && TextUtils.isEmpty(status2)){
                            normalHolder.infoLayout2.setVisibility(View.GONE);
                        }else{
                            normalHolder.infoLayout2.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "003":
                        normalHolder.infoLayout2.setVisibility(View.GONE);
                        break;

                    default:
                        normalHolder.infoLayout2.setVisibility(View.GONE);
                        break;
                }

                String stationId = "";
                // Only mode 1 inside a StationReal activity can highlight a row. The row whose
                // stationId equals that activity's titleStationId gets the selection background,
                // and every other row is reset to transparent so recycled holders lose the
                // highlight.
                if(mode == 1 && context instanceof StationReal) stationId = ((StationReal) context).titleStationId;
                if(!TextUtils.isEmpty(stationId) && stationId.equals(item.stationId)){
                    normalHolder.bodyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color_select));
                }else{
                    normalHolder.bodyLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
                break;
            }

            // Placeholder rows are bound to empty content. The header also hides its text view.
            case 2: {
                ((FooterHolder) holder).text01.setText("");
                break;
            }

            case TYPE_HEADER: {
                DefaultHeaderHolder defaultHeaderHolder = (DefaultHeaderHolder) holder;
                defaultHeaderHolder.text01.setText("");
                defaultHeaderHolder.text01.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the two placeholder entries, so a list of 3 routes reports 5.
        return items.size();
    }

    /**
     * Positions 0 and size-1, the placeholders, return -1. Every route row returns 0, because type
     * stays "0", so all routes share one sticky header group.
     */
    @Override
    public long getHeaderId(int position) {
        long headerId = -1;

        if(position != 0){
            try{
                if(position != items.size() - 1){
                    String type = "0";
                    try{
                        if(!TextUtils.isEmpty("") && TextUtils.isDigitsOnly("")) type = "";
                    }catch (Exception e){
                        String itemType = items.get(position).type;
                        e.printStackTrace();
                    }

                    headerId = Integer.parseInt(type);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return headerId;
    }

    @Override
    public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // A fresh HeaderHolder is inflated from the sticky-header layout each time the decoration
        // asks for one.
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false)) {
        };
    }

    /**
     * The header text does not depend on the position. It always shows the route-list string, in
     * the same colour as route numbers, on white.
     */
    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, int position) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        RouteInfo item = items.get(position);

        String stationText = context.getResources().getString(R.string.msg_route_list);
        headerHolder.headerText.setText(stationText);
        headerHolder.headerText.setTextColor(Color.parseColor("#ff0054ff"));
        headerHolder.headerText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        headerHolder.favoriteBorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Caches the row's views once per inflated layout. onBindViewHolder fills them and the
     * listeners below act on the entry at the holder's current adapter position.
     */
    public class StationRealHolder extends ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public RelativeLayout bodyLayout;
        public TextView routeNumber, routeNumberSub, routeDestName, routeInfo, drivingTime, nextStationName,
        startLastStationName, interval,
        currentStationName1, currentStationName2, currentPosition1, currentPosition2,
        remainSeat1, remainSeat2, arrivalTime1, arrivalTime2,
        vehicleNumber1, vehicleNumber2, routeCategory1, routeCategory2,
        isLast1, isLast2, congestion1, congestion2, message1, message2,
        status1, status2;

        public LinearLayout subTimeLayout1, subTimeLayout2, infoLayout2;

        public StationRealHolder(View view){
            super(view);
            bodyLayout = view.findViewById(R.id.RLBody);

            routeNumber = view.findViewById(R.id.tvRouteNumber);
            routeNumberSub = view.findViewById(R.id.tvRouteNumberSub);
            routeInfo = view.findViewById(R.id.tvRouteInfo);
            routeDestName = view.findViewById(R.id.tvRouteDestName);
            nextStationName = view.findViewById(R.id.tvNextStationName);
            startLastStationName = view.findViewById(R.id.tvStartLastStationName);
            interval = view.findViewById(R.id.tvInterval);
            drivingTime = view.findViewById(R.id.tvDrivingTime);

            LinearLayout infoLayout1 = view.findViewById(R.id.LLInfo);
            LinearLayout subInfoLayout01 = view.findViewById(R.id.LLInfo01);

            currentStationName1 = view.findViewById(R.id.tvCurrentStationName1);
            currentPosition1 = view.findViewById(R.id.tvCurrentPosition1);
            vehicleNumber1 = view.findViewById(R.id.tvVehicleNumber1);
            isLast1 = view.findViewById(R.id.tvIsLast1);
            routeCategory1 = view.findViewById(R.id.tvRouteCategory1);
            congestion1 = view.findViewById(R.id.tvCongestion1);
            remainSeat1 = view.findViewById(R.id.tvRemainSeat1);
            arrivalTime1 = view.findViewById(R.id.tvCurrentArrivalTime1);
            message1 = view.findViewById(R.id.tvMessage1);
            status1 = view.findViewById(R.id.tvCurrentStatus1);

            infoLayout2 = view.findViewById(R.id.LLInfo02);

            currentStationName2 = view.findViewById(R.id.tvCurrentStationName2);
            currentPosition2 = view.findViewById(R.id.tvCurrentPosition2);
            vehicleNumber2 = view.findViewById(R.id.tvVehicleNumber2);
            isLast2 = view.findViewById(R.id.tvIsLast2);
            routeCategory2 = view.findViewById(R.id.tvRouteCategory2);
            congestion2 = view.findViewById(R.id.tvCongestion2);
            remainSeat2 = view.findViewById(R.id.tvRemainSeat2);
            arrivalTime2 = view.findViewById(R.id.tvCurrentArrivalTime2);
            message2 = view.findViewById(R.id.tvMessage2);
            status2 = view.findViewById(R.id.tvCurrentStatus2);

            LinearLayout subTimeLayout01 = view.findViewById(R.id.LLInfoSubName01);
            subTimeLayout1 = view.findViewById(R.id.LLInfoSubTime01);

            LinearLayout subTimeLayout02 = view.findViewById(R.id.LLInfoSubName02);
            subTimeLayout2 = view.findViewById(R.id.LLInfoSubTime02);

            bodyLayout.setOnClickListener(this);
            // mode is read when the holder is built, so changing mode later does not affect
            // holders that already exist. Mode 1 gets long-press handling; the other modes get the
            // touch listener that hides the keyboard.
            if(mode == 1) bodyLayout.setOnLongClickListener(this);
            else bodyLayout.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            int headerType = TYPE_HEADER;
            context.getResources().getResourceName(v.getId());
            // While the adapter is being updated the position can be NO_POSITION. Returning early
            // avoids items.get(-1).
            int position = getAdapterPosition();

            if(position == RecyclerView.NO_POSITION){
                return;
            }

            RouteInfo item = items.get(position);
            switch (v.getId()) {
                case R.id.RLBody: {
                    if (mode == 1) {
                        // The template copy drops its own parent, selected and child links before
                        // it is attached, so the item sent on carries one level of parent only.
                        // The tapped list entry itself is changed: its station is overwritten
                        // on every tap. context must be an AppCompatActivity for the transition call.
                        RouteInfo vo = (RouteInfo) templateItem.clone();
                        vo.parentInfo = null;
                        vo.selectedInfo = null;
                        vo.childInfo = null;

                        // Routes without a stationId only show a toast and open nothing.
                        if (!TextUtils.isEmpty(item.stationId)) {
                            Intent intent = new Intent(context, RouteRealMain.class);
                            item.station = vo;
                            intent.putExtra("VO", (Parcelable) item);
                            context.startActivity(intent);
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                        } else Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
                    } else if (mode == 2) {
                        // In mode 2 the context must be ListStationRoute. Its selectedStation
                        // object is changed in place to carry the tapped route, returned under
                        // "VO" with RESULT_OK, and the activity finishes.
                        ListStationRoute activity = (ListStationRoute) context;
                        Objects.requireNonNull(activity);

                        Intent intent = new Intent();

                        RouteInfo selectInfo = activity.selectedStation;
                        selectInfo.route = item;
                        intent.putExtra("VO", (Parcelable) selectInfo);

                        // 선택된 목록
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.b_1_front_in, R.anim.b_2_right_out);
                    } else if (mode == 3) {
                        // Mode 3 copies only the listed identifying fields into a fresh RouteInfo,
                        // so none of the live arrival data reaches updateWidget. The activity
                        // stays open.
                        RouteInfo vo = new RouteInfo();
                        vo.stationId = item.stationId;
                        vo.busType = item.busType;
                        vo.type = item.type;
                        vo.stationId = item.stationId;
                        vo.stationName = item.stationName;
                        vo.routeNumber = item.routeNumber;
                        vo.routeSubNumber = item.routeSubNumber;
                        vo.regionName = item.regionName;
                        vo.stationArea = item.stationArea;
                        vo.stationType = item.stationType;

                        vo.flag1 = item.flag1;
                        vo.flag2 = item.flag2;
                        vo.extra = item.extra;

                        ((ListStationRoute) context).updateWidget(vo, true);
                    }
                    break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int headerType = TYPE_HEADER;
            context.getResources().getResourceName(v.getId());
            int position = getAdapterPosition();

            if(position == RecyclerView.NO_POSITION){
                return true;
            }

            RouteInfo item = items.get(position);
            switch (v.getId()) {
                case R.id.RLBody: {
                    switch (mode){
                        case 1:
                            if (!TextUtils.isEmpty(item.stationId)) {
                                RouteInfo vo = (RouteInfo) templateItem.clone();
                                vo.parentInfo = null;
                                vo.selectedInfo = null;
                                vo.childInfo = null;

                                Intent intent = new Intent(context, RouteRealMain.class);
                                item.station = vo;
                                intent.putExtra("VO", (Parcelable) item);
                                context.startActivity(intent);
                                ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                            } else Toast.makeText(context, R.string.msg_route_info_no, Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                }
            }

            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(firstTouch) {
                AppUtils.hideKeyboard((AppCompatActivity) context);
                firstTouch = false;
            }
            return false;
        }
    }

    /**
     * Holds the views of the sticky header, which onBindHeaderViewHolder fills.
     */
    public class HeaderHolder extends ViewHolder {
        public TextView headerText;
        public AppCompatImageButton favoriteBorderButton;
        public View itemView;

        public HeaderHolder(View view){
            super(view);

            itemView = view;
            headerText = view.findViewById(R.id.tvHeader);
            AppCompatImageButton favoriteFullButton = view.findViewById(R.id.btnFavorite);
            favoriteBorderButton = view.findViewById(R.id.btnFavoriteBorder);
        }
    }

    public class FooterHolder extends ViewHolder implements View.OnClickListener {
        public TextView text01;

        public FooterHolder(View view){
            super(view);

            LinearLayout layout = view.findViewById(R.id.LLFooter);
            text01 = view.findViewById(R.id.tv01);
            TextView text02 = view.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            int headerType = TYPE_HEADER;
            context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    public class DefaultHeaderHolder extends ViewHolder implements View.OnClickListener {
        public TextView text01;

        public DefaultHeaderHolder(View view){
            super(view);

            LinearLayout layout = view.findViewById(R.id.LLHeader);
            text01 = view.findViewById(R.id.tv01);
            TextView text02 = view.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            int headerType = TYPE_HEADER;
            context.getResources().getResourceName(v.getId());
            v.getId();
        }
    }

    // Wraps a non-empty list with empty header and footer entries, then refreshes on the UI thread.
    public void setItems(ArrayList<RouteInfo> datas) {
        firstTouch = true;

        if (datas.size() > 0) {
            datas.add(0, new RouteInfo());
            datas.add(new RouteInfo());
        }

        final ArrayList<RouteInfo> newItems = datas;
        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is replaced in place, so notifyDataSetChanged is used instead of
                // per-item notifications.
                items.clear();
                items.addAll(newItems);
                notifyDataSetChanged();
            }
        });
    }
}
