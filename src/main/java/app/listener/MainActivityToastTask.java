package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Task hooks for MainActivity; neither success nor failure changes the screen or stored state.
 */
public class MainActivityToastTask extends AdListener {
    public MainActivityToastTask(MainActivity activity) {
    }

    @Override
    public void onAdLoaded() {
        Toast toast = MainActivity.toast;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError status) {
        int code = status.getCode();
        Toast toast = MainActivity.toast;
    }
}
