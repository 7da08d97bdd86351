package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.MyAround;

/**
 * Takes a MyAround but keeps no reference; onInitializationComplete ignores its result.
 */
public class MyAroundCallback implements OnInitializationCompleteListener {
    public MyAroundCallback(MyAround myAround) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus result) {

    }
}
