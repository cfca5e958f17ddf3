/*
 * Shows media items in a RecyclerView as rows interleaved with thin dividers, closed by one footer
 * view supplied by the caller. The count is 2 × size + 1, and item i sits at position 2 × i. Each
 * row loads the item's thumbnail URL and shows its duration and category, hiding the category when
 * it is the text "null". Titles are trimmed at a word boundary unless fullTitle is set. Row and
 * delete taps go to listeners as the item index, derived from the holder's current position.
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
import com.telnero.hajiubaidraza.models.MediaItem;

import java.util.List;

public class MediaListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "e";

    private List<MediaItem> items;
    private ItemClickListener itemListener;
    private ItemClickListener deleteListener;
    private Context context;
    private boolean showDelete;
    /**
     * When true, titles are shown uncut. It is set only by the constructor.
     */
    private boolean fullTitle = false;

    private View footerView;

    public MediaListAdapter(List<MediaItem> items,
                            ItemClickListener itemListener,
                            Context context,
                            View footerView,
                            boolean showDelete,
                            ItemClickListener deleteListener, boolean fullTitle) {
        this.items = items;
        this.itemListener = itemListener;
        this.context = context;
        this.footerView = footerView;
        this.showDelete = showDelete;
        this.deleteListener = deleteListener;
        this.fullTitle = fullTitle;
    }

    @Override
    public int getItemCount() {
        // One row and one divider per item, plus the footer. An empty list yields only the footer.
        return items.size() * 2 + 1;
    }

    // 1: footer, 0: media row, 2: divider line between rows
    @Override
    public int getItemViewType(int position) {
        // The footer is tested first because its position, 2 × size, is even.
        if (position == items.size() * 2)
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
        // The cast holds because createViewHolder returns a MediaViewHolder for every type.
        MediaViewHolder holder = (MediaViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(final MediaViewHolder holder, final int position) {

        // Positions 6 and 7 both give item 3; the footer position gives index = size and returns
        // below.
        final int itemIndex = position / 2;

        if (itemIndex >= items.size())
            return;

        if (position % 2 == 0) {
            MediaItem item = items.get(itemIndex);

            ThumbnailUtils.loadThumbnail(context, item.getThumbnailUrl(), holder.getImage(), null);

            // Compares with the literal text "null", not a null reference. INVISIBLE keeps the
            // label's space in the row.
            if (item.getCategory().equals("null")) {
                holder.getCategory().setVisibility(View.INVISIBLE);
            } else {
                holder.getCategory().setVisibility(View.VISIBLE);
                holder.getCategory().setText(item.getCategory());
            }

            holder.getDuration().setText(item.getDuration());

            String title = item.getTitle();

            if (!fullTitle && title.length() > 35) {
                // cut to 35 chars and drop the last, possibly partial, word (a single word stays cut)
                String[] words = title.substring(0, 35).split(" ");

                title = "";

                // Take "Lecture on patience and gratitude in daily life": its first 35 characters
                // end in "gratitude i", which splits into 6 words. The loop keeps 5, giving
                // "Lecture on patience and gratitude ...". With no space in the first 35
                // characters, max(0, 1) keeps the single cut word.
                for (int i = 0; i < Math.max(words.length - 1, 1); ++i) {
                    title += words[i] + " ";
                }
                title += "...";
            }

            holder.getTitle().setText(title);

            // Uses the holder's itemView. Any exception from the listener is swallowed, so a
            // failing handler does not reach the RecyclerView.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemListener != null)
                            itemListener.onItemClick(v, holder.getAdapterPosition() / 2);
                    } catch (Exception e) {

                    }
                }
            });

            // Shown only when showDelete is set; otherwise the button keeps the visibility the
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
     * Replaces the list reference and redraws every position from the new size.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Always inflates the media row layout, then swaps it for the footer or for a new 1-pixel
     * translucent-white divider when the type asks for one.
     */
    public MediaViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.media_list_item_layout, viewGroup, false);

        if (1 == viewType)
            view = footerView;
        else if (2 == viewType) {
            LinearLayout l = new LinearLayout(context);
            LinearLayout.LayoutParams p =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            p.gravity = Gravity.CENTER;
            p.setMargins(10, 10, 10, 10);
            l.setLayoutParams(p);
            l.setBackgroundColor(Color.parseColor("#a0ffffff"));

            view = l;
        }

        return new MediaViewHolder(view, viewType);
    }

    /**
     * For footer and divider types the constructor returns early, so every getter returns null.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView image;
        private TextView title;
        private TextView duration;
        private TextView category;
        private TextView deleteButton;

        public MediaViewHolder(View view, int viewType) {
            super(view);

            if (viewType != 0)
                return;

            rootView = view;

            image = view.findViewById(R.id.ivImage);
            title = view.findViewById(R.id.tvTitle);
            duration = view.findViewById(R.id.tvDuration);
            category = view.findViewById(R.id.tvCategory);
            deleteButton = view.findViewById(R.id.tvDelete);
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getDuration() {
            return duration;
        }

        public TextView getCategory() {
            return category;
        }

        public TextView getDeleteButton() {
            return deleteButton;
        }
    }
}
