package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MetroTimeTable;

/**
 * x3.c_2 hook for MetroTimeTable; c() and e() only read values into locals, changing nothing.
 */
public class MetroTimeTableDelayedTask extends x3.c_2 {
    public MetroTimeTableDelayedTask(MetroTimeTable metroTimeTable) {
    }

    @Override
    public void c(x3.i status) {
        int code = status.a;
        int n = MetroTimeTable.INITIAL_VALUE;
    }

    @Override public void e() {
        int n = MetroTimeTable.INITIAL_VALUE;
    }
}
