package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleSort;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Task hooks for ScheduleSort; both outcomes only read the sort type and change nothing.
 */
public class ScheduleSortToastTask extends AdListener {
    public ScheduleSortToastTask(ScheduleSort activity) {
    }

    @Override
    public void onAdLoaded() {
        int sortType = ScheduleSort.DEFAULT_VALUE;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int sortType = ScheduleSort.DEFAULT_VALUE;
    }
}
