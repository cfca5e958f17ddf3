/*
 * Configures the activity's carousel RecyclerView as a horizontal carousel with its
 * circular-layout flag set. After each layout pass, ScaleTransformer adjusts every item. Scrolling
 * settles on the centered item, and CarouselAdapter binds the items and forwards clicks to the
 * listener. bind must run after the activity's content view containing activityObjectCarousel is
 * set, or the lookup fails.
 */
package com.telnero.hajiubaidraza.ui;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.carousel.CarouselAdapter;
import com.telnero.hajiubaidraza.carousel.CarouselItem;
import com.telnero.hajiubaidraza.carousel.transformer.ScaleTransformer;

import java.util.List;

public class CarouselBinder {
    private Activity activity;
    private List<CarouselItem> items;
    private ItemClickListener listener;

    public CarouselBinder(Activity activity, List<CarouselItem> items, ItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void bind(){
        RecyclerView carousel = activity.findViewById(R.id.activityObjectCarousel);

        final CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        // Runs after each layout pass to transform every visible child, which is what gives the
        // carousel its scaled look.
        carouselLayoutManager.setPostLayoutListener(new ScaleTransformer());
        carousel.setLayoutManager(carouselLayoutManager);
        // When scrolling stops, CenterScrollListener brings the nearest item to the center.
        carousel.addOnScrollListener(new CenterScrollListener());

        // Lets the RecyclerView skip re-measuring itself when adapter contents change.
        carousel.setHasFixedSize(true);
        carousel.setAdapter(new CarouselAdapter(items, this.listener));

    }
}
