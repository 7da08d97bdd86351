package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;

/**
 * Takes a GoogleMapView but keeps no reference; onInitializationComplete ignores its result.
 */
public class GoogleMapViewCallback implements OnInitializationCompleteListener {
    public GoogleMapViewCallback(GoogleMapView mapView) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
