/*
 * Ad load listener built for the BookMarkSort screen that holds no screen reference, so load
 * results never reach that screen.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;

/**
 * AdListener hook for BookMarkSort; both overrides do nothing.
 */
public class BookMarkSortDelayedToast extends AdListener {
    /**
     * The screen argument is accepted and dropped.
     */
    public BookMarkSortDelayedToast(BookMarkSort bookMarkSort) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
