package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

/**
 * Takes a MetroStationReal but keeps no reference; a() ignores its result.
 */
public class MetroStationRealCallback implements b4.c_2 {
    public MetroStationRealCallback(MetroStationReal metroStation) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
