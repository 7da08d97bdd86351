/*
 * Initialization-complete callback for RouteTimeTable with an empty body; the activity argument is
 * not kept, so finishing ad setup triggers nothing.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.bravitra.agplove53.y2014.miryangbus.RouteTimeTable;

public class RouteTimeTableCallback implements OnInitializationCompleteListener {
    public RouteTimeTableCallback(RouteTimeTable activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus taskResult) {
    }
}
