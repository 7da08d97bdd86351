package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

/**
 * x3.c_2 hook for RouteAlightDistance; c() and e() only read values into locals.
 */
public class RouteAlightDistanceDelayedToast extends x3.c_2 {
    public RouteAlightDistanceDelayedToast(RouteAlightDistance routeAlightDistance) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        Toast toast = RouteAlightDistance.toast;
    }

    @Override public void e() {
        Toast toast = RouteAlightDistance.toast;
    }
}
