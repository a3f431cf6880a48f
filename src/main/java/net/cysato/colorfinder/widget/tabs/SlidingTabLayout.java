/*
 * Lays one equal-width text tab per pager page into an inner TabStrip and keeps the selection in
 * step with the pager both ways. A tab click sets the pager's current item, and the pager's
 * page-selected event marks the tab and repaints the underline. The colour arrays and the selected
 * index live on TabStrip and are read only in its onDraw, so the setters just invalidate it.
 * setViewPager must run after the pager has its adapter, since the tabs are built from the
 * adapter's count and titles at that moment.
 */
package net.cysato.colorfinder.widget.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a ViewPager: tapping a tab shows its page, and the selected
 * tab is underlined as the pager moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to full width when the tabs are narrower than the view, so the
        // weighted tabs share the whole width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Clears the tabs of any earlier call before the new ones are built from the adapter.
        tabStrip.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(tabClickListener);
            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the current page right away, because onPageSelected fires only on later changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Stored on the strip so that its onDraw knows where to draw the underline.
        tabStrip.selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        tabStrip.invalidate();
        // getChildAt gives null for a position with no tab, and the scroll is then skipped.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // indexOfChild gives the tab's position, which equals its page index because tabs were
            // added in page order.
            viewPager.setCurrentItem(tabStrip.indexOfChild(v));
        }
    };

    /**
     * Holds the tabs and draws the line under the selected one and the dividers between them.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final float density;
        private int[] indicatorColors = { Color.WHITE };
        private int[] dividerColors = { Color.GRAY };
        private int selectedPosition;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing back on so the underline
            // and dividers are painted.
            setWillNotDraw(false);
            density = getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();

            View selected = getChildAt(selectedPosition);
            if (selected != null) {
                // Colours are picked by index modulo the array length: with one colour every tab
                // uses it, and with two they alternate.
                paint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
                // The underline is 3 dp tall along the bottom edge, so at density 2 it covers the
                // bottom 6 pixels.
                canvas.drawRect(selected.getLeft(), height - 3 * density, selected.getRight(), height, paint);
            }

            // One divider per gap and none after the last tab, so three tabs give two dividers.
            // Each is 1 dp wide at a tab's right edge and spans the middle half of the height.
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawRect(child.getRight(), height / 4f, child.getRight() + density, height * 3 / 4f, paint);
            }
        }
    }
}
