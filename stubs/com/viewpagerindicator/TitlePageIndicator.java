// Stand-in for com.viewpagerindicator.TitlePageIndicator (ViewPagerIndicator): a strip of the pager's page titles; the current one in the selected colour and bold, a tap turns to that page.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private int selectedColor = 0xFFFFFFFF;

    public TitlePageIndicator(Context context) {
        super(context);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) return;
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        // The library reads titles from the adapter on each draw; here they are built once, so
        // later adapter changes are not shown.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            title.setTag(title.getTextColors());
            final int page = i;
            // In the library a tap moves one page toward the tapped side rather than jumping to
            // the tapped title.
            title.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showSelection();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        showSelection();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showSelection() {
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            if (i == current) title.setTextColor(selectedColor);
            else title.setTextColor((ColorStateList) title.getTag());
            title.setTypeface(null, i == current ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
