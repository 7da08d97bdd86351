/*
 * When run, shows the data-saver message as a short toast and also in the message text of the
 * widget held by the StationWidgetFactory passed in.
 */
package widget;

import android.view.View;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.R;

public class SavingModeNotifier implements Runnable {

    public final StationWidgetFactory widget;

    public SavingModeNotifier(StationWidgetFactory widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        Toast.makeText(widget.context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();

        widget.remoteViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
        widget.remoteViews.setTextViewText(R.id.tvMessage, widget.context.getString(R.string.msg_data_saving_mode));
        // This is a full update, so these remote views are sent as the widget's whole state rather
        // than merged into it.
        widget.appWidgetManager.updateAppWidget(widget.appWidgetId, widget.remoteViews);
    }
}
