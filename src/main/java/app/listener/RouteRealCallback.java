package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

/**
 * Task callback for RouteRealMain that takes no action on the result.
 */
public class RouteRealCallback implements TaskCallback {
    public RouteRealCallback(RouteRealMain activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
