package com.telnero.hajiubaidraza.f;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base class for a {@link ViewPager} page transformer.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        onPreTransform(view, position);
        onTransform(view, position);
        onPostTransform(view, position);
    }

    /**
     * If the position offset of a fragment is less than or equal to negative one or greater than
     * or equal to one, returning true will set the alpha to 0. Otherwise, it will be 1.
     *
     * @return True if the page should hide offscreen
     */
    protected boolean hideOffscreenPages() {
        return true;
    }

    /**
     * Indicates if the default animations of the view pager should be used.
     *
     * @return True if the default animations should be used
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * Called each {@link #transformPage(View, float)} call before
     * {@link #onTransform(View, float)} for custom preparations. Call
     * {@code super.onPreTransform(view, position)} when overriding to execute the default preparations.
     */
    protected void onPreTransform(View view, float position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final float width = view.getWidth();

            view.setRotationX(0);
            view.setRotationY(0);
            view.setRotation(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationY(0);
            view.setTranslationX(isPagingEnabled() ? 0f : -width * position);

            if (hideOffscreenPages()) {
                view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            } else {
                view.setAlpha(1f);
            }
        }
    }

    /**
     * Called each {@link #transformPage(View, float)} call after
     * {@link #onTransform(View, float)} for custom finalizations. Call
     * {@code super.onPostTransform(view, position)} when overriding to execute the default
     * finalizations.
     */
    protected void onPostTransform(View view, float position) {
    }

    /**
     * Called from {@link #transformPage(View, float)} between the pre- and post-transform steps.
     * Subclasses apply their page animation here.
     */
    protected abstract void onTransform(View view, float position);
}
