/*
 * Lists the user's saved alarm schedules in a RecyclerView, with a header row at position 0, a
 * footer row at the last position, and schedule rows between them. Each schedule row shows station
 * and route text, the alarm time and seven day toggles. The mode passed in at construction decides
 * the row controls: mode 1 shows settings, remove and an on/off switch, while other modes show a
 * drag handle that mode 2 wires to the DragStartListener. onItemMove and onItemDismiss implement
 * ItemTouchAdapter by swapping or removing list entries. replaceItems wraps a new list with blank
 * header and footer entries and installs it on the UI thread. Row actions call ScheduleDialog,
 * AlarmIntentValidator and UserDbHelper so that the alarm registration, the stored schedule row
 * and the in-memory list change together.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

import java.util.ArrayList;
import java.util.Collections;

import alarm.AlarmIntentValidator;
import androidx.appcompat.app.AppCompatActivity;
import app.transit.UserDbHelper;
import model.RouteInfo;
import touch.DragStartListener;
import touch.ItemTouchAdapter;
import touch.ItemTouchHolder;
import app.util.AppUtils;

/*! 사용자 알람 일정용 (view type = HEADER/ITEM/FOOTER) */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchAdapter {

    public static final int LOG_LEVEL = 0;

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int FOOTER_VIEW_TYPE = 2;

    public Context context;
    public ArrayList<RouteInfo> items;
    /**
     * Left null when the constructor gets null. The mode 2 drag handle calls it without a check,
     * so mode 2 needs a non-null listener.
     */
    public DragStartListener listener = null;
    /**
     * 1 shows settings, remove and the switch. Any other value hides them and shows the swap
     * handle, but only mode 2 attaches a drag touch listener to that handle.
     */
    public int mode = 1;

    public ScheduleAdapter(Context context, DragStartListener dragStartListener,
                           ArrayList<RouteInfo> items,
                           int mode)
    {
        this.context = context;
        this.items = items;
        this.mode = mode;


        if (dragStartListener != null) {
            this.listener = dragStartListener;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Same position-based ID as the time table adapter: position 3 hashes the string "3" to
        // 51.
        long number;
        String str = String.valueOf(position);
        number = str.hashCode();
        return number;
    }

    @Override
    public int getItemViewType(int position) {
        int result = ITEM_VIEW_TYPE;
        // The header is tested first: with 4 entries, 0 is the header, 1 and 2 are schedule rows
        // and 3 is the footer. replaceItems adds blank entries at both ends so that real schedules
        // land only in the middle slots.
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
        // Null is returned only for a type code that getItemViewType never produces.
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case HEADER_VIEW_TYPE:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_default_header, parent, false);
                holder = new ScheduleHeaderHolder(headerView);
                break;
            case ITEM_VIEW_TYPE:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_schedule, parent, false);
                holder = new ScheduleItemHolder(itemView);
                break;
            case FOOTER_VIEW_TYPE:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_default_footer, parent, false);
                holder = new ScheduleFooterHolder(footerView);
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
                ScheduleHeaderHolder headerHolder = (ScheduleHeaderHolder) holder;
                headerHolder.label.setText("");
                headerHolder.label.setVisibility(View.GONE);
                break;
            case ITEM_VIEW_TYPE:
                ScheduleItemHolder itemHolder = (ScheduleItemHolder) holder;
                RouteInfo routeInfo = items.get(position);
                // route is read below without a check, so every item row must carry one.
                RouteInfo sr = routeInfo.route; //subroute data

                // "Y".equals is false for null or any other value, so a missing flag binds the
                // switch as off.
                if ("Y".equals(routeInfo.useYn)) {
                    itemHolder.scheduleSwitch.setChecked(true);
                } else {
                    itemHolder.scheduleSwitch.setChecked(false);
                }

                String regionName = AppUtils.getRegionName(routeInfo.region);
                // Builds the top line as [region+area] name / qr / type, leaving out empty parts.
                // For example, region name R, area A, name Main, qr 123 and an empty type give
                // "[RA] Main / 123".
                String top = "[" + regionName;
                //1
                top += TextUtils.isEmpty(routeInfo.stationArea) ? "" : routeInfo.stationArea;
                top += "]";
                //2
                top += TextUtils.isEmpty(routeInfo.stationName) ? "" : (" " + routeInfo.stationName);
                //3
                top += TextUtils.isEmpty(routeInfo.stationQr) ? "" : (" / " + routeInfo.stationQr);
                //4
                top += TextUtils.isEmpty(routeInfo.stationType) ? "" : (
                        " / " + AppUtils.getOperationTypeName(routeInfo.stationType));
                //5
                String bottom = "[" + regionName + "]";
                //5-1
                bottom += TextUtils.isEmpty(sr.routeNumber) ? "" : (" " + sr.routeNumber);
                //5-2
                if (!TextUtils.isEmpty(sr.routeCode)) {
                }
                //5-3
                bottom += TextUtils.isEmpty(sr.routeDirection) ? "" : (" / " + sr.routeDirection);

                itemHolder.stationName.setText(top);
                itemHolder.routeNumber.setText(bottom);
                // The alarm time is shown exactly as stored, with no formatting.
                itemHolder.scheduleTime.setText(routeInfo.alarmTime);

                // Fields day1 to day7 map one-to-one to toggles tbtn1 to tbtn7. Only "Y" checks a
                // toggle, and every branch sets the state explicitly so that a recycled holder
                // drops the previous row's state.
                if ("Y".equals(routeInfo.day1)) {
                    itemHolder.alarmButton1.setChecked(true);
                } else {
                    itemHolder.alarmButton1.setChecked(false);
                }
                if ("Y".equals(routeInfo.day2)) {
                    itemHolder.alarmButton2.setChecked(true);
                } else {
                    itemHolder.alarmButton2.setChecked(false);
                }
                if ("Y".equals(routeInfo.day3)) {
                    itemHolder.alarmButton3.setChecked(true);
                } else {
                    itemHolder.alarmButton3.setChecked(false);
                }
                if ("Y".equals(routeInfo.day4)) {
                    itemHolder.alarmButton4.setChecked(true);
                } else {
                    itemHolder.alarmButton4.setChecked(false);
                }
                if ("Y".equals(routeInfo.day5)) {
                    itemHolder.alarmButton5.setChecked(true);
                } else {
                    itemHolder.alarmButton5.setChecked(false);
                }
                if ("Y".equals(routeInfo.day6)) {
                    itemHolder.alarmButton6.setChecked(true);
                } else {
                    itemHolder.alarmButton6.setChecked(false);
                }
                if ("Y".equals(routeInfo.day7)) {
                    itemHolder.alarmButton7.setChecked(true);
                } else {
                    itemHolder.alarmButton7.setChecked(false);
                }

                // Only mode 2 gets a drag handle listener, and it is reattached on every bind. A
                // press (ACTION_DOWN) asks the listener to start dragging this holder. Returning
                // false lets the touch event keep propagating.
                if (this.mode != 1) {
                    if (this.mode == 2) {
                        itemHolder.swapButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    listener.onStartDrag(holder);
                                }
                                return false;
                            }
                        });
                    }

                }
                break;
            case FOOTER_VIEW_TYPE:
                ScheduleFooterHolder footerHolder = (ScheduleFooterHolder) holder;
                // The footer label is cleared, but unlike the header it is not hidden.
                footerHolder.label.setText("");
                break;
            default :
                break;
        }
    }

    /*! HeaderHolder ==========================================================*/
    public class ScheduleHeaderHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public LinearLayout layout;
        public TextView label; //공백

        public ScheduleHeaderHolder(View itemView)
        {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.LLHeader);
            this.label = (TextView) itemView.findViewById(R.id.tv01);
            TextView arrow = (TextView) itemView.findViewById(R.id.tv02); //div..

            // Header taps are routed to onClick below, which switches on the tapped view's ID.
            this.layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int viewId = v.getId();

            switch (viewId) {
                case R.id.LLHeader:
                    break;
            }
        }
    }

    /*! FooterHolder ==========================================================*/
    public class ScheduleFooterHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public LinearLayout layout;
        public TextView label; //text

        public ScheduleFooterHolder(View itemView)
        {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.LLFooter);
            this.label = (TextView) itemView.findViewById(R.id.tv01);
            TextView arrow = (TextView) itemView.findViewById(R.id.tv02); //arrow

            // Footer taps are routed to onClick below, which switches on the tapped view's ID.
            this.layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int viewId = v.getId();

            switch (viewId) {
                case R.id.LLFooter:
                    break;
            }
        }
    }

    /*! ItemHolder ==========================================================*/
    public class ScheduleItemHolder extends RecyclerView.ViewHolder
            implements ItemTouchHolder,
            View.OnClickListener, View.OnLongClickListener {

        public View itemView;

        public TextView stationName;
        public TextView routeNumber;
        public TextView scheduleTime;
        public ToggleButton alarmButton1;
        public ToggleButton alarmButton2;
        public ToggleButton alarmButton3;
        public ToggleButton alarmButton4;
        public ToggleButton alarmButton5;
        public ToggleButton alarmButton6;
        public ToggleButton alarmButton7;
        public ImageButton settingButton;
        public ImageButton removeButton;
        public ImageButton swapButton;
        public SwitchCompat scheduleSwitch;

        public ScheduleItemHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            this.stationName = (TextView) itemView.findViewById(R.id.tvStationName);
            this.routeNumber = (TextView) itemView.findViewById(R.id.tvRouteNumber);
            this.scheduleTime = (TextView) itemView.findViewById(R.id.tvScheduleTime);
            this.alarmButton1 = (ToggleButton) itemView.findViewById(R.id.tbtn1);
            this.alarmButton2 = (ToggleButton) itemView.findViewById(R.id.tbtn2);
            this.alarmButton3 = (ToggleButton) itemView.findViewById(R.id.tbtn3);
            this.alarmButton4 = (ToggleButton) itemView.findViewById(R.id.tbtn4);
            this.alarmButton5 = (ToggleButton) itemView.findViewById(R.id.tbtn5);
            this.alarmButton6 = (ToggleButton) itemView.findViewById(R.id.tbtn6);
            this.alarmButton7 = (ToggleButton) itemView.findViewById(R.id.tbtn7);
            this.settingButton = (ImageButton) itemView.findViewById(R.id.ibSetting);
            this.removeButton = (ImageButton) itemView.findViewById(R.id.ibRemove);
            this.swapButton = (ImageButton) itemView.findViewById(R.id.ibSwap);
            this.scheduleSwitch = (SwitchCompat) itemView.findViewById(R.id.swSchedule);

            // mode is read when the holder is created, not at bind time. A holder's visible
            // controls and click wiring therefore follow the adapter's mode at creation.
            if (mode == 1) {
                this.settingButton.setVisibility(View.VISIBLE);
                this.removeButton.setVisibility(View.VISIBLE);
                this.scheduleSwitch.setVisibility(View.VISIBLE);

                this.swapButton.setVisibility(View.GONE);
            } else {
                this.settingButton.setVisibility(View.GONE);
                this.removeButton.setVisibility(View.GONE);
                this.scheduleSwitch.setVisibility(View.GONE);
                this.swapButton.setVisibility(View.VISIBLE);
            }

            // Click listeners are attached only in mode 1, so onClick runs only for the settings,
            // remove and switch views.
            if (mode == 1) {
                this.settingButton.setOnClickListener(this);
                this.removeButton.setOnClickListener(this);
                this.scheduleSwitch.setOnClickListener(this);
            }
        }

        @Override
        public void onItemSelected()
        {
        }

        @Override
        public void onItemClear()
        {
        }

        @Override
        public void onClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int position = getAdapterPosition();

            // A holder that is detached or pending layout has no valid slot, so the tap is
            // ignored.
            if (position == RecyclerView.NO_POSITION) { return; }

            // vo and position are captured here and used later by the remove dialog's callback
            // once the user confirms.
            RouteInfo vo = items.get(position);
            int viewId = v.getId();

            switch (viewId) {
                case R.id.ibSetting://setting
                    // Opens ScheduleDialog in update mode with this row's RouteInfo as a
                    // Parcelable. The cast below requires context to be an AppCompatActivity.
                    Intent intent = new Intent(context, ScheduleDialog.class);
                    intent.putExtra("CALL_TYPE", "UPDATE");
                    intent.putExtra("VO", (Parcelable) vo);
                    context.startActivity(intent);

                    final int anim_1_right_in = R.anim.a_1_right_in;
                    final int anim_2_back_out = R.anim.a_2_back_out;

                    ((AppCompatActivity) context).overridePendingTransition(anim_1_right_in, anim_2_back_out);
                    break;
                case R.id.ibRemove://remove
                    final String deleteMessage
                            = context.getResources().getString(R.string.msg_schedule_remove);
                    final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                    // The dialog cannot be cancelled, so it closes only through its yes or no
                    // button.
                    deleteBuilder.setMessage(deleteMessage).setCancelable(false)
                            .setPositiveButton(
                                    context.getResources().getString(R.string.yes)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            // The alarm is cancelled first. Only if that succeeds
                                            // is the stored row deleted by id, the entry removed
                                            // from the list and every row rebound. If it fails, a
                                            // snackbar is shown and the row stays.
                                            boolean intentValidation
                                                    = AlarmIntentValidator.cancel(context, vo);

                                            if (intentValidation) {
                                                //id(시퀀스)로 삭제
                                                UserDbHelper dbHelper = UserDbHelper.getInstance(context);
                                                int routeId = vo.id;
                                                // For example, id 7 builds "delete from " +
                                                // scheduleTable + " where id = 7;".
                                                String sql = "delete from " + dbHelper.scheduleTable
                                                        + " where id = " + routeId + ";";
                                                dbHelper.database.execSQL(sql);
                                                items.remove(position);
                                                // A full rebind also recomputes the header and
                                                // footer types for the shortened list.
                                                notifyDataSetChanged();
                                            } else {
                                                AppUtils.showSnackbar((AppCompatActivity) context,
                                                        context.getString(R.string.msg_error),
                                                        true, Toast.LENGTH_LONG);
                                            }
                                        }
                                    }
                            )
                            .setNegativeButton(
                                    context.getResources().getString(R.string.no)
                                    , new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            //cancel
                                            dialog.cancel();
                                        }
                                    }
                            );
                    final AlertDialog deleteAlert = deleteBuilder.create();
                    deleteAlert.show();

                    // The message view is looked up after show(), once the dialog's content
                    // exists, and its text is set to 14dp.
                    final TextView messageText = (TextView)
                            deleteAlert.findViewById(android.R.id.message);
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    break;
                case R.id.swSchedule://switch
                    // When the click callback runs, the switch already holds its new toggled
                    // state.
                    boolean isChecked = ((SwitchCompat) v).isChecked();
                    String alarmUseFlag = "N";

                    // Switching on registers the alarm and sets the flag to "Y" only on success.
                    // If registration fails, the switch is turned back off and the flag stays "N".
                    if (isChecked) {
                        boolean intentValidation
                                = AlarmIntentValidator.register(context, vo);

                        if (intentValidation) {
                            alarmUseFlag = "Y";
                        } else {
                            scheduleSwitch.setChecked(false);
                            AppUtils.showSnackbar((AppCompatActivity) context,
                                    context.getString(R.string.msg_schedule_alarm_fail),
                                    true, Toast.LENGTH_LONG);
                        }
                    } else {
                        //스케쥴에서 사용하지않음으로 설정시만 캔슬
                        int id = vo.id;
                        // Switching off cancels the alarm. If cancelling fails, the switch is
                        // turned back on and the flag stays "Y", because the alarm is still
                        // active.
                        boolean intentValidation
                                = AlarmIntentValidator.cancel(context, vo);
                        if (!intentValidation) {
                            scheduleSwitch.setChecked(true);
                            alarmUseFlag = "Y";
                        }
                    }

                    // The flag is always saved to both the entry and the database, so the stored
                    // state follows the switch after any revert. The four outcomes are: on and
                    // registered gives Y, on and failed gives N, off and cancelled gives N, off
                    // and failed gives Y.
                    vo.useYn = alarmUseFlag;

                    UserDbHelper dbHelper = UserDbHelper.getInstance(context);
                    dbHelper.updateScheduleUseYn(vo.id, alarmUseFlag);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v)
        {
            context.getResources().getResourceName(v.getId());

            int position = getAdapterPosition();

            // Returning true consumes the long press even when there is no valid position.
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }

            RouteInfo vo = items.get(position);
            v.getId();

            return true;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Called as a drag passes each row, so the dragged entry moves one swap at a time. Only
        // the in-memory list order changes here. The header and footer entries are list entries
        // too and can be swapped the same way.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position)
    {
        // Removes the entry at the dismissed position and animates only that row's removal.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void replaceItems(final ArrayList<RouteInfo> items)
    {
        // Changes the caller's list in place. A non-empty list gains a blank RouteInfo at each end
        // to fill the header and footer slots, so 3 schedules become 5 entries. An empty list gets
        // neither, which leaves zero rows.
        if (items.size() > 0) {
            RouteInfo dummy = new RouteInfo();
            items.add(0, dummy);
            items.add(new RouteInfo());
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                ScheduleAdapter.this.items.clear();
                ScheduleAdapter.this.items.addAll(items);

                ScheduleAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
