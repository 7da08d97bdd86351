/*
 * Ad load listener built for the MetroTimeTable screen; since no reference is kept, ad success or
 * failure has no effect on the timetable screen.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.MetroTimeTable;

/**
 * AdListener hook for MetroTimeTable; onAdFailedToLoad and onAdLoaded do nothing.
 */
public class MetroTimeTableDelayedTask extends AdListener {
    public MetroTimeTableDelayedTask(MetroTimeTable metroTimeTable) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
