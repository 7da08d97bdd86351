/*
 * Region picker handler for MyAround: the tapped index picks a region ID from regionareaValues,
 * items is filtered to that region, and the adapter, message, region label and scroll position
 * follow. It reads and writes the held screen's public fields, so they must be set before the
 * dialog is used. Errors are printed and the dialog still closes.
 */
package app.listener;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;
import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

import model.RouteInfo;

public class MyAroundRegionFilterListener implements DialogInterface.OnClickListener {
    public final MyAround myAround;

    public MyAroundRegionFilterListener(MyAround myAround) {
        this.myAround = myAround;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // With no items loaded, nothing changes.
            if (this.myAround.items != null) {
                // Set first, so it sticks even if a later step throws.
                this.myAround.regionIndex = which;
                this.myAround.messageView.setVisibility(View.VISIBLE);
                this.myAround.messageView.setText(this.myAround.getString(R.string.msg_dataing));

                // 선택된 항목의 ID 가져오기
                String[] regionItem = this.myAround.getResources().getStringArray(R.array.regionareaValues);
                // An index beyond the array throws; the catch then only closes the dialog.
                String regionId = regionItem[which];

                ArrayList<RouteInfo> newList;

                // 지역 필터링
                if (TextUtils.isEmpty(regionId)) {
                    // Empty ID means all regions; the location message shows only when items
                    // itself is empty.
                    if (this.myAround.items.size() > 0) {
                        this.myAround.messageView.setVisibility(View.GONE);
                        this.myAround.messageView.setText("");
                    } else {
                        // 데이터가 없습니다.
                        this.myAround.messageView.setVisibility(View.VISIBLE);
                        this.myAround.messageView.setText(this.myAround.getString(R.string.msg_location_not_load));
                    }
                    // 전체 지역 표시: 수정된 데이터 리스트로 교체
                    this.myAround.adapter.updateStations(new ArrayList<>(this.myAround.items));
                } else {
                    // 필터링된 데이터를 새로운 리스트(newList)에 추가
                    newList = new ArrayList<>();
                    for (RouteInfo item : this.myAround.items) {
                        if (item.region != null) {
                            // Exact match only: for ID "X", region "X" is kept and "Y" or null
                            // dropped.
                            if (item.region.equals(regionId)) {
                                newList.add(item);
                            }
                        }
                    }
                    // 필터링된 데이터 표시
                    if (newList.size() > 0) {
                        this.myAround.messageView.setVisibility(View.GONE);
                        this.myAround.messageView.setText("");
                    } else {
                        // 데이터가 없습니다.
                        this.myAround.messageView.setVisibility(View.VISIBLE);
                        this.myAround.messageView.setText(this.myAround.getString(R.string.msg_location_not_load));
                    }
                    // Both branches pass the adapter a separate list and keep items whole, so a
                    // later pick can restore every entry.
                    this.myAround.adapter.updateStations(newList);
                }
                // 선택된 지역 라벨 업데이트
                String region = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter().getItem(which).toString();
                // The label is the text shown at which, not the ID; the cast above needs an
                // androidx AlertDialog, or the catch closes the dialog.
                this.myAround.setRegionLabel(region, false);
                // 현재 리스트의 첫 번째 항목으로 스크롤
                this.myAround.layoutManager.scrollToPosition(0);
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
