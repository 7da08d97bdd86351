/*
 * Binds RouteInfo entries to clickable route-number chips, each tinted with its route's color, and
 * switches the host screen to a route when its chip is tapped. Every position is an item row, so
 * only RouteHolder is created and bound. The host Context decides the behavior. In
 * MetroStationReal, a chip is hidden unless its route appears in AppState.routeIdFilter, and a tap
 * reloads the current station on that route and rewrites the filter. In MetroRouteReal, a tap
 * swaps the route, its direction labels and its number header, then restarts loading.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.AppState;
import model.RouteInfo;
import app.transit.TransitDbHelper;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

public class RouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public Context context = null;
    /**
     * Held by reference, not copied: ListRefresher clears and refills this same list, and
     * RouteHolder.onClick reads it by adapter position.
     */
    public ArrayList<RouteInfo> items = null;

    public RouteAdapter(Context context, ArrayList<RouteInfo> items) {
        this.context = context;
        this.items   = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes only from the position's decimal string, so a row keeps its id when its
        // content changes; e.g. position 12 gives "12".hashCode() = 49*31+50 = 1569.
        return String.valueOf(position).hashCode();
    }

    @Override 
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, which is what lets onBindViewHolder cast every holder
        // to RouteHolder.
        return TYPE_ITEM;
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // A viewType outside the three constants falls through and returns null.
        switch (viewType) {
            case TYPE_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_header, viewGroup, false);
                viewHolder = new RouteHeaderHolder(view);
                break;
            }
            case TYPE_ITEM: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_menu_list, viewGroup, false);
                viewHolder = new RouteHolder(view);
                break;
            }
            case TYPE_FOOTER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_footer, viewGroup, false);
                viewHolder = new RouteFooterHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final RouteHolder holder = (RouteHolder) viewHolder;
        final RouteInfo route = items.get(position);

        String routeNumber = route.routeNumber;

        // A missing color falls back to gray #757575; otherwise the stored hex has no leading '#',
        // so e.g. "0052A4" becomes "#0052A4". Color.parseColor throws IllegalArgumentException on
        // a malformed value.
        String color = TextUtils.isEmpty(route.routeColor) ? "#757575" : ("#" + route.routeColor);

        // Visibility is managed only in a MetroStationReal host; in any other host every chip
        // keeps its inflated visibility.
        if (context instanceof MetroStationReal) {
            final String routeIdFilter = AppState.routeIdFilter;

            // Only routes contained in the current filter are shown
            if (routeIdFilter != null && routeIdFilter.contains(route.routeId))
            {
                // The match is a plain substring test on the filter string, and a null filter
                // hides every chip. Both branches set visibility and size, so a recycled chip
                // never keeps the previous row's state.
                holder.routeName.setVisibility(View.VISIBLE);
                holder.routeName.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else {
                holder.routeName.setVisibility(View.GONE);
                // A zero-by-zero layout size stops the GONE chip from reserving space in the list.
                holder.routeName.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }

        holder.routeName.setText(routeNumber);
        // From API 23 the chip's background drawable is recolored with an SRC_ATOP color filter;
        // older devices get a tint list instead, built from the same parsed color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            holder.routeName.getBackground()
                    .setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor(color), BlendModeCompat.SRC_ATOP));
        else {
            // An empty state array matches every state, so this single color applies whatever
            // state the chip is in.
            final ColorStateList tintList = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{Color.parseColor(color)});
            holder.routeName.setBackgroundTintList(tintList);
        }
    }

    /**
     * Holds one route chip; the click listener is attached to the chip view (btnRouteName), not to
     * the row root.
     */
    public class RouteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        public TextView routeName;

        public RouteHolder(View view) {
            super(view);

            root     = view;
            routeName = (TextView) view.findViewById(R.id.btnRouteName);

            routeName.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            {
                final int headerType = TYPE_HEADER;
                context.getResources().getResourceName(view.getId());
            }

            final int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder has no current position;
            // returning here avoids items.get(-1).
            if (position == -1) return;

            final RouteInfo vo = items.get(position);
            final int viewId = view.getId();

            // Only taps on the chip go on; the host type then picks one of two flows, and any
            // other host ignores the tap.
            if (viewId == R.id.btnRouteName) {
                {
                    final Context owner;
                    if ((owner = context) instanceof MetroStationReal) {
                        final MetroStationReal stationReal;
                        (stationReal = (MetroStationReal) owner)
                                .beforeStationText.setText(
                                        ""
                                );
                        stationReal.afterStationText.setText("");
                        // The lookup passes the current station's name, read before stationVo is
                        // overwritten, so the station with that name is fetched for the tapped
                        // route's region and routeId.
                        stationReal.stationVo = TransitDbHelper.getInstance(stationReal)
                                .findStation(2, vo.region,
                                        stationReal.stationVo.stationName, vo.routeId);
                        // An empty stationTemp is stored as "" rather than null, so the filter is
                        // never null after a switch.
                        AppState.routeIdFilter =
                                TextUtils.isEmpty(stationReal.stationVo.stationTemp) ? "" : stationReal.stationVo.stationTemp;
                        // Old arrivals are emptied first, then cancelTasks, startAutoReload,
                        // startFavoriteCheck and bindStationInfo run in that order, after
                        // stationVo and the filter already hold the new station.
                        stationReal.arrivalAdapter
                                .updateItems(new ArrayList<>());
                        stationReal.cancelTasks();
                        stationReal.startAutoReload();
                        stationReal.startFavoriteCheck();
                        stationReal.bindStationInfo();

                    } else if (owner instanceof MetroRouteReal) {
                        final MetroRouteReal routeReal;
                        (routeReal = (MetroRouteReal) owner)
                                .routeInfo = vo;
                        // Route id "1002" gets inner/outer labels (내선/외선); every other route gets
                        // down/up labels (하행/상행) on the same two views.
                        if ("1002".equals(
                                routeReal.routeInfo.routeId)) {
                            routeReal
                                    .downInView.setText(
                                            "내선"
                                    );
                            routeReal
                                    .upOutView.setText(
                                            "외선"
                                    );
                        } else {
                            routeReal
                                    .downInView.setText(
                                            "하행"
                                    );
                            routeReal
                                    .upOutView.setText(
                                            "상행"
                                    );
                        }
                        // The station list is emptied before the route header is redrawn and
                        // loading restarts.
                        routeReal.routeAdapter.updateItems(new ArrayList<>());
                        // Unlike the chip tint, a missing color falls back to black #000000 here;
                        // e.g. routeNumber "2" is shown as "[ 2 ]" in that color.
                        final int routeColor = Color.parseColor(
                                TextUtils.isEmpty(routeReal.routeInfo.routeColor) ? "#000000"
                                        : "#" + routeReal.routeInfo.routeColor);
                        routeReal
                                .routeNumberView.setText("[ " + routeReal.routeInfo.routeNumber + " ]");
                        routeReal.routeNumberView.setTextColor(routeColor);
                        routeReal.startAutoReload();
                        routeReal.startFavoriteCheck();
                    }
                }
            }
        }
    }

    /**
     * Header row holder; its click listener sits on the LLHeader container.
     */
    public class RouteHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;

        public RouteHeaderHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.LLHeader);
            TextView tv1    = (TextView) view.findViewById(R.id.tv01);
            TextView tv2    = (TextView) view.findViewById(R.id.tv02);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            {
                final int headerType = TYPE_HEADER;
                context.getResources().getResourceName(view.getId());
                view.getId();
            }

        }
    }

    /**
     * Footer counterpart of RouteHeaderHolder, listening on the LLFooter container.
     */
    public class RouteFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;

        public RouteFooterHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.LLFooter);
            TextView tv1    = (TextView) view.findViewById(R.id.tv01);
            TextView tv2    = (TextView) view.findViewById(R.id.tv02);

            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            {
                final int headerType = TYPE_HEADER;
                context.getResources().getResourceName(view.getId());
                view.getId();
            }

        }
    }
}
