/*
 * Shows a list of RouteInfo entries as a RecyclerView where position 0 is a header row, the last
 * position is a footer row, and each position between shows one route's start and last times.
 * getItemViewType picks the row kind from the position alone. onCreateViewHolder inflates the
 * layout for that kind, and onBindViewHolder recomputes the kind and casts the holder back to it,
 * so the three switches must stay in agreement. The list is kept by reference, so its first and
 * last entries fill the header and footer slots and their times are never shown.
 */
package app.metro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

import model.RouteInfo;

/*! 버스 시간표용 (view type = HEADER/ITEM/FOOTER) */
public class RouteTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOG_LEVEL = 0;

    /**
     * Row kind codes. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder switch on them to choose a layout and a holder cast.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int FOOTER_VIEW_TYPE = 2;

    public Context context;
    /**
     * Shared with the caller, not copied. Index 0 and index size-1 are taken by the header and
     * footer rows, so only the entries in between appear as time rows.
     */
    public ArrayList<RouteInfo> items;

    public RouteTimeAdapter(Context context, ArrayList<RouteInfo> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The ID comes from the position, not from the item. The position is turned into its
        // decimal string and that string is hashed. For example, position 12 gives "12".hashCode()
        // = 49*31 + 50 = 1569.
        long number;
        String str = String.valueOf(position);
        number = str.hashCode();
        return number;
    }

    @Override
    public int getItemViewType(int position) {
        int result = ITEM_VIEW_TYPE;
        // Position 0 is tested first, so a one-entry list shows only a header and a two-entry list
        // shows a header and a footer. Time rows begin at size 3: with 5 entries, 0 is the header,
        // 1 to 3 are items and 4 is the footer.
        if (position == 0) {
            result = HEADER_VIEW_TYPE;
        } else if(position == items.size() - 1) {
            result = FOOTER_VIEW_TYPE;
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null only for a view type outside the three codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case HEADER_VIEW_TYPE:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_default_header, parent, false);
                holder = new HeaderHolder(headerView);
                break;
            case ITEM_VIEW_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_route_time_table, parent, false);
                holder = new TimeHolder(itemView);
                break;
            case FOOTER_VIEW_TYPE:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_default_footer, parent, false);
                holder = new FooterHolder(footerView);
                break;
            default :
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case HEADER_VIEW_TYPE:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // The header label is cleared and removed from the layout.
                headerHolder.label.setText("");
                headerHolder.label.setVisibility(View.GONE);
                break;
            case ITEM_VIEW_TYPE:
                TimeHolder itemHolder = (TimeHolder) holder;
                RouteInfo route = items.get(position);

                String upTime = route.startTime;
                String downTime = route.lastTime;
                // TextUtils.isEmpty is true for both null and "", so setText below always receives
                // a non-null string.
                if (TextUtils.isEmpty(upTime)) { upTime = ""; }
                if (TextUtils.isEmpty(downTime)) { downTime = ""; }

                itemHolder.startTimeView.setText(upTime);
                itemHolder.lastTimeView.setText(downTime);
                break;
            case FOOTER_VIEW_TYPE:
                FooterHolder footerHolder = (FooterHolder) holder;
                // The footer label is blanked but, unlike the header's, left visible.
                footerHolder.label.setText("");
                break;
            default :
                break;
        }
    }

    /*! HeaderHolder */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView label; //공백

        public HeaderHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            this.label = (TextView) itemView.findViewById(R.id.tv01);
            TextView arrow = (TextView) itemView.findViewById(R.id.tv02); //div..
        }
    }

    /*! FooterHolder */
    public class FooterHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView label; //text

        public FooterHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            this.label = (TextView) itemView.findViewById(R.id.tv01);
            TextView arrow = (TextView) itemView.findViewById(R.id.tv02); //arrow
        }
    }

    /*! ItemHolder */
    public class TimeHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener
    {
        public View itemView;
        public TextView startTimeView;
        public TextView lastTimeView;

        public TimeHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            this.startTimeView = (TextView) itemView.findViewById(R.id.tvStartTime);
            this.lastTimeView = (TextView) itemView.findViewById(R.id.tvLastTime);
        }

        @Override
        public void onClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int position = getAdapterPosition();

            // NO_POSITION means the holder is no longer bound to an adapter slot, so there is no
            // entry to read.
            if (position == RecyclerView.NO_POSITION) { return; }

            RouteInfo vo = items.get(position);
            int viewId = v.getId();

            switch (viewId) {
                case R.id.LLHeader:
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return true;
            }

            RouteInfo vo = items.get(position);
            v.getId();
            return true;
        }
    }
}
