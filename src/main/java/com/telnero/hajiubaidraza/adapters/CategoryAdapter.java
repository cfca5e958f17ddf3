/*
 * Shows categories in a RecyclerView, one inflated row per item with a title and an image. The
 * image comes from the item's own path when it has one, and otherwise from a server URL built from
 * the category id. Taps report the position, category id and this adapter's type string to an
 * ItemEventListener. clearCategories swaps in an empty list to blank the view.
 */
package com.telnero.hajiubaidraza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.i.ThumbnailUtils;
import com.telnero.hajiubaidraza.callbacks.ItemEventListener;
import com.telnero.hajiubaidraza.utilities.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    List<CategoryItem> categories;
    ItemEventListener listener;
    String type;

    /**
     * Fallback images indexed by position, read only in the branch where the category list is
     * null.
     */
    int[] defaultImages = {
            R.drawable.about_bg,
            R.drawable.about_bg,
            R.drawable.about_bg,
            R.drawable.about_bg,
            R.drawable.about_bg,
            R.drawable.about_bg
    };

    String[] defaultTitles;

    public CategoryAdapter(Context context, ItemEventListener listener,
                           List<CategoryItem> categories, String type) {
        this.context = context;
        this.listener = listener;
        this.categories = categories;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        bindItem(holder, position);
    }

    public void bindItem(final CategoryViewHolder holder, final int position) {

        if (categories != null) {
            holder.title.setText(categories.get(position).getTitle());
            String url;
            // Items with their own image path get a black background under the thumbnail.
            if (categories.get(position).getImagePath() != null) {
                holder.image.setBackgroundColor(Color.parseColor("#000000"));
                url = categories.get(position).getImagePath();
                ThumbnailUtils.loadThumbnail(context, url, holder.image, null);
            } else
                // no image path: fall back to the server image named after the category id
                try {
                    // For example, id 12 gives ".../66/12.png". Any exception thrown while
                    // building or starting this load is swallowed, leaving the image as it was.
                    String image_url = "https://media.example/mobile/static/images/apps/66/" + categories.get(position).getId() + ".png";
                    ThumbnailUtils.loadThumbnail(context, image_url, holder.image, null);
                } catch (Exception e) {
                }
        } else {
            holder.title.setText(defaultTitles[position]);
            holder.image.setImageResource(defaultImages[position]);
        }

        // The handler captures the position at bind time, not the holder's current position, so it
        // reports the index the row had when bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemEvent(view, position, categories.get(position).getId(), type);
            }
        });
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public CategoryViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_category_media_list, viewGroup, false);
        return new CategoryViewHolder(view);

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;
        View rootView;

        public CategoryViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.title);
            image = view.findViewById(R.id.cat_img);

            rootView = view;
        }
    }

    /**
     * Assigns a new empty list instead of clearing the old one, so the list the caller passed in
     * stays unchanged.
     */
    public void clearCategories() {
        this.categories = new ArrayList<>();
        notifyDataSetChanged();
    }
}
