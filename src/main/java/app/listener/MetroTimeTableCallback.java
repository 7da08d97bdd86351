package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MetroTimeTable;

/**
 * Takes a MetroTimeTable but keeps no reference; a() ignores its result.
 */
public class MetroTimeTableCallback implements b4.c_2 {
    public MetroTimeTableCallback(MetroTimeTable metroTimeTable) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
