/*
 * Ads SDK initialization listener made for the BookMarkSort screen; it stores no reference and
 * does nothing on completion, whatever status is reported.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.BookMarkSort;

public class BookMarkSortCallback implements OnInitializationCompleteListener {
    public BookMarkSortCallback(BookMarkSort bookMarkSort) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
