/*
 * Replaces the contents of a RouteTimeAdapter's items list with the given list, in place, then
 * calls notifyDataSetChanged so the adapter rebinds every row.
 */
package app.metro.adapter;

import java.util.ArrayList;

public class RouteListUpdater implements Runnable {
    public final RouteTimeAdapter owner;
    public final ArrayList items;

    public RouteListUpdater(RouteTimeAdapter owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        this.owner.items.clear();
        this.owner.items.addAll(this.items);
        this.owner.notifyDataSetChanged();
    }
}
