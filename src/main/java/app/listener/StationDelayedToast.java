package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.StationReal;

/**
 * AdListener hook for StationReal; c() and e() only read values into locals.
 */
public class StationDelayedToast extends AdListener {
    public StationDelayedToast(StationReal station) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = StationReal.toast;
    }

    @Override public void onAdLoaded() {
        Toast toast = StationReal.toast;
    }
}
