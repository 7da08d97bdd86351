/*
 * Draws a divider under each visible RecyclerView child, from index startPosition up to the
 * second-to-last child, across the list's inner width.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;
    public int startPosition;

    public DividerItemDecoration(Drawable divider, int startPosition, int endPosition) {
        this.divider = divider;
        this.startPosition = startPosition;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // These are visible child indices, not adapter positions, and the last child gets no
        // divider. With 5 children and startPosition 1, children 1 to 3 get one.
        for (int i = startPosition; i <= childCount - 2; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int dividerTop = child.getBottom() + params.bottomMargin;
            // The divider sits just below the child's bottom margin, with the drawable's intrinsic
            // height.
            int dividerBottom = dividerTop + divider.getIntrinsicHeight();

            divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            divider.draw(c);
        }
    }
}
