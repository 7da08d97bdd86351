package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;

/**
 * x3.c_2 hook for MyAround; both overrides only read values into locals.
 */
public class MyAroundDelayedTask extends x3.c_2 {
    public MyAroundDelayedTask(MyAround myAround) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        int n = MyAround.ZERO;
    }

    @Override public void e() {
        int n = MyAround.ZERO;
    }
}
