/*
 * Dialog button handler that cancels the dialog it belongs to, whatever button index it receives.
 */
package app.route;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(RouteFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
