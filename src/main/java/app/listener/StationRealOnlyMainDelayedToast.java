package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * AdListener hook for StationRealOnlyMain; c() and e() only read values into locals.
 */
public class StationRealOnlyMainDelayedToast extends AdListener {
    public StationRealOnlyMainDelayedToast(StationRealOnlyMain mainScreen) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = StationRealOnlyMain.lastToast;
    }

    @Override public void onAdLoaded() {
        Toast toast = StationRealOnlyMain.lastToast;
    }
}
