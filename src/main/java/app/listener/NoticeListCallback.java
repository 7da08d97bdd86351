package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.NoticeList;

/**
 * Takes a NoticeList but keeps no reference; onInitializationComplete ignores its result.
 */
public class NoticeListCallback implements OnInitializationCompleteListener {
    public NoticeListCallback(NoticeList noticeList) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
