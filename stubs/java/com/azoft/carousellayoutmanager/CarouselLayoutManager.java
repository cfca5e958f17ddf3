// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager in this project, written for
// the members the app calls: equal-sized items in a row, the current center item in the middle,
// each item transformed by the PostLayoutListener. The app only passes HORIZONTAL; circleLayout is
// accepted, and the scroll is clamped to the first and last item rather than wrapped.
package com.azoft.carousellayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private PostLayoutListener listener;
    private int itemW, itemH, count;

    public CarouselLayoutManager(int orientation, boolean circleLayout) { }

    public void setPostLayoutListener(PostLayoutListener listener) { this.listener = listener; }

    /** Pixels to scroll so that the item nearest the center is exactly centered. */
    int offsetToNearest() {
        return itemW == 0 ? 0 : Math.round(getScrollOffset() / (float) itemW) * itemW - getScrollOffset();
    }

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
        setMeasured(r, resolve(ws, itemW + padW, false), resolve(hs, itemH + padH, true));
    }

    @Override protected void layoutChildren(RecyclerView r) {
        float center = itemW == 0 ? 0 : getScrollOffset() / (float) itemW;
        int cx = r.getPaddingLeft() + (r.getWidth() - r.getPaddingLeft() - r.getPaddingRight() - itemW) / 2;
        int y = r.getPaddingTop() + (r.getHeight() - r.getPaddingTop() - r.getPaddingBottom() - itemH) / 2;
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            float diff = i - center;
            int x = cx + Math.round(diff * itemW);
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            if (listener == null) continue;
            ItemTransformation t = listener.transformChild(c, diff, HORIZONTAL);
            c.setScaleX(t.scaleX);
            c.setScaleY(t.scaleY);
            c.setTranslationX(t.translationX);
            c.setTranslationY(t.translationY);
        }
    }

    @Override protected boolean isVertical() { return false; }
    @Override protected int maxScrollOffset() { return Math.max(0, (count - 1) * itemW); }
}
