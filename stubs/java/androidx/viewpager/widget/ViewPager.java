// Stand-in for AndroidX's ViewPager in this project, written for the members the app calls.
// A ViewGroup that makes every page's fragment view (all laid out full size), shows only the
// current page (others GONE), applies the page transformer with position pageIndex - currentItem,
// and turns a horizontal swipe (beyond a quarter of its width, or a fling) into the next or
// previous page. Showing a new page resumes its fragment and tells the listener.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current;
    private PageTransformer transformer;
    private OnPageChangeListener listener;

    private final int touchSlop;
    private final float density;
    private float downX, downY;
    private long downTime;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Unlike AndroidX, whose setAdapter takes any PagerAdapter and creates only the current page
     * and its neighbours within the offscreen limit, this stub takes a FragmentPagerAdapter and
     * builds a view for every page at once.
     */
    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        fragments.clear();
        pages.clear();
        current = 0;
        this.adapter = adapter;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment fragment = adapter.getItem(i);
            View page = adapter.getManager().createView(fragment, this);
            if (page == null) page = new View(getContext());
            if (page.getParent() instanceof ViewGroup) ((ViewGroup) page.getParent()).removeView(page);
            fragments.add(fragment);
            pages.add(page);
            addView(page);
        }
        if (!pages.isEmpty()) showCurrent();
    }

    public FragmentPagerAdapter getAdapter() { return adapter; }

    public int getCurrentItem() { return current; }

    /**
     * AndroidX scrolls smoothly to the new page once it is laid out; this stub switches at once,
     * hides every other page, and reports onPageScrolled just once, with zero offset.
     */
    public void setCurrentItem(int item) {
        if (pages.isEmpty()) return;
        item = Math.max(0, Math.min(item, pages.size() - 1));
        if (item == current) return;
        current = item;
        showCurrent();
        if (listener != null) {
            listener.onPageScrolled(item, 0f, 0);
            listener.onPageSelected(item);
        }
    }

    /**
     * This stub ignores reverseDrawingOrder; AndroidX uses it to set the order in which the pages
     * are drawn.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : GONE);
        }
        applyTransformer();
        // AndroidX's ViewPager never calls fragment lifecycle methods itself; this stub calls
        // onResume directly each time a page is shown.
        fragments.get(current).onResume();
    }

    private void applyTransformer() {
        if (transformer == null) return;
        // AndroidX passes each page's fractional offset, taken from the scroll position and
        // updated while dragging; this stub passes only whole numbers, and only on layout or a
        // page change.
        for (int i = 0; i < pages.size(); i++) transformer.transformPage(pages.get(i), i - current);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(0, widthSpec);
        int height = getDefaultSize(0, heightSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (View page : pages) page.measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (View page : pages) {
            page.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + page.getMeasuredWidth(),
                    getPaddingTop() + page.getMeasuredHeight());
        }
        applyTransformer();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return generateDefaultLayoutParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) startDrag();
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pages.isEmpty()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            // Here the pages stay still while the finger moves, whereas AndroidX scrolls them
            // along with the drag and animates the settle.
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag();
                return true;
            case MotionEvent.ACTION_UP: {
                float dx = ev.getX() - downX;
                float seconds = Math.max(1, ev.getEventTime() - downTime) / 1000f;
                boolean fling = Math.abs(dx) > 25 * density && Math.abs(dx) / seconds > 400 * density;
                int target = current;
                if (dx < -getWidth() / 4f || (fling && dx < 0)) target++;
                else if (dx > getWidth() / 4f || (fling && dx > 0)) target--;
                endDrag(target);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                endDrag(current);
                return true;
            default:
                return true;
        }
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTime = ev.getEventTime();
        dragging = false;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
    }

    private void endDrag(int target) {
        boolean wasDragging = dragging;
        dragging = false;
        if (wasDragging && listener != null) listener.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
        setCurrentItem(target);
        if (wasDragging && listener != null) listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
    }
}
