package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.StationReal;

/**
 * Takes a StationReal but keeps no reference; a() ignores its result.
 */
public class StationRealCallback implements b4.c_2 {
    public StationRealCallback(StationReal station) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
