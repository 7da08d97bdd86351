package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.StationReal;

/**
 * x3.c_2 hook for StationReal; c() and e() only read values into locals.
 */
public class StationDelayedToast extends x3.c_2 {
    public StationDelayedToast(StationReal station) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        Toast toast = StationReal.toast;
    }

    @Override public void e() {
        Toast toast = StationReal.toast;
    }
}
