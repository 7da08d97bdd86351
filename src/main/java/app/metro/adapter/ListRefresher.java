/*
 * Runnable that refills a RouteAdapter's own items list in place from the held list, clearing it
 * first and then copying, and then calls notifyDataSetChanged.
 */
package app.metro.adapter;

import java.util.ArrayList;

public class ListRefresher implements Runnable {

    public final RouteAdapter adapter;
    public final ArrayList items;

    public ListRefresher(final RouteAdapter adapter, final ArrayList items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        final RouteAdapter target;
        (target = this.adapter).items.clear();
        target.items.addAll(this.items);
        target.notifyDataSetChanged();
    }
}
