/*
 * Dialog button handler that starts the download in the InitActivity it holds, for whichever
 * button it is attached to.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.InitActivity;

public class InitActivityConfirmListener implements DialogInterface.OnClickListener {
    public final InitActivity initActivity;

    public InitActivityConfirmListener(InitActivity initActivity) {
        this.initActivity = initActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag true is passed through unchanged.
        InitActivity.startDownload(initActivity, true);
    }
}
