package touch;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 드래그 시작 리스너. The sort screens start the ItemTouchHelper drag for the touched row.
 */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
