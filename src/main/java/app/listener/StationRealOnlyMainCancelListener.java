/*
 * Dialog button handler that cancels its dialog regardless of which button fired; the
 * StationRealOnlyMain screen argument is not kept.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.StationRealOnlyMain;

public class StationRealOnlyMainCancelListener implements DialogInterface.OnClickListener {

    public StationRealOnlyMainCancelListener(StationRealOnlyMain mainScreen) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 다이얼로그 취소
        dialog.cancel();
    }
}
