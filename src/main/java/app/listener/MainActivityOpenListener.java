/*
 * Button handler that launches an app update from MainActivity, using update info captured when
 * the listener was created.
 */
package app.listener;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

/**
 * Click handler that passes the stored AppUpdateInfo target to MainActivity.startAppUpdate on every
 * click.
 */
public class MainActivityOpenListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    /**
     * Set once; each click reuses it, so the info is only as current as when the listener was
     * built.
     */
    public final AppUpdateInfo target;

    public MainActivityOpenListener(MainActivity mainActivity, AppUpdateInfo target) {
        this.mainActivity = mainActivity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startAppUpdate(this.mainActivity, target);
    }
}
