package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

/**
 * Takes a ListStationRoute but keeps no reference; onInitializationComplete ignores its result.
 */
public class ListStationRouteCallback implements OnInitializationCompleteListener {
    public ListStationRouteCallback(ListStationRoute listRoute) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
