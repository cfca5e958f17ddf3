/*
 * A tab row that paints its own decorations: a colored indicator under the selected tab, a thin
 * border along the bottom, and vertical dividers between titles. Callers push the scroll position
 * through setSelectionState, and onDraw reads it to slide and blend the indicator between tabs.
 * Colors come from a custom TabColorizer when one is set, otherwise from the built-in
 * DefaultTabColorizer.
 */
package com.telnero.hajiubaidraza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout
{

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeight;

    /**
     * onDraw treats selectionOffset as the fraction of the way from tab selectedPosition toward
     * tab selectedPosition + 1.
     */
    private int selectedPosition;
    private float selectionOffset;

    private SlidingTabLayout.TabColorizer tabColorizer;
    private final int bottomBorderColor;
    private final DefaultTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context)
    {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // LinearLayout skips onDraw by default, which would leave the strip without indicator,
        // border and dividers.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // The border color is the theme foreground with alpha 0x26, and the default dividers use
        // the same color with alpha 0x20.
        bottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultTabColorizer = new DefaultTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xFF33b5e5);
        defaultTabColorizer.setDividerColorsArray(withAlpha(themeForegroundColor, (byte) 0x20));

        // Thicknesses are converted from dp to pixels, so at density 2 the border is 4 px and the
        // indicator 16 px.
        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (8 * density);
        selectedIndicatorPaint = new Paint();

        // Fraction of the strip height that a divider spans; onDraw clamps it to the range 0
        // through 1.
        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    private static int withAlpha(int color, byte alpha)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio weighs color1: with ratio 0.25 and red channels 200 and 100, the result is 0.25 × 200
     * + 0.75 × 100 = 125. The result is opaque because alpha is dropped.
     */
    private static int blendColors(int color1, int color2, float ratio)
    {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void setSelectionState(int position, float positionOffset)
    {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer)
    {
        this.tabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors)
    {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors)
    {
        // Make sure that the custom colorizer is removed
        tabColorizer = null;
        defaultTabColorizer.setDividerColorsArray(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int height = getHeight();
        final int childCount = getChildCount();

        // At 0.5 on a 48 px strip, dividers are 24 px tall and start 12 px from the top.
        final float clampedDividerHeight = Math.min(Math.max(0f, dividerHeight), 1f);
        final int dividerHeightPx = (int) (clampedDividerHeight * height);

        final SlidingTabLayout.TabColorizer tabColorizer = this.tabColorizer != null
                ? this.tabColorizer
                : defaultTabColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0)
        {
            // selectedPosition must be a valid child index whenever there are children, or
            // getChildAt returns null.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1))
            {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor)
                {
                    // With this argument order, the color starts as the current tab's at offset 0
                    // and moves toward the next tab's as the offset grows.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Both edges are interpolated linearly: current left 0, next left 100 and offset
                // 0.3 give 30.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            // The bottom border is drawn after this, so it covers the indicator's lowest pixels.
            canvas.drawRect(left, height - selectedIndicatorThickness,
                    right, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Stops one short so no divider follows the last title; each divider sits on a title's
        // right edge.
        for (int i = 0; i < childCount - 1; i++)
        {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    // Cycles through fixed indicator and divider color arrays by tab position
    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer
    {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position)
        {
            // position wraps around the array, so with two colors position 3 uses index 1; an
            // empty array makes the modulo divide by zero.
            return indicatorColors[position % indicatorColors.length];
        }

        void setIndicatorColors(int... colors)
        {
            indicatorColors = colors;
        }

        @Override
        public final int getDividerColor(int position)
        {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColorsArray(int... colors)
        {
            dividerColors = colors;
        }
    }
}
