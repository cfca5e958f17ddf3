/*
 * Shows a list of carousel items as RecyclerView cards: each card's holder looks up its image and
 * text views once, then binding copies an item's image and name into it and routes taps to the
 * listener with the card's current adapter position.
 */
package com.telnero.hajiubaidraza.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;

import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter {

    private List<CarouselItem> items;
    private ItemClickListener listener;


    public CarouselAdapter(List<CarouselItem> items, ItemClickListener listener){
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from buildViewHolder.
        bindItem((CarouselViewHolder) holder,position);
    }

    public void bindItem(final CarouselViewHolder holder, final int position){
        final CarouselItem item = items.get(position);
        holder.getImage().setImageResource(item.getImageResource());
        holder.getTitle().setText(item.getName());
        // A fresh click listener is attached on each bind, replacing the one left from the
        // holder's earlier item.
        holder.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right if items moved since binding; it can be NO_POSITION (-1) while
                    // the item is being removed.
                    listener.onItemClick(holder.getRoot(),holder.getAdapterPosition());
                }
            }
        });
    }

    public CarouselViewHolder buildViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView adds the view itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_carousel_layout,parent,false);
        return new CarouselViewHolder(view);
    }

    public class CarouselViewHolder extends RecyclerView.ViewHolder{

        private View rootView;
        private ImageView image;
        private TextView titleText;

        public CarouselViewHolder(View view){
            super(view);
            this.rootView = view;
            this.image = view.findViewById(R.id.imageView);
            this.titleText = view.findViewById(R.id.textView);
        }

        public ImageView getImage(){
            return image;
        }

        public TextView getTitle(){
            return titleText;
        }

        public View getRoot(){
            return rootView;
        }
    }



}
