package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for MainActivity; neither success nor failure changes the screen or stored state.
 */
public class MainActivityToastTask extends BaseTask {
    public MainActivityToastTask(MainActivity activity) {
    }

    @Override
    public void onSuccess() {
        Toast toast = MainActivity.toast;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        Toast toast = MainActivity.toast;
    }
}
