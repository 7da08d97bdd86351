/*
 * Ad load listener built for the MetroStationReal screen; the constructor stores nothing, so a
 * loaded or failed ad never touches that screen.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

/**
 * AdListener hook for MetroStationReal; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class MetroStationDelayedToast extends AdListener {
    public MetroStationDelayedToast(MetroStationReal metroStation) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
