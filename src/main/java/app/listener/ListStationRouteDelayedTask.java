package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

/**
 * x3.c_2 hook for ListStationRoute; c() and e() only read values into locals, changing nothing.
 */
public class ListStationRouteDelayedTask extends x3.c_2 {
    public ListStationRouteDelayedTask(ListStationRoute listRoute) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        int n = ListStationRoute.DEFAULT_VALUE;
    }

    @Override public void e() {
        int n = ListStationRoute.DEFAULT_VALUE;
    }
}
