/*
 * Listener handed to Ads SDK initialization from the StationRealOnlyMain screen; completing
 * initialization starts nothing on that screen, whatever adapter states the status reports.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * Takes a StationRealOnlyMain but keeps no reference; onInitializationComplete ignores its result.
 */
public class StationRealOnlyMainCallback implements OnInitializationCompleteListener {
    public StationRealOnlyMainCallback(StationRealOnlyMain mainScreen) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
