/*
 * Adapts a list of stations, from a search or from saved history, to a RecyclerView whose first
 * and last entries are blank padding rows shown as header and footer. The view type comes only
 * from the position, and binding fills each middle row with the name, region, QR code, type and a
 * relative date. A tap does one of three things, chosen by mode: it opens a real-time screen,
 * loads routes, or updates a widget. Each tap then writes the station into the history table, and
 * a long press on a saved entry offers to delete it. Sticky-header callbacks title each row by
 * whether it has a regDate.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import decoration.ItemDecorationSource;
import model.RouteInfo;
import app.transit.UserDbHelper;
import androidx.core.content.ContextCompat;
import app.util.AppUtils;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StationListAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemDecorationSource<RecyclerView.ViewHolder>
{
    /**
     * Index of the padding entry that becomes the header; the last index of items is the footer.
     */
    public static final int POSITION_FIRST = 0;
    /**
     * Cast to AppCompatActivity in replaceItems, onClick and onTouch, so it must be an activity of
     * that type, and it must be a ListStationRoute for modes 2 and 3 to do anything.
     */
    public Context context;
    public ArrayList<RouteInfo> items;
    /**
     * Lets onTouch hide the keyboard on the first touch after each replaceItems; onTouch then
     * clears the flag.
     */
    public boolean shouldHideKeyboard = true;

    /**
     * Selects the tap action: 1 opens a real-time station screen, 2 loads routes and 3 updates a
     * widget through the host activity.
     */
    public int mode = 1;

    /**
     * The list is kept by reference, so the caller and the adapter share it, and replaceItems
     * refills that same object.
     */
    public StationListAdapter2(Context context, ArrayList<RouteInfo> routes, int mode) {
        this.context = context;
        this.items = routes;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                holder = new HeaderHolder(viewHeader);
                break;

            case 1:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_station, parent, false);
                holder = new StationListAdapter2.StationHolder(viewItem);
                break;

            case 2:
                View viewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                holder = new FooterHolder(viewFooter);
                break;
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String date = "";
        RouteInfo route = null;
        String stationId = "";
        String stationName = "";
        String stationQr = "";
        String region = "";

        switch (getItemViewType(position)) {
            case 0:
                HeaderHolder hHolder = (HeaderHolder) holder;
                hHolder.headerText.setText("");
                hHolder.headerText.setVisibility(View.GONE);
                break;

            case 1:
                // Despite its name, stationId holds the displayed station name here, and
                // stationName holds the region's display name. Both locals are reused below for
                // other values.
                StationListAdapter2.StationHolder sHolder = (StationListAdapter2.StationHolder) holder;
                route = this.items.get(position);
                stationId = TextUtils.isEmpty(route.stationName) ? "" : route.stationName;
                region = (TextUtils.isEmpty(route.region) ? "" : route.region);
                stationName = (TextUtils.isEmpty(region) ? "" : AppUtils.getRegionName(route.region));
                stationQr = (TextUtils.isEmpty(route.stationQr) ? "" : route.stationQr);
                // The date local carries stationArea with a leading space. It is not a date.
                date = (TextUtils.isEmpty(route.stationArea) ? "" : " " + route.stationArea);

                sHolder.stationName.setText(stationId);
                // The opening bracket here pairs with the closing one appended to the QR text,
                // giving "[ region QR ]".
                sHolder.region.setText("[ " + stationName);
                sHolder.stationArea.setText(date);

                stationId = (TextUtils.isEmpty(route.stationType) ? "" : route.stationType);
                // Region "000" marks the metro case. Its type is named as a route type and joined
                // to the QR text, and the type and area fields are blanked. Other regions name it
                // as an operation type and show it in its own field.
                if ("000".equals(region)) {
                    stationName = (TextUtils.isEmpty(stationId) ? "" : " " + AppUtils.getRouteTypeName(stationId));
                    sHolder.stationQr.setText(stationName + stationQr + " ]");

                    sHolder.stationType.setText("");
                    sHolder.stationArea.setText("");
                } else {
                    stationName = (TextUtils.isEmpty(stationId) ? "" : " " + AppUtils.getOperationTypeName(stationId));
                    sHolder.stationQr.setText(stationQr + " ]");
                    sHolder.stationType.setText(stationName);
                }

                // Only saved history entries have regDate, so search results show an empty date.
                if (!TextUtils.isEmpty(route.regDate)) {
                    stationId = route.regSelectDate;
                    stationName = route.regDate;

                    try {
                        // Only the day is compared. regDate is parsed with a 12-hour "hh"
                        // field, and both dates are reformatted to yyyyMMdd. A difference of 0
                        // gives today and 1 gives yesterday. A difference of 2 or 3 gives the
                        // number plus the days-ago text. A parse error is caught, and regSelectDate is
                        // shown unchanged.
                        SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                        SimpleDateFormat formatTo = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                        int diffDay = (int) AppUtils.daysBetween(formatTo.format(formatFrom.parse(stationName)), formatTo.format(new java.util.Date()));

                        // 3일 이내가 아니면 저장된 날짜를 그대로 표시
                        switch (diffDay) {
                            case 3:
                                stationId = 3 + context.getResources().getString(R.string.msg_day_ago);
                                break;
                            case 2:
                                stationId = 2 + context.getResources().getString(R.string.msg_day_ago);
                                break;
                            case 1:
                                stationId = context.getResources().getString(R.string.msg_yesterday);
                                break;
                            case 0:
                                stationId = context.getResources().getString(R.string.msg_today);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The relative day or the stored date is shown on one line, and regSelectTime
                    // on the next.
                    sHolder.date.setText(stationId + "\n" + route.regSelectTime);
                } else {
                    sHolder.date.setText("");
                }
                break;

            case 2:
                FooterHolder fHolder = (FooterHolder) holder;
                fHolder.footerText.setText("");
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with five entries: position 0 gives 0 (header), position 4 gives 2 (footer), and
        // positions 1 to 3 give 1. The header check runs first, so a one-entry list is just a
        // header.
        if (position == POSITION_FIRST) {
            return 0;
        } else if (position == (this.items.size() - 1)) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes only from the position, so content moving to another index keeps the old id
        // for that slot. For example, position 7 hashes the string "7" to 55.
        return String.valueOf(position).hashCode();
    }

    @Override
    public long getHeaderId(int position) {
        // The header and footer keep -1. With key always empty, the condition below never holds,
        // so every middle row gets header id 0 and shares one sticky header.
        long headerId = -1;
        if (position != POSITION_FIRST) {
            try {
                if (position != (this.items.size() - 1)) {
                    String key = "";
                    String headerKey = "0";
                    try {
                        RouteInfo route = this.items.get(position);

                        if (TextUtils.isEmpty(route.regDate) && !TextUtils.isEmpty(key) && TextUtils.isDigitsOnly(key)) {
                            headerKey = key;
                        }
                    } catch (Exception e) {
                        String region = this.items.get(position).region;
                        e.printStackTrace();
                    }
                    headerId = Integer.parseInt(headerKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false);
        return new StickHeaderHolder(item);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickHeaderHolder sHolder = (StickHeaderHolder) holder;

        String title;
        // The title follows the row at this position: no regDate means search results, otherwise
        // search history.
        if (TextUtils.isEmpty(this.items.get(position).regDate)) {
            title = this.context.getResources().getString(R.string.msg_search_results);
        } else {
            title = this.context.getResources().getString(R.string.msg_search_history);
        }
        sHolder.title.setText(title);
        sHolder.title.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));

        // The button gets a listener that does nothing, so taps on it have no effect.
        sHolder.favoriteBorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void replaceItems(ArrayList<RouteInfo> newItems) {
        // Re-arming the flag means the first touch on the new list hides the keyboard again.
        this.shouldHideKeyboard = true;

        // 헤더, 푸터용 빈 항목
        if (newItems.size() > 0) {
            newItems.add(POSITION_FIRST, new RouteInfo());
            newItems.add(new RouteInfo());
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    items.clear();
                    items.addAll(newItems);
                    notifyDataSetChanged();
                }
            }
        );
    }

    /**
     * Holds the blank header row. Binding clears its text and hides it.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);

            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.LLHeader);
            this.headerText = (TextView) itemView.findViewById(R.id.tv01);
            TextView tv2 = (TextView) itemView.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            v.getId();
        }
    }

    public class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        public RelativeLayout body;

        public TextView stationName, region, stationQr, stationArea, stationType, date;

        public StationHolder(View itemView) {
            super(itemView);

            this.body = (RelativeLayout) itemView.findViewById(R.id.RLBody);
            stationName = (TextView) itemView.findViewById(R.id.tvStationName);
            TextView tvStationEn = (TextView) itemView.findViewById(R.id.tvStationNameSub);
            TextView tvStationInfo = (TextView) itemView.findViewById(R.id.tvStationInfo);
            region = (TextView) itemView.findViewById(R.id.tvRegion);
            stationQr = (TextView) itemView.findViewById(R.id.tvStationQr);
            stationArea = (TextView) itemView.findViewById(R.id.tvStationArea);
            stationType = (TextView) itemView.findViewById(R.id.tvStationType);
            TextView direction = (TextView) itemView.findViewById(R.id.tvRouteDestName1);
            date = (TextView) itemView.findViewById(R.id.tvDate);

            // The whole row body takes clicks, long presses and touches. This holder is registered
            // as the listener for each.
            this.body.setOnClickListener(this);
            this.body.setOnLongClickListener(this);
            this.body.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            // A value of -1 (RecyclerView.NO_POSITION) means the holder is no longer bound to an
            // item, for example after a removal, so the tap is ignored.
            int pos = getAdapterPosition();
            if (pos == -1) {
                return;
            }

            RouteInfo item = items.get(pos);

            switch (v.getId()) {
                case R.id.RLBody:
                    if (mode == 1) {
                        String region = item.region;
                        // An empty region ends the tap in mode 1 before any screen opens or
                        // history is written. Modes 2 and 3 do not make this check and still reach
                        // the insert below.
                        if (TextUtils.isEmpty(region)) {
                            region = "";
                        }

                        if (TextUtils.isEmpty(region)) {
                            return;
                        }

                        Intent intent;
                        if ("000".equals(region)) {
                            intent = new Intent(context, MetroStationReal.class);
                        } else {
                            intent = new Intent(context, StationReal.class);
                        }

                        // The item is cast to Parcelable for the extra, so RouteInfo must
                        // implement it or this line throws ClassCastException.
                        intent.putExtra("VO", (Parcelable) item);
                        context.startActivity(intent);
                        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);

                    } else if (mode == 2) {
                        if (context instanceof ListStationRoute) {
                            ((ListStationRoute) context).loadRoutes(item);
                        }

                    } else if (mode == 3) {
                        if (context instanceof ListStationRoute) {
                            ((ListStationRoute) context).updateWidget(item, false);
                        }
                    }

                    // 정류장 기록 저장
                    UserDbHelper dbHelper = UserDbHelper.getInstance(context);
                    try {
                        // If the table has a uniqueness constraint, SQLite's insert or replace
                        // swaps a clashing row for the new one, so a repeat visit refreshes
                        // regdate instead of failing. The bound values fill the first ten columns,
                        // and regdate comes from SQLite's local time.
                        String sql = "insert or replace into " + dbHelper.stationHistoryTable
                                + " (  region, stationId, stationIdSub, stationQr, stationName, stationArea, stationType, latX, longY, stationTemp, regdate ) values ("
                                + "?,?,?,?,?,?,?,?,?,?,datetime('now', 'localtime'));";
                        // Empty region, stationId and stationIdSub are stored as empty strings,
                        // while the other empty texts are stored as NULL. A coordinate of exactly
                        // 0.0 counts as absent and becomes NULL; any other is stored as its string
                        // form.
                        Object[] args = new Object[] {
                                TextUtils.isEmpty(item.region) ? "" : item.region,
                                TextUtils.isEmpty(item.stationId) ? "" : item.stationId,
                                TextUtils.isEmpty(item.stationIdSub) ? "" : item.stationIdSub,
                                TextUtils.isEmpty(item.stationQr) ? null : item.stationQr,
                                TextUtils.isEmpty(item.stationName) ? null : item.stationName,
                                TextUtils.isEmpty(item.stationArea) ? null : item.stationArea,
                                TextUtils.isEmpty(item.stationType) ? null : item.stationType,
                                0.0 == item.latX ? null : String.valueOf(item.latX),
                                0.0 == item.longY ? null : String.valueOf(item.longY),
                                TextUtils.isEmpty(item.stationTemp) ? null : item.stationTemp
                        };
                        dbHelper.database.execSQL(sql, args);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.RLBody:
                    context.getResources().getResourceName(v.getId());

                    int pos = getAdapterPosition();
                    if (pos == -1) {
                        return true;
                    }

                    RouteInfo item = items.get(pos);
                    if (mode == 1) {
                        // 저장된 기록만 삭제 가능
                        if (TextUtils.isEmpty(item.regDate)) {
                            return true;
                        }

                        // The id and pos values are captured for the dialog's yes handler, which
                        // runs after the dialog closes.
                        final int id = item.id;
                        String tmp = item.stationName;
                        String tmp2 = item.stationQr;

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String msg = "\n" + tmp + " [" + tmp2 + "] " + context.getString(R.string.msg_del_station_history);
                        builder.setMessage(msg);
                        // Not cancelable, so the dialog closes only through yes or no.
                        builder.setCancelable(false);

                        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDbHelper dbHelper = UserDbHelper.getInstance(context);
                                String sql = "delete from " + dbHelper.stationHistoryTable + " where id ='" + id + "';";
                                // The history row is deleted by its id first. The entry at the
                                // captured position is then removed from the list and the list is
                                // redrawn.
                                dbHelper.database.execSQL(sql);

                                items.remove(pos);
                                StationListAdapter2.this.notifyDataSetChanged();
                            }
                        });

                        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        // The message view exists only after show() has built the dialog, so the
                        // text size is set after that call.
                        TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
                    }
                    break;
            }


            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (shouldHideKeyboard) {
                AppUtils.hideKeyboard((AppCompatActivity) context);
                shouldHideKeyboard = false;
            }

            return false;
        }
    }

    public class StickHeaderHolder
            extends RecyclerView.ViewHolder
    {
        public TextView title;
        public AppCompatImageButton favoriteBorderButton;
        public View root;

        /**
         * The button field is assigned twice, and the second lookup, btnFavoriteBorder, is the
         * view it keeps.
         */
        public StickHeaderHolder(View itemView) {
            super(itemView);

            root = itemView;
            this.title = ((TextView) itemView.findViewById(R.id.tvHeader));
            this.favoriteBorderButton = ((AppCompatImageButton) itemView.findViewById(R.id.btnFavorite));
            this.favoriteBorderButton = ((AppCompatImageButton) itemView.findViewById(R.id.btnFavoriteBorder));
        }
    }

    /**
     * Holds the blank footer row. Binding clears its text.
     */
    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView footerText;

        public FooterHolder(View itemView) {
            super(itemView);

            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            this.footerText = (TextView) itemView.findViewById(R.id.tv01);
            TextView tv2 = (TextView) itemView.findViewById(R.id.tv02);
        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            v.getId();
        }
    }
}
