package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.RouteTimeTable;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for RouteTimeTable; neither success nor failure changes the screen or stored state.
 */
public class RouteTimeTableToastTask extends BaseTask {
    public RouteTimeTableToastTask(RouteTimeTable activity) {
    }

    @Override
    public void onSuccess() {
        Toast toast = RouteTimeTable.toast;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        Toast toast = RouteTimeTable.toast;
    }
}
