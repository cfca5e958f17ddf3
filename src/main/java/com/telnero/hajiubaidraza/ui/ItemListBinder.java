/*
 * Binds a vertical list of media items to the activity's dataList RecyclerView and asks for more
 * items as the user nears the end. bind creates the MediaListAdapter, passing a footer view and a
 * tablet flag, and attaches a scroll listener that calls loadMoreListener once the last visible
 * row comes within five positions of the end. updateItems swaps in a new list through that
 * adapter, so bind must be called first.
 */
package com.telnero.hajiubaidraza.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.MediaListAdapter;
import com.telnero.hajiubaidraza.callbacks.ActionCallback;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.models.MediaItem;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;

import java.util.List;

public class ItemListBinder {
    private Activity activity;
    private List<MediaItem> items;
    private MediaListAdapter adapter;
    private View footerView;
    private ItemClickListener clickListener;
    private ActionCallback loadMoreListener;

    public ItemListBinder(Activity activity, List<MediaItem> items, ItemClickListener clickListener, ActionCallback loadMoreListener, View footerView) {
        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
        this.loadMoreListener = loadMoreListener;
        this.footerView = footerView;
    }

    public void bind(){
        RecyclerView list = activity.findViewById(R.id.dataList);
        // The last argument comes from ImageLoaderFactory.isTablet, so the adapter can lay rows
        // out differently on tablets.
        adapter  = new MediaListAdapter(items, clickListener, activity, footerView, false,null, ImageLoaderFactory.isTablet(activity));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setHasFixedSize(false);
        // With nested scrolling off, the list does not take part in a scrolling parent's
        // nested-scroll handling.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast holds because bind installed a LinearLayoutManager just above.
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = recyclerView.getAdapter().getItemCount();

                // check if it has reached the last item
                boolean condition = ((layoutManager.findLastVisibleItemPosition() + 5) >= totalItemCount);

                // Example: with 20 items, this fires once the last visible position reaches 15 (15
                // + 5 >= 20). It fires on every scroll event while inside that window, so the
                // callback may run many times and must cope with repeats; the count check keeps an
                // empty list from triggering it.
                if (totalItemCount > 0 && condition) {
                    // Loading
                    loadMoreListener.onComplete();
                }
            }
        });
    }

    /**
     * Relies on the adapter created in bind; calling this before bind fails because adapter is
     * still null.
     */
    public void updateItems( List<MediaItem> items ){
        this.items = items;
        adapter.setItems(this.items);
    }
}
