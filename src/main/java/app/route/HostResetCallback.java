package app.route;

public class HostResetCallback extends android.support.v4.media.b_2 {

    public final RouteInfoFragment owner;

    public HostResetCallback(RouteInfoFragment routeInfoFragment) {
        this.owner = routeInfoFragment;
    }

    @Override
    public void z() {
        // Cleared first, so the used ad is not kept.
        owner.interstitialAd = null;
        owner.openRouteTimeTable();
    }
}
