// Stand-in for com.azoft.carousellayoutmanager.CenterScrollListener in this project, written for
// the members the app calls: when scrolling stops, the nearest carousel item is centered.
package com.azoft.carousellayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) return;
        CarouselLayoutManager lm = (CarouselLayoutManager) recyclerView.getLayoutManager();
        int d = lm.offsetToNearest();
        if (d != 0) recyclerView.smoothScrollBy(d, 0);
    }
}
