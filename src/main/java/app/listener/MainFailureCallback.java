package app.listener;

import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainFailureCallback implements n7.a_2 {
    public final MainActivity activity;

    public final int requestCode;

    public MainFailureCallback(MainActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void j(Exception e) {
        Toast toast = MainActivity.toast;

        e.printStackTrace();

        // A failed check ends like a check that finds no update: handleUpdateResult with the same
        // request code.
        MainActivity.handleUpdateResult(activity, requestCode);
    }
}
