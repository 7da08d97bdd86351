/*
 * Ad listener for RouteRealMain whose loaded and failed hooks are empty, so ad outcomes have no
 * effect on the screen.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class RouteRealToastTask extends AdListener {
    public RouteRealToastTask(RouteRealMain activity) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }
}
