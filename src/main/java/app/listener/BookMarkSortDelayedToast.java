package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;

/**
 * x3.c_2 hook for BookMarkSort; both overrides only read values into locals.
 */
public class BookMarkSortDelayedToast extends x3.c_2 {
    public BookMarkSortDelayedToast(BookMarkSort bookMarkSort) {
    }

    @Override
    public void c(x3.i status) {
        int code = status.a;
        Toast toast = BookMarkSort.toast;
    }

    @Override public void e() {
        Toast toast = BookMarkSort.toast;
    }
}
