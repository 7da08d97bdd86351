/*
 * Dialog button handler that sends the held InitActivity on to its main screen via goToMain,
 * ignoring the button index.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.InitActivity;

public class InitActivityNextListener implements DialogInterface.OnClickListener {
    public final InitActivity initActivity;

    public InitActivityNextListener(InitActivity initActivity) {
        this.initActivity = initActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.initActivity.goToMain();
    }
}
