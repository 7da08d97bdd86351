package app.listener;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;

/**
 * AdListener hook for BookMarkSort; both overrides only read values into locals.
 */
public class BookMarkSortDelayedToast extends AdListener {
    public BookMarkSortDelayedToast(BookMarkSort bookMarkSort) {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = BookMarkSort.toast;
    }

    @Override public void onAdLoaded() {
        Toast toast = BookMarkSort.toast;
    }
}
