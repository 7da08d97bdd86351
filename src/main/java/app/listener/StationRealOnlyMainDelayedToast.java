/*
 * Ad load listener made for the StationRealOnlyMain screen; as the constructor stores nothing, a
 * loaded ad or a load failure has no effect on that screen.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * AdListener hook for StationRealOnlyMain; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class StationRealOnlyMainDelayedToast extends AdListener {
    public StationRealOnlyMainDelayedToast(StationRealOnlyMain mainScreen) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
