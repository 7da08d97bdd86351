/*
 * When the update-info task fails, prints the stack trace and passes the stored request code to
 * MainActivity.handleUpdateResult. MainSuccessCallback makes the same call when no allowed update
 * is available.
 */
package app.listener;

import com.google.android.gms.tasks.OnFailureListener;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainFailureCallback implements OnFailureListener {
    public final MainActivity activity;

    public final int requestCode;

    public MainFailureCallback(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();

        MainActivity.handleUpdateResult(activity, requestCode);
    }
}
