package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.NoticeList;

/**
 * Takes a NoticeList but keeps no reference; a() ignores its result.
 */
public class NoticeListCallback implements b4.c_2 {
    public NoticeListCallback(NoticeList NoticeList) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
