/*
 * Shows a route's stations as rows framed by a blank header and footer. Each station row lists its
 * name, sub-name, transfer lines and train entries for each direction. updateItems pads a
 * non-empty list with two placeholder RouteInfo objects and swaps it into the adapter's list on
 * the UI thread. getItemViewType then maps position 0 to the header, the last position to the
 * footer and every other position to a station row. Binding reads the host MetroRouteReal's
 * stationId to highlight the current station, and tapping a row opens MetroStationReal with that
 * station's RouteInfo.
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

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import model.RouteInfo;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

public class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public Context context = null;
    /**
     * Held by reference: updateItems clears and refills this same list, and getItemViewType,
     * binding and the holders index into it with the placeholders counted.
     */
    public ArrayList<RouteInfo> items = null;

    public StationAdapter(
            Context context,
            ArrayList<RouteInfo> items,
            final RouteInfo route) {
        this.context = context;
        this.items   = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Same position-only id scheme as RouteAdapter; e.g. position 3 gives "3".hashCode() = 51.
        return String.valueOf(position).hashCode();
    }

    @Override 
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list shows only a header. For 3 stations
        // padded to 5 items, 0 is the header, 1 to 3 are stations and 4 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == items.size() - 1) {
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    @Override 
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;

        // An unknown viewType falls through and returns null.
        switch (viewType) {
            case TYPE_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_header, viewGroup, false);
                viewHolder = new StationHeaderHolder(view);
                break;
            }
            case TYPE_ITEM: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_metro_route_real, viewGroup, false);
                viewHolder = new StationHolder(view);
                break;
            }
            case TYPE_FOOTER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_footer, viewGroup, false);
                viewHolder = new StationFooterHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    // Wraps a non-empty list with empty header and footer rows and swaps it in on the UI thread
    public void updateItems(final ArrayList<RouteInfo> newItems) {
        // newItems itself is mutated. An empty list gets no placeholders and so clears the
        // adapter, while a list of n stations grows to n + 2.
        if (newItems.size() > 0) {
            newItems.add(0, new RouteInfo());
            newItems.add(new RouteInfo());
        }
        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StationAdapter.this.items.clear();
                StationAdapter.this.items.addAll(newItems);
                StationAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The switch calls getItemViewType again, so the holder class cast here is the one
        // onCreateViewHolder built for this position.
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                final StationHeaderHolder header = (StationHeaderHolder) viewHolder;

                // The header label is blanked and hidden; the footer below is only blanked and
                // keeps its inflated visibility.
                header.label.setText("");
                header.label.setVisibility(View.GONE);

                break;
            }
            case TYPE_FOOTER: {
                final StationFooterHolder footer = (StationFooterHolder) viewHolder;

                footer.label.setText("");

                break;
            }
            case TYPE_ITEM: {
                final StationHolder holder = (StationHolder) viewHolder;

                // Text fields default to "" when empty, while transfer codes default to "N", which
                // matches neither "T" nor "Y" and so yields no entries.
                final RouteInfo station = items.get(position);

                String stationName = TextUtils.isEmpty(station.stationName) ? ""
                        : station.stationName;

                String stationNameSub = TextUtils.isEmpty(station.stationNameSub) ? ""
                        : station.stationNameSub;



                String downCodes = TextUtils.isEmpty(station.downTransferCodes) ? "N"
                        : station.downTransferCodes;

                String upCodes = TextUtils.isEmpty(station.upTransferCodes) ? "N"
                        : station.upTransferCodes;

                String downNames = TextUtils.isEmpty(station.downTransferNames) ? ""
                        : station.downTransferNames;

                String upNames =
                        TextUtils.isEmpty(station.upTransferNames) ? ""
                                : station.upTransferNames;



                // Name and sub-name are wrapped in brackets even when empty, so a missing name
                // shows as "[  ]".
                holder.nameText.setText("[ " + stationName + " ]");

                holder.qrText.setText("[ " + stationNameSub + " ]");

                // Codes and names are parallel '^'-separated lists paired by index k, and a
                // missing name just drops the suffix. Codes other than "T" and "Y" add nothing but
                // still advance k, which keeps later names aligned.
                String[] codes = downCodes.split("\\^");
                String[] names = downNames.split("\\^");
                int count = 0;
                String lines = "";

                for (int k = 0; k < codes.length; ++k) {
                    String suffix = names.length > k ? " " + names[k] : "";
                    switch (codes[k]) {
                        case "T": {
                            ++count;
                            lines = lines + "[" + context.getResources().getString(R.string.msg_express)
                                    + "]" + suffix + "\n";
                            break;
                        }
                        case "Y": {
                            ++count;
                            lines = lines + "[" + context.getResources().getString(R.string.msg_general)
                                    + "]" + suffix + "\n";
                            break;
                        }
                    }
                }

                // A count of zero clears the text, so a recycled row never shows another station's
                // entries.
                if (count == 0) {
                    holder.downText.setText("");
                } else {
                    if (lines.length() > 0) {
                        // The trailing newline is cut, then every general tag is removed, so only
                        // express tags remain. E.g. codes "T^Y" with names "A^B" build "[E] A\n[G]
                        // B\n" and display "[E] A\n B", where E and G are the msg_express and
                        // msg_general strings.
                        holder.downText.setText(lines.substring(0, lines
                                .length() - 1)
                                .replace("[" + context.getResources().getString(R.string.msg_general) + "]", ""));
                    }
                }

                // The train icon goes after the down text, and for the up text below it goes
                // before it. Rows with no entries clear any icon left on a recycled view.
                if (count > 0) {
                    holder.downText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context,
                                    R.drawable.ic_train_gray600_24dp),
                            null);
                } else {
                    holder.downText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                codes = upCodes.split("\\^");
                names = upNames.split("\\^");
                count = 0;
                lines = "";

                for (int k = 0; k < codes.length; ++k) {
                    // Up entries put the name before the tag, e.g. "A [E]", so once general tags
                    // are removed a general entry reads "A " with a trailing space.
                    String prefix = names.length > k ? names[k] + " " : "";
                    switch (codes[k]) {
                        case "T": {
                            ++count;
                            lines = lines + prefix + "["
                                    + context.getResources().getString(R.string.msg_express) + "]\n";
                            break;
                        }
                        case "Y": {
                            ++count;
                            lines = lines + prefix + "["
                                    + context.getResources().getString(R.string.msg_general) + "]\n";
                            break;
                        }
                    }
                }

                if (count == 0) {
                    holder.upText.setText("");
                } else {
                    if (lines.length() > 0) {
                        holder.upText.setText(lines.substring(0, lines
                                .length() - 1)
                                .replace("[" + context.getResources().getString(R.string.msg_general) + "]", ""));
                    }
                }

                if (count > 0) {
                    holder.upText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
                            R.drawable.ic_train_gray600_24dp), null,
                            null, null);
                } else {
                    holder.upText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                // First and last real stations are highlighted
                if (position == 1 || position == items
                        .size() - 2) {
                    // With 5 padded items, positions 1 and 3 turn red; every other row is reset to
                    // black so recycled views lose the highlight.
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                String text = TextUtils.isEmpty(station.branchCode) ? ""
                        : station.branchCode;

                // Branch codes "1" to "4" pick the matching branch color; any other value,
                // including empty, resets the title to transparent.
                switch (text) {
                    case "1": {
                        holder.titleLayout.setBackgroundResource(
                                R.color.branch1
                        );
                        break;
                    }
                    case "2": {
                        holder.titleLayout.setBackgroundResource(
                                R.color.branch2
                        );
                        break;
                    }
                    case "3": {
                        holder.titleLayout.setBackgroundResource(
                                R.color.branch3
                        );
                        break;
                    }
                    case "4": {
                        holder.titleLayout.setBackgroundResource(
                                R.color.branch4
                        );
                        break;
                    }
                    default: {
                        holder.titleLayout.setBackgroundResource(
                                R.color.transparent
                        );
                        break;
                    }
                }

                text = TextUtils.isEmpty(station.routeIds) ? ""
                        : station.routeIds;

                // An empty routeIds string splits into one empty element, so it shows no
                // transfers, the same as a single route.
                String[] routeIds = text.split(",");
                String transfers = "";
                try {
                    // Transfer lines are listed only when more than one route passes the station
                    if (routeIds.length > 1) {
                        for (int k = 0; k < routeIds.length; ++k)
                            transfers =
                                    transfers +
                                            AppUtils.getRouteTypeName(
                                                    routeIds[k]) + "\n";
                    }
                } catch (final Exception e) {
                    // If any type-name lookup throws, the whole transfer list is dropped rather
                    // than shown partly.
                    e.printStackTrace();
                    transfers = "";
                }

                // Drops the final newline, leaving each route's type name on its own line.
                if (transfers.length() > 0) {
                    transfers = transfers.substring(0,
                            transfers.length() - 1);
                }

                // The transfer view is hidden when there is nothing to list, so it takes no space
                // in the row.
                if (TextUtils.isEmpty(transfers)) {
                    holder.transferText.setVisibility(View.GONE);
                    holder.transferText.setText("");
                } else {
                    holder.transferText.setVisibility(View.VISIBLE);
                    holder.transferText.setText(transfers);
                }

                // Item binding assumes the host is MetroRouteReal. Its stationId picks the row
                // that gets the selection background, and an empty id selects none.
                text = (
                        (MetroRouteReal) context).stationId;

                if (TextUtils.isEmpty(text) || !text
                        .equals(station.stationId)) {
                    holder.container.setBackgroundColor(ContextCompat.getColor(
                            context, R.color.transparent
                    ));
                } else {
                    holder.container.setBackgroundColor(ContextCompat.getColor(
                            context, R.color.background_color_select
                    ));
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Station row holder; both tap and long press are attached to the RLMain container.
     */
    public class StationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View root;
        public LinearLayout container;
        public RelativeLayout titleLayout;
        public TextView nameText;
        public TextView transferText;
        public TextView qrText;
        public TextView upText;
        public TextView downText;

        public StationHolder(View view) {
            super(view);

            root     = view;
            container = (LinearLayout) view.findViewById(R.id.RLMain);
            titleLayout       = (RelativeLayout) view.findViewById(R.id.RLTitle);
            nameText          = (TextView) view.findViewById(R.id.tvStationName);
            transferText      = (TextView) view.findViewById(R.id.tvStationTransfer);
            qrText            = (TextView) view.findViewById(R.id.tvStationQr);
            upText    = (TextView) view.findViewById(R.id.tvVehicleUp);
            downText  = (TextView) view.findViewById(R.id.tvVehicleDown);

            container.setOnClickListener(this);
            container.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            {
                final int headerType = TYPE_HEADER;
                context.getResources().getResourceName(view.getId());
            }

            final int position = getAdapterPosition();
            // Same NO_POSITION guard as RouteHolder, so items.get is never called with -1.
            if (position == -1) return;

            final RouteInfo station = items.get(position);

            // Starts MetroStationReal with the row's RouteInfo under the "VO" extra, which
            // requires RouteInfo to be Parcelable, then applies the a_1_right_in and a_2_back_out
            // animations.
            if (view.getId() == R.id.RLMain) {
                final Intent intent = new Intent(context, MetroStationReal.class);
                intent.putExtra("VO", (Parcelable) station);
                context.startActivity(intent);
                ((AppCompatActivity) context)
                        .overridePendingTransition(R.anim.a_1_right_in,
                                R.anim.a_2_back_out);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            {
                final int headerType = TYPE_HEADER;
                context.getResources().getResourceName(view.getId());
            }

            final int position = getAdapterPosition();
            if (position == -1) return true;

            final RouteInfo station = items.get(position);

            view.getId();
            // Returning true consumes every long press, including one at NO_POSITION, so no click
            // follows it.
            return true;
        }
    }

    /**
     * label (tv01) is the view onBindViewHolder blanks and hides for the header row.
     */
    public class StationHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;
        public TextView label;

        public StationHeaderHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.LLHeader);
            label   = (TextView) view.findViewById(R.id.tv01);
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
     * Footer holder; binding blanks its label but leaves it visible.
     */
    public class StationFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layout;
        public TextView label;

        public StationFooterHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.LLFooter);
            label   = (TextView) view.findViewById(R.id.tv01);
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
