/*
 * Ad load listener made for the MyAround screen; it keeps no reference to it, so ad events leave
 * the screen unchanged.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;

/**
 * AdListener hook for MyAround; both overrides do nothing.
 */
public class MyAroundDelayedTask extends AdListener {
    public MyAroundDelayedTask(MyAround myAround) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
