package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.RouteTimeTable;

/**
 * Task callback for RouteTimeTable that takes no action on the result.
 */
public class RouteTimeTableCallback implements TaskCallback {
    public RouteTimeTableCallback(RouteTimeTable activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
