package com.telnero.hajiubaidraza.f;

import android.os.Build;
import android.view.View;

/**
 * A {@link BaseTransformer} implementation that zooms a page in and out when transitioning.
 */
public class ZoomTransformer extends BaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setPivotX(position < 0 ? 0 : view.getWidth());
            view.setScaleX(position < 0 ? position + 1f : 1f - position);
        }
    }
}
