package app.listener;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

/**
 * The snackbar's "upgrade" action: starts the in-app update flow for the given result.
 */
public class AppUpgradeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public final AppUpdateInfo result;

    public AppUpgradeClickListener(MainActivity activity, AppUpdateInfo result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startAppUpdate(activity, result);
    }
}
