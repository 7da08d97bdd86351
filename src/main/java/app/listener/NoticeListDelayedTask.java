package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.NoticeList;

/**
 * AdListener hook for NoticeList; both overrides only read values into locals.
 */
public class NoticeListDelayedTask extends AdListener {
    public NoticeListDelayedTask(NoticeList noticeList) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int n = NoticeList.NONE;
    }

    @Override public void onAdLoaded() {
        int n = NoticeList.NONE;
    }
}
