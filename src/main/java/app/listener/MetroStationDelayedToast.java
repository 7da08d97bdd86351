package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.MetroStationReal;

/**
 * x3.c_2 hook for MetroStationReal; c() and e() only read values into locals.
 */
public class MetroStationDelayedToast extends x3.c_2 {
    public MetroStationDelayedToast(MetroStationReal metroStation) {
    }

    @Override
    public void c(x3.i status) {
        int code = status.a;
        Toast toast = MetroStationReal.toast;
    }

    @Override public void e() {
        Toast toast = MetroStationReal.toast;
    }
}
