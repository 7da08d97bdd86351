/*
 * Ad listener for MetroRouteReal whose loaded and failed hooks are both empty, so neither outcome
 * changes the screen.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MetroRouteRealToastTask extends AdListener {
    public MetroRouteRealToastTask(MetroRouteReal activity) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }
}
