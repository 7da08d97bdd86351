/*
 * Dialog button handler that only cancels the dialog it belongs to; the RouteRealMain passed in is
 * not used.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.RouteRealMain;

public class RouteRealCancelListener implements DialogInterface.OnClickListener {
    public RouteRealCancelListener(RouteRealMain activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
