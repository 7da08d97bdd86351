package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for RouteRealMain; neither success nor failure changes the screen or stored state.
 */
public class RouteRealToastTask extends BaseTask {
    public RouteRealToastTask(RouteRealMain activity) {
    }

    @Override
    public void onSuccess() {
        Toast toast = RouteRealMain.toast;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        Toast toast = RouteRealMain.toast;
    }
}
