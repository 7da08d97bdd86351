package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.GoogleMapView;

/**
 * x3.c_2 hook for GoogleMapView; both overrides only read values into locals.
 */
public class GoogleMapViewDelayedTask extends x3.c_2 {
    public GoogleMapViewDelayedTask(GoogleMapView mapView) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        int n = GoogleMapView.ZERO;
    }

    @Override public void e() {
        int n = GoogleMapView.ZERO;
    }
}
