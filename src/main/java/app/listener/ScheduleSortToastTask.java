/*
 * Extends the ad listener so ScheduleSort can register it; the constructor keeps no reference to
 * the activity it receives.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleSort;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Task hooks for ScheduleSort; neither outcome changes anything.
 */
public class ScheduleSortToastTask extends AdListener {
    public ScheduleSortToastTask(ScheduleSort activity) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }
}
