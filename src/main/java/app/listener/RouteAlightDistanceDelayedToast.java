package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

/**
 * AdListener hook for RouteAlightDistance; c() and e() only read values into locals.
 */
public class RouteAlightDistanceDelayedToast extends AdListener {
    public RouteAlightDistanceDelayedToast(RouteAlightDistance routeAlightDistance) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = RouteAlightDistance.toast;
    }

    @Override public void onAdLoaded() {
        Toast toast = RouteAlightDistance.toast;
    }
}
