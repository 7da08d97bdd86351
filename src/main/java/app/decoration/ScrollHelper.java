/*
 * Works from the adapter's header ids. Consecutive rows with the same non-negative id form a
 * group, and a negative id means no header. getItemOffsets reserves a header-high gap above each
 * group's first row, and onDrawOver paints the headers into those gaps after the rows are drawn,
 * plus a pinned header for the top child. getHeaderView builds, binds, measures and lays out a
 * header once per id and caches it, so both passes use the same heights.
 */
package app.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import decoration.ItemDecorationSource;

/**
 * 고정 헤더 장식 (vertical lists). Space is left above the first row of each header group and
 * that group's header is drawn there; the header of the top visible row stays pinned at the top
 * until the next group's header pushes it up. Header views are made once per header id and
 * cached; refresh() drops the cache when the data changes.
 */
public class ScrollHelper extends RecyclerView.ItemDecoration {

    public final ItemDecorationSource source;
    /**
     * Keyed by header id. A cached view keeps the content it was first bound with until refresh
     * clears it.
     */
    public final LongSparseArray<View> headers = new LongSparseArray<>();

    public ScrollHelper(ItemDecorationSource source) {
        this.source = source;
    }

    /**
     * Call when the data changes, so headers are rebound and remeasured for the new content.
     */
    public void refresh() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION, for example for a row being removed, gets no gap.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            // The top child draws even in the middle of a group, which gives the pinned header;
            // other children draw only where a group starts.
            if (i != 0 && !isFirstInGroup(position)) {
                continue;
            }
            View header = getHeaderView(parent, position);
            // By default the header sits in the gap just above its row.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // Example: the first child's top is -200 after scrolling, the header is 40 high
                // and the padding is 0. Then top is -240, clamped to 0, so the header stays at the
                // top.
                top = Math.max(top, parent.getPaddingTop());
                // The next group's header pushes the pinned one up.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)
                            && source.getHeaderId(nextPosition) != source.getHeaderId(position)) {
                        int nextTop = next.getTop() - getHeaderView(parent, nextPosition).getHeight();
                        // Example: the pinned header has top 0 and height 40, and the next group's
                        // row has top 70 with a 40-high header. Then nextTop is 30, which is under
                        // 40, so top becomes -10 and the pinned header slides up 10 px.
                        if (nextTop < top + header.getHeight()) {
                            top = nextTop - header.getHeight();
                        }
                        // Only the first following group can push the pinned header.
                        break;
                    }
                }
            }
            canvas.save();
            // The header was laid out at 0,0, so the translation alone places it.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    public boolean hasHeader(int position) {
        // A negative header id means the row has no header.
        return source.getHeaderId(position) >= 0;
    }

    public boolean isFirstInGroup(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        // Position 0 always starts a group when it has a header.
        return position == 0 || source.getHeaderId(position - 1) != source.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = source.getHeaderId(position);
        View header = headers.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = source.onCreateHeaderViewHolder(parent);
            // The header is bound with the position that first asked for this id; other rows of
            // the group reuse that view.
            source.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;

            // The width is exact to the list and the height is left open, so the header takes its
            // natural height. getChildMeasureSpec then removes the padding and applies the
            // header's layout params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int width = (params == null) ? ViewGroup.LayoutParams.MATCH_PARENT : params.width;
            int height = (params == null) ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
            header.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), width),
                    ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), height));
            // The header is never attached to the list, so without this measure and layout its
            // height would be 0 and it would draw nothing.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(headerId, header);
        }
        return header;
    }
}
