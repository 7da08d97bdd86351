package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * Takes a StationRealOnlyMain but keeps no reference; a() ignores its result.
 */
public class StationRealOnlyMainCallback implements b4.c_2 {
    public StationRealOnlyMainCallback(StationRealOnlyMain mainScreen) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
