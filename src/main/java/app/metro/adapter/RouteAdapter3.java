/*
 * Shows a route's stops as a RecyclerView list, with a blank header row before the stops and a
 * blank footer row after them. The shared stations list carries these two placeholders:
 * setStations adds them, and getItemViewType treats the first and last positions as header and
 * footer. onBindViewHolder fills each stop row from its RouteInfo. This covers realtime vehicle
 * labels, the line icon, the highlight, a speed colour chosen by area code and, in viewMode 2,
 * section distance and time. Row taps open StationReal (viewMode 1) or reload RouteAlightDistance
 * (viewMode 2). Long presses and the alarm icon go through confirmLocationAgree, which asks for
 * location consent before fetchStationInfo looks the stop up in the background and opens
 * StationAlightDialog.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;
import com.bravitra.agplove53.y2014.miryangbus.StationAlightDialog;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.WebBrowser;

import task.AsyncJob;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import model.RouteInfo;
import app.route.RouteRealtimeFragment;
import app.transit.TransitDbHelper;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Several paths cast context to AppCompatActivity: setStations, row clicks, the consent dialog and
 * the task result. Any other Context type therefore fails with a ClassCastException once those
 * paths run.
 */
public class RouteAdapter3 extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {
    /**
     * Used for resources and colours and for starting activities. In viewMode 2 it is also checked
     * with instanceof against RouteAlightDistance to read and write its highlight fields.
     */
    public Context context;
    /**
     * Read only in viewMode 1, and only when it is a RouteRealtimeFragment, to get the selected
     * stop id for highlighting.
     */
    public androidx.fragment.app.Fragment fragment;
    /**
     * Static, so one toast is shared by every adapter instance and reused by StationInfoTask
     * through setText.
     */
    public static Toast toast;

    /**
     * Holds the latest lookup started by fetchStationInfo. A new request cancels the one stored
     * here before replacing it.
     */
    public StationInfoTask stationTask;

    /**
     * Holds the header placeholder, the stops and the footer placeholder in that order.
     * setStations refills this same list object, so a list passed to the constructor is changed in
     * place.
     */
    public ArrayList<RouteInfo> stations;
    /**
     * Must be non-null: bind reads its name, holder creation reads its areaCode, and a row tap
     * attaches it to the tapped stop as route.
     */
    public RouteInfo currentStation;

    /**
     * Selects the behaviour: 1 highlights from RouteRealtimeFragment and opens StationReal on tap,
     * 2 works with RouteAlightDistance and shows section distances. With any other value no
     * highlight is set and row taps do nothing.
     */
    public int viewMode;

