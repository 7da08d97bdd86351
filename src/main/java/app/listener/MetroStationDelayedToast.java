package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

/**
 * AdListener hook for MetroStationReal; c() and e() only read values into locals.
 */
public class MetroStationDelayedToast extends AdListener {
    public MetroStationDelayedToast(MetroStationReal metroStation) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = MetroStationReal.toast;
    }

    @Override public void onAdLoaded() {
        Toast toast = MetroStationReal.toast;
    }
}
