/*
 * A SwitchCompat that, on every measure pass, takes its final measured size, rasterizes the
 * current thumb to half that width and the full height, and replaces the track with a transparent
 * color.
 */
package com.telnero.hajiubaidraza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CustomSwitch extends SwitchCompat
{

    public CustomSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Draws the drawable stretched to the given size into a new ARGB_8888 bitmap;
     * Bitmap.createBitmap throws for a zero width or height.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int width, int height)
    {
        Canvas canvas = new Canvas();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(b);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return b;
    }

    private void resizeSwitch(int width, int height)
    {
        setSwitchMinWidth(width);
        setMaxWidth(width);

        // Later passes rasterize the thumb the previous pass installed, since getThumbDrawable
        // then returns that BitmapDrawable. Example: a 120 by 40 switch gets a 60 by 40 thumb.
        Drawable thumb = getThumbDrawable();
        Bitmap bitmap = drawableToBitmap(thumb, width / 2, height);
        setThumbDrawable(new BitmapDrawable(getResources(), bitmap));
        setTrackDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An unspecified spec keeps the switch's own measured size.
        int width = getDefaultSize(getMeasuredWidth(), widthMeasureSpec);
        int height = getDefaultSize(getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        resizeSwitch(width, height);
    }
}