    @Override
    public int getItemCount() {
        // Includes the header and footer placeholders. An empty list gives zero rows and no
        // header.
        return stations.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the position text, not from the stop. A row therefore keeps its id
        // when data changes at the same position; for example position 5 hashes "5" to 53.
        return String.valueOf(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-item list shows only a header. setStations
        // produces lists of 0 or at least 3 items; with 5 items, 0 is the header, 4 is the footer
        // and 1 to 3 are stops.
        boolean isHeader = position == 0;
        boolean isFooter = position == stations.size() - 1;
        return (isHeader) ? 0 : ((isFooter) ? 2 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup,
                                                int i) {
        // Stays null for any type other than 0, 1 or 2. getItemViewType produces only those three.
        RecyclerView.ViewHolder holder = null;

        View view = null;
        switch (i) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_header, viewGroup, false);
                holder = new HeaderViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_route_real, viewGroup, false);
                holder = new RouteViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_footer, viewGroup, false);
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int
            position) {
        // The type is derived again from the position rather than read from the holder. This
        // matches as long as the list has not changed since the holder was bound to that type.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0: {
                HeaderViewHolder holderView = (HeaderViewHolder) holder;
                // The header text is emptied and hidden, so the header row is just blank spacing.
                holderView.text.setText("");
                holderView.text.setVisibility(View.GONE);
                break;
            }
            // Any unexpected type is bound as a stop row through the case 1 body.
            default:
            case 1: {
                RouteViewHolder holderView = (RouteViewHolder) holder;

                RouteInfo route = stations.get(position);

                String mStationName = TextUtils.isEmpty(currentStation.name) ? "" : currentStation.name;
                // The region name is looked up only when an area code exists; otherwise it stays
                // empty.
                String areaCode = TextUtils.isEmpty(route.areaCode) ? "" : route.areaCode;
                String areaName = TextUtils.isEmpty(areaCode) ? "" : AppUtils.getRegionName(areaCode);
                String stationType = TextUtils.isEmpty(route.stationType) ? "" : route.stationType;
                // Optional parts get a leading space here so they can be joined to neighbouring
                // labels without extra separators.
                String stationQrValue = TextUtils.isEmpty(route.stationArea) ? "" : " " + route.stationArea;
                String stationDirectionCode = TextUtils.isEmpty(route.directionCode) ? "" : route.directionCode;
                String stationDirection = TextUtils.isEmpty(stationDirectionCode) ? "" : " " + AppUtils.getOperationTypeName(stationDirectionCode);
                String vehicleNumberValue = TextUtils.isEmpty(route.routeDestName) ? "" : " " + route.routeDestName;
                String strRouteTimeMin = TextUtils.isEmpty(route.routeTimeStart) ? "" : route.routeTimeStart;
                String strRouteTimeMax = TextUtils.isEmpty(route.routeTimeEnd) ? "" : route.routeTimeEnd;
                // The range is shown when either end is present. For example start "05:30" with no
                // end gives " [ 05:30~ ]", and both missing gives "".
                String strRouteTime = (TextUtils.isEmpty(strRouteTimeMin) && TextUtils.isEmpty(strRouteTimeMax)) ? "" : " [ " + strRouteTimeMin + "~" + strRouteTimeMax + " ]";

                holderView.stationName.setText(route.stationName);
                // With both region and type empty this shows "[  ]", because the brackets are
                // always written.
                holderView.stationQr.setText("[ " + areaName + stationType + " ]");
                holderView.stationArea.setText(stationQrValue);
                holderView.stationType.setText(stationDirection);
                holderView.routeDestName.setText(vehicleNumberValue);
                holderView.routeTime.setText(strRouteTime);


                // New layout params are built on every bind. A recycled row then never keeps the
                // vertical rule from its previous stop.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // Only the exact text "true" counts as realtime; null or any other value takes
                // this branch. Every realtime label is cleared because the holder may have shown
                // another stop's vehicle.
                if (!"true".equals(route.hasRealtime)) {

                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    holderView.routeLayout.setLayoutParams(param);

                    holderView.vehicleNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                    holderView.vehicleNumber.setText("");
                    holderView.routeCategory.setText("");
                    holderView.routeIsLast.setText("");

                    holderView.remainSeat.setText("");
                    holderView.congestion.setText("");
                    holderView.upDownName.setText("");
                } else {

                    // The realtime icon is drawn at the right end of the vehicle number.
                    holderView.vehicleNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_custom_route_real_ff0054ff_16dp), null);

                    // positionCode "0" pins the vehicle block to the bottom of the row, "2" to the
                    // top, and any other value, including null, centres it.
                    param.addRule("0".equals(route.positionCode) ? RelativeLayout
                            .ALIGN_PARENT_BOTTOM : ("2".equals(route.positionCode)
                            ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.CENTER_VERTICAL));
                    holderView.routeLayout.setLayoutParams(param);


                    String stationLabelBus = "";
                    String stationLabelSeat = "";
                    String stationLabelTraffic = "";
                    String stationLabelLastRoute = "";

                    String stationLabelRemainSeat = "";

                    // Each of the three label builders has its own try. A failure in one keeps
                    // whatever it built so far and still lets the others run.
                    try {
                        String strBus = TextUtils.isEmpty(route.routeCategories) ? "" : route.routeCategories;
                        if (!TextUtils.isEmpty(strBus)) {
                            // split takes a regex, so the caret is escaped to split on a literal
                            // '^'. For "A^B" the label becomes the floor type of A, a space, a
                            // newline, then the floor type of B and a space, one vehicle per line.
                            String[] tmpBus = strBus.split("\\^");
                            if (tmpBus.length >= 0) {
                                for (int i2 = 0; i2 < tmpBus.length; i2++) {
                                    if (i2 == 0) {
                                        stationLabelBus += AppUtils.getBusFloorType(tmpBus[i2]);
                                    } else {
                                        stationLabelBus += "\n" + AppUtils.getBusFloorType(tmpBus[i2]);
                                    }
                                    stationLabelBus += " ";
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strSeat = TextUtils.isEmpty(route.remainSeats) ? "" : route.remainSeats;
                        if (!TextUtils.isEmpty(strSeat)) {
                            // Same '^' layout as the bus types. "-1" adds nothing, "-2" adds a
                            // no-information tag, and any other value is shown as a count with the
                            // short empty-seat suffix. For "12^-2" this gives the count tag, then
                            // on a new line the no-information tag. If the first entry is "-1",
                            // the next entry still begins with a newline.
                            String[] tmpSeat = strSeat.split("\\^");
                            if (tmpSeat.length >= 0) {
                                for (int i2 = 0; i2 < tmpSeat.length; i2++) {
                                    if (i2 == 0) {
                                        switch (tmpSeat[i2]) {
                                            case "-1": {
                                                break;
                                            }
                                            case "-2": {
                                                stationLabelSeat = "[" + context.getResources().getString(R.string.msg_no_information) + "] ";
                                                break;
                                            }
                                            default: {
                                                stationLabelSeat = "[" + tmpSeat[i2] + context.getResources().getString(R.string.msg_empty_seat_short) + "] ";
                                                break;
                                            }
                                        }
                                    } else {

                                        switch (tmpSeat[i2]) {
                                            case "-1": {
                                                break;
                                            }
                                            case "-2": {
                                                stationLabelSeat += "\n[" + context.getResources().getString(R.string.msg_no_information) + "] ";
                                                break;
                                            }
                                            default: {
                                                stationLabelSeat += "\n[" + tmpSeat[i2] + context.getResources().getString(R.string.msg_empty_seat_short) + "] ";
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        String strTraffic = TextUtils.isEmpty(route.congestionLevels) ? "" : route.congestionLevels;
                        if (!TextUtils.isEmpty(strTraffic)) {
                            // Levels "0" and "-1" are skipped. Other levels are looked up for the
                            // row's area code, but only area code "002" adds text, with "_" when
                            // the lookup is empty. A null areaCode makes the string switch throw,
                            // which the catch absorbs.
                            String[] tmpTraffic = strTraffic.split("\\^");
                            if (tmpTraffic.length >= 0) {
                                for (int i4 = 0; i4 < tmpTraffic.length; i4++) {
                                    if (i4 == 0) {
                                        switch (tmpTraffic[i4]) {
                                            case "0":
                                            case "-1": {
                                                break;
                                            }
                                            default: {
                                                String levelValue = AppUtils.getCongestionLevel(route.areaCode, tmpTraffic[i4]);
                                                switch(route.areaCode) {
                                                    case "002": {
                                                        stationLabelTraffic = TextUtils.isEmpty(levelValue) ? "_" : "[ " + levelValue + " ] ";
                                                        break;
                                                    }
                                                    default: {
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        switch (tmpTraffic[i4]) {
                                            case "0":
                                            case "-1": {
                                                break;
                                            }
                                            default: {
                                                String levelValue = AppUtils.getCongestionLevel(route.areaCode, tmpTraffic[i4]);
                                                switch(route.areaCode) {
                                                    case "002": {
                                                        stationLabelTraffic += "\n" + (TextUtils.isEmpty(levelValue) ? "_" : "[ " + levelValue + " ] ");
                                                        break;
                                                    }
                                                    default: {
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The last-route tag appears only when isLastRoute is exactly "1".
                    stationLabelLastRoute = "1".equals(route.isLastRoute) ? context.getString(R.string.msg_last_route) + " " : "";

                    stationLabelRemainSeat = TextUtils.isEmpty(route.upDownName) ? "" : route.upDownName;

                    // vehicleNumber may be null; it is shown as an empty string then.
                    String lowCode = TextUtils.isEmpty(route.vehicleNumber) ? "" : route.vehicleNumber;

                    holderView.vehicleNumber.setText(lowCode);
                    holderView.routeCategory.setText(stationLabelBus);
                    holderView.routeIsLast.setText(stationLabelLastRoute);

                    holderView.remainSeat.setText(stationLabelSeat);
                    holderView.congestion.setText(stationLabelTraffic);
                    holderView.upDownName.setText(stationLabelRemainSeat);
                }

                // Arrival time is always blank in this adapter, and clearing it keeps recycled
                // rows from showing old text.
                holderView.arrivalTime.setText("");
                String PhaseY = TextUtils.isEmpty(route.upDown) ? "" : route.upDown;
                // route.stationId must be non-null for stop rows, because equals is called on it.
                // The return stop is checked first, so it keeps the turn icon even when it is the
                // first or last stop.
                if (route.stationId.equals(route.returnStationId)) {
                    int resRed = R.color.red;
                    holderView.stationName.setTextColor(ContextCompat.getColor(context,resRed));
                    // The return stop gets the turn-down line icon whatever its direction.
                    holderView.stationName.setText("[ " + context.getResources().getString(R.string.msg_return_station) + " ] " + route.stationName);

                    holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_turn_down);
                } else if (position == 1) {
                    int resRed = R.color.red;
                    holderView.stationName.setTextColor(ContextCompat.getColor(context,resRed));
                    // An empty direction counts as "up"; any other non-empty value uses the down
                    // variant.
                    if (TextUtils.isEmpty(PhaseY) || "up".equals(PhaseY)) {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_start);
                    } else {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_start_down);
                    }
                } else if (position == stations.size() - 2) {
                    int resRed = R.color.red;
                    holderView.stationName.setTextColor(ContextCompat.getColor(context,resRed));
                    if (TextUtils.isEmpty(PhaseY) || "up".equals(PhaseY)) {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_end_up);
                    } else {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_end_down);
                    }
                } else {
                    // Text colour is set on every branch because holders are recycled. Ordinary
                    // stops are grey when stationType is empty and black otherwise.
                    holderView.stationName.setTextColor(ContextCompat.getColor(context,TextUtils.isEmpty(route.stationType) ? R.color.textGray : R.color.black));
                    if (TextUtils.isEmpty(PhaseY) || "up".equals(PhaseY)) {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_up);
                    } else {
                        holderView.upDownLine.setImageResource(R.drawable.ic_custom_route_line_down);
                    }
                }

                String selectedId = "";
                switch(viewMode) {
                    case 1: {
                        if(fragment instanceof RouteRealtimeFragment) {
                            RouteRealtimeFragment realFragment = (RouteRealtimeFragment) fragment;
                            selectedId = realFragment.selectedId;
                        }
                        break;
                    }
                    case 2: {
                        // In viewMode 2 the section layout is shown here first, then hidden again
                        // below if this stop is the highlighted one.
                        if(context instanceof RouteAlightDistance) {
                            RouteAlightDistance activity = (RouteAlightDistance) context;
                            selectedId = activity.initialHighlight;

                            holderView.sectDistanceLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }

                // An empty selectedId highlights nothing, even if a stop's id is empty too. The
                // background is reset to transparent otherwise so recycled rows lose an old
                // highlight.
                if (!TextUtils.isEmpty(selectedId) && selectedId.equals(route.stationId)) {
                    holderView.rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color_select));

                    if(viewMode == 2) {
                        holderView.sectDistanceLayout.setVisibility(View.GONE);
                    }
                } else {
                    int resColor = R.color.transparent;
                    holderView.rootLayout.setBackgroundColor(ContextCompat.getColor(context, resColor));
                }


                // The speed text is set for every area, while the colour below depends on the area
                // code.
                String stationCongestion = TextUtils.isEmpty(route.routeSpeedText) ? "" : route.routeSpeedText;
                holderView.routeSpeedText.setText(stationCongestion);

                String strRouteSpeed = TextUtils.isEmpty(route.routeSpeed) ? "" : route.routeSpeed;
                // The local areaCode is never null ("" when missing), so this switch cannot throw.
                // An empty or unknown code uses the same named colours as "001". "002" is always
                // transparent, and "003" uses levels "3", "2" and "1".
                switch (areaCode) {
                    case "001":
                    default: {
                        switch (strRouteSpeed) {
                            case "SpeedRed": {
                                int resRed = R.color.red;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resRed));
                                break;
                            }
                            case "SpeedYellow": {
                                int resYellow = R.color.yellowdark;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resYellow));
                                break;
                            }
                            case "SpeedGreen": {
                                int resGreen = R.color.greenmoderate;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resGreen));
                                break;
                            }
                            default: {
                                int resTrans = R.color.transparent;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resTrans));
                                break;
                            }
                        }
                        break;
                    }
                    case "002": {
                        int resTrans = R.color.transparent;
                        holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resTrans));
                        break;
                    }
                    case "003": {
                        switch (strRouteSpeed) {
                            case "3": {
                                int resRed = R.color.red;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resRed));
                                break;
                            }
                            case "2": {
                                int resYellow = R.color.yellowdark;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resYellow));
                                break;
                            }
                            case "1": {
                                int resGreen = R.color.greenmoderate;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resGreen));
                                break;
                            }
                            default: {
                                int resTrans = R.color.transparent;
                                holderView.routeSpeed.setBackgroundColor(ContextCompat.getColor(context, resTrans));
                                break;
                            }
                        }
                        break;
                    }
                }

                // Section distance rows appear only in viewMode 2. Mode 1 hides them, and other
                // modes leave the visibility as the holder last had it.
                switch(this.viewMode) {
                    case 1: {
                        holderView.sectDistanceLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        // nVal is reused: first for rounded kilometre values, then as the divisor
                        // for the time estimate.
                        double nVal = 0;
                        String nSectDistance = "";
                        String nSectTxtMsgWideBracket = "";
                        String nSectTimeTxt = "";

                        try {
                            String sSectDistance = TextUtils.isEmpty(route.sectDistance) ? "" : route.sectDistance;
                            String sSectTime = TextUtils.isEmpty(route.totalDistance) ? "" : route.totalDistance;

                            // A non-numeric value throws NumberFormatException here, and the outer
                            // catch leaves every label empty. Missing values count as 0.
                            double nSectDistance2 = sSectDistance.isEmpty() ? 0 : Double.parseDouble(sSectDistance);
                            double nSectTime = sSectTime.isEmpty() ? 0 : Double.parseDouble(sSectTime);

                            // Over 1000 is shown in km with one decimal: 2345 becomes 2.345, times
                            // 10 is 23.45, rounded to 23, divided back to 2.3, giving "2.3km".
                            // Exactly 1000 stays "1000m", and 999.7 truncates to "999m".
                            if (nSectDistance2 > 1000) {
                                nVal = Math.round((nSectDistance2 / 1000) * 10) / 10.0;
                                nSectDistance = nVal + "km";
                            } else {
                                nSectDistance = (int) nSectDistance2 + "m";
                            }

                            // A total of 0 (missing or zero) leaves the total label empty and also
                            // skips the time estimate below.
                            if (nSectTime != 0) {

                                if (nSectTime > 1000) {
                                    nVal = Math.round((nSectTime / 1000) * 10) / 10.0;
                                    nSectTxtMsgWideBracket = nVal + "km";
                                } else {
                                    nSectTxtMsgWideBracket = (int) nSectTime + "m";
                                }
                            }

                            // From here nVal is the divisor for the time estimate, not a distance.
                            nVal = 400;

                            if (nSectTime != 0) {
                                int nSectTimeMin = 0;

                                try {
                                    // Rounds up, so any remainder counts as a whole step. For a
                                    // total of 1530 it is 1530 / 400 = 3.825, which becomes 4, and
                                    // 400 gives exactly 1. The result goes through formatMinutesToText
                                    // as a string.
                                    nSectTimeMin = (int) Math.ceil((nSectTime / nVal));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                nSectTimeTxt = AppUtils.formatMinutesToText(String.valueOf(nSectTimeMin));

                                // formatMinutesToText may return "" or "-1". Either one means no time
                                // label, so the field is cleared instead of showing a stray
                                // suffix.
                                if (!"".equals(nSectTimeTxt) && !"-1".equals(nSectTimeTxt)) {
                                    nSectTimeTxt += " " + context.getString(R.string.msg_required) + " ";
                                } else {
                                    nSectTimeTxt = "";
                                }
                            } else {
                                nSectTimeTxt = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The section value goes in first. nSectDistance is then reused to build
                        // the bracketed total label, which is empty when no total was parsed.
                        holderView.sectDistance.setText(nSectDistance);
                        nSectDistance = TextUtils.isEmpty(nSectTxtMsgWideBracket) ? "" : "[ 총거리 : " + nSectTxtMsgWideBracket + " ]";

                        holderView.sectDistanceAdd.setText(nSectDistance);
                        holderView.sectDistanceMinute.setText(nSectTimeTxt);
                    }

                    default: {
                        break;
                    }
                }
                break;
            }
            case 2: {
                // The footer is cleared so it shows as blank spacing, like the header.
                FooterViewHolder holderView = (FooterViewHolder) holder;
                holderView.text.setText("");
                break;
            }
        }
    }

    /**
     * Keeps references to the list and objects given, without copying. currentStation must be
     * non-null, because bind and holder creation read its fields.
     */
    public RouteAdapter3(final Context context, ArrayList<RouteInfo>
            stations, RouteInfo currentStation, androidx.fragment.app.Fragment fragment, int viewMode) {
        this.context = context;
        this.stations = stations;
        this.fragment = fragment;
        this.currentStation = currentStation;
        this.viewMode = viewMode;

        // The toast is static, so it is shared by every adapter instance. Each new adapter
        // replaces it with one bound to the application context.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
    }

    /**
     * Wraps the footer layout; only its tv01 text view is touched, and bind clears it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView text;

        public FooterViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.text = (TextView) view.findViewById(R.id.tv01);
        }
    }

    /**
     * Wraps the header layout; bind empties and hides tv01.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView text;

        public HeaderViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.text = (TextView) view.findViewById(R.id.tv01);
        }
    }

    /**
     * Caches every view of a stop row so bind does not search for them again. As an inner class it
     * registers itself as the listener and reads the adapter's stations, viewMode and
     * currentStation.
     */
    public class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View
            .OnLongClickListener {
        public View rootView;
        public RelativeLayout rootLayout;
        public ImageView upDownLine;

        public TextView alarmView;
        public TextView stationName;
        public LinearLayout sectDistanceLayout;
        public TextView sectDistance;
        public TextView sectDistanceAdd;
        public TextView sectDistanceMinute;
        public TextView stationQr;
        public TextView stationArea;
        public TextView stationType;
        public TextView routeDestName;
        public TextView routeTime;
        public LinearLayout routeLayout;
        public TextView arrivalTime;
        public TextView upDownName;
        public TextView remainSeat;
        public TextView congestion;
        public TextView routeIsLast;
        public TextView routeCategory;
        public TextView vehicleNumber;
        public TextView routeSpeed;
        public FrameLayout routeSpeedLayout;
        public TextView routeSpeedText;

        public RouteViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.RLBody);
            this.upDownLine = (ImageView) view.findViewById(R.id.ivUpDownLine);
            this.alarmView = (TextView) view.findViewById(R.id.tvAlightAlarm);
            this.stationName = (TextView) view.findViewById(R.id.tvStationName);
            this.sectDistanceLayout = (LinearLayout) view.findViewById(R.id.LLSectDistance);
            this.sectDistance = (TextView) view.findViewById(R.id.tvSectDistance);
            this.sectDistanceAdd = (TextView) view.findViewById(R.id.tvSectDistanceAdd);
            this.sectDistanceMinute = (TextView) view.findViewById(R.id.tvSectDistanceMinute);
            this.stationQr = (TextView) view.findViewById(R.id.tvStationQr);
            this.stationArea = (TextView) view.findViewById(R.id.tvStationArea);
            this.stationType = (TextView) view.findViewById(R.id.tvStationType);
            this.routeDestName = (TextView) view.findViewById(R.id.tvRouteDestName);
            this.routeTime = (TextView) view.findViewById(R.id.tvRouteTime);
            this.routeLayout = (LinearLayout) view.findViewById(R.id.LLRoute);
            this.arrivalTime = (TextView) view.findViewById(R.id.tvArrivalTime);
            this.upDownName = (TextView) view.findViewById(R.id.tvUpDownName);
            this.remainSeat = (TextView) view.findViewById(R.id.tvRemainSeat);
            this.congestion = (TextView) view.findViewById(R.id.tvCongestion);
            this.routeIsLast = (TextView) view.findViewById(R.id.tvRouteIsLast);
            this.routeCategory = (TextView) view.findViewById(R.id.tvRouteCategory);
            this.vehicleNumber = (TextView) view.findViewById(R.id.tvVehicleNumber);
            this.routeSpeed = (TextView) view.findViewById(R.id.tvRouteSpeed);
            this.routeSpeedLayout = (FrameLayout) view.findViewById(R.id.FLRouteSpeedText);
            this.routeSpeedText = (TextView) view.findViewById(R.id.tvRouteSpeedText);

            // The row body takes both tap and long press. The alarm view only takes taps, which go
            // to the same consent flow as a long press.
            this.rootLayout.setOnClickListener(this);
            this.rootLayout.setOnLongClickListener(this);
            this.alarmView.setOnClickListener(this);

            // The alarm icon is placed above the alarm text once, when the holder is created, not
            // on each bind.
            this.alarmView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ic_access_alarm_gray600_18dp), null, null);

            // For area codes other than "001" and "003", the speed text frame gets zero width,
            // hiding it. This is decided from currentStation when the holder is created, so
            // existing holders keep that layout if currentStation changes later.
            if (!"001".equals(currentStation.areaCode) && !"003".equals(currentStation.areaCode)) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                this.routeSpeedLayout.setLayoutParams(param);
            }
        }

        /**
         * Always returns true, which consumes the long press, so no tap follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            context.getResources().getResourceName(v.getId());
            // The position can be NO_POSITION while the list is being re-laid out; such events are
            // ignored.
            int j = getAdapterPosition();
            if (j == RecyclerView.NO_POSITION) {
                return true;
            }
            RouteInfo station = stations.get(j);
            switch (v.getId()) {
                case R.id.RLBody: {
                    confirmLocationAgree(station);
                }
            }
            return true;
        }

        /**
         * Looks up the tapped stop by adapter position and acts on the view that was tapped.
         */
        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            int j = getAdapterPosition();
            if (j == RecyclerView.NO_POSITION) {
                return;
            }
            RouteInfo station = stations.get(j);
            switch (v.getId()) {
                case R.id.RLBody: {
                    switch(viewMode) {
                        case 1: {
                            Intent intent = new Intent(context, StationReal.class);
                            // Attaches the route itself to the tapped stop object in the list
                            // before it is parceled. RouteInfo must be Parcelable for the cast to
                            // succeed.
                            station.route = currentStation;
                            intent.putExtra("VO", (Parcelable) station);
                            context.startActivity(intent);
                            ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                            break;
                        }
                        case 2: {
                            if(context instanceof RouteAlightDistance) {
                                RouteAlightDistance activity = (RouteAlightDistance) context;
                                // Copies the tapped stop's stationId, stationCode and stationType
                                // into the activity's highlight fields, with empty strings for
                                // missing values, then reloads its data. The new initialHighlight
                                // is what bind reads for the highlight.
                                activity.highlightStopName = TextUtils.isEmpty(station.stationId) ? "" : station.stationId;
                                activity.highlightStopCode = TextUtils.isEmpty(station.stationCode) ? "" : station.stationCode;
                                activity.highlightStopId = TextUtils.isEmpty(station.stationType) ? "" : station.stationType;
                                activity.initialHighlight = TextUtils.isEmpty(station.stationId) ? "" : station.stationId;

                                ((RouteAlightDistance) context).loadData();
                            }

                            break;
                        }
                    }

                    break;
                }
                // Tapping the alarm starts the same consent and lookup flow as a long press on the
                // row.
                case R.id.tvAlightAlarm: {
                    confirmLocationAgree(station);
                }
            }
        }
    }

    /**
     * The list passed in is changed: a placeholder RouteInfo is added at each end when it has any
     * stops. Three stops become five items, and an empty list stays empty. Passing the same list
     * again adds two more placeholders.
     */
    public void setStations(final ArrayList<RouteInfo> routes) {

        if (routes.size() > 0) {
            routes.add(0, new RouteInfo());
            routes.add(new RouteInfo());
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The shared list is cleared, refilled and announced on the UI thread, so the
                // RecyclerView never sees it change from a background thread.
                stations.clear();
                stations.addAll(routes);

                notifyDataSetChanged();
            }
        });
    }

    /**
     * Cancels any earlier lookup first, so only the newest request can open the alight screen or
     * show the toast.
     */
    public void fetchStationInfo(RouteInfo station) {
        if (stationTask != null) {
            stationTask.cancel(true);
            stationTask = null;
        }

        stationTask = new StationInfoTask();
        // The stop is passed as a one-element array; doInBackground reads only index 0.
        stationTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new RouteInfo[]{station});
    }

    public class StationInfoTask extends AsyncJob<RouteInfo, String, ArrayList<RouteInfo>> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onProgressUpdate(String[] strings) {
        }

        @Override
        public ArrayList<RouteInfo> doInBackground(RouteInfo[] stations) {
            // Missing area code, id or code become empty strings before the database query.
            String stationAreaId = TextUtils.isEmpty(stations[0].areaCode) ? "" : stations[0].areaCode;
            String stationId = TextUtils.isEmpty(stations[0].stationId) ? "" : stations[0].stationId;
            String stationCode = TextUtils.isEmpty(stations[0].stationCode) ? "" : stations[0].stationCode;

            TransitDbHelper transit = TransitDbHelper.getInstance(context);
            // Runs the query through the TransitDbHelper singleton using the stop's area, id and
            // code.
            return transit.searchStations(7, "", stationAreaId, stationId, stationCode);
        }

        @Override
        public void onPostExecute(ArrayList<RouteInfo> stationList) {
            // The result list must be non-null. The first match is used, and an empty result goes
            // to the no-information toast.
            if (stationList.size() > 0) {
                RouteInfo station = stationList.get(0);
                double lat = station.latX;
                double lng = station.longY;

                // A coordinate of exactly 0 on either axis counts as missing location and leads to
                // the toast instead.
                if (lat != 0 && lng != 0) {
                    Intent intent = null;
                    intent = new Intent(context, StationAlightDialog.class);
                    intent.putExtra("ALIGHT_CALL_CLASS", "ACTIVITY");
                    intent.putExtra("ALIGHT_TYPE", 0);
                    // The found coordinates are copied into the alight fields before the station
                    // is parceled into the intent.
                    station.alightLatitude = lat;
                    station.alightLongitude = lng;

                    intent.putExtra("VO", (Parcelable) station);

                    context.startActivity(intent);
                    ((AppCompatActivity)context).overridePendingTransition(0, 0);
                    // Returns early so the toast below is not shown after opening the alight
                    // screen.
                    return;
                } else {
                    // The shared static toast is reused through setText; a new one is made only if
                    // none exists. Both paths end at the show call below.
                    if (toast != null) {
                        toast.setText(context.getString(R.string.msg_station_no_info));
                    } else {
                        toast = Toast.makeText(context, context.getString(R.string.msg_station_no_info), Toast.LENGTH_SHORT);
                    }
                }
            } else {
                if (toast != null) {
                    toast.setText(context.getString(R.string.msg_station_no_info));
                } else {
                    toast = Toast.makeText(context, context.getString(R.string.msg_station_no_info), Toast.LENGTH_SHORT);
                }
            }

            toast.show();
        }
    }

    /**
     * Consent is read from the "B_LOCATION_USE" flag in "app_pref". Once it is true, the lookup
     * runs straight away without a dialog.
     */
    public void confirmLocationAgree(final RouteInfo station) {
        SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        Boolean confirmLocationAgree = prefs.getBoolean("B_LOCATION_USE", false);

        if(confirmLocationAgree) {
            fetchStationInfo(station);
        } else {
            View view = View.inflate(context, R.layout.custom_location_agree_layout, null);
            final CheckBox cbAgree = (CheckBox) view.findViewById(R.id.cbAgree);
            final CheckBox cbAgreeUp14 = (CheckBox) view.findViewById(R.id.cbAgreeUp14);
            View btnDetail = view.findViewById(R.id.btnDetail);
            // The detail button opens WebBrowser with the consent text while the dialog stays open
            // underneath.
            btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebBrowser.class);
                    intent.putExtra("TYPE", "LocationAgree");
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition(0, 0);
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String title = context.getString(R.string.msg_gps_title);
            builder.setTitle(title);
            builder.setView(view);
            // The dialog cannot be cancelled, so it closes only through the agree or decline
            // handlers below.
            builder.setCancelable(false);

            // The buttons get null listeners here and real ones in onShow. getButton works only
            // after show, and a listener set on the button itself keeps the dialog open when
            // validation fails.
            builder.setPositiveButton(context.getString(R.string.msg_gps_agree), null);
            builder.setNegativeButton(context.getString(R.string.msg_gps_not_agree), null);

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String msg = "";

                            // Both boxes must be checked. The message names the first unchecked
                            // one, the main consent before the age confirmation.
                            if(!cbAgree.isChecked())
                                msg = "[ " + context.getString(R.string.msg_location_agree) + " ] " + context.getString(R.string.msg_check);
                            else if(cbAgree.isChecked() && !cbAgreeUp14.isChecked())
                                msg = "[ " + context.getString(R.string.msg_location_agree_14) + " ] " + context.getString(R.string.msg_check);
                            else {
                                // Agreement is saved before the lookup starts, so later long
                                // presses and alarm taps skip the dialog.
                                SharedPreferences.Editor editor = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("B_LOCATION_USE", true);
                                editor.apply();

                                fetchStationInfo(station);
                                dialog.dismiss();

                                return;
                            }

                            // Reached only when a box is unchecked; the dialog stays open for
                            // another try.
                            AppUtils.showSnackbar((AppCompatActivity) context, msg, true, 3);
                        }
                    });

                    Button bNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    bNeg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining saves false, so the dialog appears again on the next
                            // request. No lookup runs.
                            SharedPreferences.Editor editor = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("B_LOCATION_USE", false);
                            editor.apply();

                            AppUtils.showSnackbar((AppCompatActivity) context, context.getString(R.string.msg_location_no_agree), true, 2);
                            dialog.dismiss();
                        }
                    });
                }
            });
            dialog.show();
        }
    }
}
