/*
 * Applies the region chosen in the station fragment's dialog by filtering that fragment's loaded
 * station list in memory and giving the result to its adapter. The chosen index picks a value from
 * the region value array. An empty value shows every station; any other value keeps only stations
 * whose region equals it. The message view, the filter button label and the scroll position are
 * then updated to match. The dialog is dismissed whether the update succeeds or throws.
 */
package app.route;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bravitra.agplove53.y2014.miryangbus.R;

import model.RouteInfo;

import java.util.ArrayList;

public class RegionFilterListener implements DialogInterface.OnClickListener {
  public final StationFragment fragment;

  public RegionFilterListener(StationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      if (fragment.stations != null) {
        // Stored so the dialog opens with this choice checked next time; setFilterLabel is called
        // with false below so that it is not reset to 0.
        fragment.selectedRegion = which;
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.messageView.setText(fragment.context.getString(R.string.msg_dataing));
        String selectedArea = fragment.context.getResources().getStringArray(R.array.regionareaValues)[which];
        ArrayList<RouteInfo> items;
        if (TextUtils.isEmpty(selectedArea)) {
          if (fragment.stations.size() > 0) {
            fragment.messageView.setVisibility(View.GONE);
            fragment.messageView.setText("");
          } else {
            fragment.messageView.setVisibility(View.VISIBLE);
            fragment.messageView.setText(fragment.context.getString(R.string.msg_no_data));
          }
          // Passes a copy, so the adapter never holds the fragment's own list.
          fragment.stationAdapter.replaceItems(new ArrayList<>(fragment.stations));
        } else {
          items = new ArrayList<>();
          // Stations with no region never match a specific area.
          for (RouteInfo stationInfo : fragment.stations)
            if (stationInfo.region != null && stationInfo.region.equals(selectedArea))
              items.add(stationInfo);
          if (items.size() > 0) {
            fragment.messageView.setVisibility(View.GONE);
            fragment.messageView.setText("");
          } else {
            fragment.messageView.setVisibility(View.VISIBLE);
            fragment.messageView.setText(fragment.context.getString(R.string.msg_no_data));
          }
          fragment.stationAdapter.replaceItems(items);
        }
        AlertDialog d = (AlertDialog) dialog;
        // The label uses the item text shown in the dialog, not the value used for matching.
        String regionName = d.getListView().getAdapter().getItem(which).toString();
        fragment.setFilterLabel(regionName, false);
        fragment.layoutManager.scrollToPosition(0);
      }
      dialog.dismiss();
    } catch (Exception exception) {
      exception.printStackTrace();
      dialog.dismiss();
    }
  }
}
