package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.MetroRouteReal;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for MetroRouteReal; neither success nor failure changes the screen or stored state.
 */
public class MetroRouteRealToastTask extends BaseTask {
    public MetroRouteRealToastTask(MetroRouteReal activity) {
    }

    @Override
    public void onSuccess() {
        Toast toast = MetroRouteReal.toast;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        Toast toast = MetroRouteReal.toast;
    }
}
