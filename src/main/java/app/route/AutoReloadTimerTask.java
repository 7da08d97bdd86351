package app.route;

import java.util.ArrayList;
import java.util.TimerTask;

import model.RouteInfo;
import task.AsyncJob;

/**
 * One tick of the bookmark tab's auto reload (every S_AUTO_RELOAD_TIME seconds): restarts the
 * countdown and refreshes the arrivals of each route+station bookmark.
 */
public class AutoReloadTimerTask extends TimerTask {
    public final BookMarkFragment fragment;

    public AutoReloadTimerTask(BookMarkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 1. 카운트다운 다시 시작
        if (fragment.reloadTask != null) {
            fragment.reloadTask.cancel(true);
        }
        fragment.reloadTask = fragment.new AutoReloadTask();
        fragment.reloadTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR);

        // 2. 노선+정류장 즐겨찾기 도착정보 갱신
        if (fragment.bookMarks == null) {
            return;
        }
        for (RouteInfo item : new ArrayList<>(fragment.bookMarks)) {
            if ("routeId_stationId".equals(item.saveType)) {
                fragment.updateTask = fragment.new UpdateTask();
                fragment.updateTask.executeOnExecutor(AsyncJob.THREAD_POOL_EXECUTOR, new RouteInfo[] {item});
            }
        }
    }
}
