/*
 * Shows a horizontally scrolling row of text tabs for a ViewPager and keeps the two in step.
 * setViewPager builds one tab per page title and gives each a click listener that sets the pager's
 * page. It also installs a page listener that calls select on page changes and passes the drag
 * position to the tab strip. select marks one tab selected and scrolls it toward the centre; since
 * tabs may not be laid out yet, it also sets a flag that makes onLayout scroll once more.
 */
package com.telnero.hajiubaidraza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a {@link ViewPager}. A tap on a tab selects its page and
 * the strip's indicator follows the current page, which is kept scrolled into view.
 */
public class SlidingTabLayout extends HorizontalScrollView
{

    /** Gives the indicator and divider colour of each tab. */
    public interface TabColorizer
    {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Tab padding is given in dp and converted to pixels per device; text size is in sp and passed
     * as such.
     */
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private int selectedPosition;
    private boolean scrollPending;

    public SlidingTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when the tabs together are narrower than it.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes one tab per page title of the pager's adapter and follows the pager's page. */
    public void setViewPager(ViewPager pager)
    {
        // Clears tabs from an earlier call so that attaching again does not duplicate them.
        tabStrip.removeAllViews();
        viewPager = pager;
        FragmentPagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            final int position = i;
            TextView tab = createTab(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager before.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                select(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                tabStrip.setSelectionState(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        select(pager.getCurrentItem());
    }

    private TextView createTab(Context context)
    {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        // The cast truncates: 16 dp at density 1.5 gives 24 px, and at 1.33 gives 21.28, cut to
        // 21.
        int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tab;
    }

    private void select(int position)
    {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++)
        {
            tabStrip.getChildAt(i).setSelected(i == selectedPosition);
        }
        tabStrip.setSelectionState(selectedPosition, 0f);
        scrollToTab();
        // Tabs added or resized since the last layout have no place yet: scroll again after it.
        scrollPending = true;
    }

    private void scrollToTab()
    {
        View tab = tabStrip.getChildAt(selectedPosition);
        // Centres the tab where possible. A tab at left 500 with width 100 in a view 400 wide
        // gives 500 - 150 = 350; a tab at left 50 would give -100, which is clamped to 0.
        scrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Runs the parent layout first so the tabs have their final positions before scrolling.
        super.onLayout(changed, left, top, right, bottom);
        if (scrollPending)
        {
            scrollPending = false;
            scrollToTab();
        }
    }
}
