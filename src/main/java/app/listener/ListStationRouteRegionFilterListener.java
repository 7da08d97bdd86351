/*
 * Region picker handler for ListStationRoute: the tapped index picks a region ID from
 * regionareaValues, stationList is filtered to that region, and the screen's adapters, message,
 * title and scroll position follow. It reads and writes the held screen's public fields, so they
 * must be set before the dialog is used. Errors are printed and the dialog still closes.
 */
package app.listener;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

import model.RouteInfo;

public class ListStationRouteRegionFilterListener implements DialogInterface.OnClickListener {
    public final ListStationRoute listRoute;

    public ListStationRouteRegionFilterListener(ListStationRoute listRoute) {
        this.listRoute = listRoute;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // With no station list loaded, nothing changes.
            if (this.listRoute.stationList != null) {
                // Set first, so it sticks even if a later step throws.
                this.listRoute.regionIndex = which;
                this.listRoute.stationMessageView.setVisibility(View.VISIBLE);
                this.listRoute.stationMessageView.setText(this.listRoute.getString(R.string.msg_dataing));

                // 선택된 항목의 ID 가져오기
                String[] regionItem = this.listRoute.getResources().getStringArray(R.array.regionareaValues);
                // An index beyond the array throws; the catch below then just closes the dialog.
                String regionId = regionItem[which];

                ArrayList<RouteInfo> newList;

                // 지역 필터링
                if (TextUtils.isEmpty(regionId)) {
                    // Empty ID means all regions; the no-data message appears only when
                    // stationList itself is empty.
                    if (this.listRoute.stationList.size() > 0) {
                        this.listRoute.stationMessageView.setVisibility(View.GONE);
                        this.listRoute.stationMessageView.setText("");
                    } else {
                        // 데이터가 없습니다.
                        this.listRoute.stationMessageView.setVisibility(View.VISIBLE);
                        this.listRoute.stationMessageView.setText(this.listRoute.getString(R.string.msg_no_data));
                    }
                    // 전체 지역 표시: 수정된 데이터 리스트로 교체
                    this.listRoute.stationAdapter.replaceItems(new ArrayList<>(this.listRoute.stationList));
                } else {
                    // 필터링된 데이터를 새로운 리스트(newList)에 추가
                    newList = new ArrayList<>();
                    // Exact match only: for ID "X", region "X" is kept and "Y" or null dropped.
                    for (RouteInfo item : this.listRoute.stationList) {
                        if (item.region != null) {
                            if (item.region.equals(regionId)) {
                                newList.add(item);
                            }
                        }
                    }
                    // 필터링된 데이터 표시
                    if (newList.size() > 0) {
                        this.listRoute.stationMessageView.setVisibility(View.GONE);
                        this.listRoute.stationMessageView.setText("");
                    } else {
                        // 데이터가 없습니다.
                        this.listRoute.stationMessageView.setVisibility(View.VISIBLE);
                        this.listRoute.stationMessageView.setText(this.listRoute.getString(R.string.msg_no_data));
                    }
                    // Both branches give the adapter a separate list and leave stationList whole,
                    // so a later pick can restore every station.
                    this.listRoute.stationAdapter.replaceItems(newList);
                }
                // The route adapter is emptied on every region change.
                this.listRoute.routeAdapter.setItems(new ArrayList<>());
                // 선택된 지역 라벨 업데이트
                String region = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter().getItem(which).toString();
                // region is the label the dialog shows at which, not the ID; the cast above needs
                // an androidx AlertDialog, or the catch closes the dialog.
                this.listRoute.setTitleImage(region, false);
                // 현재 리스트의 첫 번째 항목으로 스크롤
                this.listRoute.linearLayoutManager.scrollToPosition(0);
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
