package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.StationReal;

/**
 * Takes a StationReal but keeps no reference; onInitializationComplete ignores its result.
 */
public class StationRealCallback implements OnInitializationCompleteListener {
    public StationRealCallback(StationReal station) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
