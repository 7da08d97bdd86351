/*
 * Click handler, used as the download action of DbUpdateCallback's new-database snackbar, that
 * opens MainActivity's database update dialog.
 */
package app.listener;

import android.view.View;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainRetryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainRetryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDbUpdateDialog();
    }
}
