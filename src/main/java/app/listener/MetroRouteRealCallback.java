package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;

/**
 * Task callback for MetroRouteReal that takes no action on the result.
 */
public class MetroRouteRealCallback implements TaskCallback {
    public MetroRouteRealCallback(MetroRouteReal activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
