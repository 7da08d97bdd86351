package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

/**
 * AdListener hook for ListStationRoute; c() and e() only read values into locals, changing nothing.
 */
public class ListStationRouteDelayedTask extends AdListener {
    public ListStationRouteDelayedTask(ListStationRoute listRoute) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int n = ListStationRoute.DEFAULT_VALUE;
    }

    @Override public void onAdLoaded() {
        int n = ListStationRoute.DEFAULT_VALUE;
    }
}
