package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;

/**
 * AdListener hook for GoogleMapView; both overrides only read values into locals.
 */
public class GoogleMapViewDelayedTask extends AdListener {
    public GoogleMapViewDelayedTask(GoogleMapView mapView) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        int n = GoogleMapView.ZERO;
    }

    @Override public void onAdLoaded() {
        int n = GoogleMapView.ZERO;
    }
}
