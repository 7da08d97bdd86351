/*
 * Dialog button handler that cancels the dialog it belongs to, for any button; the StationReal
 * screen argument is not stored.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.StationReal;

public class StationDialogCancelListener implements DialogInterface.OnClickListener {

    public StationDialogCancelListener(StationReal station) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 다이얼로그 취소
        dialog.cancel();
    }
}
