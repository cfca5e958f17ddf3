/*
 * Shrinks and offsets each carousel child by its distance from the center position, and returns
 * the scale and shift for the layout manager to apply.
 */
package com.telnero.hajiubaidraza.carousel.transformer;

import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;

public class ScaleTransformer  implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public ItemTransformation transformChild(View view, float position, int orientation) {

        final float scale;

        // Position 0 gives atan(1)=π/4, so scale (1-0.5)*2 = 1; position ±1 gives about 0.59, and
        // larger distances approach 0.
        scale = (float) ((1 - StrictMath.atan(Math.abs(position) + 1.0) * 2 / Math.PI) * 2);


        final float translationY;
        final float translationX;
        if (1 == orientation) {
            translationY = view.getMeasuredHeight() * (1 - scale) / 1.3f * Math.signum(position);
            translationX = 0;
        } else {
            translationX = view.getMeasuredWidth() * (1 - scale) / 1.3f * Math.signum(position);
            translationY = 0;
        }

        return new ItemTransformation(scale, scale, translationX, translationY);
    }

}
