/*
 * Shows a list of saved route and station entries in a RecyclerView. Position 0 is a header row,
 * the last position is a footer row, and the body rows sit between them. refreshItems wraps a
 * non-empty list with two placeholder RouteInfo objects and swaps them into the shared items list
 * on the UI thread. getItemViewType turns each position into view type 0, 1 or 2, and
 * onCreateViewHolder and onBindViewHolder both switch on that type. viewMode 1 gives tap-to-open,
 * long-press rename or delete, and real-time arrival rows. viewMode 2 shows swap and remove
 * buttons, and pressing the swap button starts a drag through dragStartListener.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.transit.UserDbHelper;
import app.util.AppUtils;
import touch.DragStartListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchHolder;
import model.RouteInfo;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 내역 RecyclerView Adapter
 */
public class BookmarkAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements ItemTouchAdapter {
    public static final int unsetIndex = 0;
    /**
     * The context must be an AppCompatActivity. onClick casts it to call
     * overridePendingTransition, and refreshItems casts it to call runOnUiThread, so any other
     * Context type fails at those casts.
     */
    public Context context;
    /**
     * The constructor stores the caller's list by reference, and refreshItems clears and refills
     * this same list object. The touch callbacks and the long-press dialog also remove or swap
     * entries here in place. After refreshItems, index 0 and the last index hold placeholder
     * objects rather than real rows.
     */
    public ArrayList <RouteInfo> items;

    /**
     * This stays null unless the constructor receives a listener. Only the swap button's touch
     * handler in viewMode 2 calls it.
     */
    public DragStartListener dragStartListener = null;
    /**
     * refreshItems reloads this from preferences on every call. A bound row shows its real-time
     * block only while it is true.
     */
    public boolean showRealTime = true;
    /**
     * Only the values 1 and 2 have branches. Any other value leaves the row buttons at their
     * layout defaults, attaches no row click handlers, and skips both the date and real-time
     * sections in onBindViewHolder.
     */
    public int viewMode = 1;

    // Constructor
    public BookmarkAdapter(Context context, DragStartListener dragStartListener, ArrayList <RouteInfo> items, int viewMode) {
        this.context = context;
        this.items = items;
        this.viewMode = viewMode;

        // A null listener leaves the field at its default null. Callers that use viewMode 2 must
        // pass one, because an ACTION_DOWN on the swap button calls it unconditionally.
        if (dragStartListener != null) {
            this.dragStartListener = dragStartListener;
        }
    }

    /**
     * Removes whatever position it is given, with no check for the header or footer placeholders.
     * Only this single removal is notified, so the positions of the rows that follow shift without
     * a rebind.
     */
    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Swaps the two entries in place and notifies one move. For example, moving 1 to 2 turns [H,
     * A, B, F] into [H, B, A, F]. Returning true tells the touch helper the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    /**
     * The count includes the header and footer placeholders. A list that was refreshed with three
     * real rows therefore reports 5.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns an ID derived from the hash of the position's string form.
     *
     * @param position Adapter position to query
     *
     * @return the ID of the item at position
     */
    @Override
    public long getItemId(int position) {
        // The ID depends only on the position, never on the row's content. Position 3 gives
        // "3".hashCode(), which is 51, so a row that is dragged to a new position gets a new ID.
        String reg = String.valueOf(position);
        return reg.hashCode();
    }

    /**
     * Position 0 is always the header (0), the last position is the footer (2), and everything
     * else is body (1). With 5 entries, position 0 is the header, positions 1 to 3 are body rows
     * and position 4 is the footer. Position 0 is tested first, so a one-entry list shows only a
     * header.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // This is where we'll add header.
            return 0;
        } else if (position == items.size() - 1) {
            // This is where we'll add footer.
            return 2;
        }

        return 1;
    }

    /**
     * ViewHolder for a bookmark body row
     */
    public class BookmarkHolder extends RecyclerView.ViewHolder implements ItemTouchHolder, View.OnClickListener, View.OnLongClickListener {
        /**
         * Holds the same view that was passed to super, kept so the constructor can run its
         * lookups on it.
         */
        public View itemView;

        /**
         * The whole-row container. In viewMode 1 it receives both click and long-click, and both
         * handlers switch on its id.
         */
        public RelativeLayout mainLayout;
        public AppCompatImageButton removeButton;

        /** Title Layout */
        public LinearLayout titleLayout;
        public TextView viewNameText;
        public TextView saveKeyText;
        public TextView dateText;
        public AppCompatImageButton swapButton;
        /**
         * A colour bar whose colour onBindViewHolder picks from saveType and region. Metro routes
         * are brown, other routes blue, metro stations blue-grey, other stations green, and
         * everything else orange.
         */
        public View typeColor;

        /** Real Time Layout */
        public LinearLayout realLayout;
        /** Real Time Layout 1 */
        public LinearLayout realHead1Layout;
        /**
         * First arrival slot. These views get their text from realtime fields ending in 1 when a
         * combined entry is bound in viewMode 1.
         */
        public View realView1;
        public TextView status1Text;
        public TextView message1Text;
        public TextView category1Text;
        public TextView congestion1Text;
        public TextView seatCount1Text;
        public TextView arrivalTime1Text;
        public TextView position1Text;
        public TextView stationName1Text;
        public TextView stopFlag1Text;
        public TextView isLast1Text;
        public TextView destName1Text;
        public TextView vehicleNumber1Text;
        /** Real Time Layout 2 */
        public LinearLayout realHead2Layout;
        /**
         * Second arrival slot, which takes its values from realtime fields ending in 2.
         * onBindViewHolder decides per region and status whether realHead2Layout and realView2 are
         * visible.
         */
        public View realView2;
        public TextView status2Text;
        public TextView message2Text;
        public TextView category2Text;
        public TextView congestion2Text;
        public TextView seatCount2Text;
        public TextView arrivalTime2Text;
        public TextView position2Text;
        public TextView stationName2Text;
        public TextView stopFlag2Text;
        public TextView isLast2Text;
        public TextView destName2Text;
        public TextView vehicleNumber2Text;

