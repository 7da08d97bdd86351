package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.MetroTimeTable;

/**
 * Takes a MetroTimeTable but keeps no reference; onInitializationComplete ignores its result.
 */
public class MetroTimeTableCallback implements OnInitializationCompleteListener {
    public MetroTimeTableCallback(MetroTimeTable metroTimeTable) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
