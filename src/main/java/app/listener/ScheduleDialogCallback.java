package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleDialog;

/**
 * Task callback for ScheduleDialog that takes no action on the result.
 */
public class ScheduleDialogCallback implements TaskCallback {
    public ScheduleDialogCallback(ScheduleDialog activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
