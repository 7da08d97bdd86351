package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

/**
 * x3.c_2 hook for StationRealOnlyMain; c() and e() only read values into locals.
 */
public class StationRealOnlyMainDelayedToast extends x3.c_2 {
    public StationRealOnlyMainDelayedToast(StationRealOnlyMain mainScreen) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        Toast toast = StationRealOnlyMain.lastToast;
    }

    @Override public void e() {
        Toast toast = StationRealOnlyMain.lastToast;
    }
}
