/*
 * Ad listener for ScheduleDialog whose loaded and failed hooks are both empty, so neither outcome
 * changes the dialog.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class ScheduleDialogToastTask extends AdListener {
    public ScheduleDialogToastTask(ScheduleDialog activity) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }
}
