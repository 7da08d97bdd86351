/*
 * Shows live metro train positions for one station in a RecyclerView, turning each RouteInfo into
 * a row with direction, vehicle number, door state, current station, stop state and a formatted
 * time. getItemViewType picks a blank header, a station row or a blank footer by position, and
 * onCreateViewHolder and onBindViewHolder both switch on that same type. Sticky headers take their
 * label from headerText and their id from stationId. updateItems pads a new list with the two
 * blanks and swaps it into items on the UI thread, and tapping a row's head opens MetroRouteReal
 * with that row's RouteInfo.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import androidx.core.content.ContextCompat;
import decoration.ItemDecorationSource;
import model.RouteInfo;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Rows are laid out as one blank header at position 0, one blank footer at the last position, and
 * station rows in between. updateItems adds the two blank RouteInfo entries at the ends, so n
 * stations make n + 2 items. The context must be an AppCompatActivity, because updateItems and the
 * station click both cast it.
 */
public class MetroStationRealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDecorationSource<RecyclerView.ViewHolder> {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Used for resource and string lookups, for starting MetroRouteReal and for posting list swaps
     * to the UI thread.
     */
    public Context context = null;                                   // 컨텍스트
    /**
     * The same list object the constructor received; updateItems clears and refills it instead of
     * replacing it, so the caller's list changes along with the adapter.
     */
    public ArrayList<RouteInfo> items;            // 아답터 데이터

    /**
     * Blank top row; binding empties and hides its text, so it only takes up space above the first
     * station.
     */
    public class DefaultHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;
        public TextView text;

