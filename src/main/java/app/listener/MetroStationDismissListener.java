/*
 * Click handler that closes the popup window of the MetroStationReal screen it was built with.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

public class MetroStationDismissListener implements View.OnClickListener {
    public final MetroStationReal metroStation;

    public MetroStationDismissListener(MetroStationReal metroStation) {
        this.metroStation = metroStation;
    }

    @Override
    public void onClick(View v) {
        // popupWindow must already be set, or the click throws.
        this.metroStation.popupWindow.dismiss();
    }
}
