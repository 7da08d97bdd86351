package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Task hooks for RouteRealMain; neither success nor failure changes the screen or stored state.
 */
public class RouteRealToastTask extends AdListener {
    public RouteRealToastTask(RouteRealMain activity) {
    }

    @Override
    public void onAdLoaded() {
        Toast toast = RouteRealMain.toast;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = RouteRealMain.toast;
    }
}
