package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;

/**
 * Takes a GoogleMapView but keeps no reference; a() ignores its result.
 */
public class GoogleMapViewCallback implements b4.c_2 {
    public GoogleMapViewCallback(GoogleMapView mapView) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
