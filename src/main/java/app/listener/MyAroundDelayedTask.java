package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;

/**
 * AdListener hook for MyAround; both overrides only read values into locals.
 */
public class MyAroundDelayedTask extends AdListener {
    public MyAroundDelayedTask(MyAround myAround) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int n = MyAround.API_LEVEL;
    }

    @Override public void onAdLoaded() {
        int n = MyAround.API_LEVEL;
    }
}
