/*
 * Dialog button handler that only cancels its dialog, whatever button was pressed; the
 * ListStationRoute screen argument is dropped.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.ListStationRoute;

public class ListStationRouteCancelListener implements DialogInterface.OnClickListener {

    public ListStationRouteCancelListener(ListStationRoute listRoute) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 다이얼로그 취소
        dialog.cancel();
    }
}
