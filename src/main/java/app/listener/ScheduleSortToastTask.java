package app.listener;

import com.bravitra.agplove53.y2014.miryangbus.ScheduleSort;

import task.BaseTask;
import task.Status;

/**
 * Task hooks for ScheduleSort; both outcomes only read the sort type and change nothing.
 */
public class ScheduleSortToastTask extends BaseTask {
    public ScheduleSortToastTask(ScheduleSort activity) {
    }

    @Override
    public void onSuccess() {
        int sortType = ScheduleSort.sortType;
    }

    @Override
    public void onFailure(Status status) {
        int code = status.code;
        int sortType = ScheduleSort.sortType;
    }
}
