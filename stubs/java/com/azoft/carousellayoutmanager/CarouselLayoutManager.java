// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager in this project, written for
// the members the app calls: equal-sized items in a row (or column), the current center item in
// the middle, each item transformed by the PostLayoutListener. circleLayout is accepted; the
// scroll is clamped to the first and last item rather than wrapped.
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;

    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    final int orientation;
    private PostLayoutListener listener;
    private int itemW, itemH, count;

    public CarouselLayoutManager(int orientation, boolean circleLayout) { this.orientation = orientation; }

    public void a(PostLayoutListener listener) { this.listener = listener; }

    private int itemSize() { return orientation == HORIZONTAL ? itemW : itemH; }

    /** The adapter position nearest the center. */
    public int getCenterItemPosition() {
        return itemSize() == 0 ? 0 : Math.round(getScrollOffset() / (float) itemSize());
    }

    /** Pixels to scroll (along the axis) so that the nearest item is exactly centered. */
    int offsetToNearest() { return getCenterItemPosition() * itemSize() - getScrollOffset(); }

    @Override protected void measureChildren(RecyclerView r, int ws, int hs) {
        count = r.getChildCount();
        int padW = r.getPaddingLeft() + r.getPaddingRight(), padH = r.getPaddingTop() + r.getPaddingBottom();
        itemW = itemH = 0;
        if (count > 0) {
            View first = r.getChildAt(0);
            ViewGroup.LayoutParams p = first.getLayoutParams();
            first.measure(ViewGroup.getChildMeasureSpec(ws, padW, p == null ? -2 : p.width),
                    ViewGroup.getChildMeasureSpec(hs, padH, p == null ? -2 : p.height));
            itemW = first.getMeasuredWidth();
            itemH = first.getMeasuredHeight();
            int w = View.MeasureSpec.makeMeasureSpec(itemW, View.MeasureSpec.EXACTLY);
            int h = View.MeasureSpec.makeMeasureSpec(itemH, View.MeasureSpec.EXACTLY);
            for (int i = 1; i < count; i++) r.getChildAt(i).measure(w, h);
        }
        setMeasured(r, resolve(ws, itemW + padW, orientation == VERTICAL), resolve(hs, itemH + padH, orientation == HORIZONTAL));
    }

    @Override protected void layoutChildren(RecyclerView r) {
        int size = itemSize();
        float center = size == 0 ? 0 : getScrollOffset() / (float) size;
        int cx = r.getPaddingLeft() + (r.getWidth() - r.getPaddingLeft() - r.getPaddingRight() - itemW) / 2;
        int cy = r.getPaddingTop() + (r.getHeight() - r.getPaddingTop() - r.getPaddingBottom() - itemH) / 2;
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            float diff = i - center;
            int shift = Math.round(diff * size);
            int x = cx + (orientation == HORIZONTAL ? shift : 0), y = cy + (orientation == VERTICAL ? shift : 0);
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            if (listener == null) continue;
            ItemTransformation t = listener.transformChild(c, diff, orientation);
            c.setScaleX(t.scaleX);
            c.setScaleY(t.scaleY);
            c.setTranslationX(t.translationX);
            c.setTranslationY(t.translationY);
        }
    }

    @Override protected boolean isVertical() { return orientation == VERTICAL; }
    @Override protected int maxScrollOffset() { return Math.max(0, (count - 1) * itemSize()); }
}