        // Constructor
        public BookmarkHolder(View itemView) {
            super(itemView);
            // All lookups below run once per holder. onBindViewHolder then reuses these references
            // across recycles instead of searching the tree on each bind.
            this.itemView = itemView;

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.RLMain);
            typeColor = itemView.findViewById(R.id.vTypeColor);
            removeButton = (AppCompatImageButton) itemView.findViewById(R.id.ibRemove);

            /** Title Layout */
            RelativeLayout bodyLayout = (RelativeLayout) itemView.findViewById(R.id.RLBody);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.LLTitle);
            viewNameText = (TextView) itemView.findViewById(R.id.tvViewName);
            saveKeyText = (TextView) itemView.findViewById(R.id.tvSaveKey);
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            swapButton = (AppCompatImageButton) itemView.findViewById(R.id.ibSwap);

            /** Real Time Layout */
            realLayout = (LinearLayout) itemView.findViewById(R.id.LLReal);
            /** Real Time Layout 1 */
            realView1 = itemView.findViewById(R.id.viewReal1);
            realHead1Layout = (LinearLayout) itemView.findViewById(R.id.LLRealHead1);
            status1Text = (TextView) itemView.findViewById(R.id.tvCurrentStatus1);
            message1Text = (TextView) itemView.findViewById(R.id.tvMessage1);
            category1Text = (TextView) itemView.findViewById(R.id.tvRouteCategory1);
            congestion1Text = (TextView) itemView.findViewById(R.id.tvCongestion1);
            seatCount1Text = (TextView) itemView.findViewById(R.id.tvRemainSeatCnt1);
            arrivalTime1Text = (TextView) itemView.findViewById(R.id.tvCurrentArrivalTime1);
            position1Text = (TextView) itemView.findViewById(R.id.tvCurrentPosition1);
            stationName1Text = (TextView) itemView.findViewById(R.id.tvCurrentStationName1);
            stopFlag1Text = (TextView) itemView.findViewById(R.id.tvStopFlag1);
            isLast1Text = (TextView) itemView.findViewById(R.id.tvIsLast1);
            destName1Text = (TextView) itemView.findViewById(R.id.tvRouteDestName1);
            vehicleNumber1Text = (TextView) itemView.findViewById(R.id.tvVehicleNumber1);
            /** Real Time Layout 2 */
            realView2 = itemView.findViewById(R.id.viewReal2);
            realHead2Layout = (LinearLayout) itemView.findViewById(R.id.LLRealHead2);
            status2Text = (TextView) itemView.findViewById(R.id.tvCurrentStatus2);
            message2Text = (TextView) itemView.findViewById(R.id.tvMessage2);
            category2Text = (TextView) itemView.findViewById(R.id.tvRouteCategory2);
            congestion2Text = (TextView) itemView.findViewById(R.id.tvCongestion2);
            seatCount2Text = (TextView) itemView.findViewById(R.id.tvRemainSeatCnt2);
            arrivalTime2Text = (TextView) itemView.findViewById(R.id.tvCurrentArrivalTime2);
            position2Text = (TextView) itemView.findViewById(R.id.tvCurrentPosition2);
            stationName2Text = (TextView) itemView.findViewById(R.id.tvCurrentStationName2);
            stopFlag2Text = (TextView) itemView.findViewById(R.id.tvStopFlag2);
            isLast2Text = (TextView) itemView.findViewById(R.id.tvIsLast2);
            destName2Text = (TextView) itemView.findViewById(R.id.tvRouteDestName2);
            vehicleNumber2Text = (TextView) itemView.findViewById(R.id.tvVehicleNumber2);

            // Check View Mode
            if (viewMode == 1) {
                // The mode is read once, when the holder is created. Holders built before viewMode
                // changes keep their old button visibility and listeners. Mode 1 hides both
                // buttons and wires click and long-click on the whole row. Mode 2 shows the
                // buttons and attaches no row click handlers, so taps there open nothing.
                swapButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);

