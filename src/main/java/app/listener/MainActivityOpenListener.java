package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

/**
 * Click handler that passes the stored e7.a_2 target to MainActivity.startAppUpdate on every
 * click.
 */
public class MainActivityOpenListener implements View.OnClickListener {
    public final MainActivity mainActivity;
    public final e7.a_2 target;

    public MainActivityOpenListener(MainActivity mainActivity, e7.a_2 target) {
        this.mainActivity = mainActivity;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startAppUpdate(this.mainActivity, target);
    }
}
