package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

/**
 * Takes a ListStationRoute but keeps no reference; a() ignores its result.
 */
public class ListStationRouteCallback implements b4.c_2 {
    public ListStationRouteCallback(ListStationRoute listRoute) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
