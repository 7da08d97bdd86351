package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;

public class BookMarkSortCallback implements b4.c_2 {
    public BookMarkSortCallback(BookMarkSort bookMarkSort) {
    }

    @Override
    public void a(b4.b_2 result) {

    }
}
