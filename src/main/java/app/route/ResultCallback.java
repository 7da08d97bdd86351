package app.route;

public class ResultCallback extends f4.b_2 {

    public final RouteInfoFragment owner;
    public final android.support.v4.media.b_2 callback;

    public ResultCallback(RouteInfoFragment routeInfoFragment, android.support.v4.media.b_2 callback) {
        this.owner = routeInfoFragment;
        this.callback = callback;
    }

    @Override
    public void b(Object loaded) {
        // Assumes the loaded object is an f4.a_2. Any other type throws ClassCastException.
        f4.a_2 result = (f4.a_2) loaded;
        String tag = RouteInfoFragment.TAG;

        // Replaces any earlier result before attaching the callback.
        owner.interstitialAd = result;
        owner.interstitialAd.b(callback);
    }

    @Override
    public void a(x3.i status) {
        if (status.a == 0) {

        } else {

        }
        String tag = RouteInfoFragment.TAG;
    }
}
