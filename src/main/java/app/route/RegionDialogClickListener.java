/*
 * Handles a pick in the region dialog by filtering the fragment's route list by region and handing
 * the result to the adapter. It also shows or hides the message view, displays the chosen label
 * and scrolls back to the top. It reads and writes the state of the owning RouteFragment.
 */
package app.route;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.R;

import java.util.ArrayList;

import model.RouteInfo;

public class RegionDialogClickListener implements DialogInterface.OnClickListener {

    public final RouteFragment owner;

    public RegionDialogClickListener(RouteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // With no routes loaded, nothing is filtered and the dialog is only dismissed.
            if (owner.routes != null) {
                owner.selectedArea = which;
                owner.messageView.setVisibility(View.VISIBLE);
                // The loading text is shown first; every branch below then hides it or replaces it
                // with the no-data message.
                owner.messageView.setText(owner.context.getString(R.string.msg_dataing));

                // The index 'which' is used both for this value array and for the dialog's list
                // items, so the two must have the same order and length. Any mismatch throws,
                // which the catch below absorbs.
                String selectedAreaValue = owner.context.getResources().getStringArray(R.array.regionareaValues)[which];
                ArrayList<RouteInfo> searched;
                // An empty value selects every route.
                if (TextUtils.isEmpty(selectedAreaValue)) {
                    if (owner.routes.size() > 0) {
                        owner.messageView.setVisibility(View.GONE);
                        owner.messageView.setText("");
                    } else {
                        owner.messageView.setVisibility(View.VISIBLE);
                        owner.messageView.setText(owner.context.getString(R.string.msg_no_data));
                    }
                    // A copy is passed, so the adapter never gets owner.routes itself.
                    searched = new ArrayList<>(owner.routes);
                    owner.adapter.updateRoutes(searched);
                } else {
                    // For example, if three of ten routes carry the selected value, only those
                    // three are shown. If none match, the no-data message appears.
                    searched = new ArrayList<>();
                    for (RouteInfo routeInfo : owner.routes) {
                        // Routes with a null region never match a non-empty selection.
                        if (routeInfo.region != null && routeInfo.region.equals(selectedAreaValue)) {
                            searched.add(routeInfo);
                        }
                    }
                    if (searched.size() > 0) {
                        owner.messageView.setVisibility(View.GONE);
                        owner.messageView.setText("");
                    } else {
                        owner.messageView.setVisibility(View.VISIBLE);
                        owner.messageView.setText(owner.context.getString(R.string.msg_no_data));
                    }
                    owner.adapter.updateRoutes(searched);
                }

                // Label shown is the text of the chosen item in the dialog's list
                androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;
                Object item = alertDialog.getListView().getAdapter().getItem(which);
                String region = item.toString();
                owner.showRegionLabel(region, false);

                // Scrolls back to the top because the list was replaced.
                owner.layoutManager.scrollToPosition(0);
            }

            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }
}
