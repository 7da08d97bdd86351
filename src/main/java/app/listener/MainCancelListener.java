/*
 * Dialog button handler that only cancels the dialog it was clicked in; the MainActivity passed in
 * is not used.
 */
package app.listener;

import android.content.DialogInterface;

import com.bravitra.agplove53.y2014.miryangbus.MainActivity;

public class MainCancelListener implements DialogInterface.OnClickListener {
    public MainCancelListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
