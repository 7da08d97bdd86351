package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.RouteAlightDistance;

/**
 * Takes a RouteAlightDistance but keeps no reference; a() ignores its result.
 */
public class RouteAlightDistanceCallback implements b4.c_2 {
    public RouteAlightDistanceCallback(RouteAlightDistance routeAlightDistance) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
