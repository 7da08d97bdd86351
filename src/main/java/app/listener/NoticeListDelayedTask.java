package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.NoticeList;

/**
 * x3.c_2 hook for NoticeList; both overrides only read values into locals.
 */
public class NoticeListDelayedTask extends x3.c_2 {
    public NoticeListDelayedTask(NoticeList noticeList) {
    }

    @Override public void c(x3.i status) {
        int code = status.a;
        int n = NoticeList.NONE;
    }

    @Override public void e() {
        int n = NoticeList.NONE;
    }
}
