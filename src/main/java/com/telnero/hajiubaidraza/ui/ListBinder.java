/*
 * Does for book lists what the media list binder does for media items: it fills the activity's
 * dataList RecyclerView through a BookListAdapter with a footer view, and requests more data near
 * the end of the list. The scroll listener calls loadMoreListener whenever the last visible row is
 * within five of the end. updateItems replaces the list through the adapter created by bind, so
 * bind must be called before it.
 */
package com.telnero.hajiubaidraza.ui;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.BookListAdapter;
import com.telnero.hajiubaidraza.callbacks.ActionCallback;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.models.BookDescription;

import java.util.List;

public class ListBinder {
    private Activity activity;
    private List<BookDescription> items;
    private BookListAdapter adapter;
    private View footerView;
    private ItemClickListener clickListener;
    private ActionCallback loadMoreListener;

    public ListBinder(Activity activity, List<BookDescription> items, ItemClickListener clickListener, ActionCallback loadMoreListener , View footerView) {
        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
        this.loadMoreListener = loadMoreListener;
        this.footerView = footerView;
    }

    public void bind(){
        RecyclerView list = activity.findViewById(R.id.dataList);
        // Unlike the media list, this adapter takes no tablet flag; the footer view and click
        // listener are passed through to it.
        adapter  = new BookListAdapter(items, clickListener, activity, footerView, false,null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setHasFixedSize(false);
        // Nested scrolling is disabled, so the list does not join a scrolling parent's
        // nested-scroll handling.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int totalItemCount = recyclerView.getAdapter().getItemCount();

                // check if it has reached the last item
                boolean condition = ((layoutManager.findLastVisibleItemPosition() + 5) >= totalItemCount);

                // Example: with 10 items, the callback runs once position 5 is the last visible
                // one (5 + 5 >= 10), and again on each further scroll event. It must therefore
                // tolerate repeated calls, while a zero count suppresses it.
                if (totalItemCount > 0 && condition) {
                    // Loading
                    loadMoreListener.onComplete();
                }
            }
        });
    }

    /**
     * adapter exists only after bind, so this must not be called first.
     */
    public void updateItems( List<BookDescription> items ){
        this.items = items;
        adapter.setItems(this.items);
    }
}
