/*
 * On a click, calls MainActivity.fetchAppUpdateInfo with request code 2 and a false emergency
 * flag. Code 2 is the one MainSuccessCallback maps to startAppUpdate.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.fetchAppUpdateInfo(activity, 2, false);
    }
}
