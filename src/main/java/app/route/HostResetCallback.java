/*
 * Clears the fragment's interstitial ad once it is dismissed, then opens the route timetable.
 */
package app.route;

import com.google.android.gms.ads.FullScreenContentCallback;

public class HostResetCallback extends FullScreenContentCallback {

    public final RouteInfoFragment owner;

    public HostResetCallback(RouteInfoFragment routeInfoFragment) {
        this.owner = routeInfoFragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The dismissed ad is dropped first, so the fragment no longer holds an ad that has
        // already been shown.
        owner.interstitialAd = null;
        owner.openRouteTimeTable();
    }
}
