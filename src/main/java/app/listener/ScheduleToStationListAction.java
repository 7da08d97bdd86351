/*
 * Runs when the interstitial ad on ScheduleDialog is dismissed. It clears the dialog's
 * stationSearcher so the used ad is no longer held, then opens ListStationRoute for a result with
 * request code 100, using a slide-in and back-out animation pair.
 */
package app.listener;

import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;
import com.bravitra.agplove53.y2014.miryangbus.R;
import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

public class ScheduleToStationListAction extends FullScreenContentCallback {
    public final ScheduleDialog dialog;

    public ScheduleToStationListAction(ScheduleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        dialog.stationSearcher = null;
        dialog.startActivityForResult(new Intent(dialog, ListStationRoute.class), 100);
        dialog.overridePendingTransition(R.anim.a_1_right_in, R.anim.a_2_back_out);
    }
}
