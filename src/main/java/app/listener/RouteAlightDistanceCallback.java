/*
 * Ads SDK initialization listener for the RouteAlightDistance screen; the screen argument is
 * dropped and the completion status goes unread, so finishing initialization triggers nothing on
 * that screen.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

/**
 * Takes a RouteAlightDistance but keeps no reference; onInitializationComplete ignores its result.
 */
public class RouteAlightDistanceCallback implements OnInitializationCompleteListener {
    public RouteAlightDistanceCallback(RouteAlightDistance routeAlightDistance) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
