// Stand-in for androidx.recyclerview.widget.LinearLayoutManager in this project, written for the
// members the app calls: a vertical list, children stacked top to bottom, scrolled vertically.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private int content; // content height, padding included

    public LinearLayoutManager(Context context) { }

    private static ViewGroup.MarginLayoutParams margins(View c) {
        ViewGroup.LayoutParams p = c.getLayoutParams();
        return p instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) p : new ViewGroup.MarginLayoutParams(p);
    }

    @Override protected void measureChildren(RecyclerView r, int ws, int hs) {
        int padH = r.getPaddingLeft() + r.getPaddingRight(), maxW = 0;
        content = r.getPaddingTop() + r.getPaddingBottom();
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            if (c.getVisibility() == View.GONE) continue;
            ViewGroup.MarginLayoutParams m = margins(c);
            c.measure(ViewGroup.getChildMeasureSpec(ws, padH + m.leftMargin + m.rightMargin, m.width),
                    ViewGroup.getChildMeasureSpec(free, 0, m.height));
            content += c.getMeasuredHeight() + m.topMargin + m.bottomMargin;
            maxW = Math.max(maxW, c.getMeasuredWidth() + m.leftMargin + m.rightMargin + padH);
        }
        setMeasured(r, resolve(ws, maxW, false), resolve(hs, content, true));
    }

    @Override protected void layoutChildren(RecyclerView r) {
        int y = r.getPaddingTop() - offset;
        for (int i = 0; i < r.getChildCount(); i++) {
            View c = r.getChildAt(i);
            if (c.getVisibility() == View.GONE) continue;
            ViewGroup.MarginLayoutParams m = margins(c);
            y += m.topMargin;
            int x = r.getPaddingLeft() + m.leftMargin;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
            y += c.getMeasuredHeight() + m.bottomMargin;
        }
    }

    @Override protected boolean isVertical() { return true; }
    @Override protected int maxScrollOffset() { return rv == null ? 0 : Math.max(0, content - rv.getHeight()); }
    @Override protected int lastVisibleIndex() { return findLastVisibleItemPosition(); }

    /** The adapter position of the last child whose top is above the bottom edge; -1 if none. */
    public int findLastVisibleItemPosition() {
        if (rv == null || !laidOut) return -1;
        for (int i = Math.min(rv.getChildCount(), rv.holders.size()) - 1; i >= 0; i--) {
            View c = rv.getChildAt(i);
            if (c.getVisibility() != View.GONE && c.getTop() < rv.getHeight()) return rv.holders.get(i).getAdapterPosition();
        }
        return -1;
    }
}
