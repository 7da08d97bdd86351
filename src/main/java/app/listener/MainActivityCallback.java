package app.listener;

import callback.TaskCallback;
import callback.TaskResult;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

/**
 * Task callback for MainActivity that takes no action on the result.
 */
public class MainActivityCallback implements TaskCallback {
    public MainActivityCallback(MainActivity activity) {
    }

    @Override
    public void onResult(TaskResult taskResult) {
    }
}
