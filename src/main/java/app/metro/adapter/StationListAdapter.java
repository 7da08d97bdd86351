/*
 * Shows stations in a RecyclerView where the first entry is drawn as a header, the last as a
 * footer and every entry between them as a station row with a region colour, name, line or route
 * type, code, distance and walking time. Position alone decides the row kind, so the station list
 * is expected to carry a placeholder at each end; updateStations adds these two empty entries
 * before swapping in new data on the UI thread. Tapping a station row opens a real-time screen
 * chosen by region code, while the map button or a long press opens the map screen, both passing
 * the entry as a Parcelable extra. The context is cast to AppCompatActivity for transitions and
 * UI-thread posting, so it has to be one.
 */
package app.metro.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;
import androidx.appcompat.app.AppCompatActivity;
import model.RouteInfo;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 역정보 Adapter
 */
public class StationListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Matches the header value from getItemViewType; the other kinds, 1 for station rows and 2 for
     * the footer, are written as literals.
     */
    public static final int TYPE_HEADER = 0;

    /**
     * Holds a placeholder at index 0 and at the last index around the real stations; the adapter
     * keeps this same list object, and updateStations refills it in place.
     */
    public ArrayList<RouteInfo> stations;

    public Context context;

    /** 위젯 초기화 */
    public StationListAdapter(Context context, ArrayList<RouteInfo> stations) {
        super();
        this.context = context;
        this.stations = stations;

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView textView;

        public HeaderViewHolder(View view) {
            super(view);

            rootView = view;

            textView = (TextView) view.findViewById(R.id.tv01);
            TextView text02 = (TextView) view.findViewById(R.id.tv02);
        }
    }//HeaderViewHolder NS

    // --------------------------------------------------------------------------
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView textView;

        public FooterViewHolder(View view) {
            super(view);

            rootView = view;

            textView = (TextView) view.findViewById(R.id.tv01);
            TextView text02 = (TextView) view.findViewById(R.id.tv02);
        }
    }//FooterViewHolder NS

    @Override
    public int getItemViewType(int position) {
        // The header check comes first, so a one-entry list shows only a header. With 5 entries,
        // position 0 gives 0, position 4 gives 2 and positions 1 to 3 give 1.
        boolean isHeader = position == 0;
        boolean isFooter = position == stations.size() - 1;

        if (isHeader) {
            return 0;
        } else if (isFooter) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() { return stations.size(); }
    @Override
    public long getItemId(int position) { return String.valueOf(position).hashCode(); }

    //ViewHolder
    // --------------------------------------------------------------------------
    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View rootView;

        public RelativeLayout layoutMain;

        public TextView colorView;
        public AppCompatButton mapButton;
        public TextView stationName;
        public TextView stationArea;
        public TextView stationType;
        public TextView stationQr;
        public TextView distanceText;
        public TextView walkTimeText;

        public StationViewHolder(View view) {
            super(view);

            rootView = view;

            layoutMain  = (RelativeLayout) view.findViewById(R.id.RLMain);
            colorView   = (TextView) view.findViewById(R.id.tvColor);
            mapButton   = (AppCompatButton) view.findViewById(R.id.ivMap);
            TextView regionView = (TextView) view.findViewById(R.id.tvRegion);
            stationName     = (TextView) view.findViewById(R.id.tvStationName);
            stationArea     = (TextView) view.findViewById(R.id.tvStationArea);
            stationType     = (TextView) view.findViewById(R.id.tvStationType);
            stationQr       = (TextView) view.findViewById(R.id.tvStationQr);
            distanceText    = (TextView) view.findViewById(R.id.tvStationDistance);
            walkTimeText    = (TextView) view.findViewById(R.id.tvStationWark);

            //이벤트 설정
            mapButton.setOnClickListener(this);
            // The row shares one click listener with the map button, and onClick tells them apart
            // by view id.
            layoutMain.setOnClickListener(this);
            layoutMain.setOnLongClickListener(this);
        }

        /** OnClickListener */
        public void onClick(View v) {

            int headerType = TYPE_HEADER;

            String resourceName = context.getResources().getResourceName(v.getId());

            /* 변수선언 : start */
            Intent intent;
            /* 변수선언 : end */

            /* 현재 위치 구하기 : start */
            int index = getAdapterPosition();
            // getAdapterPosition gives -1 when the holder is no longer bound to a position, such
            // as during removal, so the click is dropped instead of indexing the list.
            if (index == -1) {
                return;
            }
            RouteInfo item = stations.get(index);
            /* 현재 위치 구하기 : end */

            switch (v.getId()) {
                case R.id.RLMain :
                    // Region "000" opens the metro real-time screen; any other value, including an
                    // empty one, opens the general screen.
                    String cityCode = TextUtils.isEmpty(item.region) ? "" : item.region;

                    if ("000".equals(cityCode)) {
                        intent = new Intent(context, MetroStationReal.class);
                    } else {
                        intent = new Intent(context, StationReal.class);
                    }

                    // RouteInfo must be Parcelable to travel as the "VO" extra. The context must
                    // be an AppCompatActivity for the transition call below.
                    intent.putExtra("VO", (Parcelable) item);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition
                        (R.anim.a_1_right_in, R.anim.a_2_back_out);

                    break;
                // The map button starts the map screen with CALL_TYPE "STATION" and the entry
                // under "VO", the same extras a long press on the row sends.
                case R.id.ivMap :
                    intent = new Intent(context, GoogleMapView.class);
                    intent.putExtra("CALL_TYPE", "STATION");
                    intent.putExtra("VO", (Parcelable) item);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition
                    (R.anim.a_1_right_in, R.anim.a_2_back_out);
                    break;
            }//end switch : 클릭항목
        }//onClick NE

        /** OnLongClickListener */
        public boolean onLongClick(View v) {

            int headerType = TYPE_HEADER;

            String resourceName = context.getResources().getResourceName(v.getId());

            /* 변수선언 : start */
            Intent intent;
            /* 변수선언 : end */

            /* 현재 위치 구하기 : start */
            int index = getAdapterPosition();
            // Returns true even for an unbound holder, so the long press is still consumed.
            if (index == -1) {
                return true;
            }
            RouteInfo item = stations.get(index);
            /* 현재 위치 구하기 : end */

            switch (v.getId()) {
                // Only the row layout has a long-click listener, so this is the one case. It opens
                // the map rather than the real-time screen.
                case R.id.RLMain :
                    intent = new Intent(context, GoogleMapView.class);
                    intent.putExtra("CALL_TYPE", "STATION");
                    intent.putExtra("VO", (Parcelable) item);
                    context.startActivity(intent);
                    ((AppCompatActivity) context).overridePendingTransition
                        (R.anim.a_1_right_in, R.anim.a_2_back_out);
                    break;
            }//end swith : 클릭항목

            // true marks the long press as consumed.
            return true;//롱클릭 인식
        }//onLongClick NE
    }//StationViewHolder NS

    /** ViewHolder 생성 */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view-type values come from getItemViewType: 0 for the header, 1 for a station row
        // and 2 for the footer.
        switch (viewType) {
            case 0 :
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_header, parent, false);
                return new HeaderViewHolder(header);
            case 1 :
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_around, parent, false);
                return new StationViewHolder(item);
            case 2 :
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_footer, parent, false);
                return new FooterViewHolder(footer);
        }//end switch : viewType
        return null;
    }//onCreateViewHolder NE

    /** ViewHolder bind */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        
        switch (viewType) {
            case 0 :
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // The header text is cleared and hidden on every bind, so only the layout's fixed
                // content shows.
                headerViewHolder.textView.setText("");
                headerViewHolder.textView.setVisibility(View.GONE);
                break;
            case 1 :
                StationViewHolder stationViewHolder = (StationViewHolder) holder;

                RouteInfo item = stations.get(position);

                /* 데이터 준비 : start */
                String cityCode = TextUtils.isEmpty(item.region) ? "" : item.region;
                String cityName = TextUtils.isEmpty(cityCode) ? "" : AppUtils.getRegionName(cityCode);
                String qrName = TextUtils.isEmpty(item.stationName) ? "" : item.stationName;
                String qrId = TextUtils.isEmpty(item.stationQr) ? "" : item.stationQr;
                String operationType = TextUtils.isEmpty(item.stationType) ? "" : item.stationType;
                // operationTypeText and lineName already include their brackets, e.g. stationArea
                // "2" yields " [ 2 ]"; an empty source yields an empty string with no brackets.
                String operationTypeText = TextUtils.isEmpty(operationType) ? "" : " [ " + AppUtils.getOperationTypeName(operationType) + " ]";
                String lineName = TextUtils.isEmpty(item.stationArea) ? "" : " [ " + item.stationArea + " ]";
                int cityColor;

                // A String switch needs a non-null value, which the normalisation of cityCode
                // above guarantees; unknown codes fall back to green500.
                switch (cityCode) {
                    case "000" : cityColor = R.color.map_metro;   break;
                    case "001" : cityColor = R.color.map_seoul;   break;
                    case "002" : cityColor = R.color.map_gyeonggi;    break;
                    case "003" : cityColor = R.color.map_incheon; break;
                    default : cityColor = R.color.green500;   break;
                }//end switch : 지역코드로 색상 구분

                stationViewHolder.colorView.setBackgroundColor(ContextCompat.getColor(context, cityColor));
                stationViewHolder.stationName.setText(qrName);

                // Metro stations show the region name in the area line, a blank type line, and the
                // route-type name before the code. Other stations show the line name, the
                // operation type, and the region name before the code.
                if ("000".equals(cityCode)) {
                    operationTypeText = TextUtils.isEmpty(operationType) ? "" : AppUtils.getRouteTypeName(operationType);
                    cityName = " [ " + cityName + " ]";

                    stationViewHolder.stationArea.setText(cityName);
                    stationViewHolder.stationType.setText("");
                    stationViewHolder.stationQr.setText( "[" + operationTypeText + qrId + "] ");
                } else {
                    stationViewHolder.stationArea.setText(lineName);
                    stationViewHolder.stationType.setText(operationTypeText);
                    stationViewHolder.stationQr.setText("[" + cityName + qrId + "] ");
                }//end if : "000".equals

                // Rounds the distance to whole metres, e.g. 436.6 becomes 437.
                int round = Integer.parseInt(String.valueOf(Math.round(item.distanceFromCenter)));

                /** 거리 및 도보 시간 */
                stationViewHolder.distanceText.setText(context.getResources().getString(R.string.msg_distance) + " : " +
                    round + "m");
                // Walking time is the whole metres divided by 50 in integer division, already
                // truncated before Math.round sees it. For example, 437 m gives 8 minutes, and
                // anything under 50 m gives 0.
                stationViewHolder.walkTimeText.setText(new StringBuilder(", ").append(context.getResources().getString(R.string.msg_wark))
                        .append(" ").append(Math.round(round / 50))
                        .append(context.getResources().getString(R.string.msg_minute)).toString());
                break;
            case 2 :
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

                // The footer text is cleared on every bind.
                footerViewHolder.textView.setText("");
                break;
        }//end switch : viewType
    }//onBindViewHolder NE


    //Update Data
    // --------------------------------------------------------------------------

    /** Item 새로고침 */
    public void updateStations(final ArrayList<RouteInfo> newStations) {

        // Placeholders are added only to a non-empty list, so an empty result leaves zero items
        // and no header or footer; 3 stations become 5 entries. The caller's list is itself
        // modified.
        if (newStations.size() > 0) {
            newStations.add(0, new RouteInfo());
            newStations.add(new RouteInfo());
        }

        ((AppCompatActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing, refilling and notifyDataSetChanged run together on the UI thread, so
                // the RecyclerView never sees the list change without being told.
                stations.clear();
                stations.addAll(newStations);
                notifyDataSetChanged();
            }
        });
    }//updateStations NE

}//StationListAdapter NS
