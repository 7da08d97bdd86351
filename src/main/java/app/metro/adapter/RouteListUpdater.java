package app.metro.adapter;

import java.util.ArrayList;

/**
 * Replaces the owner's items with this list. Passing the owner's own list would leave it empty.
 */
public class RouteListUpdater implements Runnable {
    public final RouteTimeAdapter owner;
    public final ArrayList items;

    public RouteListUpdater(RouteTimeAdapter owner2, ArrayList items2) {
        this.owner = owner2;
        this.items = items2;
    }

    @Override
    public void run() {
        this.owner.items.clear();
        this.owner.items.addAll(this.items);
        this.owner.notifyDataSetChanged();
    }
}
