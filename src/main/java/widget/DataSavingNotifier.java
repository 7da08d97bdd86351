/*
 * Shows the data-saving-mode notice both as a short toast and in the owner's tvMessage, then
 * pushes the owner's widgetViews to its widget. Toast needs a thread with a Looper, so this must
 * run on one.
 */
package widget;

import android.view.View;
import android.widget.Toast;

import com.bravitra.agplove53.y2014.miryangbus.R;

public class DataSavingNotifier implements Runnable {
    public final StationRemoteViewsFactory owner;

    public DataSavingNotifier(StationRemoteViewsFactory owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, R.string.msg_data_saving_mode, Toast.LENGTH_SHORT).show();
        this.owner.widgetViews.setViewVisibility(R.id.tvMessage, View.VISIBLE);
        this.owner.widgetViews.setTextViewText(R.id.tvMessage, this.owner.context.getString(R.string.msg_data_saving_mode));
        this.owner.appWidgetManager.updateAppWidget(this.owner.appWidgetId, this.owner.widgetViews);
    }
}
