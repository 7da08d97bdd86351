/*
 * Ad load listener made for the NoticeList screen; no reference is stored, so ad load events never
 * change the notice list.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.NoticeList;

/**
 * AdListener hook for NoticeList; both overrides do nothing.
 */
public class NoticeListDelayedTask extends AdListener {
    public NoticeListDelayedTask(NoticeList noticeList) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
