package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

/**
 * Takes a MetroStationReal but keeps no reference; onInitializationComplete ignores its result.
 */
public class MetroStationRealCallback implements OnInitializationCompleteListener {
    public MetroStationRealCallback(MetroStationReal metroStation) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
