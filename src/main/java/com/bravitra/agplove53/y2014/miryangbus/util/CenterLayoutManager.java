/*
 * Changes RecyclerView smooth scrolling so that the target item ends up centered in the visible
 * area instead of just scrolled into view. smoothScrollToPosition passes the position to a
 * CenterSmoothScroller, whose calculateDtToFit supplies the scroll offset.
 */
package com.bravitra.agplove53.y2014.miryangbus.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    /**
     * Center smooth scroller
     */
    public static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the gap between the centers and ignores snapPreference; a box 0 to 1000 has
            // center 500, a view 800 to 900 has center 850, giving -350 to move the view back to
            // the middle.
            final int boxCenter = boxStart + (boxEnd - boxStart) / 2;
            final int viewCenter = viewStart + ((viewEnd - viewStart) / 2);
            return boxCenter - viewCenter;
        }
    }

}
