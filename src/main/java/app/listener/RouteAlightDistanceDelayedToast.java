/*
 * Ad load listener built for the RouteAlightDistance screen; because the constructor keeps no
 * reference, neither a loaded ad nor a load error changes that screen.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

/**
 * AdListener hook for RouteAlightDistance; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class RouteAlightDistanceDelayedToast extends AdListener {
    public RouteAlightDistanceDelayedToast(RouteAlightDistance routeAlightDistance) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
