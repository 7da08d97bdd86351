/*
 * Receives the interstitial ad loaded for ScheduleDialog and stores it in the dialog's
 * stationSearcher field, with the given full-screen callback attached so that callback runs when
 * the ad is dismissed. ScheduleToStationListAction is one such callback. A failed load leaves
 * stationSearcher unchanged.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ScheduleDialogTaskCallback extends InterstitialAdLoadCallback {
    public final ScheduleDialog dialog;
    public final FullScreenContentCallback callback;

    public ScheduleDialogTaskCallback(ScheduleDialog dialog, FullScreenContentCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        dialog.stationSearcher = interstitialAd;

        dialog.stationSearcher.setFullScreenContentCallback(callback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        if (status.getCode() != 0) {
        }
    }
}
