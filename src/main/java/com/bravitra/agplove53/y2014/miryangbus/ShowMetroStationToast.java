/*
 * Shows a short toast on the MetroStationReal screen. As a Runnable, it can be posted from a task
 * to the UI thread, where toasts must be shown. One static toast is shared, so each message
 * overwrites the previous one.
 */
package com.bravitra.agplove53.y2014.miryangbus;

import android.widget.Toast;

public class ShowMetroStationToast  implements Runnable {
    public final MetroStationReal.ArrivalListTask owner;
    public final String message;

    public ShowMetroStationToast (final MetroStationReal.ArrivalListTask owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // The toast is created once with the outer context and reused after that by changing its
        // text.
        if (MetroStationReal.toast == null) {
            MetroStationReal.toast = Toast.makeText(owner.outer, message, Toast.LENGTH_SHORT);
        }else{
            MetroStationReal.toast.setText(message);
        }
        MetroStationReal.toast.show();
    }
}
