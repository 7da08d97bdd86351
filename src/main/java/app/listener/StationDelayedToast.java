/*
 * Ad load listener built for the StationReal screen; the constructor keeps nothing, so ad load
 * results leave that screen unchanged.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;

/**
 * AdListener hook for StationReal; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class StationDelayedToast extends AdListener {
    /**
     * station is ignored.
     */
    public StationDelayedToast(StationReal station) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
