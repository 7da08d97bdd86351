/*
 * Feeds ItemTouchHelper drag and swipe gestures to an ItemTouchAdapter. getMovementFlags decides
 * which rows may move, onMove and onSwiped pass adapter positions on to onItemMove and
 * onItemDismiss, and onSelectedChanged and clearView tell the row when a gesture starts and ends.
 */
package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 드래그 정렬 콜백. Rows move up and down, and a swipe to either side dismisses one. Only
 * ItemTouchHolder rows move, and only onto rows of the same view type.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;

    /**
     * False leaves dragging to the row's handle (DragStartListener).
     */
    public final boolean longPressDragEnabled;

    public ItemTouchCallback(ItemTouchAdapter adapter, boolean longPressDragEnabled) {
        this.adapter = adapter;
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero flags mean the row can be neither dragged nor swiped.
        if (!(viewHolder instanceof ItemTouchHolder)) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Refusing moves across view types keeps a row from passing a header or footer; returning
        // false leaves both rows where they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The adapter's return value tells ItemTouchHelper whether the move took place.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Both swipe directions remove the row in the same way; direction is not used.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On the idle state the holder may be null, so only drag or swipe states reach
        // onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after the base class has reset the view, once the gesture has ended.
        if (viewHolder instanceof ItemTouchHolder) {
            ((ItemTouchHolder) viewHolder).onItemClear();
        }
    }
}
