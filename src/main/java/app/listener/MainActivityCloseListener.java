/*
 * Dialog button handler that calls MainActivity.downloadDb for the held activity with the flag
 * true, regardless of button index.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainActivityCloseListener implements DialogInterface.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityCloseListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.downloadDb(mainActivity, true);
    }
}
