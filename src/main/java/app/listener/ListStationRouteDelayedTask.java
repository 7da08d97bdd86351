/*
 * Ad load listener built for the ListStationRoute screen; it keeps no reference to the screen, so
 * ad results never change its state.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

/**
 * AdListener hook for ListStationRoute; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class ListStationRouteDelayedTask extends AdListener {
    public ListStationRouteDelayedTask(ListStationRoute listRoute) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
