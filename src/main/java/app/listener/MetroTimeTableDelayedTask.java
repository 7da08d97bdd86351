package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.MetroTimeTable;

/**
 * AdListener hook for MetroTimeTable; c() and e() only read values into locals, changing nothing.
 */
public class MetroTimeTableDelayedTask extends AdListener {
    public MetroTimeTableDelayedTask(MetroTimeTable metroTimeTable) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int n = MetroTimeTable.INITIAL_VALUE;
    }

    @Override public void onAdLoaded() {
        int n = MetroTimeTable.INITIAL_VALUE;
    }
}
