/*
 * Ad load listener built for the GoogleMapView screen; it stores nothing, so a loaded ad or a load
 * error leaves that screen untouched.
 */
package app.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;

/**
 * AdListener hook for GoogleMapView; both overrides do nothing.
 */
public class GoogleMapViewDelayedTask extends AdListener {
    public GoogleMapViewDelayedTask(GoogleMapView mapView) {
    }

    @Override public void onAdFailedToLoad(LoadAdError status) {
    }

    @Override public void onAdLoaded() {
    }
}
