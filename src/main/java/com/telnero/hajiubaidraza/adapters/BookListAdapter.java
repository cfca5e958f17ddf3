/*
 * Shows books in a RecyclerView as rows interleaved with thin dividers, closed by one footer view
 * supplied by the caller. Positions map to books by halving: even positions are book rows, odd
 * positions are dividers, and the last position (2 × size) is the footer. For example, three books
 * give seven positions: rows at 0, 2 and 4, dividers at 1, 3 and 5, and the footer at 6. Each row
 * loads a cover from a URL built from the book's id, language and creation date, fills its labels,
 * and reports row and delete taps to listeners as a book index.
 */
package com.telnero.hajiubaidraza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.i.ThumbnailUtils;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.models.BookDescription;
import com.telnero.hajiubaidraza.utilities.ApiUrls;

import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "b";

    private List<BookDescription> books;
    private ItemClickListener itemListener;
    private ItemClickListener deleteListener;
    private Context context;
    private boolean showDelete;

    /**
     * Returned as-is for the footer type, so the same View instance is handed out every time a
     * footer holder is created.
     */
    private View footerView;

    public BookListAdapter(List<BookDescription> books,
                           ItemClickListener itemListener,
                           Context context,
                           View footerView,
                           boolean showDelete,
                           ItemClickListener deleteListener) {
        this.books = books;
        this.itemListener = itemListener;
        this.context = context;
        this.footerView = footerView;
        this.showDelete = showDelete;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getItemCount() {
        // One row and one divider per book, plus the footer. An empty list gives a count of 1, the
        // footer alone.
        return books.size() * 2 + 1;
    }

    // 1: footer, 0: book row, 2: divider line between rows
    @Override
    public int getItemViewType(int position) {
        // The footer is tested first because its position, 2 × size, is even and would otherwise
        // be taken for a book row.
        if (position == books.size() * 2)
            return 1;
        else if (position % 2 == 0)
            return 0;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createViewHolder returns a BookViewHolder for every view type.
        BookViewHolder holder = (BookViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(final BookViewHolder holder, final int position) {

        // Halving sends row 4 and divider 5 both to book 2; the footer position gives index =
        // size, which the next check skips.
        final int itemIndex = position / 2;

        if (itemIndex >= books.size())
            return;

        // Only even positions are bound. Divider holders have no child views, and their getters
        // return null.
        if (position % 2 == 0) {
            BookDescription book = books.get(itemIndex);

            String url = ApiUrls.buildBookPageImageUrl(
                    book.getBookId(), book.getLanguage(), book.getCreatedDate());

            ThumbnailUtils.loadThumbnail(context, url, holder.getCoverImage(), null);

            if (book.getLanguage().equals("ur"))
                holder.getLanguage().setText("URDU");
            else if (book.getLanguage().equals("en"))
                holder.getLanguage().setText("ENGLISH");
            else
                holder.getLanguage().setText("Other");

            holder.getPages().setText(book.getPages() + " Pages");
            holder.getType().setText("PDF");

            String title = book.getTitle();

            // Longer titles keep their first 35 characters plus "...", so a 50-character title
            // shows as 38 characters.
            if (title.length() > 35) {
                char[] shortTitle = new char[35];
                title.getChars(0, 35, shortTitle, 0);
                title = new String(shortTitle) + "...";
            }

            holder.getTitle().setText(title);

            // The handler reads the holder's position at tap time, not the bound one, so a row
            // that has moved still reports its current book.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null)
                        itemListener.onItemClick(v, holder.getAdapterPosition() / 2);
                }
            });

            // Only shown when showDelete is set; otherwise the button keeps the visibility the
            // layout gives it.
            if (showDelete) {
                holder.getDeleteButton().setVisibility(View.VISIBLE);
                holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) {
                            deleteListener.onItemClick(v, holder.getAdapterPosition() / 2);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the list reference and redraws every position, which are then recomputed from the
     * new size.
     */
    public void setItems(List<BookDescription> items) {
        this.books = items;
        notifyDataSetChanged();
    }

    /**
     * Always inflates the book row layout, then swaps it for the footer or for a newly built
     * divider when the type calls for one.
     */
    public BookViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.book_list_item_layout, viewGroup, false);

        if (1 == viewType)
            view = footerView;
        else if (2 == viewType) {
            // The divider is a 1-pixel-tall, full-width strip with 10-pixel margins, filled with
            // translucent white.
            LinearLayout l = new LinearLayout(context);
            LinearLayout.LayoutParams p =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            p.gravity = Gravity.CENTER;
            p.setMargins(10, 10, 10, 10);
            l.setLayoutParams(p);
            l.setBackgroundColor(Color.parseColor("#a0ffffff"));

            view = l;
        }

        return new BookViewHolder(view, viewType);
    }

    /**
     * For footer and divider types the constructor returns early, leaving every field null.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView coverImage;
        private TextView title;
        private TextView language;
        private TextView pages;
        private TextView type;
        private TextView deleteButton;

        public BookViewHolder(View view, int viewType) {
            super(view);

            if (viewType != 0)
                return;

            rootView = view;

            coverImage = view.findViewById(R.id.ivImage);
            title = view.findViewById(R.id.tvTitle);
            language = view.findViewById(R.id.tvLanguage);
            pages = view.findViewById(R.id.tvPages);
            type = view.findViewById(R.id.tvType);
            deleteButton = view.findViewById(R.id.tvDelete);
        }

        public View getRootView() {
            return rootView;
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getLanguage() {
            return language;
        }

        public TextView getPages() {
            return pages;
        }

        public TextView getType() {
            return type;
        }

        public TextView getDeleteButton() {
            return deleteButton;
        }
    }
}
