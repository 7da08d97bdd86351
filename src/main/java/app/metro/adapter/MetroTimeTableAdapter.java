/*
 * Lists metro timetable entries in a RecyclerView, one row per RouteInfo showing its startTime,
 * lastTime and time. getItemViewType picks a blank header at 0, a blank footer at the last
 * position and timetable rows in between, and onCreateViewHolder and onBindViewHolder both switch
 * on that type. updateItems pads a new list with two blank RouteInfo objects and replaces the
 * contents of items on the UI thread.
 */
package app.metro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.bravitra.agplove53.y2014.miryangbus.R;
import model.RouteInfo;

import java.util.ArrayList;

/**
 * Same layout as the station list: blank header at 0, blank footer at the end, and timetable rows
 * in between, with the two blanks added by updateItems. The context must be an AppCompatActivity for
 * updateItems.
 */
public class MetroTimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int DEFAULT_VALUE = 0;
    public Context context = null;                                   // 컨텍스트
    /**
     * Held by reference; updateItems clears and refills this same list, so the list given to the
     * constructor changes with it.
     */
    public ArrayList<RouteInfo> items;            // 아답터 데이터

    /**
     * Blank top row; binding clears and hides its text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView text;

        public HeaderViewHolder(View item) {
            super(item);

            root = item;
            text = (TextView) item.findViewById(R.id.tv01);
            TextView tv02 = (TextView) item.findViewById(R.id.tv02);
        }
    }   // public class HeaderViewHolder









    /**
     * Blank bottom row; binding clears its text.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView text;

        public FooterViewHolder(View item) {
            super(item);

            root = item;
            text = (TextView) item.findViewById(R.id.tv01);
            TextView tv02 = (TextView) item.findViewById(R.id.tv02);
        }
    }

    /**
     * Row for one timetable entry, showing three time fields.
     */
    public class TimeTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View root;

        public TextView startTime;
        public TextView lastTime;
        public TextView time;

        public TimeTableViewHolder(View item) {
            super(item);

            root = item;

            startTime = (TextView) item.findViewById(R.id.tvStartTime);
            lastTime = (TextView) item.findViewById(R.id.tvLastTime);
            time = (TextView) item.findViewById(R.id.tvTime);
        }

        @Override
        public void onClick(View v) {
            context.getResources().getResourceName(v.getId());

            final int item_id = v.getId();

            // NO_POSITION comes back while the holder has no current adapter position, so the
            // handler stops there.
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            RouteInfo item = items.get(position);
        }

        @Override
        public boolean onLongClick(View v) {
            context.getResources().getResourceName(v.getId());

            final int item_id = v.getId();

            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                // Returning true consumes the long press even when the position is gone.
                return true;
            }

            RouteInfo item = items.get(position);

            return true;
        }
    }   // public class TimeTableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {














    public MetroTimeTableAdapter(Context context, ArrayList items) {
        this.context = context;
        // items is kept by reference; as a raw ArrayList its entries are read as RouteInfo without
        // a type check.
        this.items = items;
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }


    /**
     * 해당 아이템의 뷰 타입
     */
    @Override
    public int getItemViewType(int position) {
        // 첫번째 아이템은
        boolean ishead_item = position == 0;

        // 마지막 아이템은
        boolean islast_item = position == (items.size() -1);

        // The header is tested first, so with a single item position 0 is a header; a list padded
        // by updateItems holds at least three items.
        if (ishead_item) {
            return 0;
        } else if (islast_item) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the position text, for example position 5 gives "5".hashCode() =
        // 53, so ids follow positions, not content.
        String string = String.valueOf(position);
        int hashCode = string.hashCode();
        long id = Long.valueOf(hashCode);
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Any viewType other than 0, 1 or 2 leaves holder null.
        switch (viewType) {
            default :       // 여기선 default가 오면 안된다...
                break;
            case 0 :    // 컨텐츠 헤더...
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false));
                break;
            case 1 :
                holder = new TimeTableViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_metro_time_table, parent, false));
                break;
            case 2 :    // 컨텐츠 푸터...
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false));
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from position so the cast in each case matches the holder created
        // for it.
        int pos = getItemViewType(position);

        switch (pos) {
            default :       // 여기선 default가 오면 안된다...
                break;

            case 0 :    // 컨텐츠 헤더...
                HeaderViewHolder contentHeaderViewHolder = (HeaderViewHolder) holder;
                contentHeaderViewHolder.text.setText("");
                contentHeaderViewHolder.text.setVisibility(View.GONE);
                break;
            case 1 :    // 일반 아이템
                TimeTableViewHolder timeTableViewHolder = (TimeTableViewHolder) holder;

                RouteInfo item = items.get(position);

                // Null or empty fields become "", so a recycled row never keeps another entry's
                // times.
                String startTime = item.startTime;

                if (TextUtils.isEmpty(startTime)) {
                    startTime = "";
                }

                String lastTime = item.lastTime;

                if (TextUtils.isEmpty(lastTime)) {
                    lastTime = "";
                }

                String time = item.time;

                if (TextUtils.isEmpty(time)) {
                    time = "";
                }

                timeTableViewHolder.startTime.setText(startTime);
                timeTableViewHolder.lastTime.setText(lastTime);
                timeTableViewHolder.time.setText(time);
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
                        MetroTimeTableAdapter.this.items.clear();
                        MetroTimeTableAdapter.this.items.addAll(items);
                        MetroTimeTableAdapter.this.notifyDataSetChanged();
                    }
                }
        );

    }




}   // public class MetroTimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