        public DefaultHeaderViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.LLHeader);

            text = (TextView) itemView.findViewById(R.id.tv01);
            TextView text2 = (TextView) itemView.findViewById(R.id.tv02);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            context.getResources().getResourceName(view.getId());

            final int item_id = view.getId();
        }
    }   // public class DefaultHeaderViewHolder extends RecyclerView.ViewHolder {




    /**
     * Blank bottom row after the last station; binding clears its text on every bind.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;
        public TextView text;

        public FooterViewHolder(View item) {
            super(item);

            layout = (LinearLayout) item.findViewById(R.id.LLFooter);

            text = (TextView) item.findViewById(R.id.tv01);
            TextView text2 = (TextView) item.findViewById(R.id.tv02);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            final int item_id = v.getId();
        }
    }



    /**
     * Holder built by onCreateHeaderViewHolder for sticky headers; only text is bound, from the
     * row's headerText.
     */
    public class StickyHeaderViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView text;

        public StickyHeaderViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            text = (TextView) itemView.findViewById(R.id.tvHeader);

            AppCompatImageButton btnFavorite = (AppCompatImageButton) itemView.findViewById(R.id.btnFavorite);
            AppCompatImageButton btnFavoriteBorder = (AppCompatImageButton) itemView.findViewById(R.id.btnFavoriteBorder);
        }
    }



    /**
     * Row for one train; only headLayout gets a click listener, so taps elsewhere in the row do
     * nothing.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;

        public RelativeLayout headLayout;
        public TextView endStation;
        public TextView routeDestName;
        public TextView vehicleNumber;
        public TextView door;

        public TextView currentPosition;
        public TextView currentStationName;
        public TextView currentArrivalTime;
        public TextView stopFlag;
        public TextView routeCategory;
        public TextView lastFlag;


        public StationViewHolder(View item) {
            super(item);

            root = item;
            headLayout = (RelativeLayout) item.findViewById(R.id.RLRealHead);
            endStation = (TextView) item.findViewById(R.id.tvEndStation);
            routeDestName = (TextView) item.findViewById(R.id.tvRouteDestName);
            vehicleNumber = (TextView) item.findViewById(R.id.tvVehicleNumber);
            door = (TextView) item.findViewById(R.id.tvDoor);

            currentPosition = (TextView) item.findViewById(R.id.tvCurrentPosition);
            currentStationName = (TextView) item.findViewById(R.id.tvCurrentStationName);
            currentArrivalTime = (TextView) item.findViewById(R.id.tvCurrentArrivalTime);
            stopFlag = (TextView) item.findViewById(R.id.tvStopFlag);
            TextView tvCongestion = (TextView) item.findViewById(R.id.tvCongestion);

            routeCategory = (TextView) item.findViewById(R.id.tvRouteCategory);
            lastFlag = (TextView) item.findViewById(R.id.tvIsLast);

            headLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            // getAdapterPosition gives NO_POSITION while the holder has no current position, for
            // example during a pending data change, so the click is dropped then.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // The position counts the blank header, so station rows start at index 1 of items.
            RouteInfo item = items.get(position);

            if (v.getId() == R.id.RLRealHead) {
                Intent intent = new Intent(context, MetroRouteReal.class);
                // The current screen's stationVo is copied into this RouteInfo before sending, so
                // the next screen gets it inside the same extra.
                if (context instanceof MetroStationReal) {
                    item.stationVo = ((MetroStationReal) context).stationVo;
                }

                // The cast needs RouteInfo to implement Parcelable; otherwise this line throws
                // ClassCastException.
                intent.putExtra("VO", (Parcelable) item);
                context.startActivity(intent);
                ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
            }
        }
    }   // public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {









    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        StickyHeaderViewHolder stickyHeaderViewHolder;
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        stickyHeaderViewHolder = new StickyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stick_header, parent, false));
        return stickyHeaderViewHolder;
    }



    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {


        StickyHeaderViewHolder itemController = (StickyHeaderViewHolder) holder;

        // The label is the headerText of the row at this position, drawn on a white background.
        itemController.text.setText(items.get(position).headerText);

        itemController.text.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }
    @Override
    public long getHeaderId(int position) {
        boolean ishead_item = position == 0;
        boolean islast_item = position == (items.size() -1);

        // 헤더와 푸터 자리에는 스티키 헤더가 없음
        if (ishead_item || islast_item) {
            return -1;
        }


        long ret = -1;

        // The header id is the numeric stationId, for example "0123" gives 123; a null, empty,
        // non-numeric or too-large id throws NumberFormatException, which is caught, so the row
        // falls back to -1 like the header and footer.
        try {
            ret = Integer.parseInt(items.get(position).stationId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }










    public MetroStationRealAdapter(Context context, ArrayList<RouteInfo> items, int item_layout) {
        // Both arguments are kept by reference; the row layouts are chosen in onCreateViewHolder.
        this.context = context;
        this.items = items;
    }



















    @Override
    public int getItemCount() {
        // An empty list gives 0, and updateItems never pads an empty list, so neither blank row
        // appears then.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 첫번째 아이템은
        boolean ishead_item = position == 0;

        // 마지막 아이템은
        boolean islast_item = position == (items.size() -1);

        // Position 0 is tested first, so a one-item list is header only; a list padded by
        // updateItems holds at least three items.
        if (ishead_item) {
            return 0;
        } else if (islast_item) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the position's decimal text, for example position 12 gives
        // "12".hashCode() = 49 * 31 + 50 = 1569, so it follows the position and not the row's
        // content.
        String string = String.valueOf(position);
        int hashCode = string.hashCode();
        long id = Long.valueOf(hashCode);
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // viewType comes from getItemViewType (0 header, 1 station, 2 footer); any other value
        // leaves holder null.
        switch (viewType) {
            default :       // 여기선 default가 오면 안된다...
                break;
            case 0 :    // 컨텐츠 헤더...
                holder = new DefaultHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false));
                break;
            case 1 :
                holder = new StationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_station_real, parent, false));
                break;
            case 2 :    // 컨텐츠 푸터...
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false));
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from position so each branch's cast matches the holder built for
        // that type in onCreateViewHolder.
        int pos = getItemViewType(position);

        switch (pos) {
            default :       // 여기선 default가 오면 안된다...
                break;
            case 0 :    // 컨텐츠 헤더...
                DefaultHeaderViewHolder defaultHeaderViewHolder = (DefaultHeaderViewHolder) holder;
                defaultHeaderViewHolder.text.setText("");
                defaultHeaderViewHolder.text.setVisibility(View.GONE);
                break;
            case 1 :    // 일반 아이템
                StationViewHolder stationViewHolder = (StationViewHolder) holder;

                RouteInfo item = items.get(position);

                String category = item.category;

                // A present category gets a trailing space, for example "Line2" becomes "Line2 ";
                // a missing one shows as empty.
                String routeCategory = "";

                if (!TextUtils.isEmpty(category)) {
                    routeCategory = category + " ";
                }

                String stopType = item.stopType;

                if (TextUtils.isEmpty(stopType)) {
                    stopType = "";
                }

                // stationName and position_str go to separate views but read as one bracketed
                // text: station "A" at position "3" gives "[ A" and " | 3" plus msg_place_before
                // plus " ]"; with no position the closing text is " ] ".
                String stationName = item.stationName;

                if (TextUtils.isEmpty(stationName)) {
                    stationName = "[ ";
                } else {
                    stationName = "[ " + stationName;
                }

                String time = item.startTime;

                time = AppUtils.formatMinutesSeconds(time);

                String position_str = item.position;

                if (TextUtils.isEmpty(position_str)) {
                    position_str = " ] ";
                } else {
                    position_str = " | " + item.position;
                    position_str = position_str + context.getString(R.string.msg_place_before) + " ]";
                }

                String routeDestName = item.routeDestName;

                if (TextUtils.isEmpty(routeDestName)) {
                    routeDestName = "";
                }

                // A vehicle number "1234" is shown as "[ 1234 ] ", and a missing one stays empty.
                String vehicleNo = item.vehicleNo;

                if (TextUtils.isEmpty(vehicleNo)) {
                    vehicleNo = "";
                } else {
                    vehicleNo = "[ " + vehicleNo + " ] ";
                }

                String endStation = item.endStation;

                if (TextUtils.isEmpty(endStation)) {
                    endStation = "";
                }


                String stationId = item.stationId;

                if (TextUtils.isEmpty(stationId)) {
                    stationId = "";
                }

                String isLast = item.headerText;

                if (TextUtils.isEmpty(isLast)) {
                    isLast = "";
                }

                String doorState = item.doorState;

                if (TextUtils.isEmpty(doorState)) {
                    doorState = "";
                }

                stationViewHolder.endStation.setText(endStation);
                stationViewHolder.routeDestName.setText(routeDestName);
                stationViewHolder.vehicleNumber.setText(vehicleNo);
                stationViewHolder.door.setText(doorState);

                // stopType codes 0 to 5 pick this station or the previous station plus entry,
                // arrival or departure text; any other value, empty included, leaves the flag
                // blank.
                String stopFlag = "";

                if ("0".equals(stopType)) {        // 접근
                    stopFlag = context.getResources().getString(R.string.station) + " " + context.getResources().getString(R.string.msg_entry);
                } else if ("1".equals(stopType)){    // 도착
                    stopFlag = context.getResources().getString(R.string.station) + " " + context.getResources().getString(R.string.msg_arrval);
                } else if ("2".equals(stopType)) {     // 출발
                    stopFlag = context.getResources().getString(R.string.station) + " " + context.getResources().getString(R.string.msg_start);
                } else if ("3".equals(stopType)) {     // 전역출발
                    stopFlag = context.getResources().getString(R.string.msg_before_metro) + " " + context.getResources().getString(R.string.msg_start);
                } else if ("4".equals(stopType)) {     // 전역진입
                    stopFlag = context.getResources().getString(R.string.msg_before_metro) + " " + context.getResources().getString(R.string.msg_entry);
                } else if ("5".equals(stopType)) {     // 전역도착
                    stopFlag = context.getResources().getString(R.string.msg_before_metro) + " " + context.getResources().getString(R.string.msg_arrval);
                }


                stationViewHolder.currentArrivalTime.setText(time);
                stationViewHolder.currentPosition.setText(position_str);
                stationViewHolder.currentStationName.setText(stationName);
                stationViewHolder.stopFlag.setText(stopFlag);
                stationViewHolder.routeCategory.setText(routeCategory);
                // lastFlag is cleared on every bind, so a recycled view keeps no text from another
                // row.
                stationViewHolder.lastFlag.setText("");
                break;
            case 2 :    // 컨텐츠 푸터...
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.text.setText("");
                break;
        }
    }




    public void updateItems(final ArrayList<RouteInfo> items) {
        // 헤더와 푸터 자리용 빈 아이템 추가
        if (items.size() > 0) {
            items.add(0, new RouteInfo());
            items.add(new RouteInfo());
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MetroStationRealAdapter.this.items.clear();
                        MetroStationRealAdapter.this.items.addAll(items);
                        MetroStationRealAdapter.this.notifyDataSetChanged();
                    }
                }
        );

    }


}   // public class MetroStationRealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDecorationSource<RecyclerView.ViewHolder> {
