/*
 * Implements the ad SDK's initialization-complete callback for MainActivity with an empty body;
 * the activity argument is not stored, so completion changes nothing.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainActivityCallback implements OnInitializationCompleteListener {
    public MainActivityCallback(MainActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus taskResult) {
    }
}
