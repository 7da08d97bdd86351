/*
 * Receives the result of an interstitial ad load for RouteInfoFragment. On success it stores the
 * ad in the fragment and attaches the full-screen callback given at construction, such as
 * HostResetCallback. A failed load leaves the fragment unchanged.
 */
package app.route;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ResultCallback extends InterstitialAdLoadCallback {

    public final RouteInfoFragment owner;
    public final FullScreenContentCallback callback;

    public ResultCallback(RouteInfoFragment routeInfoFragment, FullScreenContentCallback callback) {
        this.owner = routeInfoFragment;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(InterstitialAd loaded) {
        InterstitialAd result = loaded;
        String tag = RouteInfoFragment.TAG;

        owner.interstitialAd = result;
        // The callback must be attached here, before the ad is shown, or its dismissal would never
        // reach the fragment.
        owner.interstitialAd.setFullScreenContentCallback(callback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        if (status.getCode() == 0) {

        } else {

        }
        String tag = RouteInfoFragment.TAG;
    }
}