                mainLayout.setOnClickListener(this);
                mainLayout.setOnLongClickListener(this);
            } else if (viewMode == 2) {
                swapButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
            }
        }// end constructor


        /** Drag & Drop */
        @Override
        public void onItemSelected() {
        }

        /**
         * Both drag callbacks are empty, so a row that is picked up or dropped gets no extra
         * visual change from this holder.
         */
        @Override
        public void onItemClear() {
        }

        /**
         * Only mainLayout registers this listener, which is why the switch below handles only
         * RLMain. The chosen screen receives its data as a Parcelable extra under the key "VO".
         */
        @Override
        public void onClick(View v) {
            // Looks up the view's resource name (result unused)
            context.getResources().getResourceName(v.getId());

            // 버튼 인덱스
            final int position = getAdapterPosition();

            // 버튼 에러처리
            if (position == RecyclerView.NO_POSITION) {
                // getAdapterPosition returns NO_POSITION while the holder is detached or its item
                // is being removed. Reading items at that index would fail, so the tap is ignored.
                return;
            }

            // Here `items` is one row and `item` is its nested route. The route screens receive
            // route, while both station screens receive the whole row.
            final RouteInfo items = BookmarkAdapter.this.items.get(position);
            // Route-type entries dereference this nested object through the Parcelable cast below.
            // For them, route is the payload the next screen receives, not the row itself.
            final RouteInfo item = items.route;

            switch (v.getId()) {
                case R.id.RLMain: {
                    // Intent

                    Intent intent;
                    // saveType picks the target screen. Region "000" sends route and station
                    // bookmarks to the metro screens. Combined route-and-station bookmarks always
                    // open StationRealOnlyMain. Any other saveType does nothing.
                    if ("routeId".equals(items.saveType)) {
                        // BUS or METRO
                        if ("000".equals(items.region)) {
                            intent = new Intent(context, MetroRouteReal.class);
                        } else {
                            intent = new Intent(context, RouteRealMain.class);
                        }
                        // The cast requires RouteInfo to implement Parcelable. Any other runtime
                        // type throws ClassCastException before the activity starts.
                        intent.putExtra("VO", (Parcelable) item);
                        context.startActivity(intent);

                        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    } else if ("stationId".equals(items.saveType)) {
                        if ("000".equals(items.region)) {
                            intent = new Intent(context, MetroStationReal.class);
                        } else {
                            intent = new Intent(context, StationReal.class);
                        }
                        // Station screens receive the outer row, which carries stationName,
                        // stationInfo and region, rather than the nested route.
                        intent.putExtra("VO", (Parcelable) items);
                        context.startActivity(intent);

                        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    } else if ("routeId_stationId".equals(items.saveType)) {
                        intent = new Intent(context, StationRealOnlyMain.class);
                        // Clears tempText on the list element itself before it is parcelled. The
                        // opened screen gets an empty value, and the adapter's row keeps the
                        // cleared value afterwards.
                        items.tempText = "";
                        intent.putExtra("VO", (Parcelable) items);
                        context.startActivity(intent);

                        ((AppCompatActivity) context).overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
                    } else {
                        // Do Nothing
                    }
                }
                break;
            }
        }

        /**
         * Returning true on every path consumes the long press, so a release after a long press
         * does not also fire onClick and open a screen.
         */
        @Override
        public boolean onLongClick(View v) {
            // Looks up the view's resource name (result unused)
            context.getResources().getResourceName(v.getId());

            // 버튼 인덱스
            final int position = getAdapterPosition();

            // 버튼 에러처리
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }

            // Unlike onClick, this works on the outer row. Its id and region are the keys for the
            // database update and delete below.
            final RouteInfo item = BookmarkAdapter.this.items.get(position);

            switch (v.getId()) {
                case R.id.RLMain: {
                    // View Name Change

                    // ID
                    final int rowId = item.id;
                    // View Name
                    final String viewName = item.viewName;

                    // Builds a three-button dialog. Insert renames the row, the neutral button
                    // deletes it, and cancel closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.msg_bookmark_insert));

                    // The field is pre-filled with the current name and uses the same text as its
                    // hint. If the user clears the field and confirms, the hint supplies the old
                    // name again.
                    final EditText editText = new EditText(context);
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    editText.setText(viewName);
                    editText.setHint(viewName);
                    editText.setTextColor(ContextCompat.getColor(context, R.color.pink));
                    editText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
                    builder.setView(editText);
                    builder.setPositiveButton(context.getString(R.string.msg_insert),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // An empty entry falls back to the hint, which is the name
                                    // shown when the dialog opened. A cleared field therefore
                                    // keeps the existing name instead of saving a blank.
                                    String value = editText.getText().toString();

                                    if (TextUtils.isEmpty(value)) {
                                        value = editText.getHint().toString();
                                    }

                                    // DB 사용
                                    UserDbHelper db = UserDbHelper.getInstance(context);
                                    String regionCode = item.region;
                                    int id = rowId;
                                    // Each single quote is doubled so the name fits inside an SQL
                                    // string literal, so Tom's is written as 'Tom''s'. SQL NULL is
                                    // written only when both the typed text and the hint are
                                    // empty. The row is matched on region and id, and regDate is
                                    // reset to the device's local time.
                                    String sql = "update " + db.bookMarkTable + " set  viewName = "
                                            + (TextUtils.isEmpty(value) ? null : "'" + value.replaceAll("'", "''") + "'")
                                            + ", regDate = datetime('now', 'localtime') where region= '" + regionCode
                                            + "' and id= '" + id + "'";
                                    // Runs synchronously on the calling UI thread through the
                                    // helper's shared database handle.
                                    db.database.execSQL(sql);

                                    // ListView
                                    BookmarkAdapter.this.items.get(position).viewName = value;
                                    // Rebinds every row. Only viewName changed in memory, so the
                                    // date line keeps showing the old regDate until the next
                                    // refreshItems.
                                    notifyDataSetChanged();
                                }
                            });
                    String removeText = context.getString(R.string.msg_remove);
                    DialogInterface.OnClickListener removeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // DB
                            UserDbHelper db = UserDbHelper.getInstance(context);
                            int id = rowId;
                            // The delete matches on id alone, while the rename above matches on
                            // both region and id.
                            String sql = "delete from " + db.bookMarkTable + " where id= '" + id + "'";
                            db.database.execSQL(sql);

                            // ListView Remove
                            BookmarkAdapter.this.items.remove(position);
                            // A full rebind follows the removal, so the header and footer view
                            // types are worked out again from the new positions.
                            notifyDataSetChanged();
                        }
                    };
                    // Delete sits on the neutral slot, which keeps it apart from the confirm
                    // button.
                    builder.setNeutralButton(removeText, removeListener);
                    builder.setNegativeButton(context.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Dismisses the dialog without touching the database or the
                                    // list.
                                    arg0.cancel();
                                }
                            });
                    AlertDialog dialog = builder.create();
					/* 다이얼 로그 키보드 입력 */
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditText
                    // inside the dialog take focus and receive keyboard input.
                    // SOFT_INPUT_STATE_VISIBLE asks for the keyboard as soon as the dialog
                    // appears. Both settings go on the window after create() and before show().
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                    dialog.show();
                    // The message view is looked up after show(), once the dialog's content
                    // exists, so its text size can be set to match the input field.
                    TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                break;
            }

            return true;
        }

    }


    /**
     * The type from getItemViewType decides which holder class is cast here. It must stay in step
     * with onCreateViewHolder, or the cast fails.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int type = getItemViewType(position);

        switch (type) {
            // HEADER
            case 0:
                // The header is cleared and hidden, so it contributes only its layout container.
                HeaderHolder holderHeader = (HeaderHolder) viewHolder;
                holderHeader.headerLabel.setText("");

                holderHeader.headerLabel.setVisibility(View.GONE);
                break;
            case 1: // BODY
                // Body rows read two objects. items is the stored row with the station fields and
                // state, and item is its nested route with routeNumber and routeDirection.
                final BookmarkHolder holder = (BookmarkHolder) viewHolder;

                RouteInfo items = this.items.get(position);
                // route is dereferenced for routeNumber a few lines down, so every body row needs
                // a non-null route whatever its saveType.
                final RouteInfo item = items.route;
                // addRule adds to the existing rules. Because a holder's viewMode never changes, a
                // recycled holder only ever receives the same rule again. Mode 1 pins the title to
                // the top and mode 2 centres it vertically.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
                if (viewMode == 1) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else if (viewMode == 2) {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                holder.titleLayout.setLayoutParams(layoutParams);

                // BUS or METRO
                String regionCode = items.region;
                String regionName = AppUtils.getRegionName(regionCode);
                // Missing parts become empty strings, and the suffix forms carry their own " / "
                // separator so an absent part leaves no stray separator. For example, stationInfo
                // "A", nextStationName "B" and an empty stationType produce "A / B".
                String stationName = TextUtils.isEmpty(items.stationName) ? "" : items.stationName;
                String stationInfo = TextUtils.isEmpty(items.stationInfo) ? "" : items.stationInfo;
                String stationInfoSuffix = TextUtils.isEmpty(items.stationInfo) ? "" : " / " + items.stationInfo;
                String nextStationSuffix = TextUtils.isEmpty(items.nextStationName) ? "" : " / " + items.nextStationName;
                String operationTypeSuffix = TextUtils.isEmpty(items.stationType) ? "" : " / " + AppUtils.getOperationTypeName(items.stationType);

                // For example, routeNumber "10" with routeDirection "X" gives routeName "10" and
                // directionName " / X", which the non-metro route branch below shows as "10 / X".
                String routeName = TextUtils.isEmpty(item.routeNumber) ? "" : item.routeNumber;
                String directionName = TextUtils.isEmpty(item.routeDirection) ? "" : " / " + item.routeDirection;

                holder.viewNameText.setText(items.viewName);
                // 1-1. NAME, ROUTE_ID
                if ("routeId".equals(items.saveType)) {
                    // routeId

                    if (regionCode.equals("000")) {
                        //[수원역] 오산행
                        holder.saveKeyText.setText("[" + routeName + "]");
                        // Metro routes show only the bracketed route name, without a direction.
                        holder.typeColor.setBackgroundColor(ContextCompat.getColor(context, R.color.brown500));
                    } else {
                        holder.saveKeyText.setText(routeName + directionName);
                        holder.typeColor.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
                    }

                    // Route entries get a fixed blue name colour. The two other branches reset it
                    // to black, so a recycled holder does not keep the blue.
                    holder.viewNameText.setTextColor(Color.parseColor("#ff0054ff"));
                }
                // 1-2. NAME, STATION_ID
                else if ("stationId".equals(items.saveType)) {
                    // metro station
                    if (regionCode.equals("000")) {

                        // For metro stations the bracket starts with the line-type name that
                        // AppUtils derives from stationType, instead of the region name.
                        String text = TextUtils.isEmpty(items.stationType) ? "" : AppUtils.getRouteTypeName(items.stationType);

                        holder.saveKeyText.setText("[" + text + stationName + "] " + stationInfo);
                        holder.typeColor.setBackgroundColor(ContextCompat.getColor(context, R.color.bluegray500));
                    }
                    // 다음 역 혹은 방면 - 운행형태
                    else {

                        // Non-metro stations start the bracket with the region name and then
                        // append the station info, the next-stop suffix and the operation-type
                        // suffix.
                        holder.saveKeyText.setText(
                                "[" + regionName + stationName + "] " + stationInfo + nextStationSuffix + operationTypeSuffix
                        );

                        holder.typeColor.setBackgroundColor(ContextCompat.getColor(context, R.color.green500));
                    }
                    holder.viewNameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                // 1-3. NAME, BOTH
                else {
                    // Only "routeId_stationId" sets the text here. Any other saveType leaves
                    // saveKeyText unchanged but still gets the orange bar.
                    if ("routeId_stationId".equals(items.saveType)) {
                        holder.saveKeyText.setText(
                                "[" + regionName + stationName + "] " + routeName + stationInfoSuffix + nextStationSuffix + operationTypeSuffix
                        );
                    }

                    // The orange bar and black name colour apply to every saveType that reaches
                    // this branch, including unknown ones.
                    holder.typeColor.setBackgroundColor(ContextCompat.getColor(context, R.color.orange500));
                    holder.viewNameText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }

                // 1-4. VIEW_MODE_
                if (viewMode == 1) {
                    // 1-4-1. 등록일
                    String regDate = items.regSelectDate;
                    // regDate holds the full stored timestamp that is parsed below. regSelectDate
                    // is what gets displayed when no relative label replaces it.
                    String date = items.regDate;
                    // regDate and today are both reduced to yyyyMMdd, so the difference counts
                    // calendar days, not 24-hour spans. A difference of 0 shows today, 1 shows
                    // yesterday, and 2 or 3 show the count followed by msg_day_ago. A difference
                    // of 4 or more, or a date that fails to parse, keeps regSelectDate as stored.
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                        // The stored date is passed first and today second, so a past date gives a
                        // positive count. A stored date in the future gives a negative count,
                        // which matches no case and keeps regSelectDate.
                        long diffDays = AppUtils.daysBetween(sdf2.format(sdf.parse(date)), sdf2.format(new Date()));
                        switch ((int) diffDays) {
                            case 0:
                                regDate = context.getResources().getString(R.string.msg_today);
                                break;
                            case 1:
                                regDate = context.getResources().getString(R.string.msg_yesterday);
                                break;
                            case 2:
                            case 3:
                                // Two days back shows "2" immediately followed by the msg_day_ago
                                // text.
                                regDate = (int) diffDays + context.getResources().getString(R.string.msg_day_ago);
                                break;
                        }

                    } catch (Exception e) {
                    }

                    holder.dateText.setTag(position);
                    // The chosen date label and the stored time are shown on two lines of the same
                    // view.
                    holder.dateText.setText(regDate + "\n" + items.regSelectTime);

                    // 1-4-1. 실시간 정보
                    if (showRealTime && "routeId_stationId".equals(items.saveType)) {
                        // Real-time rows appear only for combined route-and-station entries while
                        // the preference is on. Every bind sets the visibility of these views
                        // either here or in the else branch, so a recycled holder never keeps the
                        // previous row's state.
                        holder.realLayout.setVisibility(View.VISIBLE);
                        holder.realHead1Layout.setVisibility(View.VISIBLE);
                        holder.realView1.setVisibility(View.VISIBLE);
                        holder.message1Text.setVisibility(View.VISIBLE);
                        holder.message2Text.setVisibility(View.VISIBLE);

                        // 실시간 변수들
                        String status1 = "", status2 = "";
                        // Every slot starts empty, and the text setters at the end write all of
                        // them. Fields that a branch does not set are cleared, not left over from
                        // a recycled row.
                        String message1 = "", message2 = "";
                        String stationName1 = "", stationName2 = "";
                        String position1 = "", position2 = "";
                        String seatCount1 = "", seatCount2 = "";
                        String arrivalTime1 = "", arrivalTime2 = "";
                        String isLast1 = "", isLast2 = "";
                        String category1 = "", category2 = "";
                        String congestion1 = "", congestion2 = "";

                        // bookmarkState selects the source. BOOKMARK_OK reads the fetched realVo,
                        // and any other state shows a loading, error or no-info message in both
                        // slots.
                        if ("BOOKMARK_OK".equals(items.bookmarkState)) {
                            RouteInfo realtime = items.realVo;
                            // A successful state with no realtime object shows no-info in grey on
                            // the first slot and hides the second slot.
                            if (realtime == null) {
                                status1 = context.getResources().getString(R.string.msg_arrive_no_info);
                                status2 = context.getResources().getString(R.string.msg_arrive_no_info);

                                holder.status1Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                                holder.status2Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                                holder.realHead2Layout.setVisibility(View.GONE);
                                holder.realView2.setVisibility(View.GONE);
                            } else {
                                // 1. OK, START, TURN, END, EMPTY
                                String realStatus1 = TextUtils.isEmpty(realtime.arriveStatus1) ? "" : realtime.arriveStatus1;
                                // 2. OK, START, TURN, END, EMPTY
                                String realStatus2 = TextUtils.isEmpty(realtime.arriveStatus2) ? "" : realtime.arriveStatus2;

                                // 1. BUS/METRO 별 처리
                                if (TextUtils.isEmpty(realStatus1) || "EMPTY".equals(realStatus1)) {
                                    // EMPTY
                                    status1 = context.getResources().getString(R.string.msg_arrive_no_info);
                                } else if ("START".equals(realStatus1)) {
                                    // 첫 번째 역
                                    //첫차 대기
                                    String temp = TextUtils.isEmpty(realtime.currentStationName1) ? "" : "[ " + realtime.currentStationName1 + " ] ";
                                    // For example, currentStationName1 "X" gives "[ X ] " followed
                                    // by the standby text. Without a station name only the standby
                                    // text is shown.
                                    status1 = temp + context.getResources().getString(R.string.msg_route_start_stand_by);
                                    //첫차 대기 메세지 - NONE
                                    message1 = TextUtils.isEmpty(realtime.message1) ? "" : "[ " + realtime.message1 + " ]";
                                } else if ("TURN".equals(realStatus1)) {
                                    // 종착역
                                    String temp = TextUtils.isEmpty(realtime.currentStationName1) ? "" : "[ " + realtime.currentStationName1 + " ] ";
                                    status1 = temp + context.getResources().getString(R.string.msg_route_turn_waiting);
                                    message1 = TextUtils.isEmpty(realtime.message1) ? "" : "[ " + realtime.message1 + " ]";
                                } else if ("END".equals(realStatus1)) {
                                    // 막차
                                    status1 = context.getResources().getString(R.string.msg_route_end);

                                    //막차 메세지 - NONE
                                    message1 = TextUtils.isEmpty(realtime.message1) ? "" : "[ " + realtime.message1 + " ]";
                                } else {
                                    //곧 [역]에 도착
                                    stationName1 = TextUtils.isEmpty(realtime.currentStationName1) ? " ]" : realtime.currentStationName1 + " ]";

                                    // The separator appears only when both a station count and a
                                    // station name exist, so no dangling bar is shown when one is
                                    // missing.
                                    String atThe = "";
                                    if (!TextUtils.isEmpty(realtime.currentStationName1) && !TextUtils.isEmpty(realtime.stationsBefore1)) {
                                        atThe = " | ";
                                    }
                                    //입력3. [ n 번째 전역에서 출발
                                    position1 = TextUtils.isEmpty(realtime.stationsBefore1) ?
                                            " [ " : " [ " + realtime.stationsBefore1 + context.getResources().getString(R.string.msg_place_before) + atThe;

                                    //arrivalTime1 : 버스 현재 도착정보
                                    String roungType = realtime.region;
                                    // Formatting follows realtime.region, which is the region of
                                    // the fetched data, not the row. Region "001" goes through
                                    // formatMinutesSeconds, "003" is used as delivered, and every
                                    // other region gets the minute label appended.
                                    switch (roungType) {
                                        case "001": {
                                            arrivalTime1 = AppUtils.formatMinutesSeconds(realtime.arrivalTime1);
                                        }
                                        break;
                                        case "002": {
                                            arrivalTime1 = realtime.arrivalTime1 + context.getResources().getString(R.string.msg_minute);
                                        }
                                        break;
                                        case "003": {
                                            arrivalTime1 = realtime.arrivalTime1; //n분n초 도착
                                        }
                                        break;
                                        default: {
                                            arrivalTime1 = realtime.arrivalTime1 + context.getResources().getString(R.string.msg_minute);
                                        }
                                        break;
                                    }
                                }

                                // 2. BUS/METRO 별 처리
                                if (TextUtils.isEmpty(realStatus2) || "EMPTY".equals(realStatus2)) {
                                    // EMPTY
                                    status2 = context.getResources().getString(R.string.msg_arrive_no_info);
                                } else if ("START".equals(realStatus2)) {
                                    // 첫 번째 역
                                    //첫차 대기
                                    String temp = TextUtils.isEmpty(realtime.currentStationName2) ? "" : "[ " + realtime.currentStationName2 + " ] ";
                                    // The second slot repeats the first slot's rules using the
                                    // fields ending in 2, so both slots format the same statuses
                                    // the same way.
                                    status2 = temp + context.getResources().getString(R.string.msg_route_start_stand_by);
                                    //첫차 대기 메세지 - NONE
                                    message2 = TextUtils.isEmpty(realtime.message2) ? "" : "[ " + realtime.message2 + " ]";
                                } else if ("TURN".equals(realStatus2)) {
                                    // 종착역
                                    String temp = TextUtils.isEmpty(realtime.currentStationName2) ? "" : "[ " + realtime.currentStationName2 + " ] ";
                                    status2 = temp + context.getResources().getString(R.string.msg_route_turn_waiting);
                                    message2 = TextUtils.isEmpty(realtime.message2) ? "" : "[ " + realtime.message2 + " ]";
                                } else if ("END".equals(realStatus2)) {
                                    // 막차
                                    status2 = context.getResources().getString(R.string.msg_route_end);
                                    //막차 대기 메세지 - NONE
                                    message2 = TextUtils.isEmpty(realtime.message2) ? "" : "[ " + realtime.message2 + " ]";
                                } else {
                                    //곧 [역]에 도착
                                    stationName2 = TextUtils.isEmpty(realtime.currentStationName2) ? " ]" : realtime.currentStationName2 + " ]";

                                    String atThe = "";
                                    if (!TextUtils.isEmpty(realtime.currentStationName2) && !TextUtils.isEmpty(realtime.stationsBefore2)) {
                                        atThe = " | ";
                                    }

                                    //입력3. [ n 번째 전역에서 출발
                                    position2 = TextUtils.isEmpty(realtime.stationsBefore2) ? " [ " : " [ " + realtime.stationsBefore2 + context.getResources().getString(R.string.msg_place_before) + atThe;

                                    //arrivalTime2 : 버스 다음 도착정보
                                    String roungType = realtime.region;
                                    // The same region switch as for the first slot, applied to
                                    // arrivalTime2.
                                    switch (roungType) {
                                        case "001": {
                                            arrivalTime2 = AppUtils.formatMinutesSeconds(realtime.arrivalTime2);
                                        }
                                        break;
                                        case "002": {
                                            arrivalTime2 = realtime.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                                        }
                                        break;
                                        case "003": {
                                            arrivalTime2 = realtime.arrivalTime2; //n분n초 도착
                                        }
                                        break;
                                        default: {
                                            arrivalTime2 = realtime.arrivalTime2 + context.getResources().getString(R.string.msg_minute);
                                        }
                                        break;
                                    }
                                }

                                //막차
                                isLast1 = "1".equals(realtime.isLast1) ? "[ " + context.getResources().getString(R.string.msg_last_route) + " ] " : "";
                                // Last-run and low-floor badges appear only when the flag is
                                // exactly "1". Any other value, including null, gives an empty
                                // badge.
                                isLast2 = "1".equals(realtime.isLast2) ? "[ " + context.getResources().getString(R.string.msg_last_route) + " ] " : "";

                                //저상버스
                                category1 = "1".equals(realtime.lowFloor1) ? "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] " : "";
                                // The low-floor badge text comes from msg_low_floor, wrapped in "[
                                // " and " ] " like the other badges.
                                category2 = "1".equals(realtime.lowFloor2) ? "[ " + context.getResources().getString(R.string.msg_low_floor) + " ] " : "";

                                // arrivalTime is set only in the moving-vehicle branch, so seat
                                // counts appear only for a vehicle in transit. An empty count or
                                // "-1" shows nothing. A count of "12" becomes "[ 12" plus the
                                // region's seat label plus " ] ".
                                seatCount1 = TextUtils.isEmpty(realtime.remainSeatCnt1) ? "" : realtime.remainSeatCnt1.equals("-1") || TextUtils.isEmpty(arrivalTime1) ? "" : "[ " + realtime.remainSeatCnt1 + AppUtils.getSeatLabel(context, realtime.region) + " ] ";
                                seatCount2 = TextUtils.isEmpty(realtime.remainSeatCnt2) ? "" : realtime.remainSeatCnt2.equals("-1") || TextUtils.isEmpty(arrivalTime2) ? "" : "[ " + realtime.remainSeatCnt2 + AppUtils.getSeatLabel(context, realtime.region) + " ] ";
                                // Congestion is skipped when it is empty, "0" or "-1", or when
                                // there is no arrival time. Otherwise AppUtils turns the region
                                // and value into a level name, which is wrapped in brackets.
                                String level1 = TextUtils.isEmpty(realtime.congestion1) || realtime.congestion1.equals("0") || realtime.congestion1.equals("-1") || TextUtils.isEmpty(arrivalTime1) ? "" : AppUtils.getCongestionLevel(realtime.region, realtime.congestion1);
                                congestion1 = TextUtils.isEmpty(level1) ? "" : "[ " + level1 + " ] ";
                                String level2 = TextUtils.isEmpty(realtime.congestion2) || realtime.congestion2.equals("0") || realtime.congestion2.equals("-1") || TextUtils.isEmpty(arrivalTime2) ? "" : AppUtils.getCongestionLevel(realtime.region, realtime.congestion2);
                                congestion2 = TextUtils.isEmpty(level2) ? "" : "[ " + level2 + " ] ";

                                // Only an "OK" status is drawn in black. START, TURN, END, EMPTY
                                // and any other value are drawn in grey.
                                holder.status1Text.setTextColor(ContextCompat.getColor(context, "OK".equals(realStatus1) ? R.color.black : R.color.textGray));
                                holder.status2Text.setTextColor(ContextCompat.getColor(context, "OK".equals(realStatus2) ? R.color.black : R.color.textGray));

                                // The visibility of the second slot depends on the row's region,
                                // while the text formatting above used realtime.region.
                                switch (items.region) {
                                    case "001":
                                        // For "001", the second slot shows when the first status
                                        // is "OK" or the two statuses differ. For example, END and
                                        // END hide it, START and OK show it, and OK and OK show
                                        // it.
                                        if ("OK".equals(realStatus1) || !realStatus1.equals(realStatus2)) {
                                            holder.realHead2Layout.setVisibility(View.VISIBLE);
                                            holder.realView2.setVisibility(View.VISIBLE);
                                        } else {
                                            holder.realHead2Layout.setVisibility(View.GONE);
                                            holder.realView2.setVisibility(View.GONE);
                                        }
                                        break;
                                    case "002":
                                        // For "002", the second slot hides only when both statuses
                                        // are empty. Every other region hides the second slot.
                                        holder.realHead2Layout.setVisibility(TextUtils.isEmpty(realStatus1) && TextUtils.isEmpty(realStatus2) ? View.GONE : View.VISIBLE);
                                        holder.realView2.setVisibility(TextUtils.isEmpty(realStatus1) && TextUtils.isEmpty(realStatus2) ? View.GONE : View.VISIBLE);
                                        break;
                                    default:
                                        holder.realHead2Layout.setVisibility(View.GONE);
                                        holder.realView2.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        } else {
                            // In the non-OK states, BOOKMARK_FIRST means data is still loading,
                            // and both error states show bookmarkMessage in both slots.
                            if ("BOOKMARK_FIRST".equals(items.bookmarkState)) {
                                //데이터 수신중입니다.
                                status1 = context.getResources().getString(R.string.msg_dataing);
                                status2 = context.getResources().getString(R.string.msg_dataing);
                            } else if ("BOOKMARK_ERROR_HTTP".equals(items.bookmarkState) || "BOOKMARK_ERROR".equals(items.bookmarkState)) {
                                status1 = items.bookmarkMessage;
                                status2 = items.bookmarkMessage;
                            } else {
                                //도착정보가 없습니다.
                                status1 = context.getResources().getString(R.string.msg_arrive_no_info);
                                status2 = context.getResources().getString(R.string.msg_arrive_no_info);
                            }

                            holder.status1Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                            holder.status2Text.setTextColor(ContextCompat.getColor(context, R.color.textGray));

                            // While data is still loading, the second slot stays visible only for
                            // regions "001" and "002", which matches the regions that can show a
                            // second slot once data arrives.
                            boolean status = "BOOKMARK_FIRST".equals(items.bookmarkState) && (items.region.equals("001") || items.region.equals("002"));

                            holder.realHead2Layout.setVisibility(status ? View.VISIBLE : View.GONE);
                            holder.realView2.setVisibility(status ? View.VISIBLE : View.GONE);
                        }

                        // All text views are written on every bind. Stop flag, destination and
                        // vehicle number are always set to blank here.
                        holder.status1Text.setText(status1);
                        holder.message1Text.setText(message1);
                        holder.category1Text.setText(category1);
                        holder.congestion1Text.setText(congestion1);
                        holder.seatCount1Text.setText(seatCount1);
                        holder.arrivalTime1Text.setText(arrivalTime1);
                        holder.position1Text.setText(position1);
                        holder.stationName1Text.setText(stationName1);
                        holder.stopFlag1Text.setText("");
                        holder.isLast1Text.setText(isLast1);
                        holder.destName1Text.setText("");
                        holder.vehicleNumber1Text.setText("");

                        holder.status2Text.setText(status2);
                        holder.message2Text.setText(message2);
                        holder.category2Text.setText(category2);
                        holder.congestion2Text.setText(congestion2);
                        holder.seatCount2Text.setText(seatCount2);
                        holder.arrivalTime2Text.setText(arrivalTime2);
                        holder.position2Text.setText(position2);
                        holder.stationName2Text.setText(stationName2);
                        holder.stopFlag2Text.setText("");
                        holder.isLast2Text.setText(isLast2);
                        holder.destName2Text.setText("");
                        holder.vehicleNumber2Text.setText("");
                    } else {
                        // Hides the whole real-time block when the preference is off or the row is
                        // not a combined entry.
                        holder.realLayout.setVisibility(View.GONE);
                        holder.realHead1Layout.setVisibility(View.GONE);
                        holder.realView1.setVisibility(View.GONE);
                        holder.message1Text.setVisibility(View.GONE);
                        holder.realHead2Layout.setVisibility(View.GONE);
                        holder.realView2.setVisibility(View.GONE);
                        holder.message2Text.setVisibility(View.GONE);
                    }
                } else if (viewMode == 2) {
                    // Reorder mode shows only the title line, so every real-time view is hidden.
                    holder.realLayout.setVisibility(View.GONE);
                    holder.realHead1Layout.setVisibility(View.GONE);
                    holder.realView1.setVisibility(View.GONE);
                    holder.message1Text.setVisibility(View.GONE);
                    holder.realHead2Layout.setVisibility(View.GONE);
                    holder.realView2.setVisibility(View.GONE);
                    holder.message2Text.setVisibility(View.GONE);

                    // A new listener replaces the old one on each bind, so the drag always starts
                    // with the holder now showing this row. Returning false does not consume the
                    // touch.
                    holder.swapButton.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                dragStartListener.onStartDrag(holder);
                            }

                            return false;
                        }
                    });
                }
                break;
            case 2: // FOOTER
                // The footer label is cleared, and the footer stays visible as blank space after
                // the last body row.
                FooterHolder holderFooter = (FooterHolder) viewHolder;
                holderFooter.footerLabel.setText("");
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // A type other than 0, 1 or 2 returns null. getItemViewType only ever produces these three
        // values.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (type) {
            case 0:
                // Each type inflates its own layout without attaching it, and RecyclerView
                // attaches it later.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_header, viewGroup, false);
                holder = new HeaderHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_book_mark, viewGroup, false);
                holder = new BookmarkHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_default_footer, viewGroup, false);
                holder = new FooterHolder(view);
                break;
        }

        return holder;
    }


    /**
     * ViewHolder for the header row
     */
    public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Header Holder

        public LinearLayout headerLayout;
        /**
         * Cleared and hidden on every bind, so nothing written here stays visible.
         */
        public TextView headerLabel;

        // Constructor
        public HeaderHolder(View itemView) {
            super(itemView);

            // The header and footer layouts share the child ids tv01 and tv02, and tv02 is only
            // looked up here.
            headerLayout = (LinearLayout) itemView.findViewById(R.id.LLHeader);
            headerLabel = (TextView) itemView.findViewById(R.id.tv01);
            TextView headerContent = (TextView) itemView.findViewById(R.id.tv02);

            // Tapping the header runs its onClick, which changes no adapter state.
            headerLayout.setOnClickListener(this);
        }// end constructor

        /**
         * Changes no adapter or list state and starts no screen.
         */
        @Override
        public void onClick(View v) {
            // Looks up the view's resource name (result unused)
            context.getResources().getResourceName(v.getId());
            v.getId();
        }

    }


    /**
     * ViewHolder for the footer row
     */
    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //Footer Holder
        public LinearLayout footerLayout;
        /**
         * Set to empty text on every bind.
         */
        public TextView footerLabel;

        // Constructor
        public FooterHolder(View itemView) {
            super(itemView);

            // Uses the same child ids as the header layout.
            footerLayout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            footerLabel = (TextView) itemView.findViewById(R.id.tv01);
            TextView footerContent = (TextView) itemView.findViewById(R.id.tv02);

            // Tapping the footer runs its onClick, which changes no adapter state.
            footerLayout.setOnClickListener(this);
        }// end constructor

        /**
         * Has no effect on the adapter, the list or navigation.
         */
        @Override
        public void onClick(View v) {
            // Looks up the view's resource name (result unused)
            context.getResources().getResourceName(v.getId());
            v.getId();

        }

    }


    /**
     * 모든 정보를 새로 고칠 때 사용된다.
     *
     * @param newItems 새 항목
     */
    public void refreshItems(final ArrayList <RouteInfo> newItems) {
        // 0이 아닐 경우에만
        if (newItems.size() > 0) {
            // Adds the header and footer placeholders directly to the caller's list, so that list
            // grows by two. Three routes become 5 entries. An empty list gets no placeholders, so
            // the count becomes 0 and neither a header nor a footer is shown.
            newItems.add(0, new RouteInfo());
            newItems.add(new RouteInfo());
        }

        // 환경 변수 - 실시간 표시 유무
        SharedPreferences pref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The preference is read on each refresh, so a changed setting applies to the next list
        // that is loaded.
        showRealTime = pref.getBoolean("B_BOOK_MARK_REAL", true);

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            // The list swap and notify run on the UI thread, which RecyclerView expects for
            // adapter changes. This cast is why the context must be an AppCompatActivity.
            public void run() {
                items.clear();
                items.addAll(newItems);

                // Every row is rebound, so each view type is worked out again against the new list
                // size.
                notifyDataSetChanged();
            }
        });
    }
}
