package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for ScheduleDialog; neither success nor failure changes the screen or stored state.
 */
public class ScheduleDialogToastTask extends BaseTask {
    public ScheduleDialogToastTask(ScheduleDialog activity) {
    }

    @Override
    public void onSuccess() {
        Toast toast = ScheduleDialog.toast;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        Toast toast = ScheduleDialog.toast;
    }
}
