package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleSort;

/**
 * Task callback for ScheduleSort that takes no action on the result.
 */
public class ScheduleSortCallback implements TaskCallback {
    public ScheduleSortCallback(ScheduleSort activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
