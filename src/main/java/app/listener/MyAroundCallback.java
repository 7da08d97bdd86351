package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;

/**
 * Takes a MyAround but keeps no reference; a() ignores its result.
 */
public class MyAroundCallback implements b4.c_2 {
    public MyAroundCallback(MyAround myAround) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
