/*
 * Ad listener for MainActivity whose load and load-failure hooks are both empty, so ad outcomes
 * have no effect; the activity argument is ignored.
 */
package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class MainActivityToastTask extends AdListener {
    public MainActivityToastTask(MainActivity activity) {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
    }
}
